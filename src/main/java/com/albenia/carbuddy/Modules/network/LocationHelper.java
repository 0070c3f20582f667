/*
 * Picks one Location in the constructor and serves it from then on; the getters never query the
 * LocationManager again, so a fresher fix needs a new helper.
 */
package com.albenia.carbuddy.Modules.network;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's newest last known location from the platform LocationManager, read once when
 * built. canGetLocation() is false when no provider has a fix or location access is not granted.
 */
public class LocationHelper {

    private Location location;

    public LocationHelper(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // getProviders(true) lists only enabled providers, and among their cached fixes the
            // one with the latest timestamp wins; for example, a network fix newer than a GPS fix
            // is kept.
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            // location access not granted: keep what was read so far
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // Returns 0.0 when there is no fix, so check canGetLocation first.
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }
}
