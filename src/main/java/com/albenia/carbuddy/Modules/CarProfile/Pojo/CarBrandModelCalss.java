/*
 * Gson target for the brand-list reply: a status flag plus the brand entries under "data". Missing
 * keys leave status false and getData returning null.
 */
package com.albenia.carbuddy.Modules.CarProfile.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CarBrandModelCalss {

    @SerializedName("status")
    @Expose
    private boolean status;

    @SerializedName("data")
    @Expose
    private List<CarBrandResponseCalss> data;

    public boolean getStatus() {
        return status;
    }

    public List<CarBrandResponseCalss> getData() {
        return data;
    }
}
