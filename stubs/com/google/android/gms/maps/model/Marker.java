// Stand-in for Google Play services' Marker: the real one needs the Play services app on a device.
// It keeps its position, title and icon; nothing is drawn.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    // The stand-in map has no view to open an info window on.
    public void showInfoWindow() {
    }
}
