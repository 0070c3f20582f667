/*
 * Sets up the app process at launch and holds shared state in static fields that screens read and
 * write through the getters and setters. onCreate maps the build's app_id resource to an app
 * variant and starts push, crash reporting and analytics. It moves a saved model image into
 * private storage and wipes stored data once per install. It then initializes the ActiveAndroid
 * database and loads the current user and default car, so onCreate must finish before those fields
 * are used. Static helpers send analytics hits, push per-car attributes to MoEngage and copy
 * files, while a separate migration path rewrites config rows, merges documents and their receipt
 * files, and fetches owners-manual and quick-guide data into the database.
 */
package com.albenia.carbuddy.Modules.Common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.crashlytics.android.Crashlytics;
import com.albenia.carbuddy.NotificationHandler;
import com.albenia.carbuddy.Modules.AboutCar.Mappers.OwnersManualObject;
import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.CorneringPoints;
import com.albenia.carbuddy.Modules.Database.DBModel.Document;
import com.albenia.carbuddy.Modules.Database.DBModel.DocumentReceipt;
import com.albenia.carbuddy.Modules.Database.DBModel.Drive;
import com.albenia.carbuddy.Modules.Database.DBModel.DrivePoints;
import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.albenia.carbuddy.Modules.Database.DBModel.HardAccelerationPoints;
import com.albenia.carbuddy.Modules.Database.DBModel.HardBrakePoints;
import com.albenia.carbuddy.Modules.Database.DBModel.Kyc;
import com.albenia.carbuddy.Modules.Database.DBModel.NextServiceDB;
import com.albenia.carbuddy.Modules.Database.DBModel.NextServiceDetailDB;
import com.albenia.carbuddy.Modules.Database.DBModel.Notification;
import com.albenia.carbuddy.Modules.Database.DBModel.NotificationModel;
import com.albenia.carbuddy.Modules.Database.DBModel.ParkYourVehiclePojo;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideCategories;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideCategoryDescription;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideGetStarted;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideMain;
import com.albenia.carbuddy.Modules.Database.DBModel.Receipt;
import com.albenia.carbuddy.Modules.Database.DBModel.RecentSearches;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceCenterModel;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceComponentDetails;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceRequestModel;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceSparePartDetails;
import com.albenia.carbuddy.Modules.Database.DBModel.SpeedingPoints;
import com.albenia.carbuddy.Modules.Database.DBModel.TrackService;
import com.albenia.carbuddy.Modules.Database.DBModel.User;
import com.albenia.carbuddy.Modules.Database.DBModel.WeatherData;
import com.albenia.carbuddy.Modules.Document.Views.Pojo.GetDocument.GetDocumentResponse;
import com.albenia.carbuddy.Modules.Expense.pojo.ExpenseType;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.UserPreferences;
import com.albenia.carbuddy.Modules.network.CardekhoApiClient;
import com.albenia.carbuddy.Modules.network.NetworkService;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.carbuddy.Modules.quickGuide.model.Categories;
import com.albenia.carbuddy.Modules.quickGuide.model.QuickGuideReadingResponse;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.moengage.push.PushManager;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MyCarApplication extends MultiDexApplication implements PushManager.OnTokenReceivedListener {
    public static final String TAG = "MYCAR";
    /**
     * Holds the application context once onCreate has run. getVersionCode, updateCarAttributes and
     * the migration's service start all read it, so they depend on onCreate having finished first.
     */
    public static Context context;
    /**
     * Read by setGAEventTracker and setInstallReferrer without a null check, so it must be
     * assigned before either of them is called.
     */
    public static Tracker tracker;
    public static GoogleAnalytics analytics;
    /**
     * Current car shared across screens. onCreate fills it from the database through setCarFromDB,
     * and setCar, setNewCar and the migration path replace it later.
     */
    private static Car car;
    /**
     * Current user. Once setUserFromDB has run it is not null, because a missing row is replaced
     * by a new User object.
     */
    private static User user;
    public static QuickGuideCategories quickGuideCategories;
    private static OwnersManualObject ownersManualObject;
    public static int perviousSelectedYear;
    public static boolean internetAvailable;
    private static Kyc kyc;
    public static boolean ownerManualSearchOnly;
    public static String CurrentActivityName;

    public static Activity menuActivity;

    public static int selectMonthFromExpense;
    public static int selectedYearFromExpense;
    public static Boolean isExpenseUpdated;


    public static RecentSearches recentSearches;

    public static String lastSelectedMonth;
    public static Boolean isCarUpdationOn;
    public static int toBeUpdatedCarId;
    /**
     * Set in onCreate to carModel.png inside the private directory from getDir, the same file that
     * addModelCar writes.
     */
    public static File updatedPreviousFile;
    /**
     * Placeholder image decoded in onCreate for the DEALER and BIKE_DEALER variants. For any other
     * variant onCreate does not assign it, so it keeps whatever value it already had.
     */
    public static Bitmap carModelBitmap;
    public static ArrayList brandList = new ArrayList();
    public static int selectedCarForEditId;
    public static Document document;
    public static Boolean isBrandSelected = false;

    /**
     * Created once when the class loads, so it holds the time of that moment until a caller
     * changes it.
     */
    public static Calendar calendar = Calendar.getInstance();
    public static int currentSelectedCarId;
    public static DocumentReceipt currentReceipt;
    public static String shareAppSubjectLine;
    public static String shareAppMessage;
    public static Boolean isFromQuickGuide;

    public static boolean isAddExpenseFromExpense = false;
    public static GetDocumentResponse documentList;
    public static List<String> searchResultAnswerIndexList;

    /**
     * Filled by setCarBrandModelFlavor under the keys carBrand and carModel. showKYC reads both
     * keys to build the owners-manual key it stores in AppConfig.
     */
    private static HashMap<String, String> carBrandModelFlavorMap = new HashMap<>();


    /**
     * Returns the stored kyc object
     *
     * @return kyc object
     */
    public static Kyc getKyc() {
        return kyc;
    }

    public static OwnersManualObject getOwnersManualObject() {
        return ownersManualObject;
    }

    public static void setOwnersManualObject(OwnersManualObject ownersManualObject) {
        MyCarApplication.ownersManualObject = ownersManualObject;
    }

    /**
     * Stores the kyc object
     *
     * @param kycObject - Kyc Object
     */
    public static void setKyc(Kyc kycObject) {
        kyc = kycObject;
    }

    public static HashMap<String, String> getCarBrandModelFlavorMap() {
        // Returns the static map itself rather than a copy, so a caller that puts into it changes
        // what showKYC reads later.
        return carBrandModelFlavorMap;
    }

    public static boolean isOwnerManualSearchOnly() {
        return ownerManualSearchOnly;
    }

    public static void setOwnerManualSearchOnly(boolean ownerManualSearchOnly) {
        MyCarApplication.ownerManualSearchOnly = ownerManualSearchOnly;
    }

    public static List<String> getSearchResultAnswerIndexList() {
        return searchResultAnswerIndexList;
    }

    public static void setSearchResultAnswerIndexList(List<String> searchResultAnswerIndexList) {
        MyCarApplication.searchResultAnswerIndexList = searchResultAnswerIndexList;
    }


    /**
     * Method to get the current screen name
     *
     * @return - screen name
     */
    public static String getCurrentScreenName() {
        return CurrentActivityName;
    }

    public static User getCurrentUser() {
        return user;
    }

    public static void setUser(User user) {
        MyCarApplication.user = user;
    }

    public static Car getCar() {
        return car;
    }

    public static void setCar(Car car) {
        AppUtils.logMessage("i", TAG, "SetCar Called");
        MyCarApplication.car = car;
    }

    public static List<ExpenseType> getExpenseTypeFromDB(Context context) {
        // Returns null when AppConfig.getExpenseTypeFromServer returns null. Otherwise it parses
        // the JSON stored under the expense-type config key with Gson; the anonymous TypeToken
        // subclass keeps the generic element type, so each entry becomes an ExpenseType.
        if (AppConfig.getExpenseTypeFromServer() == null) {
            return null;
        }
        Gson gson = new Gson();
        String expenseTypeStr = AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_EXPENSE_TYPE);
        List<ExpenseType> expenseTypes = gson.fromJson(expenseTypeStr, new TypeToken<List<ExpenseType>>() {
        }.getType());
        return expenseTypes;
    }

    public static void setUserFromDB(long id) {
        // Loads the user row with the given id, and onCreate passes 1. A missing row is replaced
        // by a new User that this method does not save, so getCurrentUser returns an object and
        // not null afterwards.
        user = User.getDataById(id);
        if (user == null) {
            user = new User();
        }
    }

    public static Car setNewCar() {
        // Replaces the current car with a new empty Car and returns that same object, so the
        // caller fills in the car that is now current.
        car = new Car();
        return car;
    }

    public static void setCarFromDB() {
        // A missing config value leaves the id at -1, which gives a new empty Car. A stored value
        // must be numeric, because parseInt throws on anything else. Example: a stored "3" with a
        // user loaded looks up car 3 and falls back to a new Car when no row comes back.
        String carIdStr = AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID);
        Log.e("LAP", "setCarFromDB with in carIdStr : " + carIdStr);
        int defaultCarId = -1;
        if (carIdStr != null) {
            defaultCarId = Integer.parseInt(carIdStr);
        }
        if (defaultCarId == -1) {
            car = new Car();
        } else {
            // The lookup runs only while a user is loaded. After setUserFromDB the user is never
            // null, which is why onCreate calls that method first.
            if (user != null)
                car = Car.getData(defaultCarId);
            else
                car = new Car();
            if (car == null) {
                car = new Car();
            }
        }
    }

    public static void setGAEventTracker(String category, String action, String label, String screenName, String value) {
        // The label argument becomes the tracker's screen name and the value argument becomes the
        // event label. For example, label "Home" and value "Save" send an event labelled "Save"
        // from screen "Home".
        tracker.setScreenName(label);
        tracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(value)
                        .build());
    }

    public static void setInstallReferrer(String action, String label) {
        // The action argument becomes the screen name. The label argument is read as a URL, and
        // its campaign query parameters are attached to the screen-view hit that is sent.
        tracker.setScreenName(action);
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .setCampaignParamsFromUrl(label)
                .build());
    }


    public static Context getInstance() {
        // Returns the context stored by onCreate. If it is asked before that, it creates a plain
        // MyCarApplication instance and keeps it in the static field.
        if (context == null) context = new MyCarApplication();
        return context;
    }

    /**
     * Called by the push manager, which onCreate registers this object with. An empty or null
     * token is ignored, so an earlier stored token is kept.
     */
    @Override
    public void onGcmTokenReceived(String token) {
        if (!TextUtils.isEmpty(token)) {
            UserPreferences.setGcmToken(getApplicationContext(), token);
        }
    }

    public static int getVersionCode() {
        // Reads this package's versionCode from the PackageManager. Any failure is logged and
        // returns 0. It uses the static context, so it gives a real value only after onCreate has
        // set it.
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(context.getClass().getName(), e.getMessage());
        }
        return version;
    }

    public static void updateCarAttributes() {
        // Sends three comma-joined user attributes to MoEngage: car models, manufacture month/year
        // and car ids, all taken from every stored car. Each of the three lists starts with five
        // empty slots, and car i fills slot i.
        List<Car> carList = Car.getAllCar();
        StringBuilder builderName = new StringBuilder();
        ArrayList<String> values = new ArrayList<>();
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        ArrayList<String> values1 = new ArrayList<>();
        values1.add("");
        values1.add("");
        values1.add("");
        values1.add("");
        values1.add("");
        ArrayList<String> values2 = new ArrayList<>();
        values2.add("");
        values2.add("");
        values2.add("");
        values2.add("");
        values2.add("");
        if (carList != null && carList.size() > 0) {
            for (int i = 0; i < carList.size(); i++) {
                values.set(i, carList.get(i).getModel());
                // The month and year are joined with a slash, so month M and year Y give "M/Y" in
                // that car's slot.
                values1.set(i, carList.get(i).getMonthOfManufacture() + "/" + carList.get(i).getYrOfManufacture());
                values2.set(i, carList.get(i).getCarId() + "");
            }
        }
        if (values != null) {
            // A comma goes before each non-empty entry after the first, and empty slots add
            // nothing. Example: models A and B give the slots A, B and three empty ones, which
            // join to "A,B".
            for (int i = 0; i < values.size(); i++) {
                if (i != 0 && values.get(i) != null && !values.get(i).isEmpty()) {
                    builderName.append(",");
                }
                builderName.append(values.get(i));
            }
        }
        Log.e("MoEngage", "CarNames : " + builderName.toString());
        // The attribute is sent through the static context, so this method relies on onCreate
        // having run.
        com.moe.pushlibrary.MoEHelper.getInstance(context).setUserAttribute("CarNames", builderName.toString());
        // The builder is cleared after each attribute, so the next joined string starts empty and
        // does not carry text from the one before.
        builderName.setLength(0);
        for (int i = 0; i < values1.size(); i++) {
            if (i != 0 && !values1.get(i).isEmpty()) {
                builderName.append(",");
            }
            builderName.append(values1.get(i));
        }
        Log.e("MoEngage", "CarYears : " + builderName.toString());
        com.moe.pushlibrary.MoEHelper.getInstance(context).setUserAttribute("CarYears", builderName.toString());
        builderName.setLength(0);
        for (int i = 0; i < values2.size(); i++) {
            if (i != 0 && !values2.get(i).isEmpty()) {
                builderName.append(",");
            }
            builderName.append(values2.get(i));
        }
        Log.e("MoEngage", "CarIDs : " + builderName.toString());
        com.moe.pushlibrary.MoEHelper.getInstance(context).setUserAttribute("CarIDs", builderName.toString());
        builderName.setLength(0);
    }


    public static boolean copyFile(File src, File dst) {
        // Copies src to dst through a byte buffer. The flag turns true once the try block ends
        // without an exception, so a missing src also returns true with nothing copied. An I/O
        // error is printed and returns false.
        boolean flag = false;
        try {
            if (src.exists()) {
                InputStream in = new FileInputStream(src);
                FileOutputStream out = new FileOutputStream(dst);
                // Transfer bytes from in to out
                byte[] buf = new byte[1444];
                int len;
                // read returns -1 at end of file. Each pass writes only the len bytes just read,
                // so the last partial buffer adds no stale bytes.
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            }
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    @Override
    public void onCreate() {
        // An empty builder gives a VM policy with no checks enabled.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Runs before any variant check: it sets AppConstants.appVariant, and the
        // placeholder-image choice further down depends on that value.
        setupAppFlavorEnvironment();
        // Add the flavor's car brand and model to the map.
        setCarBrandModelFlavor();

        if (Build.VERSION.SDK_INT > 8) {
            // permitAll lets the main thread do disk and network work without StrictMode
            // penalties. The file and database steps below run on this thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        super.onCreate();
        // MoEngage is integrated with this application object, and crash reporting then starts
        // through Fabric with a Crashlytics kit.
        com.moe.pushlibrary.MoEHelper.getInstance((Context) this).autoIntegrate(this);
        Crashlytics crashlytics = new Crashlytics();
        Fabric.with(this, crashlytics);
        // AppConstants.selectedModel receives the analytics id string resource.
        AppConstants.selectedModel = MyCarApplication.this.getResources().getString(R.string.google_analytic_id);
        // The static context is set only here, after the variant and flavor-map steps, so those
        // two steps must not use it.
        context = getApplicationContext();
        // This object receives push tokens through onGcmTokenReceived, and incoming push messages
        // go to a new NotificationHandler.
        PushManager.getInstance().setTokenObserver(this);
        PushManager.getInstance().setMessageListener(new NotificationHandler());
        // DEALER decodes the no-car image and BIKE_DEALER the no-bike image. Any other variant
        // leaves carModelBitmap unchanged.
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
            carModelBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_car_image);
        else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
            carModelBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_bike_image);

        // A model image found in the external folder is copied into private storage first, because
        // the block just below deletes that external folder. A file that fails to decode gives a
        // null bitmap, and addModelCar's catch absorbs the failure.
        File travelLogDir = new File(Environment.getExternalStorageDirectory(), "TravelLog");


        boolean exists = travelLogDir.exists();
        if (exists) {
            File carModelFile = new File(travelLogDir, "carModel.png");
            if (carModelFile.exists()) {
                addModelCar(BitmapFactory.decodeFile(carModelFile.getAbsolutePath()));
            }
        }

        File directory = new File(Environment.getExternalStorageDirectory() + "/TravelLog");
        // Deletes each entry in the external folder and then the folder itself. A null result from
        // list is treated as an empty listing, so the loop simply does not run.
        if (directory.isDirectory()) {
            String[] children = directory.list();
            for (String aChildren : children != null ? children : new String[0]) {
                new File(directory, aChildren).delete();
            }
            directory.delete();
        }
        // BackgroundService is started with an msg extra that names the task. This start and the
        // three later ones differ only in that value.
        Intent activeintent = new Intent(this, BackgroundService.class);
        activeintent.putExtra("msg", "ActiveAndroid");
        startService(activeintent);
        // Runs while the update flag is unset. It deletes the database file and clears the default
        // shared preferences, then sets the flag so later launches skip this step. It comes before
        // ActiveAndroid.initialize, so initialization works with a fresh database file rather than
        // the deleted one.
        if (!UserPreferences.isUpdate(context)) {
            this.deleteDatabase("myCar.db");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            prefs.edit().clear().commit();
            UserPreferences.setUpdate(context, true);
        }
        Configuration.Builder config = new Configuration.Builder(this);

        // Registers the model classes with ActiveAndroid before initialize. The user and car loads
        // just below query these tables, so they must follow initialization.
        config.addModelClasses(User.class, Receipt.class, Expense.class, Car.class, RecentSearches.class, AppConfig.class, Document.class, DocumentReceipt.class, NotificationModel.class,
                QuickGuideMain.class, QuickGuideCategories.class, QuickGuideCategoryDescription.class, QuickGuideGetStarted.class,
                WeatherData.class, TrackService.class, ServiceCenterModel.class, NextServiceDB.class, NextServiceDetailDB.class, Notification.class, ServiceComponentDetails.class, ServiceRequestModel.class, ServiceSparePartDetails.class, ParkYourVehiclePojo.class,
                CorneringPoints.class, Drive.class, DrivePoints.class, HardAccelerationPoints.class, HardBrakePoints.class, SpeedingPoints.class, Kyc.class);
        ActiveAndroid.initialize(config.create());
        // User 1 is loaded before the car, because setCarFromDB looks up the car only when a user
        // is present.
        setUserFromDB(1);
        setCarFromDB();
        Intent intent = new Intent(this, BackgroundService.class);
        intent.putExtra("msg", "EventManager");
        startService(intent);
        Intent googleAnalyticIntent = new Intent(this, BackgroundService.class);
        googleAnalyticIntent.putExtra("msg", "GoogleAnalytics");
        startService(googleAnalyticIntent);
        Intent flurryIntent = new Intent(this, BackgroundService.class);
        flurryIntent.putExtra("msg", "Flurry");
        startService(flurryIntent);
        // Resets the shared screen state to fixed starting values for the new process.
        recentSearches = new RecentSearches();
        lastSelectedMonth = "";
        isCarUpdationOn = false;
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir returns the private directory and creates it when it is missing. The exists check
        // then calls mkdirs only as a further attempt.
        File directory1 = cw.getDir("TravelLog", Context.MODE_PRIVATE);
        if (!directory1.exists()) {
            directory1.mkdirs();
        }
        updatedPreviousFile = new File(directory1, "carModel.png");
        toBeUpdatedCarId = 0;
        document = new Document();
        selectedCarForEditId = 0;

        // On first launch the share-app subject and message start as empty strings.
        if (AppConfig.isFirstLaunch(getApplicationContext())) {
            shareAppSubjectLine = "";
            shareAppMessage = "";
        }
        currentReceipt = new DocumentReceipt();
        isExpenseUpdated = false;
        isFromQuickGuide = false;
        // menuActivity takes the wizard activity when TLHomeWizardActivity already holds one, and
        // is set to null otherwise.
        if (TLHomeWizardActivity.getActivity2() != null) {
            menuActivity = TLHomeWizardActivity.getActivity2();

        } else {
            menuActivity = null;
        }
        currentSelectedCarId = 0;
    }

    /**
     * Sets the app variant according to the app id resource of the build
     */
    private void setupAppFlavorEnvironment() {
        // Maps the app_id string resource to AppConstants.appVariant, choosing one of CARBUDDY,
        // CARBUDDY_CUTOUT, DEALER, CARBUDDY_DEMO or BIKE_DEALER. An id that is not listed matches
        // no case and leaves the variant unchanged. A new build flavor therefore needs its app_id
        // added here, or the variant checks in onCreate and elsewhere fall through.
        switch (getResources().getString(R.string.app_id)) {
            case "CarBuddy":
                AppConstants.appVariant = AppConstants.AppVariant.CARBUDDY;
                break;
            case "MarutiSwift":
                AppConstants.appVariant = AppConstants.AppVariant.CARBUDDY_CUTOUT;
                break;
            case "ChevroletBeat":
                AppConstants.appVariant = AppConstants.AppVariant.CARBUDDY_CUTOUT;
                break;
            case "HyundaiVerna":
                AppConstants.appVariant = AppConstants.AppVariant.CARBUDDY_CUTOUT;
                break;
            case "MarutiAlto800":
                AppConstants.appVariant = AppConstants.AppVariant.CARBUDDY_CUTOUT;
                break;
            case "HyundaiEON":
                AppConstants.appVariant = AppConstants.AppVariant.CARBUDDY_CUTOUT;
                break;
            case "MarutiSwiftDezire":
                AppConstants.appVariant = AppConstants.AppVariant.CARBUDDY_CUTOUT;
                break;
            case "HondaCity":
                AppConstants.appVariant = AppConstants.AppVariant.CARBUDDY_CUTOUT;
                break;
            case "ChevroletSail":
                AppConstants.appVariant = AppConstants.AppVariant.CARBUDDY_CUTOUT;
                break;
            case "HyundaiI20":
                AppConstants.appVariant = AppConstants.AppVariant.CARBUDDY_CUTOUT;
                break;
            case "MarutiCiaz":
                AppConstants.appVariant = AppConstants.AppVariant.CARBUDDY_CUTOUT;
                break;
            case "BimalMotors":
                AppConstants.appVariant = AppConstants.AppVariant.CARBUDDY_CUTOUT;
                break;

            case "Crossland":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "SaiAuto":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "TataMotors":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "KantiPudi":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "UnitedAuto":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "Honda":
                AppConstants.appVariant = AppConstants.AppVariant.CARBUDDY_DEMO;
                break;
            case "Mahindra":
                AppConstants.appVariant = AppConstants.AppVariant.CARBUDDY_DEMO;
                break;
            case "LexusRenault":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "LexusTata":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "NoveltyHyundai":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "KantiPudiDatsun":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "GoyalHyundai":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "TriumphHyundai":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "FahrenheitSkoda":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "CrownHonda":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "JSFourWheels":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "AraceliHonda":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "MosaramMahindra":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "Maruti":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "Motorcraft":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "RajaHyundai":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "ShivamHyundai":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "RukmaniMotors":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "RudraHyundai":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "NirmalCars":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "SvChevrolet":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            // BIKE_DEALER ids lead onCreate to decode the no-bike placeholder instead of the
            // no-car one.
            case "vpsHero":
                AppConstants.appVariant = AppConstants.AppVariant.BIKE_DEALER;
                break;
            case "KalyaniMotors":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "monarchYamaha":
                AppConstants.appVariant = AppConstants.AppVariant.BIKE_DEALER;
                break;
            case "SamtaGroup":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "berkleyHyundai":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "bikeMulti":
                AppConstants.appVariant = AppConstants.AppVariant.BIKE_DEALER;
                break;
            case "rajVehicles":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "suryodayMotors":
                AppConstants.appVariant = AppConstants.AppVariant.BIKE_DEALER;
                break;
            case "ahujaAutomobiles":
                AppConstants.appVariant = AppConstants.AppVariant.BIKE_DEALER;
                break;
            case "aseemAuto":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "executiveBajaj":
                AppConstants.appVariant = AppConstants.AppVariant.BIKE_DEALER;
                break;
            case "RahulHyundai":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
            case "RoshanDatsun":
                AppConstants.appVariant = AppConstants.AppVariant.DEALER;
                break;
        }

    }


    /**
     * Writes the bitmap as a PNG to carModel.png in the private directory, replacing any file
     * already there. PNG is lossless, so the quality value 85 does not change the output. A null
     * bitmap or a write failure is caught and printed, and nothing is rethrown.
     */
    private void addModelCar(Bitmap img) {

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("TravelLog", Context.MODE_PRIVATE);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File fileModel = new File(directory, "carModel.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileModel);
            img.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Upgrades stored data only when this is not the first launch and the recorded app version
     * differs from getVersionCode. detectedNewVersion picks the case. Inside the case, the
     * recorded value picks commonMigrationCode(false, ...) for listed older values, or a copy of
     * old preferences into the database plus commonMigrationCode(true, ...) when nothing is
     * recorded. Afterwards detectedNewVersion is saved as the recorded version.
     */
    private void executeMigrationScript(int detectedNewVersion) {
        if (!AppConfig.isFirstLaunch(getApplicationContext())) {
            String value = AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_APP_VERSION);
            if (value == null || !value.equals(Integer.toString(getVersionCode()))) {

                // Concatenating with "" turns a missing value into the text "null". Like "1.1",
                // that text fails parseInt and leaves oldVersion at 1.
                String version = "" + AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_APP_VERSION);
                int oldVersion = 1;
                try {
                    oldVersion = Integer.parseInt(version);
                } catch (Exception e) {

                }

                // Example: a recorded "5" with detected 7 enters case 7 and matches the listed
                // values. Since 5 differs from 7, it runs commonMigrationCode(false, 7). A null
                // record with detected 4 copies the preferences and runs commonMigrationCode(true,
                // 4).
                switch (detectedNewVersion) {
                    case 1:
                        break;
                    case 2:
                    // Versions 2 and 3 only copy the old preferences into the database and run no
                    // shared migration.
                    case 3:
                        AppConfig.exportTLPreferencesToDB(getApplicationContext());
                        break;
                    case 4:
                        if (value != null && value.equals("1.1")) {
                            if (oldVersion != detectedNewVersion) {
                                commonMigrationCode(false, detectedNewVersion);
                            }
                        } else if (value == null) {
                            if (oldVersion != detectedNewVersion) {
                                AppConfig.exportTLPreferencesToDB(getApplicationContext());
                                commonMigrationCode(true, detectedNewVersion);
                            }
                        }
                        break;
                    case 5:
                        if (value != null && (value.equals("1.1") || value.equals("4"))) {
                            if (oldVersion != detectedNewVersion) {
                                commonMigrationCode(false, detectedNewVersion);
                            }
                        } else if (value == null) {
                            if (oldVersion != detectedNewVersion) {
                                AppConfig.exportTLPreferencesToDB(getApplicationContext());
                                commonMigrationCode(true, detectedNewVersion);
                            }
                        }
                        break;

                    case 6:
                        if (value != null && (value.equals("1.1") || value.equals("4") || value.equals("5"))) {
                            if (oldVersion != detectedNewVersion) {
                                commonMigrationCode(false, detectedNewVersion);
                            }
                        } else if (value == null) {
                            if (oldVersion != detectedNewVersion) {
                                AppConfig.exportTLPreferencesToDB(getApplicationContext());
                                commonMigrationCode(true, detectedNewVersion);
                            }
                        }
                        break;
                    case 7:
                        if (value != null && (value.equals("1.1") || value.equals("4") || value.equals("5") || value.equals("6"))) {
                            if (oldVersion != detectedNewVersion) {
                                commonMigrationCode(false, detectedNewVersion);
                            }
                        } else if (value == null) {
                            if (oldVersion != detectedNewVersion) {
                                AppConfig.exportTLPreferencesToDB(getApplicationContext());
                                commonMigrationCode(true, detectedNewVersion);
                            }
                        }
                        break;
                    case 8:
                        // The list for version 8 ends at "6", so a recorded "7" runs neither
                        // branch and only the version row below is rewritten.
                        if (value != null && (value.equals("1.1") || value.equals("4") || value.equals("5") || value.equals("6"))) {
                            if (oldVersion != detectedNewVersion) {
                                commonMigrationCode(false, detectedNewVersion);
                            }
                        } else if (value == null) {
                            if (oldVersion != detectedNewVersion) {
                                AppConfig.exportTLPreferencesToDB(getApplicationContext());
                                commonMigrationCode(true, detectedNewVersion);

                            }
                        }
                        break;

                }
                // A new AppConfig row is saved under the version key. The next launch compares
                // getVersionCode with this saved value, so the migration runs again unless the two
                // are equal.
                AppConfig appConfig = new AppConfig(AppConfigType.APP_CONFIG_TYPE_APP_VERSION, Integer.toString(detectedNewVersion));
                Log.e("rtf", "save 1 called");
                appConfig.save();
            }
        }
    }

    /**
     * Shared migration body. When islatestVersion is true and there are exactly two cars, the
     * first car is deleted and the list is reloaded. The rest runs only if the recorded version
     * differs from getVersionCode. The car list must not be empty, because carList.get(0) is read
     * for the default car.
     */
    private void commonMigrationCode(Boolean islatestVersion, int detectedNewVersion) {

        List<Car> carList = Car.getAllCar();
        if (islatestVersion == true && carList.size() == 2) {
            Car car = carList.get(0);
            car.delete();
            carList = Car.getAllCar();
        }
        String value = AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_APP_VERSION);

        if (value == null || !value.equals(Integer.toString(getVersionCode()))) {
            // Legacy 1.0 or 1.1 data has no default car or expense types. The first car becomes
            // the default, a fixed JSON list of nine expense types is stored, and every expense is
            // moved to that car with ref type 1 and custom ref type "1".
            if (value != null && (value.equals("1.1") || value.equals("1.0"))) {

                List<Expense> expenseList = Expense.getAllExpense();

                int carId = carList.get(0).getCarId();

                AppConfig appConfig = new AppConfig(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID, Integer.toString(carId));
                Log.e("rtf", "save 2 called with : " + carId);
                appConfig.save();

                AppConfig appConfig1 = new AppConfig(AppConfigType.APP_CONFIG_TYPE_EXPENSE_TYPE, "[{\"code\":\"SER\",\"createdTS\":\"1434090265000\",\"id\":\"1\",\"refTypeId\":1,\"value\":\"Service\"},{\"code\":\"FUE\",\"createdTS\":\"1434090265000\",\"id\":\"2\",\"refTypeId\":2,\"value\":\"Fuel\"},{\"code\":\"INS\",\"createdTS\":\"1434090265000\",\"id\":\"3\",\"refTypeId\":3,\"value\":\"Insurance\"},{\"code\":\"TYR\",\"createdTS\":\"1434090265000\",\"id\":\"4\",\"refTypeId\":4,\"value\":\"Tyres\"},{\"code\":\"CW\",\"createdTS\":\"1442215591000\",\"id\":\"5\",\"refTypeId\":5,\"value\":\"Car Wash\"},{\"code\":\"BAT\",\"createdTS\":\"1442215593000\",\"id\":\"6\",\"refTypeId\":6,\"value\":\"Battery\"},{\"code\":\"REP\",\"createdTS\":\"1448876067000\",\"id\":\"7\",\"refTypeId\":7,\"value\":\"Repair\"},{\"code\":\"SPP\",\"createdTS\":\"1448876067000\",\"id\":\"8\",\"refTypeId\":8,\"value\":\"Spareparts\"},{\"code\":\"ACC\",\"createdTS\":\"1448876068000\",\"id\":\"9\",\"refTypeId\":9,\"value\":\"Accessories\"}]");
                Log.e("rtf", "save 3 called");
                appConfig1.save();

                for (int i = 0; i < expenseList.size(); i++) {
                    Expense expense = expenseList.get(i);
                    expense.setCarId(carId);
                    expense.setRefTypeId(1);
                    expense.setCustomRefTypeId("1");
                    expense.save();
                }
            }

            for (int i = 0; i < carList.size(); i++) {
                Car car = carList.get(i);

                // Sets the owners-manual version and file name fields to their starting values on
                // every car object in the list.
                car.setOmVersion("0.1");
                car.setOmFileName("kycJson");
            }

            String value1 = AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID);
            int carIdCompare = -1;
            try {

                if (value1 != null)
                    carIdCompare = Integer.parseInt(value1);
            } catch (Exception e) {
            }
            // The configured default car is used over the first car. A non-numeric config value is
            // swallowed by the catch and keeps the first car.
            Car defaultCar = carList.get(0);
            if (carIdCompare != -1) {
                defaultCar = Car.getData(carIdCompare);
            }
            setCar(defaultCar);
            // The current car is set first, and then the current user is replaced by the result of
            // User.getRandom.
            setUser(User.getRandom());

            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir("TravelLog", Context.MODE_PRIVATE);
            if (directory.exists()) {
                File fileModel = new File(directory, "carModel.png");
                if (fileModel.exists()) {
                    // The single model image is renamed for the default car, using its id and
                    // manufacture month and year. For car id 3 it becomes
                    // carModel_3_<month>_<year>.png.
                    String fileName = "carModel_" + defaultCar.getCarId() + "_" + defaultCar.getMonthOfManufacture() + "_" + defaultCar.getYrOfManufacture() + ".png";
                    File newFile = new File(directory, fileName);
                    fileModel.renameTo(newFile);
                }
            }

            String version = "" + AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_APP_VERSION);
            int oldVersion = 1;
            try {
                oldVersion = Integer.parseInt(version);
            } catch (Exception e) {

            }
            // Five default documents with ids 1 to 5 are added for the current car only when the
            // recorded version is none of 4 to 8. A missing value or "1.1" parses to 1, so that
            // data does get them.
            if (oldVersion != 4 && oldVersion != 5 && oldVersion != 6 && oldVersion != 7 && oldVersion != 8) {
                Document document = new Document(getCar().getCarId(), 1, "Pollution Certificate (PUC)", null);
                document.save();
                Document document1 = new Document(getCar().getCarId(), 2, "Registration Certificate", null);
                document1.save();
                Document document2 = new Document(getCar().getCarId(), 3, "Insurance", null);
                document2.save();
                Document document3 = new Document(getCar().getCarId(), 4, "Driving License", null);
                document3.save();
                Document document4 = new Document(getCar().getCarId(), 5, "Battery Warranty Card", null);
                document4.save();
            }
            // Car.getAllCar is queried again on every pass and for each cast, so the loop sees the
            // table as it stands after the earlier steps. Every car gets a quick-guide start row
            // and a document merge; only a migration from 6 to 7 also fetches owners-manual data
            // per car.
            for (int i = 0; i < Car.getAllCar().size(); i++) {
                QuickGuideGetStarted dataById = new QuickGuideGetStarted(((Car) Car.getAllCar().get(i)).getCarId(), false, null, 0, false);
                dataById.save();
                documentManage(((Car) Car.getAllCar().get(i)).getCarId());
                if (oldVersion == 6 && detectedNewVersion == 7) {
                    showKYC(((Car) Car.getAllCar().get(i)));
                }
            }


            // NetworkService is started through the static context with msg SHARE_APP.
            Intent intent = new Intent(context, NetworkService.class);
            intent.putExtra("msg", "SHARE_APP");
            context.startService(intent);
            // setCar runs again at the end, after the per-car loop, so defaultCar is the current
            // car when the migration finishes.
            setCar(defaultCar);
        }
    }

    /**
     * Merges a car's documents so each of the five standard names appears once, ahead of the other
     * documents, and moves their receipt files to external storage. Rows with a standard name are
     * deleted, and the first of each name is kept. The remaining rows are appended and deleted,
     * then every kept document is saved again as a new row with its receipts rebuilt. Each
     * standard list needs at least one document, because get(0) is read for all five.
     */
    private void documentManage(int carId) {
        List<Document> documentList = Document.getDocumentsFromDBByCarId(carId);
        if (documentList != null && documentList.size() > 0) {
            ArrayList<Document> pucList = new ArrayList<>();
            ArrayList<Document> registraionList = new ArrayList<>();
            ArrayList<Document> insuranceList = new ArrayList<>();
            ArrayList<Document> licenseList = new ArrayList<>();
            ArrayList<Document> batteryWarrantyList = new ArrayList<>();
            ArrayList<Document> otherList = new ArrayList<>();
            // Sorts by exact name. Example: two PUC rows, one row for each of the other four
            // standard names and one custom row give a pucList of size 2 and an otherList of size
            // 1.
            for (int i = 0; i < documentList.size(); i++) {
                if (documentList.get(i).getDocumentName().equals("Pollution Certificate (PUC)")) {
                    pucList.add(documentList.get(i));
                } else if (documentList.get(i).getDocumentName().equals("Registration Certificate")) {
                    registraionList.add(documentList.get(i));
                } else if (documentList.get(i).getDocumentName().equals("Insurance")) {
                    insuranceList.add(documentList.get(i));
                } else if (documentList.get(i).getDocumentName().equals("Driving License")) {
                    licenseList.add(documentList.get(i));
                } else if (documentList.get(i).getDocumentName().equals("Battery Warranty Card")) {
                    batteryWarrantyList.add(documentList.get(i));
                } else {
                    otherList.add(documentList.get(i));
                }
            }

            ArrayList<Document> combinedDocs = new ArrayList<>();
            int documentListSize = documentList.size();
            for (int i = 0; i < documentListSize; i++) {
                if (documentList.get(i).getDocumentName().equals("Pollution Certificate (PUC)") ||
                        documentList.get(i).getDocumentName().equals("Registration Certificate") ||
                        documentList.get(i).getDocumentName().equals("Insurance") ||
                        documentList.get(i).getDocumentName().equals("Driving License") ||
                        documentList.get(i).getDocumentName().equals("Battery Warranty Card")) {
                    documentList.get(i).delete();
                }
            }
            // The fixed order PUC, registration, insurance, license, battery makes k from 0 to 4
            // in the loop below stand for these five types.
            combinedDocs.add(pucList.get(0));
            combinedDocs.add(registraionList.get(0));
            combinedDocs.add(insuranceList.get(0));
            combinedDocs.add(licenseList.get(0));
            combinedDocs.add(batteryWarrantyList.get(0));
            if (true) {
                // After the deletes above only non-standard rows remain. This step appends them
                // after the five and removes them from the table before they are saved again.
                List<Document> masterDocument = Document.getDocumentsFromDBByCarId(carId);
                for (int i = 0; i < masterDocument.size(); i++) {
                    combinedDocs.add(masterDocument.get(i));
                    masterDocument.get(i).delete();
                }
                // otherId pairs each combined entry from index 5 on with the same position in
                // otherList. This relies on both queries returning the custom rows in the same
                // order.
                int otherId = 0;
                for (int k = 0; k < combinedDocs.size(); k++) {
                    // A new Document with the same car, id, name and expiry replaces the deleted
                    // row, and the receipts below are linked to this new row.
                    Document tempDoc = new Document(combinedDocs.get(k).getCarId(), combinedDocs.get(k).getDocumentId(), combinedDocs.get(k).getDocumentName(), combinedDocs.get(k).getExpiryDate());
                    tempDoc.save();
                    if (k == 0) {
                        // Receipts from every PUC row, duplicates included, are attached to the
                        // one kept PUC document. Names restart at File1 for each source row, so
                        // two rows with two receipts each give File1, File2, File1, File2.
                        for (int i = 0; i < pucList.size(); i++) {
                            if (pucList.get(i).getDocumentReceipts() != null && pucList.get(i).getDocumentReceipts().size() > 0) {
                                for (int j = 0; j < pucList.get(i).getDocumentReceipts().size(); j++) {
                                    String tempReceiptName = pucList.get(i).getDocumentReceipts().get(j).getmReceiptName();
                                    DocumentReceipt documentReceipt = new DocumentReceipt(tempDoc, "File" + (j + 1), "", tempReceiptName);
                                    documentReceipt.save();
                                    File sdcard = Environment.getExternalStorageDirectory();
                                    ContextWrapper cw = new ContextWrapper(getApplicationContext());
                                    File directory = cw.getDir("TravelLog", Context.MODE_PRIVATE);
                                    File tempFile = new File(sdcard, "CarBuddyDocuments");
                                    if (!tempFile.exists()) {
                                        tempFile.mkdir();
                                    }
                                    // A receipt file found in the private directory is copied to
                                    // the external documents folder and then deleted. A missing
                                    // file is skipped, but its receipt row is still saved.
                                    File filetoCopy = new File(directory, tempReceiptName);
                                    File fileToCopyTo = new File(tempFile, tempReceiptName);
                                    if (filetoCopy.exists()) {
                                        MyCarApplication.copyFile(filetoCopy, fileToCopyTo);
                                        filetoCopy.delete();
                                    }
                                }
                            }
                        }
                    } else if (k == 1) {
                        // Same receipt move as for k equal to 0, using every registration row.
                        for (int i = 0; i < registraionList.size(); i++) {
                            if (registraionList.get(i).getDocumentReceipts() != null && registraionList.get(i).getDocumentReceipts().size() > 0) {
                                for (int j = 0; j < registraionList.get(i).getDocumentReceipts().size(); j++) {
                                    String tempReceiptName = registraionList.get(i).getDocumentReceipts().get(j).getmReceiptName();
                                    DocumentReceipt documentReceipt = new DocumentReceipt(tempDoc, "File" + (j + 1), "", tempReceiptName);
                                    documentReceipt.save();
                                    File sdcard = Environment.getExternalStorageDirectory();
                                    ContextWrapper cw = new ContextWrapper(getApplicationContext());
                                    File directory = cw.getDir("TravelLog", Context.MODE_PRIVATE);
                                    File tempFile = new File(sdcard, "CarBuddyDocuments");
                                    if (!tempFile.exists()) {
                                        tempFile.mkdir();
                                    }
                                    File filetoCopy = new File(directory, tempReceiptName);
                                    File fileToCopyTo = new File(tempFile, tempReceiptName);
                                    if (filetoCopy.exists()) {
                                        MyCarApplication.copyFile(filetoCopy, fileToCopyTo);
                                        filetoCopy.delete();
                                    }
                                }
                            }
                        }
                    } else if (k == 2) {
                        // Same receipt move, using every insurance row.
                        for (int i = 0; i < insuranceList.size(); i++) {
                            if (insuranceList.get(i).getDocumentReceipts() != null && insuranceList.get(i).getDocumentReceipts().size() > 0) {
                                for (int j = 0; j < insuranceList.get(i).getDocumentReceipts().size(); j++) {
                                    String tempReceiptName = insuranceList.get(i).getDocumentReceipts().get(j).getmReceiptName();
                                    DocumentReceipt documentReceipt = new DocumentReceipt(tempDoc, "File" + (j + 1), "", tempReceiptName);
                                    documentReceipt.save();
                                    File sdcard = Environment.getExternalStorageDirectory();
                                    ContextWrapper cw = new ContextWrapper(getApplicationContext());
                                    File directory = cw.getDir("TravelLog", Context.MODE_PRIVATE);
                                    File tempFile = new File(sdcard, "CarBuddyDocuments");
                                    if (!tempFile.exists()) {
                                        tempFile.mkdir();
                                    }
                                    File filetoCopy = new File(directory, tempReceiptName);
                                    File fileToCopyTo = new File(tempFile, tempReceiptName);
                                    if (filetoCopy.exists()) {
                                        MyCarApplication.copyFile(filetoCopy, fileToCopyTo);
                                        filetoCopy.delete();
                                    }
                                }
                            }
                        }
                    } else if (k == 3) {
                        // Same receipt move, using every driving license row.
                        for (int i = 0; i < licenseList.size(); i++) {
                            if (licenseList.get(i).getDocumentReceipts() != null && licenseList.get(i).getDocumentReceipts().size() > 0) {
                                for (int j = 0; j < licenseList.get(i).getDocumentReceipts().size(); j++) {
                                    String tempReceiptName = licenseList.get(i).getDocumentReceipts().get(j).getmReceiptName();
                                    DocumentReceipt documentReceipt = new DocumentReceipt(tempDoc, "File" + (j + 1), "", tempReceiptName);
                                    documentReceipt.save();
                                    File sdcard = Environment.getExternalStorageDirectory();
                                    ContextWrapper cw = new ContextWrapper(getApplicationContext());
                                    File directory = cw.getDir("TravelLog", Context.MODE_PRIVATE);
                                    File tempFile = new File(sdcard, "CarBuddyDocuments");
                                    if (!tempFile.exists()) {
                                        tempFile.mkdir();
                                    }
                                    File filetoCopy = new File(directory, tempReceiptName);
                                    File fileToCopyTo = new File(tempFile, tempReceiptName);
                                    if (filetoCopy.exists()) {
                                        MyCarApplication.copyFile(filetoCopy, fileToCopyTo);
                                        filetoCopy.delete();
                                    }
                                }
                            }
                        }
                    } else if (k == 4) {
                        // Same receipt move, using every battery warranty row.
                        for (int i = 0; i < batteryWarrantyList.size(); i++) {
                            if (batteryWarrantyList.get(i).getDocumentReceipts() != null && batteryWarrantyList.get(i).getDocumentReceipts().size() > 0) {
                                for (int j = 0; j < batteryWarrantyList.get(i).getDocumentReceipts().size(); j++) {
                                    String tempReceiptName = batteryWarrantyList.get(i).getDocumentReceipts().get(j).getmReceiptName();
                                    DocumentReceipt documentReceipt = new DocumentReceipt(tempDoc, "File" + (j + 1), "", tempReceiptName);
                                    documentReceipt.save();
                                    File sdcard = Environment.getExternalStorageDirectory();
                                    ContextWrapper cw = new ContextWrapper(getApplicationContext());
                                    File directory = cw.getDir("TravelLog", Context.MODE_PRIVATE);
                                    File tempFile = new File(sdcard, "CarBuddyDocuments");
                                    if (!tempFile.exists()) {
                                        tempFile.mkdir();
                                    }
                                    File filetoCopy = new File(directory, tempReceiptName);
                                    File fileToCopyTo = new File(tempFile, tempReceiptName);
                                    if (filetoCopy.exists()) {
                                        MyCarApplication.copyFile(filetoCopy, fileToCopyTo);
                                        filetoCopy.delete();
                                    }
                                }
                            }
                        }

                    } else {
                        // Runs exactly once, for otherList at otherId, so each custom document
                        // gets only the receipts of its own row.
                        for (int i = otherId; i < otherId + 1; i++) {
                            if (otherList.get(i).getDocumentReceipts() != null && otherList.get(i).getDocumentReceipts().size() > 0) {
                                for (int j = 0; j < otherList.get(i).getDocumentReceipts().size(); j++) {
                                    String tempReceiptName = otherList.get(i).getDocumentReceipts().get(j).getmReceiptName();
                                    DocumentReceipt documentReceipt = new DocumentReceipt(tempDoc, "File" + (j + 1), "", tempReceiptName);
                                    documentReceipt.save();
                                    File sdcard = Environment.getExternalStorageDirectory();
                                    ContextWrapper cw = new ContextWrapper(getApplicationContext());
                                    File directory = cw.getDir("TravelLog", Context.MODE_PRIVATE);
                                    File tempFile = new File(sdcard, "CarBuddyDocuments");
                                    if (!tempFile.exists()) {
                                        tempFile.mkdir();
                                    }
                                    File filetoCopy = new File(directory, tempReceiptName);
                                    File fileToCopyTo = new File(tempFile, tempReceiptName);
                                    if (filetoCopy.exists()) {
                                        MyCarApplication.copyFile(filetoCopy, fileToCopyTo);
                                        filetoCopy.delete();
                                    }
                                }
                            }
                        }

                        // Moves to the next custom row for the next value of k.
                        otherId = otherId + 1;
                    }
                }
            }
        }
    }

    /**
     * Fetches the owners manual for the car and then loads its quick guide data
     */
    public void showKYC(final Car car) {
        // Requests the owners manual by car name through the API client. On success it stores an
        // owners-manual key in AppConfig and keeps the manual in the static field; on failure it
        // skips that. Both outcomes then continue with quickGuideData, so quick-guide loading is
        // attempted either way.
        try {
            String kycStatus = null;
            OwnersManualObject ownersManualObject = null;
            if (MyCarApplication.getOwnersManualObject() != null) {
                try {
                    ownersManualObject = MyCarApplication.getOwnersManualObject();
                } catch (Exception e) {
                    if (e.getMessage() != null)
                        Log.e("Kyc Exception", e.getMessage());
                }
            }
            if (kycStatus != null && ownersManualObject != null && ownersManualObject.getOwnersManual() != null) {
                try {
                    quickGuideData(null, ownersManualObject, car);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            } else {
                // The anonymous callback can capture only effectively final locals, so the current
                // manual reference is copied into a final variable.
                final OwnersManualObject finalOwnersManualObject = ownersManualObject;
                CardekhoApiClient.getService().getOwnersManualInBackground(car.getCarName()).enqueue(new BimalResponseCallback<OwnersManualObject>() {
                    @SuppressLint("CommitPrefEdits")
                    @Override
                    public void success(OwnersManualObject ownersManualObject) {
                        try {
                            // Example: version "2" with brand X and model Y in the flavor map
                            // stores "2XY". If the map is empty or either value is "All", car id 5
                            // gives "25" instead.
                            if (MyCarApplication.getCarBrandModelFlavorMap().size() > 0 &&
                                    !MyCarApplication.getCarBrandModelFlavorMap().get("carBrand").equals("All") &&
                                    !MyCarApplication.getCarBrandModelFlavorMap().get("carModel").equals("All")) {

                                String carBrand = MyCarApplication.getCarBrandModelFlavorMap().get("carBrand");
                                String carModel = MyCarApplication.getCarBrandModelFlavorMap().get("carModel");
                                AppConfig.addOwnersManualDetails(ownersManualObject.getVersion() + carBrand + carModel);

                            } else {
                                AppConfig.addOwnersManualDetails(ownersManualObject.getVersion() + car.getCarId());
                            }

                            SharedPreferences.Editor sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyCarApplication.context).edit();
                            MyCarApplication.setOwnersManualObject(ownersManualObject);
                            quickGuideData(null, finalOwnersManualObject, car);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void failure(ApiParams params) {
                        try {
                            quickGuideData(null, finalOwnersManualObject, car);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Save data in DB for further usage
     *
     * @param kycJson         - Kyc json string
     * @param ownersManualObj - Kyc json object
     * @param car             - Car
     */
    private void quickGuideData(String kycJson, OwnersManualObject ownersManualObj, final Car car) {
        // Loads quick-guide content only when nothing is stored or the stored entry has no
        // categories. Otherwise it returns without making a request.
        try {
            QuickGuideMain quickGuideData = QuickGuideMain.getQuickGuideData();
            if (quickGuideData == null || quickGuideData.getQuickGuideCategories() == null || quickGuideData.getQuickGuideCategories().size() <= 0) {
                Log.d("loading", "Data not Available");
                final ArrayList<Categories> quickGuideCategoriesListFromJSON = new ArrayList<>();
                try {
                    // Fetches quick-guide content by car id. The callback does all the saving, so
                    // this method returns before any data is stored.
                    CardekhoApiClient.getService().quickGuide(car.getCarId()).enqueue(new BimalResponseCallback<QuickGuideReadingResponse>() {
                        @Override
                        public void success(QuickGuideReadingResponse quickGuideReadingResponse) {
                            ArrayList<Categories> tempCategoryList = new ArrayList<>();
                            ArrayList<Categories> categoriesOrigi = new ArrayList<>();
                            ArrayList<Categories> categoriesTemp = new ArrayList<>();
                            String[] tempArray = getResources().getStringArray(R.array.quick_guide_categories_name_sequence);
                            Collections.addAll(categoriesOrigi, quickGuideReadingResponse.getCategories());
                            // Puts categories in the order of the
                            // quick_guide_categories_name_sequence array, matching names
                            // case-insensitively. Each name takes the first matching category,
                            // which is then removed so it is not used twice. Example: sequence
                            // Safety, Lights with response Lights, Audio, Safety gives Safety,
                            // Lights.
                            for (String aTempArray : tempArray) {
                                for (int j = 0; j < categoriesOrigi.size(); j++) {
                                    if (categoriesOrigi.get(j).getCategoryName().toLowerCase().equals(aTempArray.toLowerCase())) {
                                        tempCategoryList.add(categoriesOrigi.get(j));
                                        categoriesOrigi.remove(j);
                                        break;
                                    }
                                }
                            }

                            for (int i = 0; i < tempCategoryList.size(); i++) {
                                categoriesTemp.add(tempCategoryList.get(i));
                            }

                            // Categories that matched no sequence name follow in response order,
                            // so the example ends Safety, Lights, Audio.
                            for (int i = 0; i < categoriesOrigi.size(); i++) {
                                categoriesTemp.add(categoriesOrigi.get(i));
                            }

                            Categories[] categoriesArray = new Categories[categoriesTemp.size()];
                            for (int i = 0; i < categoriesTemp.size(); i++) {
                                categoriesArray[i] = categoriesTemp.get(i);
                            }
                            // The reordered array is wrapped in a new response object, and its
                            // toString is stored in QuickGuideMain along with the car id and
                            // variant name.
                            QuickGuideReadingResponse test = new QuickGuideReadingResponse(quickGuideReadingResponse.getVariantName(), categoriesArray);
                            QuickGuideMain quickGuideMain = new QuickGuideMain(car.getCarId(), test.getVariantName(), test.toString());
                            quickGuideMain.save();

                            Collections.addAll(quickGuideCategoriesListFromJSON, test.getCategories());
                            for (int i = 0; i < quickGuideCategoriesListFromJSON.size(); i++) {
                                // Each category row stores its description count and 0, and is
                                // linked to the main row just saved. Each description row is
                                // linked to its category row and saved with false as its last
                                // flag.
                                QuickGuideCategories quickGuideCategories = new QuickGuideCategories(quickGuideMain, test.getCategories()[i].getCategoryName(), test.getCategories()[i].getTagLine(), test.getCategories()[i].getDescription().length, 0);
                                quickGuideCategories.save();
                                for (int j = 0; j < quickGuideCategoriesListFromJSON.get(i).getDescription().length; j++) {
                                    QuickGuideCategoryDescription quickGuideCategoryDescription = new QuickGuideCategoryDescription(quickGuideCategories, test.getCategories()[i].getDescription()[j].getQuestion(), test.getCategories()[i].getDescription()[j].getAnswer(),
                                            test.getCategories()[i].getDescription()[j].getShortDescription(), test.getCategories()[i].getDescription()[j].getImageUrl(), false);
                                    quickGuideCategoryDescription.save();
                                }
                            }
                        }

                        @Override
                        public void failure(ApiParams params) {
                            // The callers shown here always pass null for kycJson, so from them
                            // every failed request asks NetworkService to cache the owners manual
                            // for this car.
                            if (kycJson == null || ownersManualObj == null || ownersManualObj.getOwnersManual() == null) {
                                Log.d("loading", "Kyc null");
                                NetworkService.cacheOwnersManual(MyCarApplication.context, car.getCarName(), car.getCarId());
                            }
                        }
                    });
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                }

            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }


    /**
     * Adds the flavor's car brand and car model to the map
     */
    private void setCarBrandModelFlavor() {

        // brandsKey is read from AppConstants as it stands when onCreate calls this method. Both
        // values go into the map only when neither is null; otherwise the map stays empty and
        // showKYC uses its car-id key.
        String brandCar = AppConstants.brandsKey;
        String carModel = getResources().getString(R.string.carModel);

        if (brandCar != null && carModel != null) {
            Log.d("FLAVOR", "CarBrand : " + brandCar + "\n\nCarModel : " + carModel);
            MyCarApplication.getCarBrandModelFlavorMap().put("carBrand", brandCar);
            MyCarApplication.getCarBrandModelFlavorMap().put("carModel", carModel);
        }

    }

}
