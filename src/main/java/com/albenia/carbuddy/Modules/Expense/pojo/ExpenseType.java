/*
 * Holds one expense type record as plain fields with getters and setters, storing each value as
 * given with no checks or parsing. Every field is marked @Expose, so a Gson instance built to
 * honour that annotation reads and writes all six, and Serializable lets the object go through
 * Java serialization.
 */
package com.albenia.carbuddy.Modules.Expense.pojo;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ExpenseType implements Serializable{

    /**
     * A primitive int, so it reads as 0 when the JSON omits it, while the String fields stay null.
     */
    @Expose
    private int refTypeId;
    @Expose
    private String id;
    @Expose
    private String customRefTypeId;
    @Expose
    private String value;
    @Expose
    private String createdTS;
    @Expose
    private String code;

    public int getRefTypeId() {
        return refTypeId;
    }

    public void setRefTypeId(int refTypeId) {
        this.refTypeId = refTypeId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomRefTypeId() {
        return customRefTypeId;
    }

    public void setCustomRefTypeId(String customRefTypeId) {
        this.customRefTypeId = customRefTypeId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCreatedTS() {
        return createdTS;
    }

    public void setCreatedTS(String createdTS) {
        this.createdTS = createdTS;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
