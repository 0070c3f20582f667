// Stand-in for Google Play services' GeoDataApi: the real one asks Google's Places service through the
// Play services app on a device. This one asks the Places autocomplete web service at the
// carbuddy.maps.url base (the stand-in server in tests) on the calling thread, and each prediction's
// text is the answer's description. The bounds and filter are not sent.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class GeoDataApi {

    GeoDataApi() {
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
        List<AutocompletePrediction> found = new ArrayList<>();
        // No API key is sent, which the public autocomplete web service requires; a failed request
        // ends in an empty list.
        try (InputStream in = new URL(System.getProperty("carbuddy.maps.url", "https://maps.googleapis.com")
                + "/maps/api/place/autocomplete/json?input=" + URLEncoder.encode(query, "UTF-8")).openStream()) {
            JSONArray predictions = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("predictions");
            for (int i = 0; i < predictions.length(); i++) {
                JSONObject prediction = predictions.getJSONObject(i);
                found.add(new Prediction(prediction.getString("place_id"), prediction.getString("description")));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return new PendingResult<>(new AutocompletePredictionBuffer(found));
    }

    private static final class Prediction implements AutocompletePrediction {
        private final String placeId;
        private final String fullText;

        Prediction(String placeId, String fullText) {
            this.placeId = placeId;
            this.fullText = fullText;
        }

        @Override
        public CharSequence getFullText(CharacterStyle matchStyle) {
            // The style is ignored, so no matched part is marked, unlike the real prediction.
            return fullText;
        }

        @Override
        public String getPlaceId() {
            return placeId;
        }

        @Override
        public AutocompletePrediction freeze() {
            return this;
        }
    }
}
