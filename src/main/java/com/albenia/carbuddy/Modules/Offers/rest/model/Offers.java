/*
 * Gson fills every field from the snake_case keys in @SerializedName, so the Java names can change
 * but the key strings must match the server. All getters are read-only and the class has no
 * setters or constructor. Each String stays null when its key is missing. offerEndDate is kept as
 * the server's text and never parsed here.
 */
package com.albenia.carbuddy.Modules.Offers.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One offer of offer/getoffer.json. Model and variant names are comma lists paired by index.
 */
public class Offers {

    @SerializedName("offer_type")
    @Expose
    private String offerType;

    @SerializedName("offer_title")
    @Expose
    private String offerTitle;

    @SerializedName("fuel_type")
    @Expose
    private String fuelType;

    /**
     * A primitive int, so a missing key leaves 0. A fractional or out-of-range value makes Gson
     * fail the whole reply rather than round it.
     */
    @SerializedName("offer_price")
    @Expose
    private int offerPrice;

    @SerializedName("offer_desc")
    @Expose
    private String offerDesc;

    @SerializedName("offer_end_date")
    @Expose
    private String offerEndDate;

    /**
     * Pairing by index means both lists must have the same number of items for each model to find
     * its variant.
     */
    @SerializedName("display_car_model_name")
    @Expose
    private String displayCarModelName;

    @SerializedName("variant_name")
    @Expose
    private String variantName;

    @SerializedName("offer_app_image")
    @Expose
    private String offerAppImage;

    @SerializedName("offer_contact_number")
    @Expose
    private String offerContactNumber;

    public String getOfferType() {
        return offerType;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public String getFuelType() {
        return fuelType;
    }

    public int getOfferPrice() {
        return offerPrice;
    }

    public String getOfferDesc() {
        return offerDesc;
    }

    public String getOfferEndDate() {
        return offerEndDate;
    }

    public String getDisplayCarModelName() {
        return displayCarModelName;
    }

    public String getVariantName() {
        return variantName;
    }

    public String getOfferAppImage() {
        return offerAppImage;
    }

    public String getOfferContactNumber() {
        return offerContactNumber;
    }
}
