/*
 * A value set once in the constructor and never changed, since the class has no setters. It is
 * Serializable, so it can go into an Intent extra. That works only because its list is an
 * ArrayList of Serializable SearchPlaceData objects.
 */
package com.albenia.carbuddy.Modules.Locator.Mapper;

import com.albenia.carbuddy.Modules.Locator.SearchPlaceData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One locator category (title, result count, places) with the position searched from, passed to
 * LocatorDetailListActivity as "detailListObject".
 */
public class LocatorDetailListMapper implements Serializable {

    private String title;
    /**
     * The count is held as ready-made text, not a number, so the sender decides its formatting.
     */
    private String size;
    private ArrayList<SearchPlaceData> searchPlaceDataList;
    private double lattitude;
    private double longitude;

    /**
     * The list is stored by reference, so later changes the caller makes to it show up here until
     * the object is serialized.
     */
    public LocatorDetailListMapper(String title, String size, ArrayList<SearchPlaceData> searchPlaceDataList, double lattitude, double longitude) {
        this.title = title;
        this.size = size;
        this.searchPlaceDataList = searchPlaceDataList;
        this.lattitude = lattitude;
        this.longitude = longitude;
    }

    public String getTitle() {
        return title;
    }

    public String getSize() {
        return size;
    }

    public ArrayList<SearchPlaceData> getSearchPlaceDataList() {
        return searchPlaceDataList;
    }

    public double getLattitude() {
        return lattitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
