/*
 * Finds the device location and routes it onward. checkLocationSettings is the entry point: it
 * reads whether the GPS and network providers are on and fetches a location through getLocation,
 * which may fall back to getFallbackLocation and registers this object for further updates. It
 * then either asks Play services to prompt the user to turn location on, or hands a found location
 * to the receiver, or opens LocatorHomeActivity when no receiver was given. Every fix, first or
 * later, passes through onLocationChanged, which closes the progress dialog shown during that
 * prompt.
 */
package com.albenia.carbuddy.Modules.Utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.DriveScore.service.LocationReceiver;
import com.albenia.carbuddy.Modules.Locator.LocatorHomeActivity;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;

public class LocationHelper implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Used for system services, toasts and strings; the casts in onLocationChanged, the settings
     * resolution and the LocatorHomeActivity path also require it to be a TLHomeWizardActivity.
     */
    private Context context;
    /**
     * Created only when the settings check needs user resolution, and null until then;
     * onLocationChanged dismisses it when a non-null fix arrives.
     */
    private ProgressDialog progressDialog;
    /**
     * Result of the getLocation call inside checkLocationSettings; null when no provider had a
     * fix.
     */
    private Location lastLocation;
    /**
     * When null, a found location opens LocatorHomeActivity instead of being delivered through
     * onLocationReceived.
     */
    private LocationReceiver receiver;
    /**
     * Assigned in getLocation and read by getFallbackLocation, so the fallback must not run before
     * getLocation.
     */
    private LocationManager locationManager;

    public LocationHelper(Context context, LocationReceiver receiver) {
        this.context = context;
        this.receiver = receiver;
    }
    //<editor-fold desc="Location updates">

    public Location getLocation() {
        // Returns the last known location of the best enabled provider, falling back to the
        // network or GPS provider when that yields nothing; the result can still be null. A found
        // location is passed to onLocationChanged at once, and a provider is registered to send
        // later fixes to this listener.
        Location location;
        String bestAvaialableProvider;
        Criteria criteria = new Criteria();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With an empty Criteria and enabledOnly set to true, only an enabled provider can be
        // chosen; null means none qualified.
        bestAvaialableProvider = locationManager.getBestProvider(criteria, true);
        location = bestAvaialableProvider != null ? locationManager.getLastKnownLocation(bestAvaialableProvider) : null;
        if (location != null) {
            onLocationChanged(location);
            // Later fixes every 20000 ms (20 s) with minimum distance 0, so updates come on time
            // alone.
            locationManager.requestLocationUpdates(bestAvaialableProvider, 20000, 0, this);
        } else {
            // Runs when there is no best provider or it had no last known fix; the fallback
            // registers for updates too, so a later fix can still reach onLocationChanged even
            // when this returns null.
            location = getFallbackLocation();
            if(location!=null)
            onLocationChanged(location);
        }
        return location;
    }

    /**
     * Receives the first location from getLocation or the fallback and each later update from the
     * registered providers.
     */
    @Override
    public void onLocationChanged(Location location) {
        //When Location changes, this method get called.
        try {
            if (location!=null) {
                Log.d("LocationHelper", "onLocationChanged");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            assert location != null;
            // With Java assertions off, as they are by default, a null location throws here and
            // lands in the catch, which toasts that location is unavailable and finishes the
            // context as a TLHomeWizardActivity.
            LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
            Log.d("LocationHelper", "" + loc.latitude);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.toast_location_not_available), Toast.LENGTH_SHORT).show();
            ((TLHomeWizardActivity) context).finish();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    //</editor-fold>
    public void checkLocationSettings() {
        // An exception escaping the steps below, such as a SecurityException from a missing
        // location permission, is only logged by the outer catch.
        try {

            boolean gpsEnabled = false;
            boolean networkEnabled = false;


            LocationManager locationManager
                    = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);


            // Each provider check has its own try, so a failure leaves that flag false and the
            // other check still runs.
            try {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fetched before the branch below, so update registration and onLocationChanged run in
            // every case, even when both providers are off.
            lastLocation = getLocation();

            // Both providers off: rather than delivering a location, ask Play services whether
            // settings meet a high-accuracy request and, if not, let the user turn location on.
            if (!gpsEnabled && !networkEnabled) {
                GoogleApiClient googleApiClient;
                googleApiClient = new GoogleApiClient.Builder(context)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                        .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this).build();
                googleApiClient.connect();
                final LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // 30000 ms (30 s) wanted, 5000 ms (5 s) at fastest; this request only shapes the
                // settings check, as no updates are requested with it.
                locationRequest.setInterval(30 * 1000);
                locationRequest.setFastestInterval(5 * 1000);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest);
                builder.setAlwaysShow(true);
                Log.d("LocationHelper", "setAlwaysShow");
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
                        .setResultCallback(new ResultCallback() {
                    @Override
                    public void onResult(Result result) {
                        final LocationSettingsResult locationSettingsResult = (LocationSettingsResult) result;
                        handleSettingsResult(locationSettingsResult);
                    }

                    public void handleSettingsResult(LocationSettingsResult locationSettingsResult) {

                        final Status status = locationSettingsResult.getStatus();

                        // Only RESOLUTION_REQUIRED leads to a prompt; SUCCESS and
                        // SETTINGS_CHANGE_UNAVAILABLE are just logged, and any other code does
                        // nothing.
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.SUCCESS:
                                Log.d("LocationHelper", "SUCCESS 11");
                                break;
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    Log.d("LocationHelper", "RESOLUTION_REQUIRED 11");
                                    // Opens the system dialog to enable location; the user's
                                    // answer returns to that activity's onActivityResult with
                                    // request code 1000.
                                    status.startResolutionForResult(((TLHomeWizardActivity) context), 1000);
                                    // Shown after the dialog is launched and kept open until
                                    // onLocationChanged receives a non-null fix.
                                    progressDialog = new ProgressDialog(context, R.style.CustomDialogTheme);
                                    progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                                    progressDialog.setMessage(context.getString(R.string.home_location_fetching_message));
                                    progressDialog.show();
                                } catch (IntentSender.SendIntentException e) {
                                    // Ignore the error.
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                Log.d("LocationHelper", "SETTINGS_CHANGE_UNAVAILABLE 11");
                                break;
                        }
                    }
                });
            } else {
                // A provider is on but no fix was found: only a toast is shown, and nothing is
                // delivered now.
                if (lastLocation == null) {
                    Toast.makeText(context, context.getResources().getString(R.string.location_fetch_msg_toast), Toast.LENGTH_SHORT).show();
                } else {

                    // Without a receiver the locator screen is opened with the app's slide
                    // transition instead of passing the location on.
                    if (receiver == null) {
                        Intent i = new Intent(context, LocatorHomeActivity.class);
                        context.startActivity(i);
                        AppUtils.slideToNextScreen((TLHomeWizardActivity) context);
                    } else {
                        receiver.onLocationReceived(lastLocation);
                    }

                }
            }
        } catch (Exception e) {
            // Only exceptions with a message are logged; others are dropped silently.
            if (e.getMessage() != null)
                Log.e(this.getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Prefers the network provider over GPS: registers the chosen one for updates every 5000 ms
     * with a 1000 m minimum distance, then returns its last known fix, which may be null. Returns
     * null without registering when neither provider is enabled.
     */
    protected Location getFallbackLocation() {

        Location location;
        // getting GPS status
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // getting network status
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!isGPSEnabled && !isNetworkEnabled) {
            // no network provider is enabled
            location = null;

        } else {
            if (isNetworkEnabled) {
                // Get location from Network Provider

                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        5000,
                        1000, this);

                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            } else {
                // Get the location from GPS provider

                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        5000,
                        1000, this);
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            }
        }

        return location;
    }

    /**
     * These connection callbacks exist for the GoogleApiClient built in checkLocationSettings but
     * take no action.
     */
    @Override
    public void onConnected(Bundle bundle) {


    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
