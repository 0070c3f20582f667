/*
 * One owner's-manual category with an id, a name, a details string and a list of OMSubcategories,
 * filled in by Gson from JSON. Engine, Exterior, Interior and OwnersManual all hold lists of this
 * type.
 */
package com.albenia.carbuddy.Modules.AboutCar.Mappers;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class OMCategories {

    /**
     * Starts as an empty list, so when the Subcategories key is absent it stays empty rather than
     * null; a call to the setter with null can still make it null.
     */
    @Expose
    private List<OMSubcategories> Subcategories = new ArrayList<OMSubcategories>();
    @Expose
    private String CategorieName;
    @Expose
    private String CategorieId;
    @Expose
    private String CategorieDetails;

    public List<OMSubcategories> getSubcategories() {
        return Subcategories;
    }

    public void setSubcategories(List<OMSubcategories> Subcategories) {
        this.Subcategories = Subcategories;
    }

    public String getCategorieName() {
        return CategorieName;
    }

    public void setCategorieName(String CategorieName) {
        this.CategorieName = CategorieName;
    }

    public String getCategorieId() {
        return CategorieId;
    }

    public void setCategorieId(String CategorieId) {
        this.CategorieId = CategorieId;
    }

    public String getCategorieDetails() {
        return CategorieDetails;
    }

    public void setCategorieDetails(String CategorieDetails) {
        this.CategorieDetails = CategorieDetails;
    }

}
