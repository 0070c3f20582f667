/*
 * Gson maps each brand object's "name" and "image" keys onto read-only fields, and an absent key
 * leaves its getter returning null. Because it is Serializable, a brand can travel in Intent
 * extras.
 */
package com.albenia.carbuddy.Modules.CarProfile.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One brand of brands/fetchbrands.json.
 */
public class CarBrandResponseCalss implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("image")
    @Expose
    private String image;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
