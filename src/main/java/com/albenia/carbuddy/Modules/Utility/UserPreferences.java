/*
 * Static getters and setters for user and app values; each call opens the default
 * SharedPreferences of the given context, and each setter writes with a synchronous commit. The
 * registration and driving-service flags are instead read from a separate private file,
 * Dealer_pref, where they are stored as strings rather than booleans. Getters return fixed
 * defaults for missing keys: 0 for numbers, empty text for strings, false for flags except
 * first_launch, which defaults to true, and null from getReferCode.
 */
package com.albenia.carbuddy.Modules.Utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserPreferences {

    /**
     * Returns 0 until setVersionCode has stored a value.
     */
    public static int getVersionCode(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);


        return preferences.getInt("versionCode", 0);
    }

    /**
     * commit writes synchronously, so the value is saved when the method returns.
     */
    public static void setVersionCode(Context context, int versionCode) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("versionCode", versionCode);

        editor.commit();
    }

    public static void setVersionName(Context context, String versionName) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("versionName", versionName);

        editor.commit();
    }

    /**
     * Empty string, not null, when no token is saved, so callers test for emptiness.
     */
    public static String getGcmToken(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        return preferences.getString("gcmToken", "");
    }

    public static void setGcmToken(Context context, String gcmToken) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("gcmToken", gcmToken);

        editor.commit();
    }

    public static boolean isUpdate(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        return preferences.getBoolean("isUpdate", false);
    }

    public static void setUpdate(Context context, boolean isUpdate) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("isUpdate", isUpdate);

        editor.commit();
    }

    /**
     * Defaults to true, so a first launch is reported until first_launch is stored as false.
     */
    public static boolean isFirstLaunch(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);


        return preferences.getBoolean("first_launch", true);
    }

    public static String getUserName(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);


        return preferences.getString("username", "");
    }

    public static String getCarBrand(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);


        return preferences.getString("car_brand", "");
    }

    public static String getCarModel(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);


        return preferences.getString("car_model", "");
    }

    /**
     * Month and year are kept as separate strings from brand and model; each getter returns empty
     * text when unset.
     */
    public static String getCarModelMonth(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);


        return preferences.getString("car_model_month", "");
    }

    public static String getCarModelYear(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);


        return preferences.getString("car_model_year", "");
    }

    /**
     * 0 when no user id is stored; getCarId follows the same rule for car_id.
     */
    public static int getUserId(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);


        return preferences.getInt("user_id", 0);
    }

    public static int getCarId(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);


        return preferences.getInt("car_id", 0);
    }

    public static String getCarModelFuelType(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);


        return preferences.getString("car_model_fuel_type", "");
    }

    /**
     * Stored as a long under outlet_timestamp; 0 means none saved.
     */
    public static long getOutletTimestamp(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong("outlet_timestamp", 0);
    }

    /**
     * Reads the current count through getNotificationCount and writes it back plus one in a
     * separate step; a missing key counts as 0, so the first call stores 1.
     */
    @SuppressLint("CommitPrefEdits")
    public static void incrementNotificationCount(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("NOTIFICATION_COUNT",getNotificationCount(context)+1);
        editor.commit();
    }
    public static int getNotificationCount(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("NOTIFICATION_COUNT",0);
    }

    /**
     * Writes 0 rather than removing the key; getNotificationCount returns 0 either way.
     */
    @SuppressLint("CommitPrefEdits")
    public static void resetNotificationCount(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("NOTIFICATION_COUNT", 0);
        editor.commit();
    }

    public static void setOutletTimestamp(Context context,long outletTimestamp) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("outlet_timestamp",outletTimestamp );
        editor.commit();
    }


    /**
     * Reads Dealer_pref, not the default file, and compares the stored string ignoring case:
     * "TRUE" or "true" gives true; anything else, including a missing key with its default
     * "false", gives false.
     */
    public static Boolean isRegistrationComplete(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("Dealer_pref", Context.MODE_PRIVATE);
        String registrationComplete = sharedPreferences.getString("registration_complete","false");
        if(registrationComplete.equalsIgnoreCase("true")){
            return true;
        }
        else
            return false;
    }

    /**
     * Written to the default preferences under ReferCode, the same file and key getReferCode
     * reads.
     */
    public static void setReferCode(Context context,String referCode) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ReferCode", referCode);
        editor.commit();
    }

    /**
     * Reads the default preferences, where setReferCode writes, and returns null when no code is
     * stored there.
     */
    public static String getReferCode(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String referCode = sharedPreferences.getString("ReferCode", null);
        return referCode;

    }


    /**
     * Same string-flag rule as isRegistrationComplete, on the driving_Service_started key of
     * Dealer_pref.
     */
    public static Boolean isDrivingServiceStarted(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("Dealer_pref", Context.MODE_PRIVATE);
        String drivingServiceStarted = sharedPreferences.getString("driving_Service_started","false");
        if(drivingServiceStarted.equalsIgnoreCase("true")){
            return true;
        }
        else
            return false;
    }


}
