/*
 * Carries the single Message string that comes back in a feedback reply.
 */
package com.albenia.carbuddy.Modules.FeedBack;

import com.google.gson.annotations.Expose;

public class FeedBackResponse {
    @Expose
    String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
