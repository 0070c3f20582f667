/*
 * Carries the OMCategories list read from a Categories key, shaped like Engine and Interior; it is
 * null if the key is missing.
 */
package com.albenia.carbuddy.Modules.AboutCar.Mappers;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Exterior {

    @Expose
    private List<OMCategories> Categories;

    public List<OMCategories> getCategories() {
        return Categories;
    }

    public void setCategories(List<OMCategories> Categories) {
        this.Categories = Categories;
    }

}
