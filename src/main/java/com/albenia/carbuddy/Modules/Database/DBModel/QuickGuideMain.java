/*
 * Caches a car's quick guide as raw JSON text, together with a variant name, in the QuickGuideMain
 * table through ActiveAndroid. Rows are fetched by the application's current car or by an explicit
 * car id. Child QuickGuideCategories rows point back to a row through their "QuickGuideMain"
 * column and are read with getQuickGuideCategories.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

@Table(name = "QuickGuideMain")
public class QuickGuideMain extends Model implements Serializable {

    @Column(name = "carId")
    @Expose
    private int carId;

    @Column(name = "variantName")
    @Expose
    private String variantName;

    /**
     * Kept as an unparsed string; nothing here reads or checks the JSON.
     */
    @Column(name = "quickGuideJson")
    @Expose
    private String quickGuideJson;


    public QuickGuideMain(int carId, String variantName, String quickGuideJson) {
        this.carId = carId;
        this.variantName = variantName;
        this.quickGuideJson = quickGuideJson;
    }

    public QuickGuideMain() {

    }


    /**
     * Uses MyCarApplication.getCar()'s id, and returns the first match or null.
     */
    public static QuickGuideMain getQuickGuideData() {
        return new Select().from(QuickGuideMain.class).where("carId = ?", MyCarApplication.getCar().getCarId()).executeSingle();
    }

    public static QuickGuideMain getQuickGuideDataByCarId(int carID) {
        return new Select().from(QuickGuideMain.class).where("carId = ?", carID).executeSingle();
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getVariantName() {
        return variantName;
    }

    public void setVariantName(String variantName) {
        this.variantName = variantName;
    }

    public String getQuickGuideJson() {
        return quickGuideJson;
    }

    public void setQuickGuideJson(String quickGuideJson) {
        this.quickGuideJson = quickGuideJson;
    }


    /**
     * getMany returns QuickGuideCategories rows whose "QuickGuideMain" column holds this row's id,
     * so this row must already be saved and have an id for any to match.
     */
    public List<QuickGuideCategories> getQuickGuideCategories() {
        return getMany(QuickGuideCategories.class, "QuickGuideMain");
    }
}
