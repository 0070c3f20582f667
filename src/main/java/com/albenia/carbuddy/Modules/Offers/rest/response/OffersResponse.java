/*
 * Gson maps "status" and the "data" array of Offers. OffersActivity treats a false status, a null
 * list and an empty list all as "no offers".
 */
package com.albenia.carbuddy.Modules.Offers.rest.response;

import com.albenia.carbuddy.Modules.Offers.rest.model.Offers;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of offer/getoffer.json.
 */
public class OffersResponse {

    @SerializedName("status")
    @Expose
    private boolean status;

    @SerializedName("data")
    @Expose
    private List<Offers> data;

    public boolean getStatus() {
        return status;
    }

    public List<Offers> getData() {
        return data;
    }
}
