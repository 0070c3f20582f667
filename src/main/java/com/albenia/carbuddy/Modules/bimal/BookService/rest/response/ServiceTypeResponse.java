/*
 * Gson parses "data" as a list of ServiceType items, filling only their JSON-mapped fields;
 * getData is null when that key is missing, and status is false when its key is missing.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.rest.response;

import com.albenia.carbuddy.Modules.bimal.BookService.Models.ServiceType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of servicetype/getservicetype.json.
 */
public class ServiceTypeResponse {

    @SerializedName("status")
    @Expose
    private boolean status;

    @SerializedName("data")
    @Expose
    private List<ServiceType> data;

    public boolean isStatus() {
        return status;
    }

    public List<ServiceType> getData() {
        return data;
    }
}
