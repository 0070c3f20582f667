/*
 * A Robolectric shadow replaces Geocoder in tests that name it in @Config. Forward and reverse
 * lookups both become a GET of the server's nearby-search path, and matching results are turned
 * into Address objects. Reverse lookups ask for places within 150 m of the point and accept any
 * name. Name lookups search a radius of 2e7 metres around 0,0 and filter by name.
 */
package com.albenia.carbuddy.Modules.Locator;

import android.location.Address;
import android.location.Geocoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The device's geocoding service, answering from the stand-in server's places: by name, or the place within 150 m of a spot. */
@Implements(Geocoder.class)
public class StandInGeocoder {

    /**
     * Reporting the service as present means a caller that checks isPresent still sees geocoding
     * as available.
     */
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws JSONException {
        // An empty name is contained in every place name, so the filter in places() accepts every
        // result within the radius.
        return places("location=" + latitude + "," + longitude + "&radius=150", "", maxResults);
    }

    /** A place whose name is in the text asked for, or in whose name the text is. */
    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) throws JSONException {
        // A 2e7 m radius around 0,0 spans the globe (about half Earth's circumference), so only
        // the name filter narrows the results; the text is lowercased to match lowercased place
        // names.
        return places("location=0,0&radius=2e7", name.toLowerCase(Locale.ROOT), maxResults);
    }

    private static List<Address> places(String query, String name, int maxResults) throws JSONException {
        JSONArray results = new JSONObject(StoredUser.get("/maps/api/place/nearbysearch/json?" + query)).getJSONArray("results");
        List<Address> addresses = new ArrayList<>();
        // Stops once maxResults addresses are collected; with maxResults 1 and two matching
        // places, only the first in the server's order is returned.
        for (int i = 0; i < results.length() && addresses.size() < maxResults; i++) {
            JSONObject place = results.getJSONObject(i);
            String own = place.getString("name").toLowerCase(Locale.ROOT);
            // Matching works both ways: a typed "inn" lies within "old town inn", and a longer
            // text that contains a place's whole name also matches.
            if (!name.contains(own) && !own.contains(name)) {
                continue;
            }
            JSONObject at = place.getJSONObject("geometry").getJSONObject("location");
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, place.getString("name"));
            address.setAddressLine(1, place.getString("vicinity"));
            address.setLatitude(at.getDouble("lat"));
            address.setLongitude(at.getDouble("lng"));
            addresses.add(address);
        }
        return addresses;
    }
}
