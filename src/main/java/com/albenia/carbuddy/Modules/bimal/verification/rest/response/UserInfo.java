/*
 * Gson model mapping the JSON keys customer_id, connecto_id and type onto a user's id, connecto id
 * and type.
 */
package com.albenia.carbuddy.Modules.bimal.verification.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("customer_id")
    @Expose
    int userId;

    @SerializedName("connecto_id")
    @Expose
    String connectoId;

    @SerializedName("type")
    @Expose
    String userType;

    public int getUserId() {
        return userId;
    }


    /**
     * Only connectoId has a setter; the other package-private fields are filled by Gson.
     */
    public void setConnectoId(String connectoId) {
        this.connectoId = connectoId;
    }

    public String getConnectoId() {
        return connectoId;
    }

    public String getUserType() {
        return userType;
    }
}
