// Stand-in for Google Play services' BitmapDescriptorFactory: the real one needs the Play services app on
// a device (and its maps initialised).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * Works before MapsInitializer.initialize, unlike Play services.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
