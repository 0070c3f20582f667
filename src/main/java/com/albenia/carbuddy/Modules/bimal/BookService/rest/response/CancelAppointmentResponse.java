/*
 * Gson reads only "status"; a reply without that key reads the same as a false status.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of service/cancelappointment.json.
 */
public class CancelAppointmentResponse {

    @SerializedName("status")
    @Expose
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
