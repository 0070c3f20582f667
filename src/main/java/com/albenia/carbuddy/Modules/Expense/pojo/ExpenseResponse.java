/*
 * Gson maps the reply's "status" flag and its "data" array of Expense database rows. When a key is
 * missing, status stays false and data stays null.
 */
package com.albenia.carbuddy.Modules.Expense.pojo;

import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of expensedetails/getexpense.json.
 */
public class ExpenseResponse {

    @SerializedName("status")
    @Expose
    private boolean status;

    @SerializedName("data")
    @Expose
    private List<Expense> data;

    /**
     * A false status does not clear data, so callers check both values.
     */
    public boolean getStatus() {
        return status;
    }

    public List<Expense> getData() {
        return data;
    }
}
