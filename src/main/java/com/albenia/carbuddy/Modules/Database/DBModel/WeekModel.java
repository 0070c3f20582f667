/*
 * Plain holder of one week's label and bounds, all strings set through setters; nothing here
 * parses or checks the dates, so their format is kept only by whoever fills it.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

/**
 * One week of the drive list: its label and its start and end dates (dd-MMM-yyyy).
 */
public class WeekModel {

    private String strWeekNumber;
    private String strStartDate;
    private String strEndDate;

    public String getStrWeekNumber() {
        return strWeekNumber;
    }

    public void setStrWeekNumber(String strWeekNumber) {
        this.strWeekNumber = strWeekNumber;
    }

    public String getStrStartDate() {
        return strStartDate;
    }

    public void setStrStartDate(String strStartDate) {
        this.strStartDate = strStartDate;
    }

    public String getStrEndDate() {
        return strEndDate;
    }

    public void setStrEndDate(String strEndDate) {
        this.strEndDate = strEndDate;
    }
}
