/*
 * Gson model of a reply listing a user's cars: a status flag and an array of Car records, which
 * Gson leaves null when the key is absent.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of carinfo/fetchusercars.json: the cars saved on the server for a user (not a table).
 */
public class UserCar {

    @SerializedName("status")
    @Expose
    private boolean status;

    @SerializedName("car")
    @Expose
    private Car[] car;

    public boolean getStatus() {
        return status;
    }

    public Car[] getCar() {
        return car;
    }
}
