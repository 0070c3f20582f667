/*
 * Turns a place search JSON response into SearchPlaceData entries held in this object: parseData
 * takes the results array and hands each element to addPlaceToList, and getParsedData returns the
 * list itself. Each call adds to the same list, so parsing twice with one instance keeps both
 * sets.
 */
package com.albenia.carbuddy.Modules.Locator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocatorMapSearchItems {

    private List<SearchPlaceData> mSearchedData = new ArrayList<>();

    public void parseData(JSONObject object) {
        JSONArray jsonArray = null;
        try {
            // Without a results array the list is left as it was.
            jsonArray = object.getJSONArray("results");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        traverseArray(jsonArray);

    }

    public List<SearchPlaceData> getParsedData() {
        return mSearchedData;
    }

    private void traverseArray(JSONArray jsonArray) {
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                // An element that is not an object is skipped and the loop goes on.
                addPlaceToList((JSONObject) jsonArray.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void addPlaceToList(JSONObject object) {
        SearchPlaceData searchedData = new SearchPlaceData();
        // Name and vicinity fall back to -NA- when missing or null; a missing coordinate,
        // reference or place_id throws and drops the whole entry, because the add comes last.
        String placeName = "-NA-", vicinity = "-NA-", latitude, longitude, reference, placeid;
        try {
            placeName = !object.isNull("name") ? object.getString("name") : "-NA-";
            vicinity = !object.isNull("vicinity") ? object.getString("vicinity") : "-NA-";
            // Coordinates are stored as strings, e.g. 12.5 becomes "12.5", and LocatorMapActivity
            // parses them back.
            latitude = object.getJSONObject("geometry").getJSONObject("location").getString("lat");
            longitude = object.getJSONObject("geometry").getJSONObject("location").getString("lng");
            reference = object.getString("reference");
            placeid = object.getString("place_id");
            searchedData.setLatitude(latitude);
            searchedData.setLongitude(longitude);
            searchedData.setPlaceName(placeName);
            searchedData.setReference(reference);
            searchedData.setVicinity(vicinity);
            searchedData.setPlaceid(placeid);
            mSearchedData.add(searchedData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
