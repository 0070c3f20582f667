/*
 * Gson maps one variant object onto these fields under keys such as variant_id and model_name, and
 * toString writes the same keys back, so the cached text parses into CarModel again. Keys the
 * server leaves out keep id at 0 and the strings at null.
 */
package com.albenia.carbuddy.Modules.CarProfile.Pojo;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One variant from modelvariant/fetchvariants.json. The id is the car id saved with a car.
 */
public class CarModel implements Serializable {

    @SerializedName("variant_id")
    @Expose
    private int id;

    @SerializedName("model_name")
    @Expose
    private String model;

    @SerializedName("variant_name")
    @Expose
    private String variant;

    @SerializedName("fuel_type")
    @Expose
    private String fuelType;

    @SerializedName("image")
    @Expose
    private String carModelImageUrl;

    /**
     * Kept as the raw is_expire text; nothing here converts it to a boolean.
     */
    @SerializedName("is_expire")
    @Expose
    private String is_expire;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public String getCarModelImageUrl() {
        return carModelImageUrl;
    }

    public void setCarModelImageUrl(String carModelImageUrl) {
        this.carModelImageUrl = carModelImageUrl;
    }

    public String getIs_expire() {
        return is_expire;
    }

    /**
     * JSON, so the model lists the screens cache as "<brand>.json" (via List.toString) are JSON.
     */
    @Override
    public String toString() {
        // A plain Gson skips null fields. List.toString separates the elements with ", " inside
        // brackets, which is still a valid JSON array.
        return new Gson().toJson(this);
    }
}
