/*
 * Top-level troubleshooting payload for a vehicle: Year, Brand, model, trim and version strings,
 * plus a list of Troubleshoot entries, laid out like DIYObject.
 */
package com.albenia.carbuddy.Modules.AboutCar.Mappers;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TroubleshootObject {

    @Expose
    private String Year;
    @Expose
    private String Brand;
    @Expose
    private String model;
    @Expose
    private String trim;
    /**
     * The JSON key is TSG while the accessors are named getTroubleshoot and setTroubleshoot;
     * renaming the field would change the key Gson looks for.
     */
    @Expose
    private List<Troubleshoot> TSG;
    @Expose
    private String version;

    public String getYear() {
        return Year;
    }

    /**
     * Here the parameters reuse the field names, so each setter needs this. to assign the field
     * rather than the parameter to itself.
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

    public String getTrim() {
        return trim;
    }

    public void setTrim(String trim) {
        this.trim = trim;
    }

    public List<Troubleshoot> getTroubleshoot() {
        return TSG;
    }

    public void setTroubleshoot(List<Troubleshoot> TSG) {
        this.TSG = TSG;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
