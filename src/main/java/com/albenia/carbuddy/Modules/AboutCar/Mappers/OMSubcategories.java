/*
 * Holds one owner's-manual subcategory, a name and its details text, as Gson parses it; keys
 * absent from the JSON leave the getters returning null.
 */
package com.albenia.carbuddy.Modules.AboutCar.Mappers;

import com.google.gson.annotations.Expose;

/**
 * A subcategory of an owner's manual category; the field names are the JSON keys, spelled as
 * OMCategories spells them.
 */
public class OMSubcategories {

    @Expose
    private String SubCategorieName;
    @Expose
    private String SubCategorieDetails;

    public String getSubCategorieName() {
        return SubCategorieName;
    }

    public String getSubCategorieDetails() {
        return SubCategorieDetails;
    }
}
