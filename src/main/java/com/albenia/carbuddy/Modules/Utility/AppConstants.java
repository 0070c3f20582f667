/*
 * Holds process-wide values as public statics: two enums for content kinds and app builds, plus
 * mutable fields any class can read or overwrite, kept only while the process lives.
 */
package com.albenia.carbuddy.Modules.Utility;

public class AppConstants {

    public enum KycType {

        KYC_TYPE_NONE,
        KYC_TYPE_OWNERS_MANUAL,
        KYC_QUICK_GUIDE,
        KYC_TYPE_FIX_YOURSELF,
        KYC_TYPE_DIY,
        KYC_TYPE_HOW_TO,
        KYC_TYPE_QUICK_GUIDE,
    }

    public enum AppVariant {

        CARBUDDY,
        CARBUDDY_CUTOUT,
        DEALER,
        CARBUDDY_DEMO,
        BIKE_DEALER
    }

    public static AppVariant appVariant;

    public static int stepIndex;
    public static int maxCount;

    /**
     * Zero-based: index 0 is JAN and 11 is DEC, matching the MONTH values of java.util.Calendar.
     */
    public static final String[] monthNames = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    public static boolean flag = false;
    public static String brandsKey = "carBrands";
    public static String modelsKey = "carBrands";
    public static String selectedBrand, selectedModel;
    public static String value1 = "", value2 = "", value3 = "";

    public static String defaultAnswer = "No";
}
