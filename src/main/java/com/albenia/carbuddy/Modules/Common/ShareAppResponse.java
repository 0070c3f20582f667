/*
 * Gson fills a data wrapper whose nested object holds the share text under "shareapp" and the mail
 * subject line. A reply without "data" leaves getData returning null, and a missing inner key
 * leaves that getter returning null.
 */
package com.albenia.carbuddy.Modules.Common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of website/getappsharemessage.json: the share text and the mail subject line.
 */
public class ShareAppResponse {

    @SerializedName("data")
    @Expose
    private ShareAppData data;

    public ShareAppData getData() {
        return data;
    }

    public static class ShareAppData {

        @SerializedName("shareapp")
        @Expose
        private String shareapp;

        @SerializedName("mail_subject_line")
        @Expose
        private String mailSubjectLine;

        public String getShareapp() {
            return shareapp;
        }

        public String getMailSubjectLine() {
            return mailSubjectLine;
        }
    }
}
