// Stand-in for Google Play services' BitmapDescriptor: the real one needs the Play services app on a
// device. It only names the drawable resource of a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
