/*
 * Serves as the abstract base for the app's screens. In onCreate it sets up the toolbar, the image
 * loader, a first-run flag and the current screen name, and it gives every subclass a slide-in
 * navigation drawer, toolbar menu actions and back handling. Location work starts in
 * onClickLocator and runs through initLocation and getLocationFromOtherProvides; permission
 * results (code 601) and the system location-settings dialog (code 1000) come back through
 * onRequestPermissionsResult and onActivityResult. Network helpers fetch brands, owners' manuals,
 * quick-guide data and dealer lists through enqueued callbacks, save the results locally or on
 * MyCarApplication, and then open the matching screen. Shared state includes the static
 * LocationManager, the static isMenuVisible flag and the static brand list.
 */
package com.albenia.carbuddy.Modules.Common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.albenia.carbuddy.Modules.AboutCar.Mappers.OwnersManualBikeObject;
import com.albenia.carbuddy.Modules.AboutCar.Mappers.OwnersManualObject;
import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarHome.WeatherApiResponse.UpdateUIInterface;
import com.albenia.carbuddy.Modules.CarProfile.Activities.Car_Select_Activity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SelectCarBrandActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SelectCarModelActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SplashActivity;
import com.albenia.carbuddy.Modules.CarProfile.ManageCar.ManageCarActivity;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrand;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrandModelCalss;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrandResponseCalss;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.NotificationModel;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideCategories;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideCategoryDescription;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideMain;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceCenterModel;
import com.albenia.carbuddy.Modules.Document.Views.DocumentHomeActivity;
import com.albenia.carbuddy.Modules.Expense.TLExpenseAddActivity;
import com.albenia.carbuddy.Modules.Expense.TLExpenseViewActivity;
import com.albenia.carbuddy.Modules.Locator.LocatorHomeActivity;
import com.albenia.carbuddy.Modules.Locator.Mapper.DealerAndServiceCenterResponse;
import com.albenia.carbuddy.Modules.Locator.Mapper.DealerDetailList;
import com.albenia.carbuddy.Modules.Notification.NotificationActivity;
import com.albenia.carbuddy.Modules.ParkVehicle.activity.ParkYourVehicleActivity;
import com.albenia.carbuddy.Modules.Search.Views.SearchActivity;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.SharedPrefManager;
import com.albenia.carbuddy.Modules.Utility.permission.PermissionDialogs;
import com.albenia.carbuddy.Modules.bimal.postEnquiry.PostEnquiryActivity;
import com.albenia.carbuddy.Modules.bimal.verification.activity.VerificationActivity;
import com.albenia.carbuddy.Modules.network.CardekhoApiClient;
import com.albenia.carbuddy.Modules.network.NetworkService;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiService;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.carbuddy.Modules.quickGuide.model.Categories;
import com.albenia.carbuddy.Modules.quickGuide.model.QuickGuideReadingResponse;
import com.albenia.carbuddy.Modules.quickGuide.views.QuickGuideActivity;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.moe.pushlibrary.MoEHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Subclasses supply a screen name and a layout id. The activity registers itself as the location
 * listener and as the connection callbacks for the Play services client built in onClickLocator.
 */
public abstract class MyCarBaseActivity extends AppCompatActivity implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Per-instance guard that stays true while this activity has no drawer fragment added.
     * showNavigationMenuFragment clears it and closeNavigationDrawer sets it again, so repeated
     * showDrawer calls add at most one drawer.
     */
    boolean isMenuClose = true;
    /**
     * Latest coordinates, written by onLocationChanged from either a last known fix or a live
     * provider update.
     */
    public LatLng mLatLng;
    /**
     * Static, so one value is shared by every activity built on this class. showDrawer flips it,
     * showNavigationMenuFragment forces it true and closeNavigationDrawer forces it false.
     */
    public static Boolean isMenuVisible = false;
    public SharedPrefManager preferenceUtils;
    public ProgressDialog progress;
    /**
     * Static and shared across instances. initLocation assigns it and getLocationFromOtherProvides
     * reads it; each destroyed activity unregisters only itself from it in onDestroy.
     */
    public static LocationManager mLocationManager;
    private static final String TAG = MyCarBaseActivity.class.getSimpleName();
    public ImageLoader imageLoader;
    /**
     * Holds the result of the latest initLocation call made by onClickLocator, and
     * onActivityResult reads it to choose between opening the locator and retrying.
     * onLocationChanged does not refresh it.
     */
    public Location loc;
    private String carBrand;
    /**
     * Set by matchBrandJson when the brand list holds a null entry. goToBrands reads it to show an
     * error toast instead of opening the brand screen.
     */
    private boolean bError;
    /**
     * Last non-empty brand list received by getBrand. It is kept statically so it outlives the
     * activity that asked for it.
     */
    static List<CarBrandResponseCalss> carModel = null;
    /**
     * Preference key whose presence, not its value, marks that onCreate has already run on this
     * install.
     */
    private static final String IS_APP_INSTALLED = "isAppRunFirstTime";
    private OwnersManualObject mKycObject;

    /**
     * Written into MyCarApplication.CurrentActivityName on every onCreate and onResume, so the
     * global name follows whichever screen last came to the foreground.
     */
    protected abstract String getCurrentScreenName();

    protected abstract int getLayoutResource();

    /**
     * Fetches brands for str and hands them to the calling screen. The callback checks the
     * context's runtime type against a fixed list of activities and calls that activity's own
     * callback: onBrandsFetched for the splash screen, onDataReceived for the others. A context of
     * any other type gets no call. On failure the global brand-selected flag is cleared and a
     * toast is shown through the same context.
     */
    public static void getBrand(String str, final Context context) {
        final Context mContext = context;
        BimalApiClient.getService().getBrand(str)
                .enqueue(new BimalResponseCallback<CarBrandModelCalss>() {
                    @Override
                    public void success(CarBrandModelCalss carBrandModelCalss) {
                        // Callers are notified only when the status is true and the data is
                        // non-empty, as each reads its first brand. Any other success response is
                        // ignored without a message.
                        if (null != carBrandModelCalss && carBrandModelCalss.getStatus() && null != carBrandModelCalss.getData()
                                && !carBrandModelCalss.getData().isEmpty()) {
                            // Stored before dispatch, so carModel holds the new list even when no
                            // branch below matches the context.
                            carModel = carBrandModelCalss.getData();
                            if (context instanceof VerificationActivity) {
                                ((VerificationActivity) context).onDataReceived(
                                            carModel);
                            }else if(mContext instanceof SplashActivity){
                                ((SplashActivity)context).onBrandsFetched(carModel);
                            }else if (mContext instanceof ManageCarActivity) {
                                ((ManageCarActivity) context).onDataReceived(
                                        carModel);
                            } else if (mContext instanceof TLHomeWizardActivity) {
                                ((TLHomeWizardActivity) context).onDataReceived(
                                        carModel);
                            } else if (mContext instanceof PostEnquiryActivity) {
                                ((PostEnquiryActivity) context).onDataReceived(
                                        carModel);
                            } else if (mContext instanceof ParkYourVehicleActivity) {
                                ((ParkYourVehicleActivity) context).onDataReceived(
                                        carModel);
                            } else if (mContext instanceof TLExpenseViewActivity) {
                                ((TLExpenseViewActivity) context).onDataReceived(
                                        carModel);
                            } else if (mContext instanceof LocatorHomeActivity) {
                                ((LocatorHomeActivity) context).onDataReceived(
                                        carModel);
                            } else if (mContext instanceof DocumentHomeActivity) {
                                ((DocumentHomeActivity) context).onDataReceived(
                                        carModel);
                            } else if (mContext instanceof QuickGuideActivity) {
                                ((QuickGuideActivity) context).onDataReceived(
                                        carModel);
                            }
                        }
                    }
                    @Override
                    public void failure(ApiParams failureResponse) {
                        MyCarApplication.isBrandSelected = false;
                        Toast.makeText(context, mContext.getResources().getString(R.string.unable_to_load_model_toast), Toast.LENGTH_SHORT).show();
                    }


                });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on each resume, so returning to this screen from another one puts its name
        // back in the application-wide field.
        setScreenNameInMyApplication();
    }

    @Override
    protected void onDestroy() {
        // The static manager may hold this activity as a listener, registered by initLocation or
        // getLocationFromOtherProvides. Removing it here stops updates reaching a destroyed
        // activity and drops the manager's reference to it. The field is null if no location code
        // in this class has yet got past its permission check.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        super.onDestroy();
    }


    @Override
    @SuppressLint("CommitPrefEdits")
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            // setToolBarResource only finds a toolbar if a view with R.id.toolbar already exists
            // in the hierarchy at this point; otherwise it does nothing. Any exception is logged
            // so the rest of onCreate still runs.
            setToolBarResource(R.id.toolbar);


        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferenceUtils = SharedPrefManager.getInstance(this);
        // The image loader is a singleton, and it is initialized with a default configuration
        // built from the base context on every onCreate.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getBaseContext()));

        MoEHelper moeHelper = MoEHelper.getInstance(this);
        // First run is detected by whether the key exists. If it is absent, the key is written
        // with commit(), which saves synchronously, and the user is reported as new. On every
        // later onCreate the user is reported as existing.
        if (sharedPreferences.contains(IS_APP_INSTALLED))
            moeHelper.setExistingUser(true);
        else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(IS_APP_INSTALLED, true);
            editor.commit();
            moeHelper.setExistingUser(false);
        }
        setScreenNameInMyApplication();
        // Only logs. When the restored state carries a push_from string containing the
        // push-library marker, the gcm_activityName value from the same bundle is logged. A null
        // push_from value throws NullPointerException at contains, which is caught.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("push_from")) {
                try {
                    if (savedInstanceState.getString("push_from").contains("moengage")) {
                        Log.e("MoEngage", "Came From Notification for : " + savedInstanceState.getString("gcm_activityName"));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void setScreenNameInMyApplication() {
        MyCarApplication.CurrentActivityName = getCurrentScreenName();
    }


    /**
     * mView is not read. The method flips the shared visibility flag and then opens the drawer
     * only when this activity has none open, so a tap while the drawer is open only flips the
     * flag.
     */
    public void showDrawer(View mView) {
        try {
            isMenuVisible = !isMenuVisible;
            if (isMenuClose) {
                showNavigationMenuFragment();
            }
        }
        catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }
    /**
     * Adds FragmentNavigationDrawer over the whole screen in android.R.id.content, under the tag
     * that closeNavigationDrawer and onBackPressed look up, and then makes its views visible a
     * moment later.
     */
    private void showNavigationMenuFragment() {
        try {
            // Cleared before anything else, so a second showDrawer call cannot add another drawer
            // even if the transaction below throws.
            isMenuClose = false;
            FragmentNavigationDrawer mFragment = new FragmentNavigationDrawer();
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.setCustomAnimations((R.anim.translate_menu_right), R.anim.translate_menu_left).add(android.R.id.content, mFragment, "Navigation_drawer_tag");
            mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            mFragmentTransaction.commit();
            // commit() only schedules the transaction, so the drawer's views are not attached yet.
            // Posting these lookups with a 1 ms delay runs them after the fragment is in place.
            // Each lookup is null-checked, so a layout without one of these ids just skips that
            // step.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    View crossButton = findViewById(R.id.closeMenuFragmentImage);
                    if (crossButton != null)
                        crossButton.setVisibility(View.VISIBLE);

                    View mainFrameLayout = findViewById(R.id.drawer_layout);

                    // closeNavigationDrawer resets this background to a transparent value.
                    if (mainFrameLayout != null)
                        mainFrameLayout.setBackgroundColor(0x8A000000);

                    View navDrawer = findViewById(R.id.nav_drawer);

                    if (navDrawer != null) {
                        navDrawer.setVisibility(View.VISIBLE);
                    }
                }
            }, 1);
            isMenuVisible = true;
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Declared final, so subclasses cannot override it but can call it with their own toolbar id.
     * When the id is found, that toolbar becomes the support action bar with the up arrow shown;
     * when it is not found, nothing changes.
     */
    protected final void setToolBarResource(int layoutId) {
        try{
            Toolbar toolbar = (Toolbar) findViewById(layoutId);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                if (getSupportActionBar() != null)
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * The View argument is ignored, which lets onBackPressed pass a throwaway View. Exceptions
     * raised while closing are logged.
     */
    public void closeFragment(View view) {
        try {
            closeNavigationDrawer();
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }
    /**
     * Resets both menu flags first, so a later showDrawer can open a new drawer even if the
     * removal below throws. The rest runs only while the tagged drawer fragment is attached.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void closeNavigationDrawer() {
        try {
            isMenuClose = true;
            isMenuVisible = false;
            FragmentManager fm = getSupportFragmentManager();
            FragmentNavigationDrawer mFragment = (FragmentNavigationDrawer) fm.findFragmentByTag("Navigation_drawer_tag");
            if (mFragment != null) {
                // Sizes come from integer arithmetic on the screen height, multiplying before
                // dividing to keep precision. For a 2000 px height: 2000*739/10000 = 147,
                // 2000*739/100 = 14780 and 2000*150/10000 = 30.
                int screenHeight= AppUtils.getScreenHeight(this);
                RelativeLayout crossIconLayout = (RelativeLayout) findViewById(R.id.crossIconLayout);

                AppUtils.applyRelativeLayout(crossIconLayout,screenHeight*739/10000,screenHeight*739/100,0,0,screenHeight*150/10000,screenHeight*150/10000,false,false,true, true,false,false,null,null,null,null);

                // These view updates run before the transaction. If one of the ids is missing,
                // findViewById returns null, the call throws, the outer catch logs it and the
                // fragment is not removed.
                findViewById(R.id.closeMenuFragmentImage).setVisibility(View.INVISIBLE);
                findViewById(R.id.crossIconLayout).setVisibility(View.INVISIBLE);
                findViewById(R.id.drawer_layout).setBackgroundColor(0x00FFFFFF);
                FragmentTransaction ft = fm.beginTransaction();
                // Reuses the animation pair from showNavigationMenuFragment and removes the
                // fragment with a close transition.
                ft.setCustomAnimations(R.anim.translate_menu_right, R.anim.translate_menu_left);
                ft.remove(mFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                ft.commit();
            }


        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }
    /**
     * Handles three toolbar items, logging an analytics event with the current screen name for
     * each before acting. Returns true when the item was handled. It falls back to the superclass
     * result when opening a screen throws, when there are no notifications, and for any other
     * item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean value = true;
        switch (item.getItemId()) {
            case R.id.action_add:
                try {
                    MyCarApplication.setGAEventTracker("slider", "clicked",
                            MyCarApplication.getCurrentScreenName(), "Add",
                            "slider-Add-" + MyCarApplication.getCurrentScreenName());
                    MyCarApplication.isAddExpenseFromExpense = false;
                    Intent intentAdd = new Intent(MyCarBaseActivity.this, TLExpenseAddActivity.class);
                    startActivity(intentAdd);
                    AppUtils.slideToNextScreen(this);
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e(getClass().getSimpleName(), e.getMessage());
                    }
                    value = super.onOptionsItemSelected(item);
                }
                break;

            case R.id.action_notifications:

                MyCarApplication.setGAEventTracker("slider", "clicked",
                        MyCarApplication.getCurrentScreenName(),
                        "Notification", "slider-Notification-" + MyCarApplication.getCurrentScreenName());
                MyCarApplication.setGAEventTracker("notification", "open",
                        MyCarApplication.getCurrentScreenName(), "", "notification--" + MyCarApplication.getCurrentScreenName());

                int size = 0;

                // The notification screen opens only if the local store holds at least one
                // notification. A null list counts as zero and shows the empty toast instead.
                List<NotificationModel> listNotification = NotificationModel.getAllNotification();
                if (listNotification != null)
                    size = listNotification.size();

                if (size > 0) {
                    try {
                        Intent intentNotification = new Intent(this, NotificationActivity.class);
                        startActivity(intentNotification);
                        AppUtils.slideToNextScreen(this);
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Log.e(getClass().getSimpleName(), e.getMessage());
                        }
                        value = super.onOptionsItemSelected(item);
                    }

                }
                else {
                    Toast.makeText(this, getString(R.string.toast_no_notification), Toast.LENGTH_LONG).show();
                    value = super.onOptionsItemSelected(item);
                }
                break;

            case R.id.action_search:
                try{
                    MyCarApplication.setGAEventTracker("slider", "clicked",
                            MyCarApplication.getCurrentScreenName(), "Search",
                            "slider-Search-" + MyCarApplication.getCurrentScreenName());
                    Intent intentSearch = new Intent(this, SearchActivity.class);
                    startActivity(intentSearch);

                    // Set after startActivity, which only queues the launch, so the flag is
                    // already false when the search screen's lifecycle starts.
                    MyCarApplication.setOwnerManualSearchOnly(false);

                }catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e(getClass().getSimpleName(), e.getMessage());
                    }
                    value = super.onOptionsItemSelected(item);
                }
                break;

            default:
                value = super.onOptionsItemSelected(item);
        }
        return value;
    }
    /**
     * Back closes an open drawer instead of leaving the screen; the default back behavior runs
     * only when no tagged drawer fragment is attached. closeFragment ignores its argument, so a
     * new empty View is enough.
     */
    @Override
    public void onBackPressed() {
        try {
            if (getSupportFragmentManager().findFragmentByTag("Navigation_drawer_tag") == null)
                super.onBackPressed();
            else
                closeFragment(new View(this));
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }
    /* Location for Locator*/
    public void onClickLocator() {
        // Opens the dealer locator once a location is known. A provider check that throws counts
        // as disabled. initLocation runs first in both branches; it may request permissions (code
        // 601) and returns null until a fix exists. With both providers off, Play services checks
        // the location settings and may show the system dialog, whose result comes back to
        // onActivityResult with code 1000. With either provider on, the locator opens, or a toast
        // shows if no fix is known yet.
        try {
            boolean isGPSEnabled = false;
            boolean isNetworkEnabled = false;
            LocationManager locationManager = (LocationManager)
                    getSystemService(LOCATION_SERVICE);


            try  { isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
            catch(Exception ex)  {
                ex.printStackTrace();
            }

            try  { isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            catch(Exception ex)  {
                ex.printStackTrace();
            }
            loc = initLocation();
            if ((!isGPSEnabled && !isNetworkEnabled)) {

                // Client built only for this settings check. This activity receives its connection
                // callbacks, all of which have empty bodies.
                GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();

                mGoogleApiClient.connect();
                // High-accuracy request with a 30 s interval and a 5 s fastest interval. It only
                // describes the needed settings to the check below and does not start updates
                // itself.
                LocationRequest mLocationRequest = LocationRequest.create();
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                mLocationRequest.setInterval(30000);
                mLocationRequest.setFastestInterval(5000);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(mLocationRequest);
                // Requests that the settings dialog be shown without a "never" choice for the
                // user.
                builder.setAlwaysShow(true);
                Log.d(TAG, "setAlwaysShow");
                LocationServices.SettingsApi.checkLocationSettings(
                                mGoogleApiClient, builder.build())
                        .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {

                        final Status status = result.getStatus();
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.SUCCESS:
                                // NO need to show the dialog;
                                Log.d(TAG, "SUCCESS 11");

                                break;

                            case LocationSettingsStatusCodes
                                    .RESOLUTION_REQUIRED:
                                //  Location settings are not satisfied
                                //Show the dialog by calling
                                //startResolutionForResult(), and check the
                                // result in onActivityResult().
                                try {
                                    Log.d(TAG, "RESOLUTION_REQUIRED 11");


                                    // Launches the system dialog with request code 1000, which
                                    // onActivityResult matches. The progress dialog stored in
                                    // progress stays up until that method dismisses it. If the
                                    // launch throws, the exception is swallowed and no progress
                                    // dialog is shown, because the show calls come after the
                                    // launch.
                                    status.startResolutionForResult(
                                            MyCarBaseActivity.this, 1000);

                                    MyCarBaseActivity.this.progress = new ProgressDialog(MyCarBaseActivity.this, R.style.CustomDialogTheme);
                                    MyCarBaseActivity.this.progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                                    MyCarBaseActivity.this.progress.show();

                                } catch (IntentSender.SendIntentException e) {


                                }

                                break;
                            case LocationSettingsStatusCodes
                                    .SETTINGS_CHANGE_UNAVAILABLE:
                                // Location settings are not satisfied.
                                // However, we have no way to fix the
                                // settings so we wont show the dialog.
                                Log.d(TAG, "SETTINGS_CHANGE_UNAVAILABLE 11");
                                break;
                        }
                    }
                });
            }
            else {
                // Providers are on but no fix was found yet, so the user is told to wait rather
                // than opening the locator without a location.
                if (loc == null) {
                    Toast.makeText(this, getResources().getString(R.string.location_fetch_msg_toast), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intentLocator = new Intent(this, LocatorHomeActivity.class);
                    startActivity(intentLocator);
                    AppUtils.slideToNextScreen(this);
                }
            }
        }catch (Exception e){
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Handles only request code 1000 from the location-settings dialog; other codes go to the
     * superclass. On RESULT_OK with no stored fix it waits 7 seconds, then either reruns
     * onClickLocator, which calls initLocation again, or opens the locator if loc was filled in
     * meanwhile. On RESULT_CANCELED it only dismisses the progress dialog.
     */
    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        switch (requestCode) {
            case 1000:
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        Log.d(TAG, "RESULT_OK 11");

                        if (loc == null) {
                            // 7000 ms gives the newly enabled providers time to produce a fix.
                            // Only onClickLocator assigns loc, so this check sees whatever the
                            // last onClickLocator call stored.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (loc == null) {
                                        if(progress != null && progress.isShowing())progress.dismiss();
                                            else
                                            {
                                             progress = new ProgressDialog(MyCarBaseActivity.this, R.style.CustomDialogTheme);
                                              progress.dismiss();
                                            }
                                        onClickLocator();
                                    } else {
                                        if(progress != null && progress.isShowing())progress.dismiss();
                                        else
                                        {
                                            progress = new ProgressDialog(MyCarBaseActivity.this, R.style.CustomDialogTheme);
                                            progress.dismiss();
                                        }
                                        Intent intentLocator = new Intent(MyCarBaseActivity.this, LocatorHomeActivity.class);
                                        startActivity(intentLocator);
                                        AppUtils.slideToNextScreen(MyCarBaseActivity.this);
                                    }

                                }
                            }, 7000);
                        } else {
                            // A fix is already known, so the drawer is closed and the locator
                            // opens at once.
                            closeNavigationDrawer();
                            if (progress != null && progress.isShowing())
                                progress.dismiss();
                            else {
                                progress = new ProgressDialog(this, R.style.CustomDialogTheme);
                                progress.dismiss();
                            }

                            Intent intentLocator = new Intent(MyCarBaseActivity.this, LocatorHomeActivity.class);
                            startActivity(intentLocator);
                            AppUtils.slideToNextScreen(this);
                        }
                        break;
                    }
                    case Activity.RESULT_CANCELED: {
                        Log.d(TAG, "RESULT_CANCELED 11");
                        if (progress != null && progress.isShowing())
                            progress.dismiss();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }
    /**
     * Empty connection callbacks. The client created in onClickLocator is used only for the
     * settings check, so no connection event triggers further work.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }
    @Override
    public void onConnectionSuspended(int i) {

    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
    }
    /**
     * Of the LocationListener methods, only onLocationChanged does any work; the provider and
     * status callbacks have empty bodies.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }



    /**
     * Converts the fix into mLatLng. With assertions off, as is usual on Android, a null location
     * throws NullPointerException at getLatitude; the catch then shows a toast and finishes the
     * activity. initLocation and getLocationFromOtherProvides pass only non-null locations, but
     * registered provider updates also arrive here.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            if (location != null)
                Log.d(TAG, "onLocationChanged");
            assert location != null;
            mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            Log.d(TAG, "" + mLatLng.latitude);
        } catch (Exception ex) {
            Toast.makeText(MyCarBaseActivity.this,getString(R.string.toast_location_not_available), Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    @Override
    public void onProviderEnabled(String provider) {

    }
    @Override
    public void onProviderDisabled(String provider) {

    }
    /**
     * Opens the brand picker from the brand list cached on MyCarApplication, but only when the
     * variant check passes; BIKE_DEALER is excluded by the second clause. A non-empty list is
     * converted by matchBrandJson, and a null entry leads to an error toast instead. With an empty
     * list it calls CardekhoApiClient.getService() when online and shows a toast when offline.
     */
    public void goToBrands(Context mContext) {

        if ((!(AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) || !(AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.CARBUDDY_DEMO)))
                && !(AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))) {
            if (MyCarApplication.brandList.size() > 0) {

                ArrayList<CarBrand> tGModels = matchBrandJson(MyCarApplication.brandList);

                if (bError)
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.server_api_not_response_toast), Toast.LENGTH_SHORT).show();

                else
                    goBrands(tGModels, mContext);
            } else if (AppUtils.isOnline(this)) {
                CardekhoApiClient.getService();
            }
            else {
                Toast.makeText(this, getResources().
                        getString(R.string.no_internet_connection_toast), Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Converts raw brand entries into CarBrand objects. Each entry is read as a list whose first
     * element is the name and second the image URL; extra elements are ignored, and entries of
     * other types are skipped. An entry is kept only if its first two elements are non-null: ["A",
     * "a.png", "x"] reaches i = 3 and is kept, ["A"] ends at i = 1 and is dropped, [null, "a.png"]
     * breaks at i = 0. A null entry sets bError and stops the scan, returning what was converted
     * so far.
     */
    private ArrayList<CarBrand> matchBrandJson(ArrayList brandList) {
        ArrayList<CarBrand> bgModels= new ArrayList<>();
        for (Object mTempOne :
                brandList) {
            if (mTempOne== null) {
                bError = true;
                break;
            }

            if (mTempOne instanceof ArrayList) {
                CarBrand tempModel = new CarBrand();

                int i = 0;
                for (Object mTempTwo :
                        (ArrayList) mTempOne) {

                    if (mTempTwo == null)
                        break;
                    if (i == 0)
                        tempModel.setCarName(mTempTwo.toString());

                    if (i == 1) {
                        tempModel.setCarBrandImageUrl(mTempTwo.toString());
                    }
                    i++;
                }
                if (i > 1)
                    bgModels.add(tempModel);
            }
        }
        return bgModels;
    }
    /**
     * Starts the brand picker with the converted list, and FLAG_ACTIVITY_CLEAR_TOP clears any
     * activities above an existing picker. It then finishes the home wizard and manage-car screens
     * if their static references are set, and finally the calling context. mContext must be an
     * Activity; otherwise the cast throws after the new screen has already started, and the
     * exception is logged.
     */
    private void goBrands(ArrayList<CarBrand> bgModels, Context mContext) {
        if ((!(AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) || !(AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.CARBUDDY_DEMO)))
                && !(AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))) {
            try{
                Intent intent = new Intent(mContext, SelectCarBrandActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("carName", bgModels);
                mContext.startActivity(intent);


                if(TLHomeWizardActivity.getActivity2() != null){
                    TLHomeWizardActivity.getActivity2().finish();
                }
                if(ManageCarActivity.getActivity() != null){
                    ManageCarActivity.getActivity().finish();
                }
                ((Activity) mContext).finish();
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e(getClass().getSimpleName(), e.getMessage());
                }
            }
        }
    }


    /**
     * Handles code 601, which initLocation and getLocationFromOtherProvides use when requesting
     * both location permissions. Only the first result is read. If it was denied and
     * shouldShowRequestPermissionRationale is false, meaning the system will not prompt again, a
     * dialog from PermissionDialogs is shown. If it was granted and both permissions are now held,
     * initLocation runs again. An empty permissions array, as for an interrupted request, does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 601:
                if (permissions.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                            PermissionDialogs.showPermissionDialog(this, getString(R.string.permission_location));
                        }
                    } else {
                        // Both fine and coarse must be granted here, although initLocation itself
                        // proceeds when either one is.
                        if ((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                                && (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                            initLocation();
                        }
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }
    /**
     * Reverse-geocodes with up to 10 results and returns the locality of the last result that has
     * a non-empty one, so later addresses override earlier ones. If no result has a locality, the
     * list is null, or the geocoder throws IOException, the localized city_not_found string is
     * returned.
     */
    public String getLocationName(double lattitude, double longitude) {
        String cityName = this.getString(R.string.city_not_found);
        Geocoder gcd = new Geocoder(getBaseContext(), Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(lattitude, longitude,
                    10);
            if (addresses != null) for (Address adrs : addresses) {
                if (adrs != null) {
                    String city = adrs.getLocality();
                    if (city != null && !city.equals("")) {
                        cityName = city;

                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return cityName;
    }
    /**
     * Opens the quick guide, first fetching the owners' manual when none is cached on
     * MyCarApplication. A non-cancelable progress dialog is created here and passed down to
     * quickGuideData, which dismisses it. The download uses the car or bike endpoint depending on
     * the app variant and is keyed by the current car's name. Both success and failure go on to
     * quickGuideData, so the quick guide can still open without a manual.
     */
    public void showKYC() {

        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.CustomDialogTheme);
        try{
            progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progressDialog.setCancelable(false);
            progressDialog.show();
            Log.d("loading", "Kyc screen");
            OwnersManualObject ownersManualObject = null;
            if (MyCarApplication.getOwnersManualObject() != null) {

                try {
                    ownersManualObject = MyCarApplication.getOwnersManualObject();

                } catch (Exception e) {
                    if(e.getMessage() != null){
                        Log.e("Kyc Exception", e.getMessage());
                    }
                }
            }
            // Keeps the cached manual, or null, and this decides whether a download is needed.
            this.mKycObject = ownersManualObject;
            if (mKycObject != null && mKycObject.getOwnersManual() != null) {
                try {
                    quickGuideData(progressDialog);
                }catch (Exception e){
                    if(e.getMessage() != null){
                        Log.e(getClass().getSimpleName(), e.getMessage());
                    }
                }
            } else {
                final boolean isBike = AppConstants.appVariant == AppConstants.AppVariant.BIKE_DEALER;
                Log.e("rtf","carName : "+MyCarApplication.getCar().getCarName());
                if (!isBike) {
                    CardekhoApiClient.getService().getOwnersManualInBackground(MyCarApplication.getCar().getCarName())
                            .enqueue(new BimalResponseCallback<OwnersManualObject>() {
                                @SuppressLint("CommitPrefEdits")
                                @Override
                                public void success(OwnersManualObject ownersManualResponse) {
                                    try {
                                        // The stored string is the manual version followed
                                        // directly by the car id; for example, version 3 and car
                                        // id 42 give "342".
                                        AppConfig.addOwnersManualDetails(ownersManualResponse.getVersion() + MyCarApplication.getCar().getCarId());
                                        MyCarApplication.setOwnersManualObject(ownersManualResponse);
                                        Log.e("------------------in", "" + new Gson().toJson(ownersManualResponse));
                                        quickGuideData(progressDialog);
                                    }catch (Exception e){
                                        // On an exception here, the dialog is dismissed and
                                        // quickGuideData is not reached, so no screen opens.
                                        progressDialog.dismiss();
                                        if(e.getMessage() != null){
                                            Log.e(getClass().getSimpleName(), e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void failure(ApiParams failureResponse) {
                                    try{
                                        quickGuideData(progressDialog);
                                        Log.e("Error===", failureResponse.getUrl());
                                    }catch (Exception e){
                                        if(e.getMessage() != null){
                                            Log.e(getClass().getSimpleName(), e.getMessage());
                                        }
                                    }
                                }
                            });
                } else {
                    CardekhoApiClient.getService().getOwnersManualForBikeInBackground(MyCarApplication.getCar().getCarName(), "en")
                            .enqueue(new BimalResponseCallback<OwnersManualBikeObject>() {
                                @SuppressLint("CommitPrefEdits")
                                @Override
                                public void success(OwnersManualBikeObject ownersManualResponse) {
                                    try {

                                        // The bike response wraps the manual in getData(), and
                                        // both the version and the stored object are taken from
                                        // that inner value.
                                        AppConfig.addOwnersManualDetails(ownersManualResponse.getData().getVersion() + MyCarApplication.getCar().getCarId());
                                        PreferenceManager.getDefaultSharedPreferences(MyCarBaseActivity.this).edit();
                                        MyCarApplication.setOwnersManualObject(ownersManualResponse.getData());
                                        quickGuideData(progressDialog);
                                    } catch (Exception e) {
                                        // Unlike the car path, a failure while storing the bike
                                        // manual shows a toast before the dialog is dismissed.
                                        AppUtils.showToast(MyCarBaseActivity.this,getResources().getString(R.string.toast_owner_manual_and_quick_guide_not_available));
                                        progressDialog.dismiss();
                                        if (e.getMessage() != null) {
                                            Log.e(getClass().getSimpleName(), e.getMessage());
                                        }
                                    }
                                }
                                @Override
                                public void failure(ApiParams failureResponse) {
                                    try{
                                        quickGuideData(progressDialog);
                                    }catch (Exception e){
                                        if(e.getMessage() != null){
                                            Log.e(getClass().getSimpleName(), e.getMessage());
                                        }
                                    }
                                }

                            });
                }
            }
        }catch (Exception e){
            // Exceptions thrown before any request is enqueued still take down the dialog, so it
            // is never left spinning.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if(e.getMessage() != null){
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }
    /**
     * Opens QuickGuideActivity from quick-guide data stored locally, or downloads and saves the
     * data first when none is stored. Any existing QuickGuideActivity is finished before a new one
     * starts, so only one instance stays on the stack. Each branch that completes normally
     * dismisses the progress dialog it receives.
     */
    public void quickGuideData(final ProgressDialog progressDialog) {
        OwnersManualObject ownersManualObject = null;
        if (MyCarApplication.getOwnersManualObject() != null) {
            try {
                ownersManualObject = MyCarApplication.getOwnersManualObject();
            } catch (Exception e) {
                if(e.getMessage() != null) {
                    Log.e("Kyc Exception", e.getMessage());
                }
            }
        }

        try {
            QuickGuideMain quickGuideData = QuickGuideMain.getQuickGuideData();
            // Local data counts only if at least one saved category exists; otherwise the download
            // path runs even when a QuickGuideMain row is present.
            if (quickGuideData != null && quickGuideData.getQuickGuideCategories() != null && quickGuideData.getQuickGuideCategories().size() > 0) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (QuickGuideActivity.getCurrentActivity() != null)
                    QuickGuideActivity.getCurrentActivity().finish();

                Intent intent = new Intent(MyCarBaseActivity.this, QuickGuideActivity.class);
                startActivity(intent);
                AppUtils.slideToNextScreen(MyCarBaseActivity.this);

            } else {
                // The toast appears only when no manual is cached either, and the download is
                // still attempted.
                if (ownersManualObject == null || ownersManualObject.getOwnersManual() == null)
                    Toast.makeText(this, getString(R.string.toast_owner_manual_and_quick_guide_not_available), Toast.LENGTH_SHORT).show();

                Log.d("loading", "Data not Available");
                // One-element arrays act as mutable holders that the anonymous callback can fill,
                // because it can capture only final locals.
                final QuickGuideReadingResponse[] qgReadingResponse = new QuickGuideReadingResponse[1];
                final ArrayList[] responseCategoriesList = {new ArrayList<>()};
                try {
                    final OwnersManualObject finalMKycObject = ownersManualObject;
                    // Keyed by the current car's id, which is also stored on the saved
                    // QuickGuideMain row.
                    CardekhoApiClient.getService().quickGuide(MyCarApplication.getCar().getCarId())
                            .enqueue(new BimalResponseCallback<QuickGuideReadingResponse>() {
                                @Override
                                public void success(QuickGuideReadingResponse quickGuideReadingResponse) {
                                    // A null body still dismisses the dialog, and nothing is saved
                                    // or opened.
                                    if (quickGuideReadingResponse == null) {
                                        progressDialog.dismiss();
                                        Log.e("0-----------------", "===========" + quickGuideReadingResponse);
                                        return;
                                    }

                                    ArrayList<Categories> quickGuideCategories = new ArrayList<>();
                                    ArrayList<Categories> sortedQuickGuideCategories = new ArrayList<>();
                                    ArrayList<Categories> unSortedQuickGuideCategories = new ArrayList<>();
                                    // The order comes from the
                                    // quick_guide_categories_name_sequence string array, compared
                                    // case-insensitively. For example, the sequence [Lights,
                                    // Tyres] with the response [Brakes, tyres, Lights] gives
                                    // [Lights, tyres] followed by the leftover [Brakes]. Only the
                                    // first match for each name moves, so a duplicate name stays
                                    // among the leftovers.
                                    String[] qgCategoryName = getResources().getStringArray(R.array.quick_guide_categories_name_sequence);
                                    Collections.addAll(unSortedQuickGuideCategories, quickGuideReadingResponse.getCategories());
                                    // order categories by the configured name sequence, unmatched ones go last
                                    for (String aQuickGuideSequenceName : qgCategoryName) {
                                        for (int i = 0; i < unSortedQuickGuideCategories.size(); i++) {
                                            if (unSortedQuickGuideCategories.get(i).getCategoryName().toLowerCase().equals(aQuickGuideSequenceName.toLowerCase())) {
                                                sortedQuickGuideCategories.add(unSortedQuickGuideCategories.get(i));
                                                // Breaking right after the removal keeps the index
                                                // loop valid and stops a second match for this name.
                                                unSortedQuickGuideCategories.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                    for (int i = 0; i < sortedQuickGuideCategories.size(); i++) {
                                        quickGuideCategories.add(sortedQuickGuideCategories.get(i));
                                    }
                                    for (int i = 0; i < unSortedQuickGuideCategories.size(); i++) {
                                        quickGuideCategories.add(unSortedQuickGuideCategories.get(i));
                                    }
                                    // Copied into an array because the QuickGuideReadingResponse
                                    // constructor takes one.
                                    Categories[] categoriesArray = new Categories[quickGuideCategories.size()];
                                    for (int i = 0; i < quickGuideCategories.size(); i++) {
                                        categoriesArray[i] = quickGuideCategories.get(i);
                                    }
                                    qgReadingResponse[0] = new QuickGuideReadingResponse(quickGuideReadingResponse.getVariantName(), categoriesArray);


                                    // Persists the reordered data: one QuickGuideMain row for the
                                    // car, then one QuickGuideCategories row per category with its
                                    // question count and a 0, then one
                                    // QuickGuideCategoryDescription row per question flagged
                                    // false. Each parent is saved before the rows that refer to it
                                    // are built.
                                    final QuickGuideMain quickGuideOwner = new QuickGuideMain(MyCarApplication.getCar().getCarId(), qgReadingResponse[0].getVariantName(), qgReadingResponse[0].toString());
                                    quickGuideOwner.save();
                                    Collections.addAll(responseCategoriesList[0], qgReadingResponse[0].getCategories());
                                    for (int i = 0; i < responseCategoriesList[0].size(); i++) {
                                        final QuickGuideCategories categories = new QuickGuideCategories(
                                                quickGuideOwner,
                                                qgReadingResponse[0].getCategories()[i].getCategoryName(),
                                                qgReadingResponse[0].getCategories()[i].getTagLine(),
                                                qgReadingResponse[0].getCategories()[i].getDescription().length,
                                                0
                                        );
                                        categories.save();
                                        for (int j = 0; j < ((Categories) responseCategoriesList[0].get(i)).getDescription().length; j++) {

                                            QuickGuideCategoryDescription qgQuestion = new QuickGuideCategoryDescription(categories,
                                                    qgReadingResponse[0].getCategories()[i].getDescription()[j].getQuestion(),
                                                    qgReadingResponse[0].getCategories()[i].getDescription()[j].getAnswer(),
                                                    qgReadingResponse[0].getCategories()[i].getDescription()[j].getShortDescription(),
                                                    qgReadingResponse[0].getCategories()[i].getDescription()[j].getImageUrl(),
                                                    false);
                                            qgQuestion.save();
                                        }
                                    }

                                    // Reads back the categories linked to the new row. If there
                                    // are none and a manual is cached, the screen opens with
                                    // tabPosition 1 and an "available soon" toast; otherwise only
                                    // the "not available" toast shows.
                                    if (quickGuideOwner.getQuickGuideCategories().size() > 0) {
                                        if (QuickGuideActivity.getCurrentActivity() != null)
                                            QuickGuideActivity.getCurrentActivity().finish();
                                        Intent intentHome = new Intent(MyCarBaseActivity.this, QuickGuideActivity.class);
                                        startActivity(intentHome);
                                        AppUtils.slideToNextScreen(MyCarBaseActivity.this);
                                    } else {
                                        if (finalMKycObject != null && finalMKycObject.getOwnersManual() != null) {
                                            if (QuickGuideActivity.getCurrentActivity() != null)
                                                QuickGuideActivity.getCurrentActivity().finish();

                                            Toast.makeText(MyCarBaseActivity.this, MyCarBaseActivity.this.getString(R.string.toast_quick_guide_avaiable_soon), Toast.LENGTH_SHORT).show();

                                            Intent intentOwner = new Intent(MyCarBaseActivity.this, QuickGuideActivity.class);
                                            intentOwner.putExtra("tabPosition", 1);
                                            startActivity(intentOwner);
                                            AppUtils.slideToNextScreen(MyCarBaseActivity.this);

                                        } else
                                            Toast.makeText(MyCarBaseActivity.this, getString(R.string.toast_owner_manual_and_quick_guide_not_available), Toast.LENGTH_SHORT).show();
                                    }

                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }
                                @Override
                                public void failure(ApiParams failureResponse) {
                                    // On download failure, a cached manual leads to the same
                                    // tabPosition 1 launch as above. Without a manual, if the
                                    // brand/model map holds a brand and a model other than "All",
                                    // NetworkService.fetchOwnersManual is called with "brand
                                    // model" and "brandmodel"; for example, "X" and "Y" give "X Y"
                                    // and "XY". That branch opens no screen here.
                                    if (finalMKycObject != null && finalMKycObject.getOwnersManual() != null) {


                                        if (QuickGuideActivity.getCurrentActivity() != null)
                                            QuickGuideActivity.getCurrentActivity().finish();

                                        Toast.makeText(MyCarBaseActivity.this, MyCarBaseActivity.this.getString(R.string.toast_quick_guide_avaiable_soon), Toast.LENGTH_SHORT).show();

                                        Intent intentOwner = new Intent(MyCarBaseActivity.this, QuickGuideActivity.class);
                                        intentOwner.putExtra("tabPosition", 1);
                                        startActivity(intentOwner);
                                        AppUtils.slideToNextScreen(MyCarBaseActivity.this);

                                    } else {
                                        Log.d("loading", "Kyc null");
                                        if (MyCarApplication.getCarBrandModelFlavorMap().size() > 0
                                                && !(((String) MyCarApplication.getCarBrandModelFlavorMap().get("carBrand")).equals("All"))
                                                && !(((String) MyCarApplication.getCarBrandModelFlavorMap().get("carModel")).equals("All"))
                                                ) {
                                            String carBrand = (String) MyCarApplication.getCarBrandModelFlavorMap().get("carBrand");
                                            String carModel = (String) MyCarApplication.getCarBrandModelFlavorMap().get("carModel");
                                            NetworkService.fetchOwnersManual(MyCarBaseActivity.this, carBrand + " " + carModel, carBrand + carModel);
                                        }

                                    }

                                    // Dismissed after every failure branch, including when the
                                    // fallback manual fetch was only started.
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }
                            });
                }catch (Exception e){
                    if(e.getMessage() != null){
                        Log.e(getClass().getSimpleName(), e.getMessage());
                    }
                }
            }
        }catch (Exception e){
            if(e.getMessage() != null){
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }
    /**
     * Replaces the locally stored outlets with the dealer and service-center lists for this app's
     * website id, then calls updateUIScreen so the caller can refresh.
     */
    public void loadDealerAndServiceCenter(final String packageName, final String appId, final String notificationChannel, final UpdateUIInterface updateUIInterface) {

        try {
            BimalApiService apiService = BimalApiClient.getService();
            Map<String, String> map = new HashMap<>();
            map.put("website_id", MyCarBaseActivity.this.getString(R.string.website_id_number));
            apiService.getDealerAndServiceCenters(map)
                    .enqueue(new BimalResponseCallback<DealerAndServiceCenterResponse>() {
                        @Override
                        public void success(DealerAndServiceCenterResponse response) {
                            // Runs before the null checks, so even a null or empty response leaves
                            // the outlet table cleared.
                            ServiceCenterModel.deleteAllDealersAndServiceCenters();
                            if (response != null) {
                                try {
                                    if (response != null && response.getData() != null && response.getData().getResponsedata() != null) {
                                        List<DealerDetailList> dealerList = response.getData().getResponsedata().getDealerDetailList();
                                        List<DealerDetailList> serviceCenterList = response.getData().getResponsedata().getServiceCenterDetailList();
                                        List<DealerDetailList> allDealers = new ArrayList<DealerDetailList>();
                                        // Both lists are merged into one save loop. A null list
                                        // makes addAll throw; the catch below prints the
                                        // exception, and updateUIScreen is not called.
                                        allDealers.addAll(dealerList);
                                        allDealers.addAll(serviceCenterList);
                                        // 1 = dealer, 2 = service center
                                        int outletType = 2;
                                        // outletType carries over between iterations but is
                                        // reassigned every time, because each outlet came from one
                                        // of the two lists. An outlet present in both lists is
                                        // saved twice, both times with type 1.
                                        for (DealerDetailList dealer : allDealers) {
                                            if (dealerList.contains(dealer)) {
                                                outletType = 1;
                                            } else if (serviceCenterList.contains(dealer)) {
                                                outletType = 2;
                                            }
                                            // Each row uses the one phone number for both contact
                                            // and outlet phone and the fixed outlet type
                                            // "workshop"; the numeric type carries the dealer or
                                            // service-center split.
                                            new ServiceCenterModel.Builder()
                                                    .outletId(dealer.getDealerId())
                                                    .outletName(dealer.getDealerName())
                                                    .contactPhone(dealer.getPhoneNo())
                                                    .outletPhone(dealer.getPhoneNo())
                                                    .contactEmail(dealer.getEmailId())
                                                    .outletLat(dealer.getLat())
                                                    .outletLng(dealer.getLong())
                                                    .outletAddress(dealer.getAddress())
                                                    .city(dealer.getCityName())
                                                    .state(dealer.getState())
                                                    .pinCode(dealer.getPincode())
                                                    .type(outletType)
                                                    .outletType("workshop")
                                                    .breakDownNo(dealer.getBreakDownPhone())
                                                    .build()
                                                    .save();

                                        }
                                        updateUIInterface.updateUIScreen();
                                    } else {
                                        Log.e(TAG, "Dealer Response is null");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        @Override
                        public void failure(ApiParams failureResponse) {
                            if(failureResponse.getName() != null) {
                                Log.e(TAG, failureResponse.getName());
                            }
                        }
                    });
        } catch (Exception e) {
            if(e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }
    /**
     * Receives the brands from getBrand and needs at least one. More than one brand opens
     * Car_Select_Activity with the whole list, copied into an ArrayList because putExtra has no
     * List overload and ArrayList is Serializable. Exactly one brand opens SelectCarModelActivity
     * with only that brand's name. An empty list throws at get(0).
     */
    public void onDataReceived(List<CarBrandResponseCalss> brandList) {

        if (brandList.size() > 1) {
            Intent intent = new Intent(this, Car_Select_Activity.class);
            ArrayList<CarBrandResponseCalss> list = new ArrayList<>(brandList);
            intent.putExtra(AppConstants.brandsKey, list);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, SelectCarModelActivity.class);
            intent.putExtra(AppConstants.brandsKey, brandList.get(0).getName());
            startActivity(intent);
        }

    }
    /**
     * Returns true if any service reported by ActivityManager has the same fully qualified class
     * name as serviceClass. Integer.MAX_VALUE removes the cap on how many running services are
     * returned.
     */
    public boolean isDrivingServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns the best available location, or null. Without either location permission it requests
     * both under code 601 and returns null, and a later grant reruns this method through
     * onRequestPermissionsResult. With permission it takes the last known fix from the best
     * enabled provider and forwards it to onLocationChanged; when that fix is missing it tries
     * getLocationFromOtherProvides.
     */
    public Location initLocation() {
        Criteria criteria;
        String bestProvider;
        //check if we have permission first
        Location location = null;
        // Counts as permitted if either fine or coarse is granted; both are requested only when
        // neither is.
        if ( (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)) {

            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    601);
        }
        else {
            criteria = new Criteria();

            // Stored in the static field so onDestroy and getLocationFromOtherProvides work with
            // the same manager.
            mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

            // An empty Criteria applies no filtering, and true limits the choice to providers that
            // are currently enabled.
            bestProvider = mLocationManager.getBestProvider(criteria, true);

            location = mLocationManager.getLastKnownLocation(
                    bestProvider);
            if (location != null) {
                onLocationChanged(location);
                // Updates are registered only when a last known fix exists, at 20000 ms intervals
                // with a 0 m distance threshold, and each one reaches onLocationChanged.
                mLocationManager.requestLocationUpdates(bestProvider, 20000, 0, this);
            }else {
                location = getLocationFromOtherProvides();

                if(location != null)
                    onLocationChanged(location);
            }


        }
        return location;
    }
    /**
     * Must run after initLocation has set mLocationManager. When GPS or network is enabled, it
     * registers for updates every 5000 ms or 1000 m and returns that provider's last known fix.
     * The fix may still be null because the new updates have not arrived yet; they later reach
     * onLocationChanged. With both providers disabled it returns null without registering.
     */
    Location getLocationFromOtherProvides(){
        Location location = null;
        MyCarBaseActivity myCarBaseActivity = MyCarBaseActivity.this;

        boolean isGPSEnabled = mLocationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = mLocationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if(isGPSEnabled || isNetworkEnabled ){
            // Same permission check and code-601 request as initLocation, so the grant flows back
            // through onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(myCarBaseActivity, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(myCarBaseActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(myCarBaseActivity,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        601);
            }
            else{
                // The network provider is preferred whenever it is enabled; GPS is used only when
                // network is off.
                if(isNetworkEnabled){
                    mLocationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 5000,
                            1000, this);
                    location=mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                else {
                    mLocationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, 5000,
                            1000, this);
                    location=mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }

        }
    return  location;
}


}
