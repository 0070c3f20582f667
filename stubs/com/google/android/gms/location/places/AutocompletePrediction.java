// Stand-in for Google Play services' AutocompletePrediction: the real one needs the Play services app on a device.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import com.google.android.gms.common.data.Freezable;

public interface AutocompletePrediction extends Freezable<AutocompletePrediction> {
    CharSequence getFullText(CharacterStyle matchStyle);

    String getPlaceId();
}
