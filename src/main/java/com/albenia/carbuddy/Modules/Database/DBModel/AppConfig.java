/*
 * Stores app-wide settings as key/value rows in the AppConfig table and offers static helpers to
 * read, seed and update them. Keys are written as AppConfigType.toString(), so reads, writes and
 * seeding must all use the same enum constants. setDefaultAppConfigOnFirstLaunch inserts the
 * initial rows. getAppConfigValueFromKey resolves several rows for one key by row id, while
 * updateAppConfig edits a single existing row in place. exportTLPreferencesToDB copies user, car
 * and recent-search data from SharedPreferences into the ActiveAndroid models, and the fetch
 * methods ask NetworkService to refresh values.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.albenia.carbuddy.Modules.Common.AppConfigType;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.UserPreferences;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.network.NetworkService;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * ActiveAndroid maps this class to the AppConfig table, and each row is one key/value pair. The
 * city and cityUpdateDate columns are set only through their setters, never by the static helpers
 * in this class.
 */
@Table(name = "AppConfig")
public class AppConfig extends Model implements Serializable {

    @Column(name = "city")
    @Expose
    private String city;

    @Column(name = "cityUpdateDate")
    @Expose
    private String cityUpdateDate;

    @Column(name = "key")
    @Expose
    private String key;

    @Column(name = "value")
    @Expose
    private String value;

    /**
     * Stores key.toString(), so a later lookup must pass the same AppConfigType. A null key throws
     * NullPointerException here.
     */
    public AppConfig(AppConfigType key, String value) {

        this.key = key.toString();
        this.value = value;
    }

    /**
     * ActiveAndroid uses this no-argument constructor when it builds objects from query results.
     */
    public AppConfig() {

    }

    /**
     * Returns the stored expense-type JSON text as an Object, or null when no row has that key.
     */
    public static Object getExpenseTypeFromServer() {
        return getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_EXPENSE_TYPE);
    }

    /**
     * Fetches every row for the key, newest first by id, logs each value, and returns a single
     * value, or null when nothing matches.
     */
    public static String getAppConfigValueFromKey(AppConfigType key) {
        String value = null;
        List<AppConfig> result = new Select()
                .from(AppConfig.class)
                .where("key = ?", key.toString())
                .orderBy("id desc")
                .execute();

        Log.e("LAP", "result size : " + result.size());
        for (AppConfig appConfig :
                result) {
            Log.e("LAP", "appConfig value : " + appConfig.value);
        }

        if (result != null && result.isEmpty()) {
            value = null;
        } else {
            assert result != null;
            // For the default car id the second newest entry is used when there are several
            if (key.toString().contains("DEF_CAR_ID") && result.size() > 1) {
                // Example: rows with ids 9 and 4 for the default car key come back as [9, 4], so
                // the value of row 4 is returned.
                value = result.get(1).value;
            } else {
                // For every other key, and for a lone DEF_CAR_ID row, the row with the highest id
                // wins.
                value = result.get(0).value;
            }
        }

        return value;
    }

    /**
     * Returns the row with the highest id across all keys; it does not filter by key.
     */
    public static AppConfig getAppConfigValue() {

        return new Select().from(AppConfig.class).orderBy("id desc").executeSingle();
    }

    public static String getShareAppMessage() {
        return getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_SHARE_APP_TEXT);

    }

    /**
     * Each save inserts a new row, so running this a second time adds duplicate keys, which
     * getAppConfigValueFromKey resolves to the newest row. An exception stops the seeding at that
     * step, and rows saved before it remain.
     */
    public static void setDefaultAppConfigOnFirstLaunch() {

        AppConfig appConfig;

        try {
            appConfig = new AppConfig(AppConfigType.APP_CONFIG_TYPE_APP_VERSION, Integer.toString(MyCarApplication.getVersionCode()));
            appConfig.save();

            // The database version is read from the open SQLite database rather than from a
            // constant.
            String dBVersion = Integer.toString(ActiveAndroid.getDatabase().getVersion());
            appConfig = new AppConfig(AppConfigType.APP_CONFIG_TYPE_DB_VERSION, dBVersion);
            appConfig.save();

            appConfig = new AppConfig(AppConfigType.APP_CONFIG_TYPE_SHARE_APP_TEXT, "");
            appConfig.save();

            appConfig = new AppConfig(AppConfigType.APP_CONFIG_TYPE_FIRST_LAUNCH, "true");
            appConfig.save();

            appConfig = new AppConfig(AppConfigType.APP_CONFIG_TYPE_GPS_LNG, "77.2419522");
            appConfig.save();

            appConfig = new AppConfig(AppConfigType.APP_CONFIG_TYPE_GPS_LAT, "28.6558126");
            appConfig.save();

            appConfig = new AppConfig(AppConfigType.APP_CONFIG_TYPE_CITY, "Delhi");
            appConfig.save();

            appConfig = new AppConfig(AppConfigType.APP_CONFIG_TYPE_PINCODE, "110001");
            appConfig.save();

            appConfig = new AppConfig(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID, "-1");
            appConfig.save();

            // One JSON array of nine entries, each with code, createdTS, id, refTypeId and value.
            // It is stored as raw text and returned unparsed by getExpenseTypeFromServer.
            String expenseTypeInString = "[{\"code\":\"SER\",\"createdTS\":\"1434090265000\",\"id\":\"1\",\"refTypeId\":1,\"value\":\"Service\"},{\"code\":\"FUE\",\"createdTS\":\"1434090265000\",\"id\":\"2\",\"refTypeId\":2,\"value\":\"Fuel\"},{\"code\":\"INS\",\"createdTS\":\"1434090265000\",\"id\":\"3\",\"refTypeId\":3,\"value\":\"Insurance\"},{\"code\":\"TYR\",\"createdTS\":\"1434090265000\",\"id\":\"4\",\"refTypeId\":4,\"value\":\"Tyres\"},{\"code\":\"CW\",\"createdTS\":\"1442215591000\",\"id\":\"5\",\"refTypeId\":5,\"value\":\"Car Wash\"},{\"code\":\"BAT\",\"createdTS\":\"1442215593000\",\"id\":\"6\",\"refTypeId\":6,\"value\":\"Battery\"},{\"code\":\"REP\",\"createdTS\":\"1448876067000\",\"id\":\"7\",\"refTypeId\":7,\"value\":\"Repair\"},{\"code\":\"SPP\",\"createdTS\":\"1448876067000\",\"id\":\"8\",\"refTypeId\":8,\"value\":\"Spareparts\"},{\"code\":\"ACC\",\"createdTS\":\"1448876068000\",\"id\":\"9\",\"refTypeId\":9,\"value\":\"Accessories\"}]";
            appConfig = new AppConfig(AppConfigType.APP_CONFIG_TYPE_EXPENSE_TYPE, expenseTypeInString);
            appConfig.save();

        } catch (Exception e) {
            // The exception is only logged, and only when it has a message; otherwise it is
            // dropped silently.
            if (e.getMessage() != null)
                Log.e("AppConfig: init", e.getMessage());
        }
    }

    /**
     * Same lookup without ordering or logging, so when a key has several rows it takes the first
     * one the query returns, not the newest.
     */
    public static String getAppConfigValueFromKey1(AppConfigType key) {
        String value = null;
        List<AppConfig> result = new Select()
                .from(AppConfig.class)
                .where("key = ?", key.toString())
                .execute();

        if (result != null && result.isEmpty()) {
            value = null;
        } else {
            assert result != null;
            value = result.get(0).value;
        }

        return value;
    }

    /**
     * Returns false only when the stored value is exactly "false"; any other stored text, such as
     * "true", counts as a first launch.
     */
    public static boolean isFirstLaunch(Context context) {
        boolean firstLaunch = true;
        String firstLaunchValueFromBD = getAppConfigValueFromKey1(AppConfigType.APP_CONFIG_TYPE_FIRST_LAUNCH);

        if (firstLaunchValueFromBD == null) {
            // No value in the database yet: fall back to the stored preferences
            firstLaunch = UserPreferences.isFirstLaunch(context);
        } else {
            if (firstLaunchValueFromBD.equals("false")) {
                firstLaunch = false;
            }
        }

        return firstLaunch;

    }

    /**
     * Sets the flag that isFirstLaunch reads through getAppConfigValueFromKey1.
     */
    public static void disableFirstLaunch() {
        updateAppConfig(AppConfigType.APP_CONFIG_TYPE_FIRST_LAUNCH, "false");

    }

    public static void enableFirstLaunch() {
        updateAppConfig(AppConfigType.APP_CONFIG_TYPE_FIRST_LAUNCH, "true");
    }

    /**
     * Updates the first row found for the key. When no row exists, it creates and saves one first,
     * then sets the value, so the key ends up holding newValue, with null stored as an empty
     * string.
     */
    public static void updateAppConfig(AppConfigType appConfigType, String newValue) {

        AppConfig appConfig = new Select().from(AppConfig.class).where("key = ?", appConfigType.toString()).executeSingle();

        if (appConfig == null) {
            appConfig = new AppConfig(appConfigType, "true");
            appConfig.save();
        }
        appConfig.setValue(newValue == null ? "" : newValue);
        appConfig.save();
    }

    /**
     * Does not fetch anything itself: startService returns at once, and NetworkService handles the
     * "SHARE_APP" message later.
     */
    public static void fetchShareAppMessage(Context context) {

        Intent intent1 = new Intent(context, NetworkService.class);
        intent1.putExtra("msg", "SHARE_APP");
        context.startService(intent1);
    }

    /**
     * Same pattern as fetchShareAppMessage, but with the "ExpenseType" message.
     */
    public static void fetchExpenseType(Context context) {
        Intent intent1 = new Intent(context, NetworkService.class);
        intent1.putExtra("msg", "ExpenseType");
        context.startService(intent1);
    }

    /**
     * Runs only when UserPreferences says the first launch is over. It fills the shared current
     * User and Car from preferences and device data, saves them, then saves each stored recent
     * search as its own RecentSearches row.
     */
    public static void exportTLPreferencesToDB(Context context) {

        if (!UserPreferences.isFirstLaunch(context)) {

            Log.i("Export Pref", "Entered");

            String deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            AccountManager aManager = AccountManager.get(context);

            User mUser = MyCarApplication.getCurrentUser();

            mUser.userId = UserPreferences.getUserId(context);
            mUser.name = UserPreferences.getUserName(context);
            mUser.email = AppUtils.getGoogleAccountName(context);
            mUser.appVersion = AppConstants.selectedBrand;
            mUser.deviceId = deviceId;
            mUser.installedApps = "";
            mUser.secEmail = AppUtils.getGoogleAccountNames(aManager);
            mUser.gpsLocation = AppUtils.updateCityFromLocation(context);
            mUser.gcmId = UserPreferences.getGcmToken(context);
            mUser.deviceOs = AppUtils.getOsRelease();
            mUser.platform = "Android";
            mUser.mobNumber = AppUtils.getPhoneNumber(context) + "";
            mUser.city = AppUtils.updateCityFromLocation(context);
            mUser.deviceModel = AppUtils.getDeviceName();
            mUser.deviceManufacturer = AppUtils.getManufacturer();

            mUser.save();

            //============ Export User Car Details to DB ==============//
            Car mCar = MyCarApplication.getCar();

            mCar.setCarId(UserPreferences.getCarId(context));
            mCar.setUserId(UserPreferences.getUserId(context));
            // Integer.parseInt throws NumberFormatException if the stored year or month is empty
            // or not numeric, which ends the export after the user row has already been saved.
            mCar.setYrOfManufacture(Integer.parseInt(UserPreferences.getCarModelYear(context)));
            mCar.setMonthOfManufacture(Integer.parseInt(UserPreferences.getCarModelMonth(context)));
            // The purchase year and month reuse the model year and month from preferences.
            mCar.setYrOfPurchase(Integer.parseInt(UserPreferences.getCarModelYear(context)));
            mCar.setMonthOfPurchase(Integer.parseInt(UserPreferences.getCarModelMonth(context)));
            // Meter reading and mileage start at zero.
            mCar.setMeterReading(0);
            mCar.setMileage(0.0);
            mCar.setBrand(UserPreferences.getCarBrand(context));
            mCar.setModel(UserPreferences.getCarModel(context));
            mCar.setFuelType(UserPreferences.getCarModelFuelType(context));

            mCar.save();


            //============= Export Old Recent Searches String set to AA model "RecentSearches" =============//
            RecentSearches recentSearches = MyCarApplication.recentSearches;
            SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
            // A null set means no searches were stored, and the loop below is skipped.
            Set<String> saveRecentSearches = mSharedPreference.getStringSet(context.getString(R.string.saveRecentSearchKey), null);

            if (!(saveRecentSearches == null)) {
                for (String s : saveRecentSearches) {
                    // Each string gets a new RecentSearches row; the instance taken from
                    // MyCarApplication is overwritten, not filled.
                    recentSearches = new RecentSearches();
                    recentSearches.setSearchedString(s);
                    recentSearches.save();
                }
            }
            Log.i("Export Pref", "Completed");
        }

    }

    /**
     * Sets the owner's manual version on the current car only when its manufacture year is
     * non-zero; a car with year 0 is left unchanged.
     */
    public static void addOwnersManualDetails(String versionString) {
        Car carTemp = MyCarApplication.getCar();
        if (carTemp.getYrOfManufacture() != 0) {

            carTemp.setOmVersion(versionString);
            carTemp.save();

        }
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityUpdateDate() {
        return cityUpdateDate;
    }

    public void setCityUpdateDate(String cityUpdateDate) {
        this.cityUpdateDate = cityUpdateDate;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
