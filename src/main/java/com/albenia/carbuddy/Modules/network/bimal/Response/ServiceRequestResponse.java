/*
 * Gson fills status and the nested "data" object, whose "service_history" array becomes an
 * ArrayList of ServiceRequestModel. A missing "data" makes getData return null, and a missing
 * array makes getService_history return null rather than an empty list, so check both. Other keys
 * in the reply are ignored.
 */
package com.albenia.carbuddy.Modules.network.bimal.Response;

import com.albenia.carbuddy.Modules.Database.DBModel.ServiceRequestModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of service/getservicehistory.json (also parsed for getpaymentoption/getamountdetail):
 * the user's service requests.
 */
public class ServiceRequestResponse {

    @SerializedName("status")
    @Expose
    private boolean status;

    @SerializedName("data")
    @Expose
    private ServiceRequestData data;

    public boolean isStatus() {
        return status;
    }

    public ServiceRequestData getData() {
        return data;
    }

    public static class ServiceRequestData {

        @SerializedName("service_history")
        @Expose
        private ArrayList<ServiceRequestModel> service_history;

        public ArrayList<ServiceRequestModel> getService_history() {
            return service_history;
        }
    }
}
