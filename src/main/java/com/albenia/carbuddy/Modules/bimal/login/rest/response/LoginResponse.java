/*
 * Only "status" is read; a missing key leaves it false, which looks the same as an OTP that was
 * not sent.
 */
package com.albenia.carbuddy.Modules.bimal.login.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of verification/generateotp.json: status true once the OTP is sent.
 */
public class LoginResponse {

    @SerializedName("status")
    @Expose
    private boolean status;

    public boolean getStatus() {
        return status;
    }
}
