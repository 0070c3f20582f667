/*
 * Plain holder of a brand name and image url, filled through setters. Because it is Serializable,
 * a CarBrand can be passed in an Intent extra or a Bundle.
 */
package com.albenia.carbuddy.Modules.CarProfile.Pojo;

import java.io.Serializable;

/**
 * A brand name and its image url, built from MyCarApplication.brandList for the brand picker.
 */
public class CarBrand implements Serializable {

    private String carName;
    private String carBrandImageUrl;

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarBrandImageUrl() {
        return carBrandImageUrl;
    }

    public void setCarBrandImageUrl(String carBrandImageUrl) {
        this.carBrandImageUrl = carBrandImageUrl;
    }
}
