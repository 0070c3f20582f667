/*
 * Pairs a model string and a version string with the OwnersManual content, read from the keys
 * Model, OwnersManual and Version.
 */
package com.albenia.carbuddy.Modules.AboutCar.Mappers;

import com.google.gson.annotations.Expose;

public class OwnersManualObject {

    @Expose
    private String Model;
    /**
     * The field and its type share a name; where an expression could mean either one, Java
     * resolves the name to this field.
     */
    @Expose
    private OwnersManual OwnersManual;
    @Expose
    private String Version;

    public String getModel() {
        return Model;
    }

    public void setModel(String Model) {
        this.Model = Model;
    }

    public OwnersManual getOwnersManual() {
        return OwnersManual;
    }

    public void setOwnersManual(OwnersManual OwnersManual) {
        this.OwnersManual = OwnersManual;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

}
