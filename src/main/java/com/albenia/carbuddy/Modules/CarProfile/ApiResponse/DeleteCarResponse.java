/*
 * Carries the single boolean status of a delete-car reply, marked with @Expose for Gson.
 */
package com.albenia.carbuddy.Modules.CarProfile.ApiResponse;

import com.google.gson.annotations.Expose;

public class DeleteCarResponse {

    @Expose
    boolean status;

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

}
