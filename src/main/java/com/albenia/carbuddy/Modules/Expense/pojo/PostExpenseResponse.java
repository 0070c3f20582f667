/*
 * Gson reads only the nested "data" object and its "expense_id". Either level can come back null
 * when the server leaves the key out.
 */
package com.albenia.carbuddy.Modules.Expense.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of expensedetails/postexpense.json: the server id of the added or edited expense.
 */
public class PostExpenseResponse {

    @SerializedName("data")
    @Expose
    private PostExpenseData data;

    public PostExpenseData getData() {
        return data;
    }

    public static class PostExpenseData {

        @SerializedName("expense_id")
        @Expose
        private Long expenseId;

        public Long getExpenseId() {
            return expenseId;
        }
    }
}
