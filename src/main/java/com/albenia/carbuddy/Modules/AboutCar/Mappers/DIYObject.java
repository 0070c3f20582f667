/*
 * Holds one vehicle's do-it-yourself entries as read by Gson: Year, Brand, model, trim and version
 * strings, plus a list of Diy question-and-answer items.
 */
package com.albenia.carbuddy.Modules.AboutCar.Mappers;

import com.google.gson.annotations.Expose;

import java.util.List;

public class DIYObject {

    /**
     * Gson matches each JSON key to a field name exactly as it is spelled, so casing such as Brand
     * and Year versus model and trim must match the payload.
     */
    @Expose
    private String Brand;
    /**
     * The JSON key is DIY even though the accessors are named getDiy and setDiy, so renaming this
     * field changes the key Gson looks for.
     */
    @Expose
    private List<Diy> DIY;
    @Expose
    private String Year;
    @Expose
    private String model;
    @Expose
    private String trim;
    @Expose
    private String version;

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public List<Diy> getDiy() {
        return DIY;
    }

    public void setDiy(List<Diy> diy) {
        DIY = diy;
    }

    public String getTrim() {
        return trim;
    }

    public void setTrim(String trim) {
        this.trim = trim;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
