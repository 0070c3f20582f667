/*
 * Gson target for the variants reply: the "data" array becomes the CarModel list, or null when
 * that key is absent.
 */
package com.albenia.carbuddy.Modules.CarProfile.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CarModelResponse {

    @SerializedName("data")
    @Expose
    private List<CarModel> carModelList;

    public List<CarModel> getCarModelList() {
        return carModelList;
    }
}
