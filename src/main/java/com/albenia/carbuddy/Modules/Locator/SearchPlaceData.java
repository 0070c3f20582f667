/*
 * A mutable bean filled field by field through its setters. Every field is a String, so it
 * serializes with the object into Intent extras, but callers must parse latitude, longitude and
 * distance themselves. Unset fields stay null. The reference field has a setter and no getter, so
 * it can be written here but not read back.
 */
package com.albenia.carbuddy.Modules.Locator;

import java.io.Serializable;

/**
 * A place found by the locator (a nearby search result or a dealer/service center). Latitude,
 * longitude and distance are kept as text.
 */
public class SearchPlaceData implements Serializable {

    private String placeName;
    private String vicinity;
    /**
     * Kept as the caller formatted it, so sorting by distance needs parsing first.
     */
    private String distance;
    /**
     * A parse of a null or empty coordinate throws, so callers check it before calling
     * Double.parseDouble.
     */
    private String latitude;
    private String longitude;
    private String phonenumber;
    private String reference;
    private String placeid;

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getVicinity() {
        return vicinity;
    }

    public void setVicinity(String vicinity) {
        this.vicinity = vicinity;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getPlaceid() {
        return placeid;
    }

    public void setPlaceid(String placeid) {
        this.placeid = placeid;
    }
}
