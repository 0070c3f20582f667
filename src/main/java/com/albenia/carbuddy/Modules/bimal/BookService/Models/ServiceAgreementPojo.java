/*
 * Gson target for the agreement reply: the top-level "data" object is read into the static nested
 * class, whose "agreement_text" holds the HTML. Each getter returns null when its key is missing.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of page/getapptermsconditions.json: the agreement as HTML.
 */
public class ServiceAgreementPojo {

    @SerializedName("data")
    @Expose
    private ServiceAgreementDataPojo serviceAgreementDataPojo;

    public ServiceAgreementDataPojo getServiceAgreementDataPojo() {
        return serviceAgreementDataPojo;
    }

    public static class ServiceAgreementDataPojo {

        @SerializedName("agreement_text")
        @Expose
        private String agreementText;

        public String getAgreementText() {
            return agreementText;
        }
    }
}
