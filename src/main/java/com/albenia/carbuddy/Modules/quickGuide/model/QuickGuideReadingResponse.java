/*
 * Holds a variant name and its Categories array; toString turns the whole tree into JSON, with
 * field names as keys.
 */
package com.albenia.carbuddy.Modules.quickGuide.model;

import com.google.gson.Gson;

/**
 * Reply of cardetails/fetchquestiontemplate: the quick guide of a variant by category.
 */
public class QuickGuideReadingResponse {

    private String variantName;
    private Categories[] categories;

    public QuickGuideReadingResponse(String variantName, Categories[] categories) {
        this.variantName = variantName;
        this.categories = categories;
    }

    public String getVariantName() {
        return variantName;
    }

    public Categories[] getCategories() {
        return categories;
    }

    /**
     * The JSON form, kept in QuickGuideMain.quickGuideJson.
     */
    @Override
    public String toString() {
        // A default Gson leaves out null fields, so a null categories array is simply missing from
        // the text.
        return new Gson().toJson(this);
    }
}
