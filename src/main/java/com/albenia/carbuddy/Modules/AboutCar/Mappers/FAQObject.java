/*
 * Top-level FAQ payload for a vehicle: Year, Brand, model and version strings, plus one FAQ object
 * that holds the categories.
 */
package com.albenia.carbuddy.Modules.AboutCar.Mappers;

import com.google.gson.annotations.Expose;

public class FAQObject {

    @Expose
    private String Year;
    @Expose
    private String Brand;
    @Expose
    private String model;
    /**
     * Read from the key Faq, with the capitalization used here.
     */
    @Expose
    private FAQ Faq;
    @Expose
    private String version;

    public String getYear() {
        return Year;
    }

    /**
     * The parameter shadows the field, so this.Year is required; without it the assignment would
     * not set the field.
     */
    public void setYear(String Year) {
        this.Year = Year;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String Brand) {
        this.Brand = Brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public FAQ getFaq() {
        return Faq;
    }

    public void setFaq(FAQ Faq) {
        this.Faq = Faq;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
