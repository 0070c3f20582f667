/*
 * Lets the user pin where their vehicle is parked, see it as a marker on a Google map, and get a
 * route drawn to it from their current position. onCreate binds the views and location setup, then
 * makes sure location is switched on, using request code 10000 for the settings dialog. When the
 * map is ready, the saved pin for the current user is restored from ParkYourVehiclePojo.
 * onLocationChanged keeps currentLocation up to date, and the pin button's label records whether a
 * pin exists. Navigating chains DirectionsDownloadTask into DirectionsParseTask, which draw the
 * route and share the progressDialog field.
 */
package com.albenia.carbuddy.Modules.ParkVehicle.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.activeandroid.util.IOUtils;
import com.albenia.carbuddy.Modules.CarProfile.Activities.Car_Select_Activity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SelectCarModelActivity;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrandResponseCalss;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.ParkYourVehiclePojo;
import com.albenia.carbuddy.Modules.ParkVehicle.parser.DirectionsParser;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Class for pinning your vehicle;
 * Needs location permission to fetch current location.
 * If it has been saved already, then Navigate option would be used to navigate to that location.
 */
public class ParkYourVehicleActivity extends MyCarBaseActivity implements View.OnClickListener {

    //Map UI
    private GoogleMap googleMap;
    /**
     * Kept so onLocationChanged can ask for the map again if googleMap is still null when a
     * location fix arrives.
     */
    private SupportMapFragment mapFragment;

    //User current Location
    private Location currentLocation;

    /**
     * Hidden until a pin exists; it is shown again by onClick or by the map-ready callback when a
     * saved pin is found.
     */
    private Button navigateButton;
    /**
     * Its text doubles as the pin state: pin_location means nothing is saved, and any other text
     * means a pin is saved and a click removes it.
     */
    private Button pinUnpinButton;
    /**
     * Shared by both route tasks: shown in DirectionsDownloadTask.onPreExecute and dismissed on a
     * parse failure or after drawing.
     */
    private ProgressDialog progressDialog;

    private static final String LOG_TAG = ParkYourVehicleActivity.class.getSimpleName();

    /**
     * Returns 0 because onCreate sets the layout itself with setContentView.
     */
    @Override
    protected int getLayoutResource() {
        return 0;
    }

    /**
     * Views are bound before location setup because onLocationChanged dereferences mapFragment and
     * the buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_your_vehicle);

        initViews();

        initLocation();

        /*
        * Check Location Settings to enable location
         */
        checkLocationSettings();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The screen view is only sent when the application-wide tracker exists; otherwise this
        // step is skipped.
        if (MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName("ParkYourVehicle");
            MyCarApplication.tracker.send
                    (new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * The map loads asynchronously through mapReadyCallback, so googleMap stays null until that
     * callback runs and every use of it must allow for that.
     */
    private void initViews() {
        setupToolbar();

        // default button state will be this.
        ((ImageView) findViewById(R.id.menu_button)).setOnClickListener(this);
        navigateButton = (Button) findViewById(R.id.buttonNavigateLocation);
        navigateButton.setOnClickListener(this);

        // The starting state is unpinned; mapReadyCallback flips it if a saved pin is found.
        navigateButton.setVisibility(View.GONE);

        pinUnpinButton = (Button) findViewById(R.id.buttonPinUnpinLocation);
        pinUnpinButton.setText(getString(R.string.pin_location));

        pinUnpinButton.setOnClickListener(this);

        mapFragment = ((SupportMapFragment) getSupportFragmentManager().
                findFragmentById(R.id.fragmentYourVehicleMap));

        /*
        * Set up the map asynchronously
         */
        mapFragment.getMapAsync(mapReadyCallback);
    }

    /**
     * The toolbar's own title is blanked so only the custom AutoResizeTextView shows the screen
     * name, and the home/up affordance is turned off.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ((AutoResizeTextView) findViewById(R.id.toolbar_title))
                .setText(getResources().getString(R.string.park_your_vehicle));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    protected String getCurrentScreenName() {
        return "ParkYourVehicle";
    }

    /**
     * Stores the new location and, if the map is not set up yet, sets it up
     * centred on that location.
     *
     * @param location New location
     */
    @Override
    public void onLocationChanged(final Location location) {
        // Null fixes are ignored and currentLocation keeps its last value. When the map already
        // exists, only the stored location changes and the camera is not moved.
        Log.i(LOG_TAG, "onLocationChanged Called");
        if (location != null) {
            currentLocation = location;
            final LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            // Map setup happens here only if mapReadyCallback has not yet set googleMap. This path
            // also centres the camera on the fix at zoom level 18.
            if (googleMap == null) {
                /*
                * Setup Map if needed.Check for not being null
                 */
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        if (map != null) {
                            googleMap = map;
                            // The my-location layer needs either fine or coarse permission; with
                            // neither granted, the map is kept but the layer, button and camera
                            // move are skipped.
                            if (ActivityCompat.checkSelfPermission(ParkYourVehicleActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                                    ActivityCompat.checkSelfPermission(ParkYourVehicleActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                googleMap.setMyLocationEnabled(true);
                                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                                googleMap.setOnMyLocationButtonClickListener(myLocationListener);
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * When GPS or network location is already enabled, this goes straight to initLocation. Only
     * when both are off does it ask Play Services to check settings and, if possible, show the
     * enable-location dialog.
     */
    public void checkLocationSettings() {
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this).build();
            googleApiClient.connect();

            // High accuracy with a 5000 ms interval is what the settings check is judged against,
            // so the dialog asks for settings that satisfy this request.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(5000); // 5 seconds, in milliseconds
            locationRequest.setFastestInterval(5000); // 5 seconds, in milliseconds

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            // setAlwaysShow keeps the standard dialog from offering a "never" option, so the user
            // can be asked again on each check.
            builder.setAlwaysShow(true); //Show Always

            // The result is delivered asynchronously, so initLocation may run after this method
            // has already returned.
            LocationServices.SettingsApi.checkLocationSettings(
                    googleApiClient, builder.build()).setResultCallback(new ResultCallback() {

                @Override
                public void onResult(Result result) {
                    handleSettingsResult((LocationSettingsResult) result);
                }
                public void handleSettingsResult(LocationSettingsResult result) {
                    Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            Log.d(LOG_TAG, "Location Found Successfully");
                            // Settings already satisfy the request, so location setup starts
                            // directly.
                            initLocation();
                            break;

                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // The dialog's outcome returns through onActivityResult with the same
                            // request code 10000; the two values must stay equal. A
                            // SendIntentException is swallowed and leaves location off without
                            // notice.
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the result
                                // in onActivityResult().
                                status.startResolutionForResult(ParkYourVehicleActivity.this, 10000);
                                Log.d(LOG_TAG, "Resolution Required");
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }break;

                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            Log.d(LOG_TAG, "Settings Change Unavailable");
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            initLocation();
        }
    }

    /**
     * Registered on the map only once googleMap is non-null. Without a network connection it shows
     * a toast and does nothing else; with no fix yet it re-runs the settings check.
     */
    private GoogleMap.OnMyLocationButtonClickListener myLocationListener = new GoogleMap.OnMyLocationButtonClickListener() {


        @Override
        public boolean onMyLocationButtonClick() {
            if (AppUtils.isOnline((Context) ParkYourVehicleActivity.this)) {
                if (currentLocation == null) {
                    checkLocationSettings();
                } else {
                    onLocationChanged(currentLocation);
                }
            } else {
                AppUtils.showToast(ParkYourVehicleActivity.this,
                        getResources().getString(R.string.no_internet_connection_toast));
            }
            // Returning true consumes the click, so the map's default centring on the my-location
            // dot does not run.
            return true;
        }
    };

    /**
     * callback to set up the map and show the marker of an already saved vehicle location
     */
    private OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap map) {
            // The map is stored before the null check, so a null map leaves googleMap null and
            // later calls such as addVehicleMarker must not run.
            googleMap = map;
            if (googleMap != null) {
                // The same permission rule as in onLocationChanged: either fine or coarse access
                // enables the location layer.
                if (ActivityCompat.checkSelfPermission(ParkYourVehicleActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(ParkYourVehicleActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    googleMap.setOnMyLocationButtonClickListener(myLocationListener);
                }

                // The saved pin is looked up by the current user's id, so each user sees only
                // their own parked location.
                ParkYourVehiclePojo mockParkYourVehiclePojo = ParkYourVehiclePojo.getVehicleData(MyCarApplication.getCurrentUser().getUserId());
                if (mockParkYourVehiclePojo != null) {
                    double lat = mockParkYourVehiclePojo.getVehicleLatitude();
                    double lon = mockParkYourVehiclePojo.getVehicleLongitude();
                    // A saved pin is shown unless both coordinates are zero. A stored latitude and
                    // longitude of exactly zero leaves the buttons in their unpinned state.
                    if (lat != 0 || lon != 0) {
                        navigateButton.setVisibility(View.VISIBLE);
                        pinUnpinButton.setText(getString(R.string.unpin_location));
                        Location vehicleLocation = new Location("");
                        vehicleLocation.setLatitude(lat);
                        vehicleLocation.setLongitude(lon);
                        addVehicleMarker(vehicleLocation);
                    }
                }
            } else {
                AppUtils.showToast(ParkYourVehicleActivity.this, getString(R.string.map_error));
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only 10000, the code used by startResolutionForResult in checkLocationSettings, is
        // handled here; every other code goes to the base class.
        if (requestCode == 10000) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // With an existing fix the map setup is re-run; otherwise location setup
                    // starts now that the user has enabled it. A cancel leaves things unchanged
                    // apart from a log line.
                    if (currentLocation != null) {
                        Log.d(LOG_TAG, "onActivityResult Location is not null");
                        onLocationChanged(currentLocation);
                    } else {
                        initLocation();
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    Log.d(LOG_TAG, "Result Canceled");
                    break;
                default:
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDataReceived(List<CarBrandResponseCalss> carBrandResponseCalsses) {
        // With more than one brand the full list goes to the brand picker. Otherwise the single
        // brand's name goes straight to model selection, so the list is expected to hold at least
        // one brand.
        if (carBrandResponseCalsses.size() > 1) {
            Intent mLoginIntent = new Intent(this, Car_Select_Activity.class);
            // The list is copied into an ArrayList because that concrete type is what the Intent
            // extra receives.
            mLoginIntent.putExtra(AppConstants.brandsKey, new ArrayList<CarBrandResponseCalss>(carBrandResponseCalsses));
            startActivity(mLoginIntent);
        } else {
            Intent mLoginIntent = new Intent(this, SelectCarModelActivity.class);
            mLoginIntent.putExtra(AppConstants.brandsKey, carBrandResponseCalsses.get(0).getName());
            startActivity(mLoginIntent);
        }
    }

    /**
     * Button click functionality for setting you vehicle location and navigating to your vehicle location
     *
     * @param view - Button as a view
     */
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id for the three clickable views set up in initViews;
        // other ids fall through to default.
        switch (view.getId()) {
            case R.id.buttonNavigateLocation:
                // Navigation needs both a network connection and a current fix. Without a fix, the
                // settings check runs instead and the user has to tap again once a fix has
                // arrived.
                if (AppUtils.isOnline((Context) this)) {
                    //create the request for navigation to your vehicle
                    if (currentLocation == null) {
                        checkLocationSettings();
                    } else {
                        ParkYourVehiclePojo mockParkYourVehiclePojo = ParkYourVehiclePojo.getVehicleData(MyCarApplication.getCurrentUser().getUserId());
                        // No route is requested when the current user has no saved row.
                        if ((mockParkYourVehiclePojo != null) && (currentLocation != null)) {
                            LatLng vehicleLocationLatLng = new LatLng(mockParkYourVehiclePojo.getVehicleLatitude(), mockParkYourVehiclePojo.getVehicleLongitude());
                            LatLng currentLocationLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                            // The route goes from where the user is now to the saved vehicle
                            // position; the download runs off the main thread, then hands its JSON
                            // to DirectionsParseTask.
                            String url = buildDirectionsUrl(currentLocationLatLng, vehicleLocationLatLng);
                            DirectionsDownloadTask directionsDownloadTask = new DirectionsDownloadTask();
                            directionsDownloadTask.execute(url);
                        }
                    }
                } else {
                    AppUtils.showToast(this, getString(R.string.no_internet_connection_toast));
                }
                break;
            case R.id.menu_button:
                MyCarApplication.setGAEventTracker("Hmenu", "open", "ParkYourVehicle", "", "Hmenu--ParkYourVehicle");
                // The drawer is opened only when the base class reports the menu as hidden, so a
                // second tap does not open it twice.
                if (!isMenuVisible)
                    showDrawer(view);
                break;
            case R.id.buttonPinUnpinLocation:
                // Pinning and unpinning both need a network connection. The button label picks the
                // branch: a pin_location label saves the current fix, any other label clears the
                // saved data.
                if (AppUtils.isOnline((Context) this)) {
                    //fetch current location and save in db
                    if (pinUnpinButton.getText().equals(getString(R.string.pin_location))) {
                        if (currentLocation == null) {
                            checkLocationSettings();
                        } else {
                            // The UI switches to the pinned state before the record is written,
                            // using the fix already held in currentLocation.
                            pinUnpinButton.setText(getString(R.string.unpin_location));
                            navigateButton.setVisibility(View.VISIBLE);

                            if(currentLocation != null) {
                                final double latitude = currentLocation.getLatitude();
                                final double longitude = currentLocation.getLongitude();

                                // The record stores the user id with the raw latitude and
                                // longitude. mapReadyCallback later treats a stored 0,0 as no pin.
                                ParkYourVehiclePojo mockParkYourVehiclePojo = new ParkYourVehiclePojo.Builder()
                                        .userId(MyCarApplication.getCurrentUser().getUserId()) //current user Id
                                        .vehicleLatitude(latitude)
                                        .vehicleLongitude(longitude)
                                        .build();
                                mockParkYourVehiclePojo.save();

                                // addVehicleMarker dereferences googleMap, so this path relies on
                                // the map callback having run.
                                addVehicleMarker(currentLocation);
                            } else {
                                AppUtils.showToast(this, getString(R.string.location_fetch_msg_toast));
                            }
                        }
                    } else {
                        //already exists a location. clear it and refresh the button
                        pinUnpinButton.setText(getString(R.string.pin_location));
                        navigateButton.setVisibility(View.GONE);

                        // Saved pin data is removed through ParkYourVehiclePojo.deleteAllData
                        // before the map is cleared.
                        ParkYourVehiclePojo.deleteAllData();
                        if (googleMap != null) {
                            // clear removes every marker and polyline, including the vehicle
                            // marker and any drawn route. The onLocationChanged call then only
                            // re-stores the current fix, and ignores it if it is null.
                            googleMap.clear();
                            onLocationChanged(currentLocation);
                        }
                    }
                } else {
                    AppUtils.showToast(this, getResources().getString(
                            R.string.no_internet_connection_toast));
                }
                break;
            default:
                break;
        }
    }

    //Add marker where car is parked
    private void addVehicleMarker(Location location) {
        // Precondition: googleMap is non-null. The marker is placed first, and the drawable icon
        // is then set on the returned Marker.
        googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(location.getLatitude(), location.getLongitude())))
                .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.current_location_marker));
    }

    /**
     * Builds the Google Directions API url for the route between two points,
     * with parameters for origin, destination and sensor.
     *
     * @param origin      - current/source location lat lng
     * @param destination - current location where your vehicle is parked
     * @return - Formatted URL
     */
    private String buildDirectionsUrl(LatLng origin, LatLng destination) {
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + destination.latitude + "," + destination.longitude;
        String sensor = "sensor=false";
        // For origin 12.9,77.6 and destination 12.95,77.61 the query is
        // origin=12.9,77.6&destination=12.95,77.61&sensor=false. Coordinates use Double.toString,
        // so values below 0.001 in magnitude would appear in E notation, such as 1.0E-4.
        String urlDirections = str_origin + "&" + str_dest + "&" + sensor;

        // Full Directions API url, which returns the route as json
        String drawRouteUrl = System.getProperty("carbuddy.maps.url", "https://maps.googleapis.com") + "/maps/api/directions/json?" + urlDirections;

        return drawRouteUrl;
    }


    //Downloads the data returned from Google maps for the url built
    //JSON data will be returned which will be parsed in order to get routes using the start and source points
    private String downloadUrl(String drawRouteUrl) throws IOException {
        // Stays empty unless the whole body is read. Any exception is caught and logged, so the
        // declared IOException never reaches the caller, and a failure returns "".
        String urlDirectionsData = "";
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(drawRouteUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            inputStream = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();

            String line = "";
            // Lines are joined without separators; this is harmless for JSON, where line breaks
            // are only whitespace.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            urlDirectionsData = stringBuilder.toString();

            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.toString());
        } finally {
            // Runs on success and failure alike, so the stream is closed and the connection
            // released even when reading throws.
            IOUtils.closeQuietly(inputStream);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Blocking network I/O happens here, so callers must run it off the main thread, as
        // DirectionsDownloadTask does.
        return urlDirectionsData;
    }

    /**
     * Downloads the JSON formatted directions data in the background, using downloadUrl,
     * and hands it to DirectionsParseTask to get the route points drawn on the map
     */

    private class DirectionsDownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download; the dialog is stored in the shared field
            // so the parse task can dismiss it later.
            progressDialog = AppUtils.showProgressDialog(ParkYourVehicleActivity.this);
        }

        @Override
        protected String doInBackground(String... urlData) {
            // Only the first url is used. An empty result still flows to onPostExecute, so the
            // parse stage handles download failures too.
            String linesData = "";
            try {
                linesData = downloadUrl(urlData[0]);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Background Task", e.toString());
                AppUtils.dismissProgressDialog(progressDialog);
            }
            return linesData;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            // The parse task is started from onPostExecute, on the UI thread, so the two tasks run
            // strictly one after the other.
            DirectionsParseTask directionsParseTask = new DirectionsParseTask();
            //Parse the data to get routes,points and draw lines
            directionsParseTask.execute(jsonString);
        }
    }

    /**
     * A class to parse the Google Directions data in JSON format
     * This will have routes,points with lat, lng
     * Use those points to draw on Google map to from Current - Source to Parked Vehicle - Destination location
     */
    private class DirectionsParseTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        /**
         * Parsing runs in the background; drawing is left to onPostExecute because map objects
         * must be touched on the UI thread.
         */
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            return parseRoutes(jsonData);
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            drawRoutes(result);
        }

        /**
         * Method to parse the route data in JSON format
         * route data from JSON format into a List of Maps in order to draw polygons on map
         * @param jsonData - downloaded directions data, first element is used
         * @return routesDataList
         */
        protected List<List<HashMap<String, String>>> parseRoutes(String... jsonData) {
            // Stays null if parsing fails. For example, an empty download makes new JSONObject("")
            // throw, the dialog is dismissed here, and drawRoutes then receives null.
            List<List<HashMap<String, String>>> routeData = null;
            try {
                JSONObject jsonFormattedDirectionsData = new JSONObject(jsonData[0]);
                DirectionsParser directionsParser = new DirectionsParser();
                // Start parsing the Google data in JSON format
                // Function to return the route data with original lat , lng
                routeData = directionsParser.parseRoutes(jsonFormattedDirectionsData);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.dismissProgressDialog(progressDialog);
            }
            return routeData;
        }

        /**
         * Function for drawing the routes retrieved from the data sets
         *
         * @param routesDataList - parsed route points
         */
        protected void drawRoutes(List<List<HashMap<String, String>>> routesDataList) {
            // A new PolylineOptions is built for each route and replaces the previous one, so only
            // the last route in the list is drawn.
            PolylineOptions polylineOptionsStartPoint = null;
            // The null check in the loop condition lets a failed parse skip the loop without
            // throwing.
            for (int i = 0; routesDataList != null && i < routesDataList.size(); i++) {
                List<LatLng> points = new ArrayList<>();    //For Storing individual routes points
                polylineOptionsStartPoint = new PolylineOptions();

                List<HashMap<String, String>> pathRoutePoints = routesDataList.get(i);

                for (int j = 0; j < pathRoutePoints.size(); j++) {
                    HashMap<String, String> point = pathRoutePoints.get(j);

                    // Each point map must hold both "lat" and "lng" as decimal strings; a missing
                    // key or unparsable text throws here, on the UI thread.
                    double pointLat = Double.parseDouble(point.get("lat"));
                    double pointLng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(pointLat, pointLng);

                    points.add(position);
                }

                // Adding all the points in the route to LineOptions to be able to get individual points of direction for route drawing with position
                polylineOptionsStartPoint.addAll(points);
                // Each route line is drawn 6.5 pixels wide in solid blue.
                polylineOptionsStartPoint.width(6.5f);
                polylineOptionsStartPoint.color(Color.BLUE);

            }

            // Drawing polyline of the last route in the Google Map
            AppUtils.dismissProgressDialog(progressDialog);
            // The dialog is dismissed before this check, so it also closes when nothing is drawn;
            // errors from addPolyline are caught and only printed.
            if (googleMap != null && polylineOptionsStartPoint != null) {
                try {
                    googleMap.addPolyline(polylineOptionsStartPoint);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                // Reached when the map is null or no route was parsed, which covers a failed
                // download, a failed parse and an empty route list, not only being at the vehicle.
                Toast.makeText(ParkYourVehicleActivity.this, "You are already on location", Toast.LENGTH_SHORT).show();

            }
        }
    }
}
