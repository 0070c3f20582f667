/*
 * Lets the user pick a place and returns it to the caller as an address string with coordinates.
 * The starting point comes from the intent and is reverse-geocoded into an address. From there the
 * user can type to get Places autocomplete suggestions, tap a suggestion to forward-geocode it and
 * move the map, or drag the map so the point under the fixed marker is reverse-geocoded. Typing
 * starts a PredictionTask per edit, which fills the suggestion list. reverseGeocode writes the
 * address into the text box and sets selectedAddress and the selected coordinates, which the
 * submit button returns, while the ignoreTextChange and itemSelected flags keep text written by
 * code from starting a query or reopening the list.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.activity;

import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.albenia.carbuddy.Modules.Offers.NetworkUtils;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.bimal.BookService.AppointmentPriority;
import com.albenia.carbuddy.Modules.bimal.BookService.adapter.PredictionAdapter;
import com.albenia.carbuddy.Modules.bimal.BookService.customview.CustomMapFragment;
import com.albenia.carbuddy.Modules.bimal.BookService.customview.MapFragmentCallbacks;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Receives map touch events from CustomMapFragment through MapTouchListener, and Google API
 * connection failures through OnConnectionFailedListener.
 */
public class SelectLocationActivity extends FragmentActivity implements MapFragmentCallbacks.MapTouchListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Starting position read from the intent extras, 0.0 when an extra is absent; it centers the
     * map and sets the box for autocomplete queries.
     */
    private double latitude, longitude;

    private ListView predictionListView;
    private PredictionAdapter predictionAdapter;
    /**
     * Latest frozen suggestion list. The list's click handler indexes it by position, which lines
     * up because showPredictions builds the adapter from this same list.
     */
    private ArrayList<AutocompletePrediction> predictions;
    /**
     * Most recently started suggestion query; onTextChanged cancels it before afterTextChanged
     * starts the next one.
     */
    private PredictionTask predictionTask;
    /**
     * Set true after a suggestion is tapped, so the query started by writing that suggestion into
     * the box does not show the list again; cleared whenever the box changes while it has focus.
     */
    private boolean itemSelected = false;
    private Button submitButton;
    private EditText locationEditText;
    /**
     * Address returned on submit; submit refuses to return while this is null or empty.
     */
    private String selectedAddress;
    private GoogleMap map;
    /**
     * Points from the last successful geocodeAddress call, at most one because it asks the
     * Geocoder for one result; a call that fails leaves the previous list in place.
     */
    private List<LatLng> geocodedPoints;
    private ProgressBar progressBar;
    /**
     * Set before a map-driven reverse geocode so that the setText it causes does not start a
     * suggestion query; afterTextChanged clears it when it skips that one change. If no address is
     * found, the flag stays set and the next edit is the one skipped.
     */
    private boolean ignoreTextChange = false;
    private ImageView backImageView;
    private ImageView cancelImageView;
    /**
     * Coordinates returned on submit; they stay 0.0 until a forward geocode succeeds.
     */
    private double selectedLatitude, selectedLongitude;
    private View markerView;
    private int markerViewWidth = -1, markerViewHeight = -1;
    private ImageView markerIconView;
    private int markerIconHeight = -1;
    /**
     * Screen point sampled when the map is released; both stay -1 until onWindowFocusChanged
     * measures the marker views.
     */
    private int centerX = -1, centerY = -1;
    private final String autoCompleteTag = "AutoComplete";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends unresolved failures to onConnectionFailed. Only the Places Geo Data API is
        // added, which is what getAutocompletePredictions queries.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, 0, this)
                .addApi(Places.GEO_DATA_API)
                .build();
        final CustomMapFragment mapFragment = (CustomMapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The callback runs later on the main thread, by which time latitude and longitude have
        // been filled from the intent further down, so the camera lands on the passed position at
        // zoom 15.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mapLoaded) {
                if (mapLoaded != null) {
                    map = mapLoaded;
                    map.setMyLocationEnabled(false);
                    map.getUiSettings().setMyLocationButtonEnabled(true);
                    map.getUiSettings().setMapToolbarEnabled(false);
                    map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(12.0f));
                    map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15.0f));
                }
            }
        });
        mapFragment.setMapTouchListener(this);

        Intent intent = getIntent();
        // Missing extras default to 0.0, which puts the map center and the autocomplete box around
        // latitude 0, longitude 0.
        latitude = intent.getDoubleExtra("latitude", 0.0);
        longitude = intent.getDoubleExtra("longitude", 0.0);
        String addressForSearch = intent.getStringExtra("currentplace");
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        predictionListView = (ListView) findViewById(R.id.listView1);
        submitButton = (Button) findViewById(R.id.btn_submit);
        locationEditText = (EditText) findViewById(R.id.edEnterLocation);
        backImageView = (ImageView) findViewById(R.id.backImage);
        markerIconView = (ImageView) findViewById(R.id.marker_icon_view);
        markerView = findViewById(R.id.marker_view_incl);
        cancelImageView = (ImageView) findViewById(R.id.cancel_image);
        LatLng center = new LatLng(latitude, longitude);
        if (map != null) {
            map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(12f));
            map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(center, 15.0f));
        }
        // Runs before the TextWatcher is attached, so the text it writes starts no query; it also
        // fills selectedAddress and the selected coordinates, so submitting right away works.
        reverseGeocode(center);
        // Replaces the reverse-geocoded text in the box with the caller's place string, while
        // selectedAddress keeps the reverse-geocoded address.
        locationEditText.setText(addressForSearch);
        locationEditText.selectAll();
        cancelImageView.setVisibility(View.VISIBLE);
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationEditText.getText().clear();
            }
        });

        predictionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The tapped suggestion is forward-geocoded. On success the map jumps there and
                // reverseGeocode overwrites selectedAddress with the geocoder's address, so the
                // setText below shows that address rather than the suggestion text.
                selectedAddress = predictions.get(position).getFullText(null).toString();
                geocodeAddress(selectedAddress);
                if (geocodedPoints != null && geocodedPoints.size() > 0) {
                    selectedLatitude = geocodedPoints.get(0).latitude;
                    selectedLongitude = geocodedPoints.get(0).longitude;
                    LatLng latLng = new LatLng(selectedLatitude, selectedLongitude);
                    map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
                    reverseGeocode(latLng);
                }
                // This setText fires the TextWatcher and starts a new query; itemSelected is set
                // true after it, so showPredictions keeps the list hidden when that query returns.
                locationEditText.setText(selectedAddress);
                progressBar.setVisibility(View.GONE);
                predictionListView.setVisibility(View.GONE);
                cancelImageView.setVisibility(View.VISIBLE);
                itemSelected = true;
            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectLocationActivity.this.finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network nothing is returned. Otherwise the result intent carries the
                // address under MESSAGE and the coordinates under latitude and longitude.
                if (!NetworkUtils.isNetworkAvailable(SelectLocationActivity.this)) {
                    AppUtils.showToast(SelectLocationActivity.this, getResources().getString(R.string.server_error));
                    return;
                }
                if (selectedAddress != null && !selectedAddress.isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("MESSAGE", selectedAddress);
                    intent.putExtra("latitude", selectedLatitude);
                    intent.putExtra("longitude", selectedLongitude);
                    setResult(android.app.Activity.RESULT_OK, intent);
                    finish();
                    return;
                }
                AppUtils.showToast(SelectLocationActivity.this, "Please select location!");
            }
        });

        if (locationEditText.hasFocus())
            itemSelected = false;

        locationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (locationEditText.hasFocus())
                    itemSelected = false;

                if (locationEditText.getText().length() == 0) {
                    progressBar.setVisibility(View.GONE);
                    predictionListView.setVisibility(View.GONE);
                }

                // The three checks cover every AsyncTask status, so any earlier task is cancelled;
                // cancelling one that has already finished has no effect.
                if (predictionTask != null && (predictionTask.getStatus() == AsyncTask.Status.PENDING
                        || predictionTask.getStatus() == AsyncTask.Status.RUNNING || predictionTask.getStatus() == AsyncTask.Status.FINISHED)) {
                    AppointmentPriority.log("progress_status : " + predictionTask.getStatus());
                    predictionTask.cancel(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, an emptied box included, starts a fresh query with the whole current
                // text unless the edit came from a map touch.
                if (!ignoreTextChange) {
                    String text = SelectLocationActivity.this.locationEditText.getText().toString();
                    predictionTask = new PredictionTask();
                    predictionTask.execute(text);
                    progressBar.setVisibility(View.VISIBLE);
                    cancelImageView.setVisibility(View.GONE);
                } else {
                    ignoreTextChange = false;
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Measured here because the views have been laid out by the time the window gains focus.
        // Example: a 200 by 300 marker view with an 80-pixel icon gives centerX 100 and centerY
        // 150 + 40 = 190.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        markerViewWidth = markerView.getWidth();
        markerViewHeight = markerView.getHeight();
        markerIconHeight = markerIconView.getHeight();

        // Screen point under the marker's tip, used to pick the location when the map is touched.
        centerX = markerViewWidth / 2;
        centerY = (markerViewHeight / 2 + markerIconHeight / 2);
    }

    private GoogleApiClient googleApiClient;

    /**
     * Called on the PredictionTask worker thread because await blocks. Returns null when the
     * client is not connected or the query fails, and showPredictions turns that null into an
     * empty list.
     */
    private ArrayList<AutocompletePrediction> getAutocompletePredictions(CharSequence constraint) {
        if (googleApiClient.isConnected()) {
            // Query the bounds using a LatLngBounds of 10 degrees around the given location.
            LatLng latitudeLongitude = new LatLng(latitude - 10, longitude - 10);

            LatLng latitudeLongitude2 = new LatLng(latitude + 10, longitude + 10);


            LatLngBounds bounds = new LatLngBounds(
                    latitudeLongitude, latitudeLongitude2);

            // Submit a query to the Places Geo Data Autocomplete API and block until a result is
            // received, with a timeout of 60 seconds.
            AutocompletePredictionBuffer autocompletePredictions = (AutocompletePredictionBuffer) Places.GeoDataApi
                    .getAutocompletePredictions(googleApiClient, constraint.toString(),
                            bounds, null)
                    .await(60, TimeUnit.SECONDS);

            // Confirm that the query completed successfully, otherwise return null
            final com.google.android.gms.common.api.Status status = autocompletePredictions.getStatus();
            if (!status.isSuccess()) {
                AppointmentPriority.log("Error getting autocomplete prediction API call: " + status.toString());
                // The unfrozen buffer is released here because it never reaches freezeAndClose
                // below.
                autocompletePredictions.release();
                return null;
            }

            AppointmentPriority.log("Query completed. Received " + autocompletePredictions.getCount()
                    + " predictions.");

            // This loop only logs the results and does not change what is returned.
            for (AutocompletePrediction prediction : autocompletePredictions) {
                AppointmentPriority.log("prediction: " + prediction.getFullText(null) + " " + prediction.getPlaceId());
            }

            // Freeze the results immutable representation that can be stored safely.
            return com.google.android.gms.common.data.DataBufferUtils.freezeAndClose(autocompletePredictions);
        }
        AppointmentPriority.log("Google API client is not connected for autocomplete query.");
        return null;
    }

    /**
     * Forward-geocodes with at most one result and keeps only results that carry both latitude and
     * longitude. When no Geocoder is present, or the lookup throws IOException, geocodedPoints
     * keeps its previous value.
     */
    private void geocodeAddress(String address) {
        Boolean isPresent = Geocoder.isPresent();
        if (isPresent) {
            try {
                Geocoder coder = new Geocoder(this);
                List<Address> contactsAddresses;
                contactsAddresses = coder.getFromLocationName(address, 1);
                geocodedPoints = new ArrayList<>(contactsAddresses.size());
                for (Address addressLatLong : contactsAddresses) {
                    if (addressLatLong.hasLatitude() && addressLatLong.hasLongitude()) {
                        LatLng point = new LatLng(addressLatLong.getLatitude(), addressLatLong.getLongitude());
                        geocodedPoints.add(point);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
        AppointmentPriority.log("Connection failed.!!");
    }

    @Override
    public void onMapTouched(MotionEvent event) {
        // Only the finger release triggers a lookup, so dragging does not geocode on every move;
        // the point under the marker tip is turned into coordinates with the current projection.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ignoreTextChange = true;
            Projection projection = null;
            if (map != null && map.getProjection() != null)
                projection = map.getProjection();

            if (projection != null) {
                LatLng latLng = projection.fromScreenLocation(new Point(centerX, centerY));
                reverseGeocode(latLng);
            }
        }
    }

    /**
     * Takes the first address the Geocoder returns for the point and joins up to four of its lines
     * with commas. It shows the result in the box and stores it as selectedAddress, then
     * forward-geocodes that string to set the selected coordinates, so these can differ from the
     * touched point. An IOException leaves the list empty and changes nothing.
     */
    private void reverseGeocode(LatLng latLng) {
        if (latLng != null) {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = new ArrayList<>();
            try {
                addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null && addresses.size() > 0) {
                String addressLine1 = null, addressLine2 = null, addressLine3 = null, addressLine4 = null;
                addressLine1 = addresses.get(0).getAddressLine(0) != null ? addresses.get(0).getAddressLine(0) : null;
                addressLine2 = addresses.get(0).getAddressLine(1) != null ? addresses.get(0).getAddressLine(1) : null;
                addressLine3 = addresses.get(0).getAddressLine(2) != null ? addresses.get(0).getAddressLine(2) : null;
                addressLine4 = addresses.get(0).getAddressLine(3) != null ? addresses.get(0).getAddressLine(3) : null;
                // The first address line is always used; the second, third and fourth are added
                // only when present.
                String address = "";
                // Example: lines "12 Main St" and "Ward 4", with no third or fourth line, give "12
                // Main St,Ward 4".
                address+= addressLine1 + (addressLine2 != null ? "," + addressLine2 : "");
                if (addressLine3 != null) {
                    address+= ","+ addressLine3;
                }
                if (addressLine4 != null) {
                    address+= ","+ addressLine4;
                }
                if (address != null) {
                    locationEditText.setText(address);
                    selectedAddress = address;
                    geocodeAddress(selectedAddress);
                    if (geocodedPoints != null && geocodedPoints.size() != 0) {
                        selectedLatitude = geocodedPoints.get(0).latitude;
                        selectedLongitude = geocodedPoints.get(0).longitude;
                    }
                }
            }
        }
    }

    /**
     * Runs one autocomplete query off the main thread, then shows the result in the suggestion
     * list on the main thread.
     */
    private class PredictionTask extends AsyncTask<String, Void, ArrayList<AutocompletePrediction>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<AutocompletePrediction> doInBackground(String... key) {
            return search(key);
        }

        @Override
        protected void onPostExecute(ArrayList<AutocompletePrediction> snackCode) {
            showPredictions(snackCode);
        }

        protected ArrayList<AutocompletePrediction> search(String... key) {
            return getAutocompletePredictions(key[0]);
        }

        /**
         * Null results become an empty list. The list is shown only when there are results and no
         * suggestion was just tapped.
         */
        protected void showPredictions(ArrayList<AutocompletePrediction> allPredictions) {
            super.onPostExecute(allPredictions);

            if (allPredictions == null)
                allPredictions = new ArrayList<>();

            predictions = allPredictions;
            progressBar.setVisibility(View.GONE);
            cancelImageView.setVisibility(View.VISIBLE);
            if (allPredictions.size() == 0)
                predictionListView.setVisibility(View.GONE);
            else {
                if (itemSelected) {
                    predictionListView.setVisibility(View.GONE);
                } else {
                    predictionListView.setVisibility(View.VISIBLE);
                }
            }

            // A new adapter is set for every result, so the rows match predictions index for
            // index.
            predictionAdapter = new PredictionAdapter(SelectLocationActivity.this, allPredictions);
            predictionListView.setAdapter(predictionAdapter);
        }
    }
}
