/*
 * Gson unwraps two levels, "data" and then "responsedata", into
 * DealerAndServiceCenterResponseData. Either level is null when its key is missing, so callers
 * check getData() before calling getResponsedata() and then check that result too.
 */
package com.albenia.carbuddy.Modules.Locator.Mapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of outlet/getalldatalist.json (and of the demo asset files): data.responsedata holds the
 * dealer and service center lists.
 */
public class DealerAndServiceCenterResponse {

    @SerializedName("data")
    @Expose
    private DealerAndServiceCenterData data;

    public DealerAndServiceCenterData getData() {
        return data;
    }

    public static class DealerAndServiceCenterData {

        @SerializedName("responsedata")
        @Expose
        private DealerAndServiceCenterResponseData responsedata;

        public DealerAndServiceCenterResponseData getResponsedata() {
            return responsedata;
        }
    }
}
