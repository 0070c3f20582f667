/*
 * Groups FAQ entries into a list of FAQCategories read from the Categories key; the list is null
 * when that key is missing.
 */
package com.albenia.carbuddy.Modules.AboutCar.Mappers;

import com.google.gson.annotations.Expose;

import java.util.List;

public class FAQ {

    @Expose
    private List<FAQCategories> Categories;

    public List<FAQCategories> getCategories() {
        return Categories;
    }

    public void setCategories(List<FAQCategories> Categories) {
        this.Categories = Categories;
    }

}
