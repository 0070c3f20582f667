/*
 * One named FAQ category, with an id, a display name and its list of FAQSection entries, as read
 * by Gson.
 */
package com.albenia.carbuddy.Modules.AboutCar.Mappers;

import com.google.gson.annotations.Expose;

import java.util.List;

public class FAQCategories {

    /**
     * The JSON key is the singular Section even though it holds a list, and the field stays null
     * when the key is absent.
     */
    @Expose
    private List<FAQSection> Section;
    @Expose
    private String CategorieName;
    @Expose
    private String CategorieId;

    public List<FAQSection> getSection() {
        return Section;
    }

    public void setSection(List<FAQSection> Section) {
        this.Section = Section;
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
}
