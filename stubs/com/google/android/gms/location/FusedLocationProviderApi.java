// Stand-in for Google Play services' FusedLocationProviderApi: the real one needs the Play services app
// on a device. This one reads the platform LocationManager (of the client's context) instead.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    /** The newest last known fix of the enabled platform providers, or null when none has one. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        return best;
    }

    /** Delivers the enabled platform providers' updates to the listener on the main thread. */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                        final LocationListener listener) {
        // The client need not be connected here; the real API throws an IllegalStateException when
        // it is not.
        LocationManager manager = locationManager(client);
        android.location.LocationListener platformListener = listener::onLocationChanged;
        for (String provider : manager.getProviders(true)) {
            // Each enabled provider reports on its own, so the listener may get several fixes per
            // interval instead of one fused stream.
            manager.requestLocationUpdates(provider, request.getInterval(), 0, platformListener, Looper.getMainLooper());
        }
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
