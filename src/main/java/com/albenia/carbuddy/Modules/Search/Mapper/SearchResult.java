/*
 * A value set once in the constructor, with getters only. It is Serializable, so it can be passed
 * in Intent extras; the KycType enum serializes by name. The key means different things depending
 * on kycType, so callers branch on the type before using it.
 */
package com.albenia.carbuddy.Modules.Search.Mapper;

import com.albenia.carbuddy.Modules.Utility.AppConstants;

import java.io.Serializable;

/**
 * One search hit: the text shown, the key that locates it (a quick-guide answer or an owner's
 * manual address) and where it comes from.
 */
public class SearchResult implements Serializable {

    private String displayString;
    private String key;
    private AppConstants.KycType kycType;

    public SearchResult(String displayString, String key, AppConstants.KycType kycType) {
        this.displayString = displayString;
        this.key = key;
        this.kycType = kycType;
    }

    public String getDisplayString() {
        return displayString;
    }

    public String getKey() {
        return key;
    }

    public AppConstants.KycType getKycType() {
        return kycType;
    }
}
