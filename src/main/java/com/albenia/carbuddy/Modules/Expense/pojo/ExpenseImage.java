/*
 * Gson fills the one field from the JSON key "document". Because the class is Serializable, an
 * instance can go into an Intent extra or a Bundle.
 */
package com.albenia.carbuddy.Modules.Expense.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A receipt image of an expense, by its url on the server.
 */
public class ExpenseImage implements Serializable {

    @SerializedName("document")
    @Expose
    private String document;

    public String getDocument() {
        return document;
    }
}
