/*
 * Shows the driving route from a start coordinate to a chosen place on a Google map, with the
 * place's name, address and distance, and buttons to call it, open directions in the Maps app and,
 * for service centers, book a service. onCreate reads both points from the launching intent and
 * fills the labels. When the map is ready it adds the destination marker, frames both points once
 * and starts NavigateAsyncTask, which draws the first returned route. onStart sets mPhoneNumber
 * from the place or, failing that, from GooglePlacesGetDetail, and onClick dials the first number
 * in it.
 */
package com.albenia.carbuddy.Modules.Locator;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.GetNameActivity;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceCenterModel;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.permission.PermissionDialogs;
import com.albenia.carbuddy.Modules.bimal.BookService.AppointmentPriority;
import com.albenia.carbuddy.Modules.bimal.BookService.activity.ServiceAppointmentActivity;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.moengage.widgets.NudgeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocatorMapActivity extends MyCarBaseActivity implements View.OnClickListener{
    private final String TAG = LocatorMapActivity.class.getSimpleName();
    /**
     * Null until the map callback in onCreate runs; all marker, camera and polyline work goes
     * through it after that.
     */
    private GoogleMap mGoogleMap = null;
    /**
     * The start is built from the intent's latitude and longitude extras and the end from the
     * place's coordinate strings; both feed the camera bounds and the directions link.
     */
    private LatLng mStartPoint = null;
    private LatLng mEndPoint = null;
    /**
     * May hold several comma-separated numbers, possibly wrapped in brackets, which onClick cuts
     * down to one number to dial; it stays empty until onStart fills it.
     */
    private String mPhoneNumber = "";

    SearchPlaceData searchPlace;
    private String title;
    private Toolbar toolbar;
    /**
     * Start coordinates from the intent, 0.0 when an extra is absent; NavigateAsyncTask reads
     * these fields rather than mStartPoint.
     */
    private Double latitude = 0.0;
    private Double longitude = 0.0;
    private Button btnBookService;
    private FloatingActionButton phoneView;

    /**
     * Pixel height of the marker drawable, used as padding when the two points are framed.
     */
    private int mMarkerHeight;
    /**
     * Set in onCreate only after the layout is set, so getActivity returns null until some
     * instance reaches that branch.
     */
    public static Activity mActivity;

    public static Activity getActivity(){
       return  mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.noOpActivity(this);
        // Without a user name, GetNameActivity is opened and this screen finishes; with no stored
        // car goToBrands is called instead; in both cases no layout is set here.
        if(MyCarApplication.getCurrentUser().getName()==null)
        {
            Intent seeDetails = new Intent(this, GetNameActivity.class);
            startActivity(seeDetails);
            finish();
        }
        else {
            MyCarApplication.getCar();
            List<Car> carList = Car.getAllCar();
            if (carList.size() == 0) {
                goToBrands(this);
            } else {
                setContentView(R.layout.activity_locator_map_new);
                mActivity=this;
                toolbar = (Toolbar) findViewById(R.id.toolbar);
                toolbar.setTitle(getResources().getString(R.string.locator));
                Log.i(TAG, "OnCreate");
                /**
                 * Nudge Implementation
                 */
                NudgeView nudgeView = (NudgeView) findViewById(R.id.nudge);
                nudgeView.initialiseNudgeView(LocatorMapActivity.this);

                final TextView lstPlaceName = (TextView) findViewById(R.id.navigation_place_name);
                final TextView lstVicinity = (TextView) findViewById(R.id.navigation_address);
                final TextView lstDistance = (TextView) findViewById(R.id.navigation_distance);
                phoneView = (FloatingActionButton) findViewById(R.id.call_image);
                btnBookService= (Button)findViewById(R.id.btnBookService);
                btnBookService.setOnClickListener(this);
                final ImageView getDirectionIcon = (ImageView) findViewById(R.id.getDirectionIcon);
                Intent intent = getIntent();
                if (intent != null) {
                    // The searchPlaceData and title extras are required, because their values are
                    // read straight away.
                    searchPlace = (SearchPlaceData) getIntent().getSerializableExtra("searchPlaceData");
                    title = intent.getExtras().getString("title");
                    Log.d(TAG, "onCreate" + title);
                    Log.d(TAG, "Phonenumber" + searchPlace.getPhonenumber());
                    latitude = intent.getDoubleExtra("latitude", 0);
                    longitude = intent.getDoubleExtra("longitude", 0);
                    // Formatting to a string and parsing it back gives the same double values. The
                    // end point's coordinates arrive as strings, as LocatorMapSearchItems stores
                    // them, and are parsed here.
                    mStartPoint = new LatLng(Double.parseDouble(latitude + ""), Double.parseDouble(longitude + ""));
                    mEndPoint = new LatLng(Double.parseDouble(searchPlace.getLatitude()), Double.parseDouble(searchPlace.getLongitude()));
                    // The booking button shows only when the title equals the service center
                    // label, ignoring case; a title for any other place type hides it.
                    if(title.equalsIgnoreCase(getString(R.string.service_center)))
                    {
                        btnBookService.setVisibility(View.VISIBLE);
                    }
                    else {
                        btnBookService.setVisibility(View.GONE);
                    }
                }

                // A null number hides the call button here; onStart runs after onCreate and may
                // show it again once a number is known.
                if (searchPlace.getPhonenumber() == null) {
                    phoneView.setVisibility(View.GONE);
                    Log.i(TAG, "PhoneNoVisibilitygone");
                }
                phoneView.setOnClickListener(this);

                lstPlaceName.setText(searchPlace.getPlaceName());
                lstVicinity.setText(searchPlace.getVicinity());
                lstDistance.setText(searchPlace.getDistance() + " KM's ");
                MapsInitializer.initialize(this);
                MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_navigation_fr);
                // Everything that needs the map runs in this callback, after onCreate has
                // returned.
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @SuppressWarnings({"ResourceType", "deprecation"})
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        if (googleMap != null) {
                            mGoogleMap = googleMap;
                            // The my-location layer needs location permission to be granted when
                            // this runs.
                            mGoogleMap.setMyLocationEnabled(true);
                            // Only the recenter button is hidden; the location dot itself still
                            // shows.
                            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
                            // The start point is only built, not added to the map
                            MarkerOptions starPoint = new MarkerOptions();
                            starPoint.position(mStartPoint);

                            MarkerOptions endPoint = new MarkerOptions();
                            endPoint.position(mEndPoint);


                            // Only the destination gets a marker, drawn with the
                            // current_location_marker drawable.
                            mGoogleMap.addMarker(endPoint).setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(com.albenia.dealer.noveltyHyundai.R.drawable.current_location_marker));
                            //Decode height of the image
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // With inJustDecodeBounds set, decodeResource allocates no bitmap and
                            // only fills the size fields such as outHeight.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeResource(getResources(), com.albenia.dealer.noveltyHyundai.R.drawable.current_location_marker, options);
                            // Used as the padding in pixels on every side of the framed bounds, so
                            // a marker 48 pixels tall leaves a 48 pixel margin and its icon is not
                            // cut off at the edge.
                            mMarkerHeight = options.outHeight;


                            // Frames the route once: the first camera change animates to bounds
                            // holding both points, then the listener removes itself, so later pans
                            // or zooms by the user are left alone.
                            mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                                @Override
                                public void onCameraChange(CameraPosition cameraPosition) {
                                    //Building Bounds that will be used to frame google map appropriately
                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    // The start point is included even though it has no marker, so
                                    // the view spans the whole route.
                                    builder.include(mStartPoint);
                                    builder.include(mEndPoint);
                                    com.google.android.gms.maps.CameraUpdate mapUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), mMarkerHeight);
                                    mGoogleMap.animateCamera(mapUpdate);
                                    mGoogleMap.setOnCameraChangeListener((GoogleMap.OnCameraChangeListener) null);
                                }
                            });
                            // Started only here, after mGoogleMap is set, because its
                            // onPostExecute adds the polyline to that map.
                            NavigateAsyncTask task = new NavigateAsyncTask();
                            task.execute();
                            mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                                    // Returning true consumes the tap, so the map skips its
                                    // default marker behavior of opening an info window and
                                    // centering on the marker.
                                    return true;
                                }
                            });
                            getDirectionIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // saddr and daddr carry the start and end points as lat,lng
                                    // pairs.
                                    Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?saddr=" + mStartPoint.latitude + "," + mStartPoint.longitude + "&daddr=" + mEndPoint.latitude + "," + mEndPoint.longitude);
                                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                    // Limited to the Google Maps app; when it is not installed,
                                    // resolveActivity returns null and the tap does nothing.
                                    mapIntent.setPackage("com.google.android.apps.maps");
                                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(mapIntent);
                                    }

                                }
                            });

                        }


                    }
                });
                // Runs only on this branch, because the toolbar exists only after the layout is
                // set.
                setupToolbar();
            }
        }
    }

    /**
     * Opens the service booking screen; this screen stays on the back stack. The stored service
     * center of this place's name is the one the booking form keeps.
     */
    void bookService()
    {
        Intent seeDetails = new Intent(this, ServiceAppointmentActivity.class);
        // Every service center whose outlet name exactly equals the place name is stored in turn,
        // so the last match wins; with no match the intent goes out without the bundle and nothing
        // is selected here.
        for (ServiceCenterModel model : ServiceCenterModel.getAllServiceCenters()) {
            if (model.getOutletName().equals(searchPlace.getPlaceName())) {
                AppointmentPriority.setSelectedServiceCenter(model);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromLocateUS", true);
                seeDetails.putExtra("bundle", bundle);
            }
        }
        startActivity(seeDetails);
    }
    @Override
    protected int getLayoutResource() {
        // Returns 0; the layout is set directly in onCreate with setContentView.
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        // Same name that onStart sends to the analytics tracker.
        return "LocatorMap";
    }

    private void setupToolbar(){
        // Any exception here, such as from a null action bar, is only logged and does not stop the
        // screen.
        try {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }catch (Exception ex){
            Log.e(TAG, ex.getMessage());
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_home,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        /** You can enable options optionally here**/
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;
        switch (item.getItemId()) {

            // The toolbar's up arrow ends the screen the same way as the back key.
            case android.R.id.home:
                doBackButtonWork();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;

        }
        return result;
    }

    private void doBackButtonWork(){
        // As the task root, nothing lies beneath this screen, so the home wizard is started first
        // and the user stays in the app; in either case this screen then finishes with the
        // slide-back transition.
        if(isTaskRoot()){
            Intent home = new Intent(this, TLHomeWizardActivity.class);
            startActivity(home);
        }
        finish();
        AppUtils.slideToPreviousScreen(this);
    }

    @Override
    public void onBackPressed() {
        doBackButtonWork();
    }

    @Override
    public void onStart() {
        // Runs each time the screen becomes visible, so a place without a stored number triggers a
        // new Place Details request on every return.
        super.onStart();
        Log.d(TAG, "onStart" + title);
        // A null or empty stored number falls through to the network lookup.
        if (searchPlace.getPhonenumber() != null && !searchPlace.getPhonenumber().isEmpty()) {
            Log.d(TAG, "onStart Phonenumber" + searchPlace.getPhonenumber());
            mPhoneNumber = searchPlace.getPhonenumber();
            phoneView.setVisibility(View.VISIBLE);
        } else {
            GooglePlacesGetDetail detail = new GooglePlacesGetDetail();
            detail.execute(0);
        }
        if(MyCarApplication.tracker!=null){
            MyCarApplication.tracker.setScreenName("LocatorMap");
            MyCarApplication.tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Fetches Place Details for the place's id and takes the international number from it; the
     * Integer passed to execute is not read.
     */
    private class GooglePlacesGetDetail extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {

            // The base host can be replaced through the carbuddy.maps.url system property;
            // otherwise the public Maps API host is used.
            StringBuilder googlePlacesUrl = new StringBuilder(System.getProperty("carbuddy.maps.url", "https://maps.googleapis.com") + "/maps/api/place/details/json?");
            googlePlacesUrl.append("placeid=" + searchPlace.getPlaceid());
            // Logged before the key is appended so the key stays out of the log
            Log.i(TAG, googlePlacesUrl + "");
            googlePlacesUrl.append("&key=" + "YOUR_API_KEY");
            LocationUtility utility = new LocationUtility();
            // Runs on the background thread; the body is parsed only in onPostExecute on the main
            // thread.
            String result = utility.getHTTPData(googlePlacesUrl.toString());
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A parse failure or a response with no result object throws JSONException, which
                // is printed and leaves the call button as it was.
                JSONObject getDetails = new JSONObject(result);
                JSONObject getResult = (JSONObject) getDetails.get("result");
                // isNull is true both for a missing key and for a JSON null; INVISIBLE hides the
                // button but keeps its space, unlike the GONE used in onCreate.
                if (getResult.isNull("international_phone_number")) {
                    phoneView.setVisibility(View.INVISIBLE);
                } else {
                    phoneView.setVisibility(View.VISIBLE);
                    String phonenumberFinal = (String) getResult.get("international_phone_number");
                    mPhoneNumber = phonenumberFinal;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.call_image) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            // Strips brackets and splits on commas with any surrounding spaces, e.g. [0123-456,
            // 98765] gives 0123-456 and 98765.
            mPhoneNumber = mPhoneNumber.replaceAll("\\[", "").replaceAll("\\]","");
            List<String> mListNumbers = Arrays.asList(mPhoneNumber.split("\\s*,\\s*"));
            List<String> mFinalDialList = new ArrayList<>();
            for(String number : mListNumbers ){
                // Numbers that start with 0 and contain a hyphen are kept as written; every other
                // number gets the country_code prefix unless it already starts with it, so 98765
                // becomes that prefix followed by 98765.
                if(number.startsWith("0") && number.contains("-")){
                    mFinalDialList.add(number);
                    continue;
                }
                if(!number.startsWith(getString(R.string.country_code))){
                    mFinalDialList.add(getString(R.string.country_code)+number);
                }else{
                    mFinalDialList.add(number);
                }
            }
            // Only the first number is dialed. An empty mPhoneNumber splits into one empty string,
            // which gets the prefix, so the dialer opens with the prefix alone. ACTION_DIAL only
            // fills in the dialer, so no call permission is needed.
            callIntent.setData(Uri.parse("tel:" + mFinalDialList.get(0).trim()));
            startActivity(callIntent);
            AppUtils.slideToNextScreen(this);
        } else if(v.getId()==R.id.btnBookService){
            bookService();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the first permission's result is checked. When it was denied and the system no
            // longer offers a rationale, as after the user chose not to be asked again, the app
            // shows its own dialog with the permission_call text.
            case 121:{
                 if(permissions.length>0){
                     if(grantResults[0]==PackageManager.PERMISSION_DENIED) {
                         if(!shouldShowRequestPermissionRationale(permissions[0])){
                             PermissionDialogs.showPermissionRationale(this, getString(R.string.permission_call));
                         }
                     }
                 }
                 break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /*
    * Async Task for Navigation
    * */
    private class NavigateAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Uses the intent's start coordinates and the place's end point; with
            // alternatives=true the response may list several routes.
            String startLatitude = Double.toString(latitude);
            String startLongitude = Double.toString(longitude);
            String endLatitude = Double.toString(mEndPoint.latitude);
            String endLongitude = Double.toString(mEndPoint.longitude);
            String url = System.getProperty("carbuddy.maps.url", "https://maps.googleapis.com") + "/maps/api/directions/json?origin=" + startLatitude + "," + startLongitude + "&destination=" + endLatitude + "," + endLongitude + "&sensor=false&mode=driving&alternatives=true";
            LocationUtility utility = new LocationUtility();
            String result = utility.getHTTPData(url);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray array = jsonObject.getJSONArray("routes");
                // Only the first route is drawn; an empty routes array makes getJSONObject(0)
                // throw, so the error is logged and no line is drawn.
                JSONObject routes = array.getJSONObject(0);
                JSONObject overview = routes.getJSONObject("overview_polyline");
                // overview_polyline.points holds the route as an encoded polyline string, which
                // decodePoly turns into coordinates.
                String points = overview.getString("points");
                List<LatLng> pointList = decodePoly(points);
                PolylineOptions lineOption = new PolylineOptions().width(12.0F).color(Color.parseColor("#0eba54")).geodesic(true);
                lineOption.addAll(pointList);
                mGoogleMap.addPolyline(lineOption);


            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }

        // Decodes an encoded polyline string into a list of points
        private List<LatLng> decodePoly(String poly) {

            // lat and lng are running totals: each encoded pair is the change from the previous
            // point, in units of 1e-5 degrees.
            int length = poly.length(), index = 0;
            List<LatLng> decoded = new ArrayList<LatLng>();
            int lat = 0, lng = 0;

            while (index < length) {
                int b, shift = 0, result = 0;
                do {
                    // Each character minus 63 is a 6-bit group: the low 5 bits carry data, least
                    // significant group first, and 0x20 means another group follows. E.g. '_'
                    // gives 32, which is data 0 with continuation, then '@' gives 1, which adds
                    // 1<<5, so result is 32.
                    b = poly.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift = shift + 5;
                } while (b >= 0x20);
                // The lowest bit is the sign: an even result of 32 adds 16, while an odd result of
                // 3 adds ~1, which is -2.
                lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

                shift = result = 0;

                do {
                    b = poly.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift = shift + 5;
                } while (b >= 0x20);
                lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

                // Totals are scaled back to degrees; e.g. "A?" decodes to one point: 'A' gives 2,
                // so lat adds 1, and '?' gives 0, making (0.00001, 0.0).
                decoded.add(new LatLng(lat / 100000.0, lng / 100000.0));
            }

            return decoded;
        }
    }
}
