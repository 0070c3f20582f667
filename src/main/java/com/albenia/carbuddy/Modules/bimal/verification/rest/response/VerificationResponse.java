/*
 * Gson reads "status" and the nested "user_info" object into UserInfo; getUserInfo is null when
 * the reply has no user_info, and status stays false when its key is absent.
 */
package com.albenia.carbuddy.Modules.bimal.verification.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of verification/verifyotp.json: status true for a correct OTP, with the user's ids.
 */
public class VerificationResponse {

    @SerializedName("status")
    @Expose
    private boolean status;

    @SerializedName("user_info")
    @Expose
    private UserInfo userInfo;

    public boolean getStatus() {
        return status;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
