// Stand-in for Google Play services' Polyline: the real one needs the Play services app on a device.
// It keeps the points it was added with; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.getPoints());
    }
}
