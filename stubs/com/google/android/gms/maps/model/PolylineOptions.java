// Stand-in for Google Play services' PolylineOptions: the real one comes with the Play services maps
// library, whose support-library release can't be had here. The stand-in map draws no line, so
// only the points are kept.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<>();

    public PolylineOptions add(LatLng... points) {
        Collections.addAll(this.points, points);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
