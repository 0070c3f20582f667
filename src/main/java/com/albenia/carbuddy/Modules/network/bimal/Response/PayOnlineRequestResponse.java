/*
 * Gson maps the reply in three levels: "status" and "data" at the top, "payu" inside "data", and
 * the form fields inside "payu". The nested classes are static, so Gson can create them without an
 * outer instance. A missing level gives null from its getter, so both getData() and getPayu() must
 * be checked; a missing status reads as false.
 */
package com.albenia.carbuddy.Modules.network.bimal.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of service/getpaymentoption.json with a service_id: the PayU form data of that service.
 */
public class PayOnlineRequestResponse {

    @SerializedName("status")
    @Expose
    private boolean status;

    @SerializedName("data")
    @Expose
    private PayOnlineData data;

    public boolean getStatus() {
        return status;
    }

    public PayOnlineData getData() {
        return data;
    }

    /**
     * Maps only the "payu" object; Gson ignores any other keys under "data".
     */
    public static class PayOnlineData {

        @SerializedName("payu")
        @Expose
        private Payu payu;

        public Payu getPayu() {
            return payu;
        }
    }

    public static class Payu {

        @SerializedName("merchant_code")
        @Expose
        private String merchantCode;

        @SerializedName("secret_key")
        @Expose
        private String secretKey;

        /**
         * The amount arrives as a string and is kept as received, not parsed into a number.
         */
        @SerializedName("amount")
        @Expose
        private String amount;

        @SerializedName("success_url")
        @Expose
        private String successUrl;

        @SerializedName("failure_url")
        @Expose
        private String failureUrl;

        @SerializedName("payment_url")
        @Expose
        private String paymentUrl;

        public String getMerchantCode() {
            return merchantCode;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public String getAmount() {
            return amount;
        }

        public String getSuccessUrl() {
            return successUrl;
        }

        public String getFailureUrl() {
            return failureUrl;
        }

        public String getPaymentUrl() {
            return paymentUrl;
        }
    }
}
