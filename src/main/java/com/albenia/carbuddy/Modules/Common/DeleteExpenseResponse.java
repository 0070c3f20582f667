/*
 * Gson model for a delete-expense reply, holding the single exposed Message field.
 */
package com.albenia.carbuddy.Modules.Common;

import com.google.gson.annotations.Expose;

public class DeleteExpenseResponse {
    @Expose
    String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
