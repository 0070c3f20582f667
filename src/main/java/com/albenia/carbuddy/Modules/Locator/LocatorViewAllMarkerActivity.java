/*
 * Shows searched places as markers on a map, lets the user select one, and calls that place's
 * phone number from its info window. onCreate first sends users without a name or a car elsewhere;
 * otherwise it reads the place list from the intent and, once the map is ready, adds one marker
 * per place whose title is that place's index in mPlaceData. Marker clicks swap the selected and
 * default icons, and CustomMarkerWindow fills the info window from the place at that index. When
 * the place has no stored number, CustomMarkerWindow starts GooglePlacesGetDetail to fetch one.
 * The number ends up in mPhoneNumber, which a tap on the info window turns into a call intent.
 */
package com.albenia.carbuddy.Modules.Locator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.GetNameActivity;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.moengage.widgets.NudgeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity showing all the searched places as markers on a map
 */
public class LocatorViewAllMarkerActivity extends MyCarBaseActivity implements
        ILocatorPhoneListner, GoogleMap.OnMarkerClickListener {

    /**
     * Set in onMapReady and null until the asynchronous map load completes, so all map work
     * belongs inside that callback.
     */
    private GoogleMap mGoogleMap;
    /**
     * Place of the most recently opened info window. getInfoWindow sets it and
     * GooglePlacesGetDetail reads the place id from it, so a fetch queries whichever place was
     * opened last when it runs.
     */
    private SearchPlaceData data;
    private LatLng mLatitudeLongitude = null;
    private List<SearchPlaceData> mPlaceData;
    /**
     * Number that onInfoWindowClick dials. An empty string means no number, so it is reset to ""
     * rather than null whenever a lookup starts or fails.
     */
    private String mPhoneNumber = "";
    /**
     * Marker showing the selected icon; it starts as the first place's marker and is replaced on
     * each marker click.
     */
    private Marker mCurrentSelectedMarker = null;
    private Marker mPreviousSelectedMarker = null;
    /**
     * Both icons are created in onMapReady, after the maps library has been initialised, which
     * BitmapDescriptorFactory requires.
     */
    private BitmapDescriptor mDefaultBitMapDescriptor = null;
    private BitmapDescriptor mSelectedBitMapDescriptor = null;
    private Toolbar toolbar;
    /**
     * Set only in the branch of onCreate that builds the map, so getActivity returns null until
     * such an instance has been created.
     */
    public static Activity mActivity;
    private String TAG = LocatorViewAllMarkerActivity.class.getSimpleName();

    public static Activity getActivity() {
        return mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.noOpActivity(this);

        // Three exclusive outcomes: a user without a name is sent to GetNameActivity and this
        // screen closes, a user with no saved car is handed to goToBrands, and only otherwise is
        // the map screen built.
        if (MyCarApplication.getCurrentUser().getName() == null) {
            Intent getNameActivity = new Intent(LocatorViewAllMarkerActivity.this,
                    GetNameActivity.class);
            startActivity(getNameActivity);
            finish();
        } else if (Car.getAllCar().size() == 0) {
            goToBrands(this);
        } else {
            setContentView(R.layout.activity_locator_view_all_marker);
            mActivity = this;

            NudgeView nudgeView = (NudgeView) findViewById(R.id.nudge);
            nudgeView.initialiseNudgeView(this);
            //inflate view
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("");
            setupToolbar();

            Intent intent = getIntent();
            if (intent != null) {
                // The caller must supply a non-empty "searchPlaceList". The marker loop calls
                // size() on it, and the camera bounds need at least one point.
                mPlaceData = (List<SearchPlaceData>) getIntent()
                        .getSerializableExtra("searchPlaceList");

                Log.d(TAG, new Gson().toJson(mPlaceData));
                // Missing coordinates default to 0. The string round trip below gives back the
                // same double, e.g. 12.5 becomes "12.5" and then 12.5 again.
                double latitude = intent.getDoubleExtra("latitude", 0);
                Log.d(TAG, latitude + "");
                double longitude = intent.getDoubleExtra("longitude", 0);
                Log.d(TAG, longitude + "");
                mLatitudeLongitude = new LatLng(Double.parseDouble(latitude + ""),
                        Double.parseDouble(longitude + ""));
            }
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById
                    (R.id.map);
            // Everything that needs the map runs in this callback, which fires after onCreate has
            // returned.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                    if (googleMap != null) {

                        mGoogleMap = googleMap;
                        //set markers place and details

                        CustomMarkerWindow customInfoWindowListner;

                        customInfoWindowListner = new  CustomMarkerWindow();

                            // One CustomMarkerWindow both draws each info window and handles taps
                            // on it, so both roles share its views and the phone number it sets.
                            mGoogleMap.setInfoWindowAdapter((GoogleMap.InfoWindowAdapter) customInfoWindowListner);
                            mGoogleMap.setOnInfoWindowClickListener((GoogleMap.OnInfoWindowClickListener) customInfoWindowListner);


                        mGoogleMap.setOnMarkerClickListener(LocatorViewAllMarkerActivity.this);
                        mSelectedBitMapDescriptor = BitmapDescriptorFactory.fromResource(
                                R.drawable.current_location_marker);
                        mDefaultBitMapDescriptor = BitmapDescriptorFactory.fromResource(
                                R.drawable.current_location_marker_red);
                        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        // Each place's latitude and longitude strings are parsed here, so a
                        // non-numeric value throws NumberFormatException and stops the loop.
                        for (int i = 0; i < mPlaceData.size(); i++) {
                            MarkerOptions markerOption = new MarkerOptions();
                            SearchPlaceData data = mPlaceData.get(i);
                            double latitude = Double.parseDouble(data.getLatitude());
                            double longitude = Double.parseDouble(data.getLongitude());
                            markerOption.position(new LatLng(latitude, longitude));
                            // The marker keeps its index in mPlaceData
                            markerOption.title(Integer.toString(i));
                            Marker marker = mGoogleMap.addMarker(markerOption);
                            // The first place starts selected, so both selection fields point at
                            // its marker and onMarkerClick has a previous marker to reset.
                            if (i == 0) {
                                mCurrentSelectedMarker = marker;
                                mCurrentSelectedMarker.setIcon(mSelectedBitMapDescriptor);
                                mPreviousSelectedMarker = mCurrentSelectedMarker;
                            } else {
                                marker.setIcon(mDefaultBitMapDescriptor);
                            }
                            // Each marker position widens the bounds that the camera is later
                            // fitted to.
                            builder.include(marker.getPosition());
                        }

                        // Waits until the map has rendered, because a bounds camera update without
                        // explicit dimensions needs the map view to be laid out.
                        mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                            @Override
                            public void onMapLoaded() {
                                // Pan to see the markers on map
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build()
                                        , 150);
                                // The 150 pixel padding keeps edge markers off the border. When
                                // the animation finishes, the first place's info window opens; if
                                // the animation is cancelled, onCancel does nothing and no window
                                // opens.
                                mGoogleMap.animateCamera(cu, new GoogleMap.CancelableCallback() {
                                    @Override
                                    public void onFinish() {
                                        mCurrentSelectedMarker.showInfoWindow();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutResource() {
        // The layout is set with setContentView in onCreate instead, and only in the map branch.
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "LocatorViewAll";
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Send a screen view.
        if (MyCarApplication.tracker != null) {
            // The name matches getCurrentScreenName. No hit is sent when the application has no
            // tracker.
            MyCarApplication.tracker.setScreenName("LocatorViewAll");
            MyCarApplication.tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * execute back button work
     */
    private void doBackButtonWork() {
        // When nothing sits below this screen in the task, the home wizard is started first so
        // that finishing does not leave the app.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, TLHomeWizardActivity.class);
            startActivity(intent);
        }
        finish();
        AppUtils.slideToPreviousScreen(this);
    }

    /**
     * Setup the Action Bar and its title
     */
    private void setupToolbar() {

        try {

            // Any failure here, such as a missing title view, is logged, and the screen carries on
            // without the configured action bar.
            setSupportActionBar(toolbar);
            AutoResizeTextView toolbarTitle = (AutoResizeTextView) findViewById(R.id.toolbar_title);
            toolbarTitle.setText(getResources().getString(R.string.locator));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_locator_view_all_marker, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handle the list view and home buttons of the action bar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The list-view action only closes this screen, returning to whatever started it,
            // without the task-root check the home button gets.
            case R.id.action_List_view:
                finish();
                AppUtils.slideToPreviousScreen(LocatorViewAllMarkerActivity.this);
                handled = true;
                break;
            case android.R.id.home:
                // The home button removes the map fragment first, then applies the same back
                // handling as the system back key.
                unLoadAllMarkerFragment();
                doBackButtonWork();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        doBackButtonWork();
    }

    private void unLoadAllMarkerFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.map);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(fragment);
        // The removal is committed asynchronously, and doBackButtonWork then finishes the
        // activity.
        transaction.commit();
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // The old selection gets the default icon before the new one gets the selected icon, so
        // clicking the selected marker again leaves it selected. Returning false lets the map run
        // its default click handling, which centres the marker and opens its info window.
        mPreviousSelectedMarker = mCurrentSelectedMarker;
        mPreviousSelectedMarker.setIcon(mDefaultBitMapDescriptor);
        mCurrentSelectedMarker = marker;
        mCurrentSelectedMarker.setIcon(mSelectedBitMapDescriptor);
        return false;
    }

    @Override
    public void OnPhoneNumberAvailable(String phoneNumber, int phoneNumberId) {

        // phoneNumberId serves as an index into mPlaceData. Storing the number on the place lets
        // getInfoWindow use it later without a fetch.
        mPlaceData.get(phoneNumberId).setPhonenumber(phoneNumber);

    }


    /**
     * A class providing the details of a place for custom marker
     */
    private class CustomMarkerWindow implements GoogleMap.InfoWindowAdapter,
            GoogleMap.OnInfoWindowClickListener {
        private TextView mPlaceNameView = null;
        private TextView mAddressView = null;
        private TextView mDistanceView = null;
        /**
         * One inflated view is filled and returned for every marker, so its text always reflects
         * the last marker shown.
         */
        private View mView = getLayoutInflater().inflate(R.layout.custom_marker_text, null);

        @SuppressLint("InflateParams")
        public CustomMarkerWindow() {
            mPlaceNameView = (TextView) mView.findViewById(R.id.marker_place_name);
            mAddressView = (TextView) mView.findViewById(R.id.marker_address);
            mDistanceView = (TextView) mView.findViewById(R.id.marker_distance);
        }


        @Override
        public View getInfoContents(Marker marker) {
            // The whole window is supplied by getInfoWindow
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {

            // Get the markers places id and request for the details from google
            int markerId = Integer.parseInt(marker.getTitle());

            // Writes the activity-wide data field, which the detail task reads for the place id.
            data = mPlaceData.get(markerId);


            mPlaceNameView.setText(data.getPlaceName());
            mAddressView.setText(data.getVicinity());
            mDistanceView.setText(data.getDistance());
            // A stored number is used as is. Otherwise, mPhoneNumber is cleared until the fetch
            // finishes. The fetched number goes only into mPhoneNumber and is never
            // stored on the place.
            if (data.getPhonenumber() != null && !data.getPhonenumber().isEmpty()) {
                Log.d(TAG,"Phonenumber"+data.getPhonenumber());
                mPhoneNumber = data.getPhonenumber();
            } else {
                Log.d(TAG,"GooglePlacesGetDetail"+data.getPhonenumber());
                mPhoneNumber = "";
                GooglePlacesGetDetail detail = new GooglePlacesGetDetail();
                // doInBackground never reads the argument; the task works from the data field
                // instead.
                detail.execute(0);
            }

            return mView;
        }

        @Override
        public void onInfoWindowClick(Marker marker) {
            //open a call window for the selected place
            Log.d(TAG,"onInfoWindowClick"+mPhoneNumber);
            // An empty value means either that no number was found or that the fetch has not
            // finished yet.
            if (mPhoneNumber.isEmpty()) {
                Toast.makeText(LocatorViewAllMarkerActivity.this,
                        "Phone number not provided",
                        Toast.LENGTH_SHORT).show();
            } else {

                // Example: "[0123-456, 98765]" loses its brackets and splits on commas and
                // surrounding spaces into "0123-456" and "98765". The first starts with 0 and
                // contains a dash, so it is kept as it is. The second gets country_code in front
                // unless it already starts with it.
                mPhoneNumber = mPhoneNumber.replaceAll("\\[", "").replaceAll("\\]",
                        "");
                List<String> items = Arrays.asList(mPhoneNumber.split("\\s*,\\s*"));
                List<String> al = new ArrayList<>();


                for (String phno : items) {
                    if (phno.startsWith("0") && phno.contains("-"))
                        al.add(phno);
                    else {
                        if (!phno.startsWith(getString(R.string.country_code)))
                            al.add(getString(R.string.country_code) + phno);
                        else
                            al.add(phno);
                    }
                }

                // Only the first normalised number is dialled. ACTION_CALL places the call
                // directly instead of opening the dialer, and this needs the CALL_PHONE permission
                // at run time.
                Intent callIntent = new Intent(Intent.ACTION_CALL);

                callIntent.setData(Uri.parse("tel:" + al.get(0)));
                startActivity(callIntent);
                AppUtils.slideToNextScreen(LocatorViewAllMarkerActivity.this);
            }
        }
    }


    /**
     * Fetches the phone number of the selected place from the Places details API
     */
    private class GooglePlacesGetDetail extends AsyncTask<Integer, Integer, String> {


        @Override
        protected String doInBackground(Integer... params) {
            // The base host can be replaced through the carbuddy.maps.url system property;
            // otherwise the Google Maps host is used.
            StringBuilder urlString = new StringBuilder(
                    System.getProperty("carbuddy.maps.url", "https://maps.googleapis.com") + "/maps/api/place/details/json?"
            );

            urlString.append("placeid=").append(data.getPlaceid());
            // The URL is logged before the key is appended, so the key does not appear in the log.
            Log.i(TAG, "" + urlString);
            urlString.append("&key=").append(
                    "YOUR_GOOGLE_PLACES_API_KEY");

            LocationUtility util = new LocationUtility();
            // This local name shadows the activity's data field; only the place id line above
            // reads the field.
            String data = util.getHTTPData(urlString.toString());

            return data;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // This runs on the UI thread. If parsing fails, the exception is logged and
                // mPhoneNumber is cleared.
                JSONObject jsonObj = new JSONObject(result);
                // A missing "result" object throws JSONException, which clears the number. isNull
                // covers both an absent key and a JSON null.
                JSONObject responseJSONObj = (JSONObject) jsonObj.get("result");
                if (responseJSONObj.isNull("international_phone_number")) {
                    Log.d(TAG,"Phone no not available");
                    mPhoneNumber = "";
                } else {

                    mPhoneNumber = (String) responseJSONObj.get("international_phone_number");
                    Log.d(TAG,"Phone no  available"+mPhoneNumber);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                mPhoneNumber = "";
            }
        }

    }
}
