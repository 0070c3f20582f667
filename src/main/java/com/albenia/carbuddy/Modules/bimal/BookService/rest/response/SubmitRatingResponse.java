/*
 * Only "status" is read, and Gson leaves it false when the reply omits it.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of service/servicerating.json.
 */
public class SubmitRatingResponse {

    @SerializedName("status")
    @Expose
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
