/*
 * Plain mutable holder for six parameter fields: type, key, value and enabled can only be written
 * through this class, while name and url can be both written and read.
 */
package com.albenia.carbuddy.Modules.network.bimal.model;

public final class ApiParams {
    /**
     * Because the class is final no subclass can exist, so these protected fields are reachable
     * only from this package.
     */
    protected String type;
    protected String key;
    protected String value;
    protected boolean enabled;

    protected String name;
    protected String url;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
