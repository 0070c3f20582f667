/*
 * Gson reads "data" and its "payment" string; getData returns null when "data" is absent, so check
 * it before calling getPayment.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of service/getpayment.json: the payment mode offered.
 */
public class PaymentsModeResponse {

    @SerializedName("data")
    @Expose
    private PaymentsModeData data;

    public PaymentsModeData getData() {
        return data;
    }

    public static class PaymentsModeData {

        @SerializedName("payment")
        @Expose
        private String payment;

        public String getPayment() {
            return payment;
        }
    }
}
