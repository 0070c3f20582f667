/*
 * Gson fills status and the nested "data" object that holds "service_id". A missing status reads
 * as false, a missing "data" gives null from getPostServiceData, and a missing service_id reads as
 * 0, so an id of 0 cannot be told apart from no id.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of service/postservice.json, service/updateservicedetail.json and
 * enquiry/postenquiryapp.json: the status and the id of the service request.
 */
public class PostServiceResponse {

    @SerializedName("status")
    @Expose
    private boolean status;

    @SerializedName("data")
    @Expose
    private PostServiceData postServiceData;

    public boolean isStatus() {
        return status;
    }

    public PostServiceData getPostServiceData() {
        return postServiceData;
    }

    public static class PostServiceData {

        @SerializedName("service_id")
        @Expose
        private int serviceId;

        public int getServiceId() {
            return serviceId;
        }
    }
}
