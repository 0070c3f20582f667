/*
 * Runs the breakdown-assistance screen: it finds the nearest service centre, lets the user call
 * that outlet or an emergency number, share the current location by email or SMS, and pick up to
 * five photos to upload as a quote request. onCreate binds the views, preselects the first cached
 * centre and starts the Google Play services location client. Once connected, the client's
 * location goes to loadServiceCentres, which asks AppUtils.fetchNearbyServiceCenters for
 * distances; the answer comes back in onServiceCentersLoaded, which replaces the selected centre.
 * The outlet id and phone fields of the selected centre feed the call, SMS and upload actions,
 * while selectedImages and imagePaths hold the picked photos until onStateChanged clears them
 * after a submit.
 */
package com.albenia.carbuddy.Modules.bimal.Breakdown.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.listeners.IPickResult;
import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarHome.WeatherApiResponse.UpdateUIInterface;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.NotificationModel;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceCenterModel;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.Utility.SharedPrefManager;
import com.albenia.carbuddy.Modules.Utility.permission.PermissionDialogs;
import com.albenia.carbuddy.Modules.Utility.permission.PermissionRequester;
import com.albenia.carbuddy.Modules.bimal.Breakdown.adapters.BreakdownImageAdapter;
import com.albenia.carbuddy.Modules.bimal.Breakdown.callbacks.BreakdownToggleListener;
import com.albenia.carbuddy.Modules.bimal.Breakdown.callbacks.ServiceCenterListener;
import com.albenia.carbuddy.Modules.bimal.Breakdown.tasks.QuoteUploadTask;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Besides click handling, the activity is the callback target for the image picker (onPickResult),
 * the location-settings check (onResult), the Google API client connection, the nearby-centre
 * lookup (onServiceCentersLoaded) and the quote upload (onStateChanged).
 */
public class BreakdownActivity extends MyCarBaseActivity implements View.OnClickListener, IPickResult,
        UpdateUIInterface, BreakdownToggleListener, ServiceCenterListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ResultCallback {

    private TextView outletName;
    private TextView outletAddress;
    private TextView messageButton;
    private TextView shareLocationButton;
    private TextView uploadPicturesLabel;
    private TextView uploadPictureDetail;
    private AutoResizeTextView uploadView;
    private AutoResizeTextView submitView;
    private TextView emergencyLabel;
    private GridView breakdownGrid;
    private BreakdownImageAdapter imageAdapter;
    private List<ServiceCenterModel> dealerAndServiceCenters;
    /**
     * Shared with AppUtils.fetchNearbyServiceCenters and shown again when location settings need a
     * resolution.
     */
    ProgressDialog progressDialog;
    private List<ServiceCenterModel> serviceCenters;
    /**
     * Stays null until onServiceCentersLoaded gets a non-empty list; while it is null,
     * loadServiceCentres keeps asking for distances whenever a location is known.
     */
    private List<ServiceCenterModel> sortedServiceCenters;
    private Double latitude;
    private Double longitude;
    private byte[] imageBytes;
    private Intent shareIntent;
    /**
     * Set in onConnected or by the first location update; every location-dependent action
     * (distance lookup, email share, SMS) checks it for null first.
     */
    private Location currentLocation;
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    /**
     * First cached centre in onCreate, then replaced by the first entry of the distance-ordered
     * list once it arrives.
     */
    private ServiceCenterModel selectedServiceCenter;
    private SharedPrefManager preferences;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private ScrollView scrollView;
    private LinearLayout outerLayout;
    private FloatingActionButton callButton;
    private CardView uploadCard;
    private CardView emergencyCard;
    private CardView breakdownDetailsCard;
    private LinearLayout breakdownInfoLayout;
    private TextView distanceView;

    /**
     * Falls back to 0 when the centre's outlet id is not a number; sent with the quote upload.
     */
    private int outletId = 0;
    /**
     * Empty or "0" makes getContactNumber fall through to outletPhone, then to the head office
     * number.
     */
    private String breakDownNo = "";
    private String outletPhone = "";
    /**
     * Shared by reference with the grid adapter, so changing this list and calling
     * notifyDataSetChanged redraws the grid; capped at five entries by the upload and pick paths.
     */
    private List<PickResult> selectedImages = new ArrayList<>();
    /**
     * Indexed like selectedImages: the remove handler deletes the same position from both, and
     * submit checks this list for emptiness.
     */
    private List<String> imagePaths = new ArrayList<>();

    @Override
    public void onResult(Result result) {
        // Only checkLocationSettings registers this callback, so the result is always a
        // LocationSettingsResult here.
        handleLocationSettings((LocationSettingsResult) result);
    }

    @Override
    public void updateUIScreen() {
        // Called from onResume as well; it does nothing location-based until currentLocation has
        // been set by the API client.
        loadServiceCentres(AppUtils.updateCityFromLocation(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here directly, so getLayoutResource returning 0 is not used to inflate
        // this screen.
        setContentView(R.layout.activity_breakdown_new);
        preferences = SharedPrefManager.getInstance(this);
        bindViews();
        applyFonts();
        setupToolbar();
        setupAdapter();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        // Cancelable and shown immediately. It is passed to
        // AppUtils.fetchNearbyServiceCenters; this class does not dismiss it itself.
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgress(0);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        progressBar.setVisibility(View.INVISIBLE);

        //Fetch cached list of dealer+ServiceCentres from db

        dealerAndServiceCenters = ServiceCenterModel.getAllDealersAndServiceCenters();

        // With no cached dealers or centres, a fresh load is started for the car's brand and the
        // default city instead of the current one.
        if (dealerAndServiceCenters.size() == 0) {
            loadDealerAndServiceCenter(MyCarApplication.getCar().getBrand(), getString(R.string
                    .defaultCity), "2", this);
        }

    /*
	* Setup Google API Client.
	* Create a location Request.
	* Build LocationSettings Request.
	* Check LocationSettings.
	*/
        buildGoogleApiClient();
        // Order matters: the settings request is built from locationRequest, and the check needs
        // both the client and the settings request; connect() is asynchronous, so the check and
        // onConnected may finish in either order.
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();

        //This is to set minimum height of outerLayout to enable it to extend to full height
        DisplayMetrics metrics = new DisplayMetrics();
        // Example: a 1920-pixel-high display with a 168-pixel action bar gives the outer layout a
        // minimum height of 1752 pixels.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        outerLayout.setMinimumHeight(height - actionBarHeight);

        // Shows a centre straight away from the local cache, before any location is known;
        // onServiceCentersLoaded later swaps in the nearest one.
        serviceCenters = ServiceCenterModel.getAllServiceCenters();
        if (serviceCenters != null && serviceCenters.size() > 0) {
            selectedServiceCenter = serviceCenters.get(0);
            try {
                outletId = Integer.parseInt(selectedServiceCenter.getOutletId());
            } catch (NumberFormatException e) {
                outletId = 0;
            }
            breakDownNo = selectedServiceCenter.getBreakDownNo();
            outletPhone = selectedServiceCenter.getOutletPhone();

            outletName.setText(selectedServiceCenter.getOutletName());
            outletAddress.setText(selectedServiceCenter.getOutletAddress());
        }
        // The one-second delay lets layout finish so breakdownInfoLayout has a real bottom to
        // scroll to; the flag itself is only cleared in onServiceCentersLoaded.
        if (preferences.getFlag("isScrollInBreakdown")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollBy(0, breakdownInfoLayout.getBottom());
                }
            }, 1000);
        }
    }

    private void setupAdapter() {
        // The activity is also passed to the adapter; onClick handles the remove-image id, which
        // this class never binds itself, reading the item position from the view's tag.
        imageAdapter = new BreakdownImageAdapter(this, selectedImages, this);
        breakdownGrid.setAdapter(imageAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a location found while paused still triggers the
        // distance lookup.
        updateUIScreen();
    }

    /*
	* Bind Views and set their respective onClickListeners.
	*/
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        breakdownInfoLayout = findViewById(R.id.linearLayoutBreakDown);
        progressBar = findViewById(R.id.progress_bar_distance);
        scrollView = findViewById(R.id.scroll);
        outerLayout = findViewById(R.id.ll_outer);

        distanceView = findViewById(R.id.textViewDistance);
        distanceView.setVisibility(View.GONE);
        outletName = findViewById(R.id.textViewName);
        outletAddress = findViewById(R.id.textViewAddress);
        outletAddress.setText(getString(R.string.address_service_center));
        uploadPicturesLabel = findViewById(R.id.textViewUploadPictures);
        uploadPictureDetail = findViewById(R.id.textViewUploadPictureDetail);
        uploadView = findViewById(R.id.textViewUpload);
        uploadView.setOnClickListener(this);
        submitView = findViewById(R.id.textViewSubmit);
        submitView.setOnClickListener(this);
        submitView.setVisibility(View.GONE);
        emergencyLabel = findViewById(R.id.textViewEmergency);
        messageButton = findViewById(R.id.textViewMessage);
        messageButton.setOnClickListener(this);
        callButton = findViewById(R.id.img_Call_Button);
        callButton.setOnClickListener(this);
        shareLocationButton = findViewById(R.id.textViewShareLocation);
        shareLocationButton.setOnClickListener(this);
        uploadCard = findViewById(R.id.cv_uploadimage);
        uploadCard.setOnClickListener(this);
        emergencyCard = findViewById(R.id.cv_emergency_call);
        emergencyCard.setOnClickListener(this);
        breakdownDetailsCard = findViewById(R.id.cv_breakdown_details);
        breakdownDetailsCard.setOnClickListener(this);
        breakdownGrid = findViewById(R.id.gridViewBreakdownGrid);

        // Each breakdown notification becomes one inflated row whose cost text is the
        // notification's detail text; with a null or empty result the whole details card is hidden
        // instead.
        List<NotificationModel> breakdownNotifications = NotificationModel.findAllBreakdownNotification();
        if (breakdownNotifications != null) {
            breakdownInfoLayout.removeAllViews();
            if (breakdownNotifications.size() > 0) {
                for (NotificationModel notificationModel : breakdownNotifications) {
                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent because addView attaches it to breakdownInfoLayout
                    // right after.
                    @SuppressLint("InflateParams") View breakdownView = layoutInflater.inflate(R.layout.item_breakdown_info, null);
                    TextView breakDown = breakdownView.findViewById(R.id.textViewBreakDown);
                    TextView breakDownCost = breakdownView.findViewById(R.id.textViewBreakDownCost);
                    FontUtils.applyRobotoRegular(getAssets(), breakDown);
                    FontUtils.applyRobotoMedium(getAssets(), breakDownCost);
                    breakDownCost.setText(notificationModel.getNotificationDetailText());
                    breakdownInfoLayout.addView(breakdownView);
                }
            } else {
                breakdownDetailsCard.setVisibility(View.GONE);
            }
        } else {
            breakdownDetailsCard.setVisibility(View.GONE);
        }
    }

    private void applyFonts() {
        FontUtils.applyRobotoRegular(getAssets(), distanceView);
        FontUtils.applyRobotoRegular(getAssets(), outletName);
        FontUtils.applyRobotoRegular(getAssets(), outletAddress);
        FontUtils.applyRobotoRegular(getAssets(), uploadPicturesLabel);
        FontUtils.applyRobotoRegular(getAssets(), uploadPictureDetail);
        FontUtils.applyRobotoRegular(getAssets(), emergencyLabel);
        FontUtils.applyRobotoMedium(getAssets(), uploadView);
        FontUtils.applyRobotoMedium(getAssets(), submitView);
        FontUtils.applyRobotoMedium(getAssets(), messageButton);
        FontUtils.applyRobotoMedium(getAssets(), shareLocationButton);
    }

    private void setupToolbar() {
        try {
            // A failure here only logs, and only when the exception has a message, so the screen
            // still opens without a titled toolbar.
            toolbar.setTitle("Breakdown");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "BreakDown";
    }

    /**
     * @param city city whose service centres are loaded
     */
    private void loadServiceCentres(String city) {
        Log.d("connection", "GetSortedList-> " + city);

        // Falls back to every cached centre when the city has none; the distance lookup runs only
        // with a known location and no sorted list yet, and an empty cache starts a reload for the
        // default city instead.
        serviceCenters = ServiceCenterModel.getServiceCentreForCity(city);
        if(serviceCenters.size() == 0){
            serviceCenters = ServiceCenterModel.getAllServiceCenters();
        }
        if (serviceCenters.size() > 0) {
            if (currentLocation != null && sortedServiceCenters == null) {
                Log.e("rtf", "getSortedList() called");
                AppUtils.fetchNearbyServiceCenters(this, serviceCenters, this, currentLocation, progressBar, progressDialog);
            }
        } else {
            loadDealerAndServiceCenter(MyCarApplication.getCar().getBrand(), getString(R.string
                    .defaultCity), "2", this);
        }
    }

    private void logDistances(List<ServiceCenterModel> serviceCenters) {
        for (ServiceCenterModel serviceCenterModel : serviceCenters) {
            // Verbose logging only; it reads each centre's distance as filled in by the lookup.
            Log.v("rtf", "serviceCenterModel distance : " + serviceCenterModel.getDistance());
        }
    }

    /*
	* Build Google API Client
	*/
    private synchronized void buildGoogleApiClient() {
        // The client reports back through onConnected or onConnectionFailed; onStop disconnects
        // it.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    /*
	* Create a location Request and set the interval and fastest interval
	*/
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Ten-second interval and five-second fastest interval at high accuracy; this request is
        // only used to build the settings check, while onConnected asks for updates with a
        // separate default request.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

	/*
	* Build a location settings Request.
	* Enable always Show parameter to let the device dialog pop up with "OK" "NO" options
	*/

    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // Makes the platform show its enable-location dialog even when the user has dismissed it
        // before.
        builder.setAlwaysShow(true);
        locationSettingsRequest = builder.build();
    }

	/*
	* Checking Location setting(If GPS ON or OFF)
	*/

    private void checkLocationSettings() {
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient
                , locationSettingsRequest);
        // The outcome arrives in onResult, which passes it to handleLocationSettings.
        result.setResultCallback(this);
    }

	/*
	* Once connected, use the last known location to load the nearby service centres.
	* If no location is known yet, request location updates and load them on the first update.
	*/

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d("connection", "onConnected");
        // May return null right after connecting or when no fix exists yet, hence the fallback to
        // live updates below.
        currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (currentLocation != null) {
            Log.d("connection", "onConnected-> Current Location is Not Null");
            String city = AppUtils.updateCityFromLocation(this);
            // Cached dealers are needed before a nearby search; with none, they are loaded for the
            // default city first.
            if (dealerAndServiceCenters.size() == 0) {
                Log.d("connection", "onConnected-> ServiceCenterArray Null");
                loadDealerAndServiceCenter(MyCarApplication.getCar().getBrand(), getString(R.string
                        .defaultCity), "2", this);
            } else {
                Log.d("connection", "onConnected-> ServiceCenterArray Not Null");
                loadServiceCentres(city);
            }
        } else {
            Log.d("connection", "onConnected-> Current Location is Null");
            LocationRequest mLocationRequest = LocationRequest.create();
            // Each update refreshes currentLocation and calls loadServiceCentres, which stops
            // asking for distances once sortedServiceCenters has been set.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location != null) {
                        currentLocation = location;
                        String city = AppUtils.updateCityFromLocation(BreakdownActivity.this);
                        loadServiceCentres(city);
                    }
                }
            });
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d("connection", "onConnectionSuspended");
    }

    /*
     * Receive result from checkLocationSettings()
     * getStatus() tells whether the location settings of the device (here GPS) are satisfied
     * If codes
     * 	SUCCESS						: All location settings are satisfied.
     *  RESOLUTION_REQUIRED			: Location settings are not satisfied, ask user to upgrade Location Settings
     *  SETTINGS_CHANGE_UNAVAILABLE	: Location settings are not satisfied and there is no way to fix them, so no dialog is shown
     */
    public void handleLocationSettings(LocationSettingsResult result) {
        final Status status = result.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                break;

            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // The dialog is shown again while the system's enable-location prompt is up;
                // request code 2000 is answered in onActivityResult.
                progressDialog.show();
                try {
                    // If the resolution intent cannot be sent, nothing else happens and the screen
                    // carries on with whatever location is already known.
                    status.startResolutionForResult(this, 2000);
                } catch (IntentSender.SendIntentException e) {
                    //ignoring the error
                }
                break;

            // SUCCESS and SETTINGS_CHANGE_UNAVAILABLE need no action here; location is still read
            // from the client in onConnected.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                break;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("connection", "onConnectionFailed");
    }

    @Override
    public void onServiceCentersLoaded(List<ServiceCenterModel> results, boolean load) {
        logDistances(results);
        Log.e("rtf", "Breakdown onListReceived called with distance : " + results.get(0).getDistance());
        scrollView.setVisibility(View.VISIBLE);
        // The first entry is taken as the nearest centre, and its outlet id, breakdown number and
        // phone replace those of the cached preselection.
        if (results != null && results.size() != 0) {
            sortedServiceCenters = results;
            selectedServiceCenter = sortedServiceCenters.get(0);
            outletName.setText(selectedServiceCenter.getOutletName());
            outletAddress.setText(selectedServiceCenter.getOutletAddress());
            try {
                outletId = Integer.parseInt(selectedServiceCenter.getOutletId());
            } catch (NumberFormatException e) {
                outletId = 0;
            }
            Log.d("rtf", "Breakdown Outlet ID : " + outletId);
            breakDownNo = selectedServiceCenter.getBreakDownNo();
            outletPhone = selectedServiceCenter.getOutletPhone();
            // A zero distance leaves the label hidden; for example a distance of 3.5 shows "3.5
            // Km".
            if (sortedServiceCenters.get(0).getDistance() != 0.0f) {
                distanceView.setText(String.valueOf(sortedServiceCenters.get(0).getDistance()) + " Km");
                distanceView.setVisibility(View.VISIBLE);
            }
        }
        if (preferences.getFlag("isScrollInBreakdown")) {
            // Cleared before scrolling, so the automatic scroll to the breakdown info happens only
            // once per time the flag is set.
            preferences.saveBoolean("isScrollInBreakdown", false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollBy(0, breakdownInfoLayout.getBottom());
                }
            }, 1000);
        }
    }

	/*
	* Remove Location Services.
	*/

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting only when connected avoids touching a client that never finished
        // connecting.
        if (googleApiClient.isConnected())
            googleApiClient.disconnect();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics tracker may not be set up; the screen view is sent only when it exists.
        if (MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName("BreakDown");
            MyCarApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result for any request code makes the scroll view visible.
        if (resultCode == RESULT_CANCELED) {
            scrollView.setVisibility(View.VISIBLE);
        }
    }

	/*
	* Implicit Call Intent to Dial the Number
	*/

    private void dialNumber(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves the call to the user,
        // so no call permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + number));
        startActivity(callIntent);
    }

	/*
	* Share a location with Email
	*/

    public void shareLocation() {
        String user_email_id = getResources().getString(R.string.email_id);
        if (currentLocation != null) {
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
            // Builds a map link at zoom 12 for the current coordinates; the recipient address
            // comes from a string resource and the chooser has an empty title.
            String message = "http://maps.google.com/maps?z=12&t=m&q=loc:" + latitude + "+" + longitude;
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{user_email_id});
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My Location");
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(shareIntent, ""));
        } else {
            // Without a location fix the user only gets a toast and nothing is shared.
            String no_GPS_msg = getResources().getString(R.string.no_GPS_msg_service_appointment);
            AppUtils.showToast(this, no_GPS_msg);
        }
    }

	/*
	* Sharing a location by sms
	*/

    public void sendLocationSms() {
        // Without a location fix this method does nothing and shows no message.
        if (currentLocation != null) {
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
            String message = "http://maps.google.com/maps?z=12&t=m&q=loc:" + latitude + "+" + longitude;
            // Mode 0 of getContactNumber can give several numbers joined by ", ", all put into the
            // smsto address.
            Uri uri = Uri.parse("smsto:" + getContactNumber(0));
            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            i.putExtra("sms_body", message);
            startActivity(i);
        }
    }

    private String getContactNumber(int flag) {
        String numbers = "";
        // Picks the source in priority order: breakdown number, then outlet phone, then the head
        // office resource; a value of "0" counts as missing, and the breakdown number is written
        // back with square brackets removed.
        if (breakDownNo != null && !breakDownNo.isEmpty() && !breakDownNo.equals("0")) {
            breakDownNo = breakDownNo.replaceAll("\\[", "").replaceAll("\\]", "");
            numbers = breakDownNo;
            Log.d("breakDown", "Contact Phone Number : " + numbers);
        } else if (outletPhone != null && !outletPhone.isEmpty() && !outletPhone.equals("0")) {
            numbers = outletPhone;
            Log.d("breakDown", "Outlet Phone Number : " + numbers);
        } else {
            numbers = getResources().getString(R.string.head_office_phone);
            Log.d("breakDown", "Default Phone Number : " + numbers);
        }
        // Splits on commas with any spaces around them; a number starting with "0" and containing
        // "-" is kept only in mode 1, and every other number gets the country code prefix unless
        // it already starts with it.
        List<String> phones = Arrays.asList(numbers.split("\\s*,\\s*"));
        List<String> tempNumbers = new ArrayList<>();
        for (String number : phones) {
            if (number.startsWith("0") && number.contains("-")) {
                if (flag == 1)
                    tempNumbers.add(number);
            } else {
                if (!number.startsWith(getString(R.string.country_code))) {
                    tempNumbers.add(getString(R.string.country_code) + number);
                } else {
                    tempNumbers.add(number);
                }
            }
        }
        // Example with country code C and breakDownNo "[011-2345, 98765]": mode 1 collects
        // ["011-2345", "C98765"] and returns "C98765"; mode 0 collects ["C98765"] and returns
        // "C98765". Mode 1 returns the first number without the dash form, or the first collected
        // number if all have it.
        if (flag == 1) {
            for (String number : tempNumbers) {
                if (!(number.startsWith("0") && number.contains("-"))) {
                    return number;
                }
            }
            return tempNumbers.get(0);
        } else {
            // List.toString gives "[a, b]", so stripping brackets leaves "a, b"; when every number
            // had the dash form the list is empty and the result is an empty string.
            numbers = tempNumbers.toString().replaceAll("\\[", "").replaceAll("\\]", "");
        }
        return numbers;
    }

    // Shows the dialog for picking a breakDown image
    public void showImagePicker() {
        // Being offline shows the server error toast and no picker opens.
        if (!AppUtils.isOnline(this))
            AppUtils.showToast(this, getResources().getString(R.string.server_error));
        else {
            final Dialog dialog = new Dialog(this);
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dailog_upload_image);
            TextView uploadViaCamera = dialog.findViewById(R.id.upload_picture);

            uploadViaCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the library's picker with its default setup; the activity implements
                    // IPickResult and gets the chosen image in onPickResult.
                    com.vansuita.pickimage.dialog.PickImageDialog.build(new com.vansuita.pickimage.bundle.PickSetup()).show(BreakdownActivity.this);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    public void onBreakdownDetailsClick() {
    }

	/*
	* On Click Listener
	*/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_breakdown_details:
                onBreakdownDetailsClick();
                break;

            case R.id.textViewUpload:
                List<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Returns true when a permission request was just started; in that case this tap
                // ends here and the user taps upload again after granting, since the 501 result
                // handler only reacts to a denial.
                boolean permissionRequested = PermissionRequester.requestIfNeeded(BreakdownActivity.this, 501, permissions);

                if (!permissionRequested) {
                    MyCarApplication.setGAEventTracker("BreakDown", "tap",
                            MyCarApplication.getCurrentScreenName(), "upload",
                            "BreakDown-upload-" + MyCarApplication.getCurrentScreenName());

                    // Five is the cap on photos per submission, the same limit onPickResult
                    // checks.
                    if (selectedImages != null && selectedImages.size() < 5) {
                        showImagePicker();
                    } else {
                        AppUtils.showToast(this, getString(R.string.receipt_Limit_message));
                    }
                }
                break;

            case R.id.img_Call_Button:
                MyCarApplication.setGAEventTracker("BreakDown", "tap",
                        MyCarApplication.getCurrentScreenName(), "outlet call bedgeCountIcon",
                        "BreakDown-outlet call bedgeCountIcon-" + MyCarApplication.getCurrentScreenName());
                // Mode 1 yields a single dialable number, preferring one with the country code
                // over a dash-form number.
                dialNumber(getContactNumber(1));
                break;

            case R.id.cv_emergency_call:
                MyCarApplication.setGAEventTracker("BreakDown", "tap",
                        MyCarApplication.getCurrentScreenName(), "Call police bedgeCountIcon",
                        "BreakDown-Call police bedgeCountIcon-" + MyCarApplication.getCurrentScreenName());
                dialNumber(getResources().getString(R.string.emergency_number));
                break;

            case R.id.textViewMessage:
                MyCarApplication.setGAEventTracker("BreakDown", "tap",
                        MyCarApplication.getCurrentScreenName(), "message",
                        "BreakDown-message-" + MyCarApplication.getCurrentScreenName());
                sendLocationSms();
                break;

            case R.id.textViewShareLocation:
                MyCarApplication.setGAEventTracker("BreakDown", "tap",
                        MyCarApplication.getCurrentScreenName(), "share your location",
                        "BreakDown-share your location-" + MyCarApplication.getCurrentScreenName());
                shareLocation();
                break;

            case R.id.imageViewRemoveBreakDownImage:
                MyCarApplication.setGAEventTracker("BreakDown", "tap",
                        MyCarApplication.getCurrentScreenName(), "delete(-)",
                        "BreakDown-delete(-)-" + MyCarApplication.getCurrentScreenName());
                Log.d("breakdown", "Remove Button Click");
                // The adapter stores the item position as the tag; it indexes both parallel lists.
                int position = (int) v.getTag();
                if (!(selectedImages != null && selectedImages.size() > 0 && imagePaths != null && imagePaths.size() > 0)) {
                    submitView.setVisibility(View.GONE);
                } else {
                    // Visibility and label are decided from the size before removal: removing the
                    // only photo hides submit and resets the label to "upload".
                    if (selectedImages.size() == 1)
                        submitView.setVisibility(View.GONE);
                    if (selectedImages.size() <= 1)
                        uploadView.setText(getResources().getString(R.string.upload));
                    selectedImages.remove(position);
                    imagePaths.remove(position);
                    imageAdapter.notifyDataSetChanged();
                    // Example: with five photos the upload view is invisible; removing one leaves
                    // four and shows it again.
                    if (selectedImages.size() < 5)
                        uploadView.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.textViewSubmit:
                boolean isData = AppUtils.isOnline(this);
                if (isData) {
                    MyCarApplication.setGAEventTracker("BreakDown", "tap",
                            MyCarApplication.getCurrentScreenName(), "submit",
                            "BreakDown-submit-" + MyCarApplication.getCurrentScreenName());
                    if (imagePaths != null && imagePaths.size() > 0) {
                        // The upload endpoint can be overridden with the "carbuddy.quote.url"
                        // system property; the task gets the photos, website id, stored customer
                        // id and outlet id, and reports back to onStateChanged.
                        QuoteUploadTask quoteUploadTask = new QuoteUploadTask(BreakdownActivity.this, selectedImages, System.getProperty("carbuddy.quote.url", "https://api.dealer-portal.example/v1/breakdown/postquote.json"), getResources().getString(R.string.website_id_number), preferences.getInt("customer_id"), outletId, this);
                        quoteUploadTask.execute();
                        AppUtils.logMessage("e", "breakdown", "Image Byte Array : " + imagePaths.size());
                        // The lists are not cleared here; onStateChanged clears them only when the
                        // task reports success.
                        uploadView.setText(getResources().getString(R.string.upload));
                    } else {
                        AppUtils.showToast(BreakdownActivity.this, "Please add atleast one BreakDown image");
                    }
                } else {
                    AppUtils.showToast(BreakdownActivity.this, getResources().getString(R.string.server_error));
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            goBack();
        }

        // Returning true for every item marks all menu selections as handled, not just the home
        // button.
        return true;
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // When this screen is the only one in the task, the home wizard is started so that leaving
        // does not close the app.
        if (isTaskRoot()) {
            startActivity(new Intent(BreakdownActivity.this, TLHomeWizardActivity.class));
        }
        finish();
        AppUtils.slideToPreviousScreen(BreakdownActivity.this);
    }

    @Override
    public void onStateChanged(boolean isSubmittedDone) {
        Log.d("breakdown", "isSubmittedDone : " + isSubmittedDone);
        // After a successful submit both photo lists are emptied and the grid refreshed, so a new
        // set of up to five photos can be picked.
        if (isSubmittedDone) {
            selectedImages.clear();
            imagePaths.clear();
            imageAdapter.notifyDataSetChanged();
            submitView.setVisibility(View.GONE);
            uploadView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 121:
                // For each code, a denial with "don't ask again" set (no rationale allowed) shows
                // a dialog explaining the permission; an ordinary denial does nothing.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        PermissionDialogs.showPermissionDeniedDialog(this, getString(R.string.permission_call));
                    }
                }
                break;

            case 141:

                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        PermissionDialogs.showPermissionDeniedDialog(this, getString(R.string.permission_sms));
                    }
                }
                break;

            case 501:
                //Upload images from filesystem
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        PermissionDialogs.showPermissionDeniedDialog(this, getString(R.string.permission_call));
                    }
                }
                break;

            default:
                // Request codes not handled here go to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPickResult(PickResult image) {
        // Proceeds only when image.getError() returns null; otherwise this call does nothing.
        if (image.getError() == null) {
            imageBytes = null;
            String filePath = image.getPath();
            // Grants this app's package read access to the Uri from image.getUri() before the image is
            // shown or uploaded.
            grantUriPermission(getApplication().getPackageName(), image.getUri(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // At the limit a toast is shown instead of adding the image.
                if (!(selectedImages != null && selectedImages.size() < 5)) {
                    AppUtils.showToast(BreakdownActivity.this, getString(R.string.receipt_Limit_message));
                } else {
                    selectedImages.add(image);
                    // The label switches to "upload more" after the first photo, and the upload
                    // view hides at five so no sixth can be requested.
                    if (selectedImages.size() <= 1)
                        uploadView.setText(getResources().getString(R.string.upload_more));
                    if (selectedImages.size() == 5) {
                        uploadView.setVisibility(View.INVISIBLE);
                    }
                }
                if (imageAdapter != null) {
                    Log.d("breakDown", "Bitmap Array Size : " + selectedImages.size());
                    imageAdapter.notifyDataSetChanged();
                } else {
                    // Recreates the adapter when it was never set up, which also binds it to the
                    // current list.
                    setupAdapter();
                }
                imagePaths.add(filePath.toString());
                submitView.setVisibility(View.VISIBLE);
                imageBytes = null;
            } catch (NullPointerException e) {
                e.printStackTrace();
                // Any null pointer while adding the image, such as a missing path, ends in an
                // unable-to-upload toast instead of a crash.
                AppUtils.showToast(BreakdownActivity.this, getResources().getString(R.string.unable_to_upload));
            }
        }

    }
}
