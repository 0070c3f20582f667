// Stand-in for Google Play services' maps LatLng: the real one comes with the Play services maps
// library, whose support-library release can't be had here.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * Unlike Play services, stores coordinates unnormalised.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
