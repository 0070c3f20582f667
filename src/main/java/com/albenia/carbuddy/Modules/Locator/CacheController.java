/*
 * The one shared instance is created lazily in getInstance and held in a static field, so its
 * values last as long as the class stays loaded. Callers store the search position through the two
 * coordinate setters and swap in whole maps through the map setters. Those setters keep the
 * caller's map objects without copying them, so later changes the caller makes show through here.
 */
package com.albenia.carbuddy.Modules.Locator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the last nearby-places search (where it was made and what it found) for the app's
 * lifetime, shared by every locator screen.
 */
public class CacheController {

    /**
     * Written only inside the synchronized getInstance, so two threads cannot each create an
     * instance.
     */
    private static CacheController instance;

    private double previousLatitude;
    private double previousLongitude;
    /**
     * Both maps start empty, not null, and are LinkedHashMaps, so they keep their keys in
     * insertion order until a setter replaces them.
     */
    private Map<String, ArrayList<SearchPlaceData>> searchPlacesListSearchPlacesData = new LinkedHashMap<>();
    private Map<String, String> searchPlacesListTypeMap = new LinkedHashMap<>();

    private CacheController() {
    }

    public static synchronized CacheController getInstance() {
        if (instance == null) {
            instance = new CacheController();
        }
        return instance;
    }

    /** 0 until a search has been stored. */
    public double getPreviousLatitude() {
        return previousLatitude;
    }

    public void setPreviousLatitude(double previousLatitude) {
        this.previousLatitude = previousLatitude;
    }

    public double getPreviousLongitude() {
        return previousLongitude;
    }

    public void setPreviousLongitude(double previousLongitude) {
        this.previousLongitude = previousLongitude;
    }

    /**
     * Replaces the reference, so whatever map type is passed in decides the ordering from then on.
     */
    public void setSearchPlacesListSearchPlacesData(Map<String, ArrayList<SearchPlaceData>> data) {
        this.searchPlacesListSearchPlacesData = data;
    }

    public Map<String, String> getSearchPlacesListTypeMap() {
        return searchPlacesListTypeMap;
    }

    public void setSearchPlacesListTypeMap(Map<String, String> searchPlacesListTypeMap) {
        this.searchPlacesListTypeMap = searchPlacesListTypeMap;
    }
}
