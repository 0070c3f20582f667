/*
 * Holds the OMCategories list read from a Categories key, shaped like Engine and Exterior; it is
 * null if the key is absent.
 */
package com.albenia.carbuddy.Modules.AboutCar.Mappers;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Interior {

    @Expose
    private List<OMCategories> Categories;

    public List<OMCategories> getCategories() {
        return Categories;
    }

    public void setCategories(List<OMCategories> Categories) {
        this.Categories = Categories;
    }

}
