// Stand-in for Google Play services' Projection: the real one needs the Play services app on a device.
// The stand-in map has no drawn surface to measure, so every screen point maps to the camera target.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final CameraPosition cameraPosition;

    Projection(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public LatLng fromScreenLocation(Point point) {
        return cameraPosition.target;
    }
}
