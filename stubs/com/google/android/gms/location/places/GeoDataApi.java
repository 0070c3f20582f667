// Stand-in for Google Play services' GeoDataApi: the real one asks Google's servers through the Play
// services app on a device. This one answers autocomplete from a list of place names: every name that
// contains the query (ignoring case) is a prediction. The bounds and filter are not used.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class GeoDataApi {

    /** Hook: the place names autocomplete answers from; empty until filled (e.g. from the stand-in server's places file). */
    public static final List<String> STAND_IN_PLACES = new CopyOnWriteArrayList<>();

    GeoDataApi() {
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
        String wanted = query.toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> found = new ArrayList<>();
        for (int i = 0; i < STAND_IN_PLACES.size(); i++) {
            String name = STAND_IN_PLACES.get(i);
            if (name.toLowerCase(Locale.ROOT).contains(wanted)) found.add(new Prediction("standin-place-" + i, name));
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
