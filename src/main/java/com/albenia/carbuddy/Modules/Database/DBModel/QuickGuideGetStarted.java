/*
 * Records a car's quick guide progress in the QuickGuideGetStarted table through ActiveAndroid: a
 * first-time flag, the chosen category, the selected question and a full-reading mode flag. Rows
 * are looked up by carId, either for the car that MyCarApplication.getCar() returns or for an
 * explicit id. Each lookup returns one row or null, and callers change a row through the setters
 * before saving it.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Table(name = "QuickGuideGetStarted")
public class QuickGuideGetStarted extends Model implements Serializable {
    @Column(name = "carId")
    @Expose
    private int carId;
    /**
     * Boxed Boolean that can be null, for example after the two-argument constructor, so a caller
     * that unboxes getIsFirstTime() or getIsFullReadingMode() without a check gets a
     * NullPointerException.
     */
    @Column(name = "isFirstTime")
    @Expose
    private Boolean isFirstTime;
    /**
     * ActiveAndroid stores a Model reference as that row's id, so the category needs an id when
     * this row is saved.
     */
    @Column(name = "categoryObject")
    @Expose
    private QuickGuideCategories categoryObject;
    @Column(name = "selectedQuestion")
    @Expose
    private int selectedQuestion;
    @Column(name = "isFullReadingMode")
    @Expose
    private Boolean isFullReadingMode;

    /**
     * Sets only the car and the first-time flag; the category stays null, the question stays 0 and
     * the full-reading flag stays null.
     */
    public QuickGuideGetStarted(int carId, Boolean isFirstTime) {
        this.carId = carId;
        this.isFirstTime = isFirstTime;
    }

    public QuickGuideGetStarted(int carId, Boolean isFirstTime, QuickGuideCategories categoryObject, int selectedQuestion, Boolean isFullReadingMode) {
        this.carId = carId;
        this.isFirstTime = isFirstTime;
        this.categoryObject = categoryObject;
        this.selectedQuestion = selectedQuestion;
        this.isFullReadingMode = isFullReadingMode;
    }

    /**
     * No-argument constructor that ActiveAndroid uses when it loads rows.
     */
    public QuickGuideGetStarted() {

    }


    /**
     * Uses the car id of MyCarApplication.getCar(), and returns the first matching row or null
     * when none exists.
     */
    public static QuickGuideGetStarted getQuickGuideFirstTimeData() {
        return new Select().from(QuickGuideGetStarted.class).where("carId = ?", MyCarApplication.getCar().getCarId()).executeSingle();
    }

    /**
     * Same lookup with an explicit car id instead of the application's current car.
     */
    public static QuickGuideGetStarted getQuickGuideFirstTimeDataByCarId(int carID) {
        return new Select().from(QuickGuideGetStarted.class).where("carId = ?", carID).executeSingle();
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public Boolean getIsFirstTime() {
        return isFirstTime;
    }

    public void setIsFirstTime(Boolean firstTime) {
        isFirstTime = firstTime;
    }

    public QuickGuideCategories getCategoryObject() {
        return categoryObject;
    }

    public void setCategoryObject(QuickGuideCategories categoryObject) {
        this.categoryObject = categoryObject;
    }

    public int getSelectedQuestion() {
        return selectedQuestion;
    }

    public void setSelectedQuestion(int selectedQuestion) {
        this.selectedQuestion = selectedQuestion;
    }

    public Boolean getIsFullReadingMode() {
        return isFullReadingMode;
    }

    public void setIsFullReadingMode(Boolean fullReadingMode) {
        isFullReadingMode = fullReadingMode;
    }
}
