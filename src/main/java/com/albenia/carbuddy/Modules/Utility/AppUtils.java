/*
 * Static helpers shared by the app's screens: number and date formatting, device and account
 * queries, turning the current location into a city or postal code, view sizing and entrance
 * animations, dialogs, logging, and closing many screens at once. Most methods hold no state and
 * take a Context or Activity, which the animation and dialog helpers cast to Activity. Shared
 * state is limited to minDay and maxDay, which the date picker dialog sets and reads while
 * building itself, and distanceTask, which fetchNearbyServiceCenters overwrites for each dealer.
 * The date picker reads a date from a TextView, offers the current month and the five before it,
 * and writes the result back in the same "MMM dd, yyyy" form. getTimeAgo compares a timestamp with
 * getCurrentDateTime and falls back to reformatDate for older entries.
 */
package com.albenia.carbuddy.Modules.Utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.AboutCar.Views.TLKYCActivity;
import com.albenia.carbuddy.Modules.AboutCar.Views.TLKYCDetailActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceCenterModel;
import com.albenia.carbuddy.Modules.Document.Views.DocumentHomeActivity;
import com.albenia.carbuddy.Modules.Document.Views.DocumentsDatePicker;
import com.albenia.carbuddy.Modules.Expense.TLExpenseViewActivity;
import com.albenia.carbuddy.Modules.Locator.LocatorDetailListActivity;
import com.albenia.carbuddy.Modules.Locator.LocatorHomeActivity;
import com.albenia.carbuddy.Modules.Locator.LocatorMapActivity;
import com.albenia.carbuddy.Modules.Locator.LocatorViewAllMarkerActivity;
import com.albenia.carbuddy.Modules.Notification.NotificationActivity;
import com.albenia.carbuddy.Modules.Notification.NotificationDetailActivity;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Views.ServiceComponentListActivity;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Views.ServiceDetailActivity;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Views.ServiceHomeActivity;
import com.albenia.carbuddy.Modules.bimal.Breakdown.tasks.DirectionsTask;
import com.albenia.carbuddy.Modules.bimal.Breakdown.callbacks.ServiceCenterListener;
import com.albenia.carbuddy.Modules.network.LocationHelper;
import com.albenia.carbuddy.Modules.quickGuide.views.QuickGuideActivity;
import com.albenia.carbuddy.Modules.quickGuide.views.QuickGuideFullAnswerActivity;
import com.albenia.dealer.noveltyHyundai.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * This class is generic helper class for
 * the entire App.
 */

public class AppUtils {
    /**
     * Static, so every call to showDatePickerDialog overwrites the values from the previous call;
     * maxDay's old value is passed to daysInMonth as the day argument, which that method does not
     * read.
     */
    static int minDay, maxDay;
    /**
     * Reassigned once per dealer in fetchNearbyServiceCenters, so after that loop it refers to the
     * task for the last dealer in the list.
     */
    public static DirectionsTask distanceTask;

    /**
     * Index 0 is January, which matches the zero-based Calendar.MONTH values used to look labels
     * up; showDatePickerDialog uses a local array with the same contents.
     */
    public static final String shortMonths[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public static final String[] blogCategories = {"ALL", "MAINTENANCE", "CAR FEATURES", "DRIVING TIPS", "SAFETY", "CHECKLIST", "MYTH BUSTER/ SCAMS", "SERVICE UPDATES", "OFFERS", "SERVICE REMINDER"};
    /**
     * Not final, so any caller can replace the array or its entries, and the change is then seen
     * everywhere.
     */
    public static String[] upperMonths = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    /**
     * String format of number value
     */
    public static String formatAmount(int price) {
        // DecimalFormat applies only the last grouping interval in a pattern, so this groups every
        // three digits: 1234567 becomes "1,234,567" and -1234 becomes "-1,234". The separator
        // comes from the default locale.
        DecimalFormat df = new DecimalFormat("##,##,##,##0");
        String formate = df.format(price);
        return formate;
    }

    /**
     * Builds the same pattern as formatAmount and gives identical output for every input.
     */
    public static String formatAmountDefault(int price) {
        DecimalFormat df = new DecimalFormat("##,##,##,##0");
        String formate = df.format(price);
        return formate;
    }

    /**
     * Undoes comma grouping so the text can be parsed again, e.g. "1,234,567" becomes "1234567";
     * other separators are left in place, and a null argument throws NullPointerException.
     */
    public static String removeCommas(String price) {
        return price.replace(",", "");
    }

    /**
     * EmptyHandler for black hole like behavior
     */

    public static void emptyHandler(String str) {

    }

    /**
     * Number of days in month
     */
    public static int daysInMonth(int day, int month, int year) {

        // 31 max days
        int maxDays = 31;

        // April, June, September, November
        if (month == Calendar.APRIL || month == Calendar.JUNE || month == Calendar.SEPTEMBER || month == Calendar.NOVEMBER) {
            // Months are compared with Calendar constants, so month is zero-based here (APRIL is
            // 3), and the day argument is never read.
            maxDays = 30;
        }

        // Gregorian leap rule: 2024 gives 29, 1900 gives 28 because it is divisible by 100 but not
        // by 400, and 2000 gives 29 because it is divisible by 400.
        if (month == Calendar.FEBRUARY) {
            if (((year % 4 == 0) && !(year % 100 == 0)) || (year % 400 == 0)) {
                maxDays = 29;
            } else {
                maxDays = 28;
            }
        }
        // Any other month number, including out-of-range values such as 12 or -1, falls through to
        // 31.
        return maxDays;
    }

    /**
     * read asset text file
     * returns as string
     */
    public static String readAssetFile(Context context, String fileName) {
        // readLine strips line endings and nothing is added back, so an asset holding "a",
        // newline, "b" comes back as "ab"; the method suits single-line or JSON-like content.
        BufferedReader reader;
        StringBuilder builder = new StringBuilder();
        {
            try {
                InputStreamReader is = new InputStreamReader(context.getAssets().open(fileName));
                reader = new BufferedReader(is);
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A missing asset and a read failure both return "", so a caller cannot tell them
                // apart from an empty file.
                return "";
            }
        }

        return builder.toString();
    }

    /**
     * Gets the variable value of screen width
     */
    public static int getScreenWidth(Activity activity) {
        // Display.getSize reports the area available to the app in pixels, which can leave out
        // system bars, so this may be smaller than the physical screen.
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point outSize = new Point();
        display.getSize(outSize);
        return outSize.x;

    }

    /**
     * Gets the variable value of screen height
     */
    public static int getScreenHeight(Activity activity) {
        // Height in pixels, used below as the base for the animation start offsets and for
        // getScaledHeight.
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point outSize = new Point();
        display.getSize(outSize);
        return outSize.y;
    }

    /**
     * view param setter
     */
    public static void setViewSize(View view, int width, int height) {
        // Changes the view's existing params in place, so the view must already have params
        // (normally from its parent) or this throws NullPointerException.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Zero means keep the current value, so this method cannot set a dimension to 0; negative
        // constants such as MATCH_PARENT (-1) are applied as given.
        if (height != 0)
            layoutParams.height = height;
        if (width != 0)
            layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Replaces any existing params with a new RelativeLayout.LayoutParams, so the rules only take
     * effect when the view's parent is a RelativeLayout. The Boolean flags are unboxed, so passing
     * null for any of them throws NullPointerException.
     */
    public static void applyRelativeLayout(View view, int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom, Boolean alignParentLeft, Boolean alignParentTop, Boolean alignParentRight, Boolean alignParentBottom, Boolean centerInParent, Boolean centerHorizontal, View above, View below, View toRightOf, View toLeftOf) {
        RelativeLayout.LayoutParams lParams;
        lParams = new RelativeLayout.LayoutParams(width, height); // (width, height)

        lParams.setMargins(marginLeft, marginTop, marginRight, marginBottom); // (left, top, right, bottom)

        if (alignParentLeft)
            lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        if (alignParentTop)
            lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        if (alignParentRight)
            lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        if (alignParentBottom)
            lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        // The centerInParent flag adds only CENTER_VERTICAL; horizontal centering comes solely
        // from the centerHorizontal flag.
        if (centerInParent)
            lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        if (centerHorizontal) {
            lParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }

        // Anchor rules store the anchor's id, so each anchor view needs an id in the same
        // RelativeLayout for the rule to resolve.
        if (above != null)
            lParams.addRule(RelativeLayout.ABOVE, above.getId());

        if (below != null)
            lParams.addRule(RelativeLayout.BELOW, below.getId());

        if (toRightOf != null)
            lParams.addRule(RelativeLayout.RIGHT_OF, toRightOf.getId());

        if (toLeftOf != null)
            lParams.addRule(RelativeLayout.LEFT_OF, toLeftOf.getId());

        view.setLayoutParams(lParams);

    }

    /**
     * string and date to time difference
     * returns in TimeUnit
     */
    public static Map<TimeUnit, Long> getTimeDifference(Date start, Date stop) {
        // Negative when stop is earlier than start; TimeUnit.convert truncates toward zero, so
        // every unit then gets a zero or negative count.
        long diff = stop.getTime() - start.getTime();

        // EnumSet.allOf yields units in declaration order, NANOSECONDS to DAYS; reversing puts
        // DAYS first so each larger unit takes its whole share before smaller units see the rest.
        List<TimeUnit> units = new ArrayList<>(EnumSet.allOf(TimeUnit.class));
        Collections.reverse(units);

        // LinkedHashMap keeps the DAYS-first insertion order when a caller iterates the result.
        Map<TimeUnit, Long> result = new LinkedHashMap<>();
        long milliesRest = diff;
        // Worked example: 90061001 ms gives DAYS 1 (rest 3661001), HOURS 1 (rest 61001), MINUTES 1
        // (rest 1001), SECONDS 1 (rest 1), MILLISECONDS 1, then MICROSECONDS and NANOSECONDS 0,
        // because sub-millisecond parts cannot exist in a millisecond difference.
        for (TimeUnit unit : units) {
            long diffInMillies = milliesRest;
            long diff2 = unit.convert(diffInMillies, TimeUnit.MILLISECONDS);
            long diffInMilliesForUnit = unit.toMillis(diff2);
            milliesRest = milliesRest - diffInMilliesForUnit;

            result.put(unit, diff2);
        }
        return result;
    }

    /**
     * returns postal code
     */
    public static String getPostalCode2(Context context) {
        // Fixed fallback code, returned when there is no location fix, geocoding throws, or the
        // address has no postal code.
        String city = "110001", area = "110001";
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;

        // Coordinates are read only when canGetLocation is true; otherwise both stay 0.0 and
        // geocoding is skipped.
        LocationHelper locationHelper = new LocationHelper(context);
        double longitude = 0.0;
        double latItude = 0.0;
        if (locationHelper.canGetLocation()) {
            latItude = locationHelper.getLatitude();
            longitude = locationHelper.getLongitude();
        }

        try {

            // A value of exactly 0.0 on either axis counts as no fix, so no lookup is attempted
            // and the fallback is returned.
            if (longitude != 0.0 && latItude != 0.0) {
                // Geocoder performs a blocking lookup and can throw IOException when the service
                // is unavailable; the catch below handles that.
                addresses = gcd.getFromLocation(latItude, longitude, 1);

                if (addresses != null && !addresses.isEmpty()) {
                    if (addresses.get(0) != null) {
                        area = addresses.get(0).getPostalCode();
                    }
                }
                // getPostalCode can return null for an address, and that case also maps to the
                // fallback code.
                city = (area == null) ? "110001" : area;

            }
        } catch (Exception ex) {
            // On failure the fallback set at the top is returned unchanged.
            Log.e("Postal Code", ex.toString());
        }

        return city;
    }

    /**
     * update AppConfig table for city and time
     */
    public static String updateCityFromLocation(Context context) {


        // Starts from the app's default city string resource, which is kept if the geocoder
        // returns no address.
        String city = context.getString(R.string.defaultCity);
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;

        LocationHelper locationHelper = new LocationHelper(context);
        double longitude = 0.0;
        double latItude = 0.0;
        if (locationHelper.canGetLocation()) {
            latItude = locationHelper.getLatitude();
            longitude = locationHelper.getLongitude();
        }

        try {

            // With no fix the city becomes "" and that empty value is still saved to AppConfig
            // below.
            if (longitude != 0.0 && latItude != 0.0) {
                addresses = gcd.getFromLocation(latItude, longitude, 1);

                if (addresses != null && !addresses.isEmpty()) {
                    if (addresses.get(0) != null) {
                        // getLocality can be null for an address; a null then gets stored and
                        // returned.
                        city = addresses.get(0).getLocality();
                    }
                }

            } else {
                city = "";
            }
        } catch (Exception ex) {
            Log.e("City Update", ex.toString());
            // A geocoding exception returns early, so AppConfig keeps its previous city and update
            // date.
            return city;
        }
        Date currentTime = new Date();
        // The update date uses the default locale and time zone in yyyy-MM-dd form.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(currentTime);
        // The city and date are written into the AppConfig record returned here and persisted with
        // save, so later reads see the refreshed city.
        AppConfig appConfig = AppConfig.getAppConfigValue();
        appConfig.setCity(city);
        appConfig.setCityUpdateDate(currentDate);
        appConfig.save();
        return city;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Null or empty gives "", and only the first character changes: "acme" becomes "Acme".
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // Text that already starts with a capital is returned as the same instance.
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The case-sensitive prefix check avoids repeating the maker: maker "acme" with model
        // "acme X1" gives "Acme X1", while model "X1" gives "Acme X1" as well.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public static String getGoogleAccountName(Context context) {

        // Returns "" when no account of type com.google is visible to the app.
        AccountManager manager = AccountManager.get(context);
        Account account = getFirstGoogleAccount(manager);
        if (account == null) {
            return "";
        }
        return account.name;
    }

    public static Account getFirstGoogleAccount(AccountManager manager) {
        // getAccountsByType returns an empty array rather than null when nothing matches, and the
        // first entry in array order is taken.
        Account[] list = manager.getAccountsByType("com.google");
        if (list.length > 0) {
            return list[0];
        }
        return null;
    }

    /**
     * Joins every Google account name except the first with ", ": accounts a, b, c give "b, c",
     * and a single account gives "".
     */
    public static String getGoogleAccountNames(AccountManager manager) {
        Account[] list = manager.getAccountsByType("com.google");
        String names = "";
        if (list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                if (i == 0) {
                    // the first account is left out
                } else if (i == 1) {
                    names = names + list[i].name;
                } else {
                    names = names + ", " + list[i].name;
                }
            }
        }
        return names;
    }

    /**
     * getLine1Number can be null or empty depending on the SIM, and it can throw SecurityException
     * when the app lacks permission to read the number; nothing here catches that.
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager mTelephonyManager;
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager == null || mTelephonyManager.getLine1Number() == null) {
            return "";
        }
        return mTelephonyManager.getLine1Number();

    }

    /**
     * Delegates to the Offers module's NetworkUtils and returns a boxed Boolean, so unboxing the
     * result never sees null from this method.
     */
    public static Boolean isOnline(Context context) {
        return com.albenia.carbuddy.Modules.Offers.NetworkUtils.isNetworkAvailable(context);
    }

    public static String getManufacturer() {
        // Build fields are replaced with "" when null so that callers can concatenate them without
        // checks.
        String manufacturer = Build.MANUFACTURER;
        if (null == manufacturer)
            manufacturer = "";
        return manufacturer;
    }

    public static String getOsRelease() {
        String osVersion = Build.VERSION.RELEASE;
        if (null == osVersion)
            osVersion = "";
        return osVersion;
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The image moves from
     * one screen width to the right back to its place over 1000 ms, accelerating, and setFillAfter
     * keeps it at the end position.
     */
    public static void slideInFromRight(Context context, ImageView imageView) {
        int width = AppUtils.getScreenWidth((Activity) context);
        TranslateAnimation animate = new TranslateAnimation(width, 0, 0, 0);
        animate.setDuration(1000);
        animate.setFillAfter(true);
        animate.setInterpolator(new AccelerateInterpolator());
        imageView.startAnimation(animate);
    }

    public static void slideUpPager(Context context, ViewPager viewPager) {
        int height = AppUtils.getScreenHeight((Activity) context);
        // Starts half a screen height below, e.g. 1920 px gives 960, then overshoots and settles;
        // integer math truncates any fraction.
        TranslateAnimation animate = new TranslateAnimation(0, 0, height * 50 / 100, 0);
        animate.setDuration(1000);
        animate.setFillAfter(true);
        animate.setInterpolator(new OvershootInterpolator());
        viewPager.startAnimation(animate);
    }

    /**
     * AnimationSet(true) shares its interpolator with the child. The layout starts 20% of the
     * screen height below its place (1920 px gives 384) after offset ms, so callers can stagger
     * several views by passing increasing offsets.
     */
    public static void animateLayoutIn(Context context, RelativeLayout layout, long offset) {
        AnimationSet animation = new AnimationSet(true);
        int height = AppUtils.getScreenHeight((Activity) context);
        TranslateAnimation animateUp = new TranslateAnimation(0, 0, height * 20 / 100, 0);
        animateUp.setDuration(1000);
        animateUp.setFillAfter(true);
        animateUp.setStartOffset(offset);
        animation.addAnimation(animateUp);
        layout.startAnimation(animation);
    }

    /**
     * Same rise as animateLayoutIn, applied to an ImageView.
     */
    public static void animateImageIn(Context context, ImageView image, long offset) {
        AnimationSet animation = new AnimationSet(true);
        int height = AppUtils.getScreenHeight((Activity) context);
        TranslateAnimation animateUp = new TranslateAnimation(0, 0, height * 20 / 100, 0);
        animateUp.setDuration(1000);
        animateUp.setFillAfter(true);
        animateUp.setStartOffset(offset);
        animation.addAnimation(animateUp);
        image.startAnimation(animation);
    }

    public static void bounceImage(Context context, ImageView image) {
        int height = AppUtils.getScreenHeight((Activity) context);
        // Starts 2% of the screen height above its place; 1920 px gives -3840/100, which truncates
        // toward zero to -38, and BounceInterpolator makes it bounce on landing.
        TranslateAnimation animate = new TranslateAnimation(0, 0, -height * 2 / 100, 0);
        animate.setDuration(1000);
        animate.setFillAfter(true);
        animate.setInterpolator(new BounceInterpolator());
        image.startAnimation(animate);
    }

    /**
     * Unlike the helpers above, this uses setAnimation, so the animation is attached here and runs
     * when the picker is next drawn rather than being started immediately.
     */
    public static void animatePicker(Context context, TLExpenseMonthHorizontalPicker horizontalPicker) {
        AnimationSet animation = new AnimationSet(true);
        int height = AppUtils.getScreenHeight((Activity) context);
        TranslateAnimation animateUp = new TranslateAnimation(0, 0, height * 20 / 100, 0);

        animateUp.setDuration(1000);

        animateUp.setFillAfter(true);
        animateUp.setStartOffset(0);
        animation.addAnimation(animateUp);
        horizontalPicker.setAnimation(animation);

    }

    /**
     * Both ends are inclusive: min 3, max 5 gives nextInt(3) + 3, so 3, 4 or 5. If max is below
     * min the bound is not positive and nextInt throws IllegalArgumentException.
     */
    public static int randomInt(int min, int max) {
        Random rand = new Random();
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }

    public static float getScaledHeight(Activity activity) {
        // The product is computed in int before the float conversion, so this is about 10.12% of
        // the height, truncated: 1920 px gives 1943040 / 10000 = 194, returned as 194.0.
        float initimageHeight = (1012 * AppUtils.getScreenHeight(activity)) / 10000;
        return initimageHeight;
    }

    public static void slideToNextScreen(Activity context) {
        // overridePendingTransition only applies when called right after startActivity or finish,
        // so callers must call it at that point; slideToPreviousScreen uses the mirrored animation
        // pair.
        context.overridePendingTransition(R.anim.open_next, R.anim.close_main);
    }

    public static void slideToPreviousScreen(Activity context) {

        context.overridePendingTransition(R.anim.open_main, R.anim.close_next);
    }

    public static void noOpActivity(Activity activity) {
    }

    /**
     * Opens a day, month and year picker dialog seeded from dateText. Done writes the chosen date
     * back to dateText; Cancel leaves it alone. With calendarMode 2 and a positive whole number in
     * editText, either button also makes hiddenLayout visible.
     */
    public static void showDatePickerDialog(final Context context, final TextView dateText, final int id, final LinearLayout hiddenLayout, final int calendarMode, final EditText editText) {

        final Calendar now = Calendar.getInstance();
        final String shortMonths[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        // Locale.ENGLISH keeps month names parseable on any device; text that does not parse
        // throws, the catch at the end logs it, and no dialog appears.
        final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        try {

            Date oldDate = sdf.parse(dateText.getText().toString());
            // Date.getYear is years since 1900 and getMonth is zero-based; one-element arrays let
            // the anonymous listeners below update these values.
            final int[] oldYear = new int[]{oldDate.getYear()};
            final int[] oldmonth = new int[]{oldDate.getMonth()};
            final int[] oldday = new int[]{oldDate.getDate()};
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.custom_datepicker_for_document, null);
            final TextView txtCalendarHeader = (TextView) dialoglayout.findViewById(R.id.calHeader);
            final DocumentsDatePicker calendarDays = (DocumentsDatePicker) dialoglayout.findViewById(R.id.documentDatePicker);
            final DocumentsDatePicker calendarMonths = (DocumentsDatePicker) dialoglayout.findViewById(R.id.documentMonthPicker);
            final DocumentsDatePicker calendarYears = (DocumentsDatePicker) dialoglayout.findViewById(R.id.documentYearPicker);

            final TextView txtSkipFinance = (TextView) dialoglayout.findViewById(R.id.skipDatePicker);
            final TextView txtDonedatePicker = (TextView) dialoglayout.findViewById(R.id.doneDocumentDatePicker);
            txtCalendarHeader.setText("  Please Select Date of \n   Expense");
            txtSkipFinance.setText("Cancel");
            txtDonedatePicker.setText("Done");
            minDay = 1;
            // Month length of the parsed date, e.g. month 1 with year 124 + 1900 gives 29 for
            // February 2024.
            maxDay = daysInMonth(maxDay, oldmonth[0], oldYear[0] + 1900);


            // Only the month number is compared with today, not the year: a match caps the day
            // picker at today and preselects today, e.g. on the 15th the range is 1 to 15; any
            // other month preselects day 1.
            if (oldmonth[0] == now.get(Calendar.MONTH)) {
                maxDay = now.get(Calendar.DAY_OF_MONTH);

                oldday[0] = maxDay;

            } else {
                oldday[0] = 1;
            }

            // Range is set before the value so setValue lands inside it.
            calendarDays.setMinValue(minDay);
            calendarDays.setMaxValue(maxDay);
            calendarDays.setValue(oldday[0]);
            calendarDays.setWrapSelectorWheel(false);
            calendarDays.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            calendarDays.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Keeps oldday in step with the wheel and updates the accessibility
                    // description.
                    oldday[0] = newVal;
                    String text = "Day = " + newVal;
                    calendarDays.setContentDescription(text);
                }
            });


            // Builds six labels ending at the current month, adding 12 when the index goes below
            // zero; in March (index 2) the labels are Oct, Nov, Dec, Jan, Feb, Mar.
            int presentMonthIndex = Calendar.getInstance().get(Calendar.MONTH);
            final String[] displayedValues = new String[6];
            displayedValues[5] = shortMonths[presentMonthIndex];

            if (presentMonthIndex - 1 < 0) {
                displayedValues[4] = shortMonths[((presentMonthIndex - 1) + 12)];
            } else {
                displayedValues[4] = shortMonths[presentMonthIndex - 1];
            }

            if (presentMonthIndex - 2 < 0) {
                displayedValues[3] = shortMonths[((presentMonthIndex - 2) + 12)];
            } else {
                displayedValues[3] = shortMonths[presentMonthIndex - 2];
            }

            if (presentMonthIndex - 3 < 0) {
                displayedValues[2] = shortMonths[((presentMonthIndex - 3) + 12)];
            } else {
                displayedValues[2] = shortMonths[presentMonthIndex - 3];
            }

            if (presentMonthIndex - 4 < 0) {
                displayedValues[1] = shortMonths[((presentMonthIndex - 4) + 12)];
            } else {
                displayedValues[1] = shortMonths[presentMonthIndex - 4];
            }
            if (presentMonthIndex - 5 < 0) {
                displayedValues[0] = shortMonths[((presentMonthIndex - 5) + 12)];
            } else {
                displayedValues[0] = shortMonths[presentMonthIndex - 5];
            }
            // map the old month onto its position among the six displayed months
            if (oldmonth[0] == (presentMonthIndex - 5) + 12 && presentMonthIndex - 5 < 0) {
                // Worked example: in February (index 1) an old month of 10 matches (1 - 3) + 12
                // with 1 - 3 below zero, so it becomes position 2, whose label is "Nov". An old
                // month outside the six-month window keeps its raw number.
                oldmonth[0] = 0;
            } else if (oldmonth[0] == presentMonthIndex - 5 && presentMonthIndex - 5 >= 0) {
                oldmonth[0] = 0;
            } else if (oldmonth[0] == (presentMonthIndex - 4) + 12 && presentMonthIndex - 4 < 0) {
                oldmonth[0] = 1;
            } else if (oldmonth[0] == presentMonthIndex - 4 && presentMonthIndex - 4 >= 0) {
                oldmonth[0] = 1;
            } else if (oldmonth[0] == (presentMonthIndex - 3) + 12 && presentMonthIndex - 3 < 0) {
                oldmonth[0] = 2;
            } else if (oldmonth[0] == presentMonthIndex - 3 && presentMonthIndex - 3 >= 0) {
                oldmonth[0] = 2;
            } else if (oldmonth[0] == (presentMonthIndex - 2) + 12 && presentMonthIndex - 2 < 0) {
                oldmonth[0] = 3;
            } else if (oldmonth[0] == presentMonthIndex - 2 && presentMonthIndex - 2 >= 0) {
                oldmonth[0] = 3;
            } else if (oldmonth[0] == (presentMonthIndex - 1) + 12 && presentMonthIndex - 1 < 0) {
                oldmonth[0] = 4;
            } else if (oldmonth[0] == presentMonthIndex - 1 && presentMonthIndex - 1 >= 0) {
                oldmonth[0] = 4;
            } else if (oldmonth[0] == presentMonthIndex) {
                oldmonth[0] = 5;
            }

            // The picker's values are positions 0 to 5, and the labels array has exactly six
            // entries to match that range, which setDisplayedValues requires.
            calendarMonths.setMinValue(0);
            calendarMonths.setMaxValue(displayedValues.length - 1);
            calendarMonths.setValue((int) oldmonth[0]);
            calendarMonths.setDisplayedValues(displayedValues);
            calendarMonths.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            calendarMonths.setWrapSelectorWheel(false);
            final int tempMaxDay = maxDay;
            final int presentYear = now.get(Calendar.YEAR);
            final int[] oldAssignedYear = new int[]{0};
            final int pickerYear = presentYear;
            calendarMonths.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Position 5 is the current month, so days are capped at today; any other
                    // label is turned back into a month number and its real length is taken from a
                    // GregorianCalendar using the year picker's value, e.g. Feb in 2023 gives 28.
                    // Day 10 is only a valid placeholder.
                    if (calendarMonths.getValue() == 5) {
                        calendarDays.setMaxValue(now.get(Calendar.DAY_OF_MONTH));
                        calendarDays.setWrapSelectorWheel(false);

                    } else {
                        String value = displayedValues[newVal];
                        int monthNumber = Arrays.asList(shortMonths).indexOf(value);
                        Calendar mycal = new GregorianCalendar(calendarYears.getValue(), monthNumber, 10);
                        int lastDay = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
                        calendarDays.setMaxValue(lastDay);
                        calendarDays.setWrapSelectorWheel(false);
                    }

                    String value = displayedValues[newVal];
                    int monthNumber = Arrays.asList(shortMonths).indexOf(value);

                    // Moving from a label in Aug–Dec (7–11) to one in Jan–May (0–4) pins the year
                    // picker to the current year, and the reverse pins it to the previous year.
                    // The day limit above was already computed from the year picker's value before
                    // this change.
                    String oldValue = displayedValues[oldVal];
                    int oldMonthNumber = Arrays.asList(shortMonths).indexOf(oldValue);
                    if (oldMonthNumber == 11 || oldMonthNumber == 10 || oldMonthNumber == 9 || oldMonthNumber == 8 || oldMonthNumber == 7) {
                        if (monthNumber == 0 || monthNumber == 4 || monthNumber == 3 || monthNumber == 2 || monthNumber == 1) {
                            calendarYears.setValue(now.get(Calendar.YEAR));
                            calendarYears.setMaxValue(now.get(Calendar.YEAR));
                            calendarYears.setMinValue(now.get(Calendar.YEAR));

                        }
                    }

                    if (oldMonthNumber == 4 || oldMonthNumber == 3 || oldMonthNumber == 2 || oldMonthNumber == 1 || oldMonthNumber == 0) {
                        if (monthNumber == 11 || monthNumber == 10 || monthNumber == 9 || monthNumber == 8 || monthNumber == 7) {
                            calendarYears.setValue(now.get(Calendar.YEAR) - 1);
                            calendarYears.setMaxValue(now.get(Calendar.YEAR) - 1);
                            calendarYears.setMinValue(now.get(Calendar.YEAR) - 1);

                        }
                    }

                    String text = "Month = " + calendarMonths.getValue();
                    calendarMonths.setContentDescription(text);

                }
            });

            // In the else branch the parsed year offset is turned back into a full year, e.g. 124
            // becomes 2024, and both bounds are set to it, so the year picker shows one year until
            // the month listener re-pins it.
            int maxYearValue, minYearValue;
            if (oldYear[0] == presentYear) {
                minYearValue = presentYear;
                maxYearValue = presentYear;
            } else {
                minYearValue = oldYear[0] + 1900;
                maxYearValue = oldYear[0] + 1900;
            }
            calendarYears.setMaxValue(maxYearValue);
            calendarYears.setMinValue(minYearValue);
            calendarYears.setValue(maxYearValue);
            calendarYears.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            calendarYears.setWrapSelectorWheel(false);
            calendarYears.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Sets the day limit from a GregorianCalendar built with the new year and the
                    // month picker's current position value.
                    Calendar mycal = new GregorianCalendar(newVal, calendarMonths.getValue(), 10);
                    int lastDay = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
                    calendarDays.setMaxValue(lastDay);
                    calendarDays.setWrapSelectorWheel(false);
                    String text = "Year = " + calendarYears.getValue();
                    calendarYears.setContentDescription(text);
                }
            });

            // The window animation style is set on the created dialog before show so it applies to
            // the opening transition.
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setView(dialoglayout);
            final AlertDialog dialog = dialogBuilder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_enter_animation;
            dialog.show();
            AssetManager assetManager = context.getAssets();
            // Fonts are applied to the views in the inflated layout, which the shown dialog uses.
            FontUtils.applyRobotoRegular(assetManager, txtSkipFinance);
            FontUtils.applyRobotoRegular(assetManager, txtDonedatePicker);

            txtSkipFinance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Text in editText that is not a whole number throws NumberFormatException
                    // here, inside the click handler and outside the try that wraps the setup.
                    int maintainedSpent = 0;
                    if (!(editText.getText().toString().equals(null)) && !(editText.getText().toString().equals(""))) {
                        maintainedSpent = Integer.parseInt(editText.getText().toString());
                    }
                    if (calendarMode == 2 && maintainedSpent > 0) {
                        hiddenLayout.setVisibility(View.VISIBLE);
                    }

                    dialog.dismiss();
                }
            });


            txtDonedatePicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker position is mapped back through its label to a month number, e.g.
                    // position 2 labelled "Nov" with day 5 and year 2023 gives "Nov 5, 2023"; that
                    // unpadded day still parses with the "dd" pattern at the top.
                    int monthValue = calendarMonths.getValue();
                    String value = displayedValues[monthValue];
                    int monthNumber = Arrays.asList(shortMonths).indexOf(value);
                    String date = shortMonths[monthNumber] + " " + calendarDays.getValue() + ", " + calendarYears.getValue();
                    dateText.setText(date);
                    int maintainedSpent = 0;
                    if (!(editText.getText().toString().equals(null)) && !(editText.getText().toString().equals(""))) {
                        maintainedSpent = Integer.parseInt(editText.getText().toString());
                    }
                    if (calendarMode == 2 && maintainedSpent > 0) {
                        hiddenLayout.setVisibility(View.VISIBLE);
                    }

                    dialog.dismiss();
                }
            });
        } catch (Exception ex) {
            // An exception during setup, including an unparseable dateText, is logged instead of
            // propagating to the caller.
            Log.e("Calendar Parsing", ex.toString());
        }
    }

    /**
     * Uses the default locale and time zone with a 24-hour clock; getTimeAgo splits this exact
     * layout on the space, dash and colon characters.
     */
    public static String getCurrentDateTime() {
        String formattedDate = "";
        try {
            final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
            DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
            Date date = new Date();
            formattedDate = dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Finishes only the instances returned by each listed class's static accessor when it is not
     * null; screens not named here stay open.
     */
    public static void finishAllActivities() {
        if (ServiceHomeActivity.getCurrentActivity() != null) {
            ServiceHomeActivity.getCurrentActivity().finish();
        }
        if (LocatorMapActivity.getActivity() != null) {
            LocatorMapActivity.getActivity().finish();
        }
        if (ServiceComponentListActivity.getActiveInstance() != null) {
            ServiceComponentListActivity.getActiveInstance().finish();
        }
        if (ServiceDetailActivity.getCurrentActivity() != null) {
            ServiceDetailActivity.getCurrentActivity().finish();
        }
        if (TLKYCDetailActivity.getCurrentActivity() != null) {
            TLKYCDetailActivity.getCurrentActivity().finish();
        }
        if (TLKYCActivity.getCurrentActivity() != null) {
            TLKYCActivity.getCurrentActivity().finish();
        }
        if (LocatorDetailListActivity.getActivity() != null) {
            LocatorDetailListActivity.getActivity().finish();
        }
        if (LocatorViewAllMarkerActivity.getActivity() != null) {
            LocatorViewAllMarkerActivity.getActivity().finish();
        }
        if (TLExpenseViewActivity.getCurrentActivity() != null) {
            TLExpenseViewActivity.getCurrentActivity().finish();
        }
        if (NotificationActivity.getActivity() != null) {
            NotificationActivity.getActivity().finish();
        }
        if (NotificationDetailActivity.getActivity() != null) {
            NotificationDetailActivity.getActivity().finish();
        }
        if (QuickGuideActivity.getCurrentActivity() != null) {
            QuickGuideActivity.getCurrentActivity().finish();
        }
        if (TLKYCDetailActivity.getCurrentActivity() != null) {
            TLKYCDetailActivity.getCurrentActivity().finish();
        }
        if (QuickGuideFullAnswerActivity.getCurrentActivity() != null) {
            QuickGuideFullAnswerActivity.getCurrentActivity().finish();
        }

        if (LocatorHomeActivity.getActivity() != null) {
            LocatorHomeActivity.getActivity().finish();
        }
        if (DocumentHomeActivity.getCurrentActivity() != null) {
            DocumentHomeActivity.getCurrentActivity().finish();
        }
        if (QuickGuideActivity.getCurrentActivity() != null) {
            QuickGuideActivity.getCurrentActivity().finish();
        }

    }


    /**
     * Expects "yyyy-MM-dd HH:mm:ss"; input without a time part or with non-numeric fields throws
     * inside the try and returns "".
     */
    public static String getTimeAgo(String notifTime) {
        String time = "";
        try {
            String strDate = notifTime.split(" ")[0];
            String strTime = notifTime.split(" ")[1];

            String DateParts[] = strDate.split("-");
            int dpYear = Integer.parseInt(DateParts[0]);
            int dpMonth = Integer.parseInt(DateParts[1]);
            int dpDate = Integer.parseInt(DateParts[2]);

            String TimeParts[] = strTime.split(":");
            int dpHour = Integer.parseInt(TimeParts[0]);
            int dpMinute = Integer.parseInt(TimeParts[1]);
            int dpSecond = Integer.parseInt(TimeParts[2]);

            // The current time is formatted and split the same way as the input, so both calendars
            // are filled by identical field handling.
            String tempCurrentTime = getCurrentDateTime();

            if (tempCurrentTime != null) {
                String currentStrDate = tempCurrentTime.split(" ")[0];
                String currentStrTime = tempCurrentTime.split(" ")[1];

                String currentDateParts[] = currentStrDate.split("-");
                int dpCurrentYear = Integer.parseInt(currentDateParts[0]);
                int dpCurrentMonth = Integer.parseInt(currentDateParts[1]);
                int dpCurrentDate = Integer.parseInt(currentDateParts[2]);

                String currentTimeParts[] = currentStrTime.split(":");
                int dpCurrentHour = Integer.parseInt(currentTimeParts[0]);
                int dpCurrentMinute = Integer.parseInt(currentTimeParts[1]);
                int dpCurrentSecond = Integer.parseInt(currentTimeParts[2]);

                Calendar dateNotifTime = Calendar.getInstance();
                Calendar currentTime = Calendar.getInstance();

                // Setting date and time of Notification Date and current date
                dateNotifTime.set(dpYear, dpMonth, dpDate, dpHour, dpMinute, dpSecond);
                // Both calendars get the same 1-based month and field layout, and their difference
                // drives the label.
                currentTime.set(dpCurrentYear, dpCurrentMonth, dpCurrentDate, dpCurrentHour, dpCurrentMinute, dpCurrentSecond);

                long ngTime = dateNotifTime.getTimeInMillis();
                long nowTime = currentTime.getTimeInMillis();

                long diff = nowTime - ngTime;

                // Integer division truncates: a 90-minute gap gives diffInHour 1 and diffInMin 90.
                long diffInSec = diff / 1000;
                long diffInMin = diff / (1000 * 60);
                long diffInHour = diff / (1000 * 60 * 60);

                // Gaps of 1 to 24 whole hours give "N Hour(s) Ago", so 90 minutes reads "1 Hour
                // Ago". A negative hour count also enters this branch, but neither inner condition
                // matches, so a timestamp an hour or more in the future returns "".
                if (diffInHour != 0 && (diffInHour <= 24)) {
                    if (diffInHour >= 0) {
                        time = String.valueOf(diffInHour);
                        if (diffInHour == 1) {
                            time = time + " Hour Ago";
                        } else {
                            time = time + " Hours Ago";
                        }
                    } else {
                        if (diffInHour == 1) {
                            time = Math.abs(diffInHour) + " Hour Ago";
                        } else if (diffInHour > 1) {
                            time = Math.abs(diffInHour) + " Hours Ago";
                        }
                    }
                } else {
                    // Under an hour, 1 to 60 minutes gives "N Minutes Ago"; both sub-branches use
                    // the plural, so 45 minutes reads "45 Minutes Ago".
                    if (diffInMin > 0 && (diffInMin <= 60)) {
                        time = String.valueOf(diffInMin);
                        if (diffInMin == 1) {
                            time = Math.abs(diffInMin) + " Minutes Ago";
                        } else if (diffInMin > 1) {
                            time = Math.abs(diffInMin) + " Minutes Ago";
                        }
                    } else {
                        // Under a minute, 1 to 60 seconds gives "N Second(s) Ago"; a gap of 0
                        // seconds, or anything 25 hours or more, falls through to the date.
                        if (diffInSec > 0 && (diffInSec <= 60)) {
                            time = String.valueOf(diffInSec);
                            if (diffInSec == 1) {
                                time = Math.abs(diffInSec) + " Second Ago";
                            } else if (diffInSec > 1) {
                                time = Math.abs(diffInSec) + " Seconds Ago";
                            }
                        } else {
                            // Older or unmatched entries show only the date part, reformatted as
                            // yyyy-MMM-dd.
                            time = reformatDate(notifTime.split(" ")[0], "yyyy-MM-dd", "yyyy-MMM-dd");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * The month name in the output follows the default locale; if parsing fails, the result is "".
     */
    private static String reformatDate(String dateStr, String initialFormat, String changeFormat) {
        String finalDate = "";
        try {
            SimpleDateFormat initialDateFormat = new SimpleDateFormat(initialFormat);
            Date date = initialDateFormat.parse(dateStr);
            SimpleDateFormat reformatDateFormat = new SimpleDateFormat(changeFormat);
            finalDate = reformatDateFormat.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalDate;
    }

    public static void logMessage(String logMessage, String mainTitle, String subTitle) {
        // Level letters are case-insensitive and unknown letters log at debug; a null level throws
        // NullPointerException before the flag check, while null titles only skip logging.
        logMessage = logMessage.toLowerCase();
        if (loggingEnabled && mainTitle != null && subTitle != null) {
            switch (logMessage) {
                case "v":
                    Log.v(mainTitle, subTitle);
                    break;
                case "w":
                    Log.w(mainTitle, subTitle);
                    break;
                case "d":
                    Log.d(mainTitle, subTitle);
                    break;
                case "e":
                    Log.e(mainTitle, subTitle);
                    break;
                case "i":
                    Log.i(mainTitle, subTitle);
                    break;
                default:
                    Log.d(mainTitle, subTitle);
                    break;
            }
        }
    }

    /**
     * Static initialisers run when the class loads, before any method call, so declaring this
     * after logMessage is fine; nothing in this class reassigns it.
     */
    private static boolean loggingEnabled = true;

    public static void hideKeyboard(View view, Activity context) {
        // The keyboard is closed for the window that holds view, so pass a view attached to the
        // window whose input should close.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    public static void showToast(Context context, String strMsg) {

        if (strMsg != null && !strMsg.equalsIgnoreCase("")) {
            // Uses the application context so the toast does not depend on the passed Activity
            // staying alive; null or empty messages are ignored.
            Toast.makeText(context.getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean hasMinLength(String inputValue) {
        // Requires more than one character after trimming: " a " is false and "ab" is true; null
        // throws NullPointerException.
        return inputValue.trim().length() > 1;
    }

    public static boolean isValidMobileNumber(String mobileNumber) {
        // Exactly ten digits, the first being 9, 8 or 7: "9876543210" matches, while "6123456789"
        // or any text with a prefix or spaces does not; null throws in matcher.
        Pattern pattern = Pattern.compile("^[987]\\d{9}$");
        java.util.regex.Matcher m = pattern.matcher(mobileNumber);
        return m.matches() && mobileNumber.trim().length() > 0;
    }

    public static String getAndroidId(Context context) {
        String ANDROID_ID = "";
        if (context != null) {
            // Settings.Secure.ANDROID_ID is read only when a context is given; a null context
            // gives "".
            ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return ANDROID_ID;
    }

    /**
     * Creates one DirectionsTask per dealer, each receiving the whole list, its index and the
     * total count, and starts it with execute. A null location starts nothing, so the listener is
     * never reached from here; an empty list also starts nothing.
     */
    public static void fetchNearbyServiceCenters(Context context, List<ServiceCenterModel> dealerList, ServiceCenterListener serviceCenterListener, Location currentLocation, ProgressBar progressBar, ProgressDialog progressBreakDown) {
        int currentItem = 0;
        int totalItem = dealerList.size();
        if (currentLocation != null) {
            for (currentItem = 0; currentItem < totalItem; currentItem++) {
                distanceTask = new DirectionsTask(context, dealerList, currentItem, totalItem, serviceCenterListener, currentLocation, progressBar, progressBreakDown);
                distanceTask.execute(currentItem);
            }
        }
    }

    public static void showThanksDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        // requestWindowFeature must come before setContentView, or the framework throws; the
        // transparent background lets the layout's own shape show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_thanks_submitting);
        TextView ok = (TextView) dialog.findViewById(R.id.ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });


        dialog.show();
    }

    public static ProgressDialog showProgressDialog(final Context context) {
        // Not cancelable, so the caller must keep the returned dialog and close it with
        // dismissProgressDialog.
        ProgressDialog progressDialog = new ProgressDialog(context, R.style.CustomDialogTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.setCancelable(false);
        progressDialog.show();

        return progressDialog;
    }

    /**
     * Dismissed progress dialogue
     */

    public static void dismissProgressDialog(ProgressDialog pd) {
        // Null-safe and quiet: dismiss can throw IllegalArgumentException when the dialog's window
        // is no longer attached, for example after its activity is destroyed, and every exception
        // is ignored.
        try {

            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        } catch(IllegalArgumentException ex1){

        } catch(Exception ex2){

        }
    }

    /**
     * The four listed variants are returned as themselves and any other value maps to CARBUDDY; if
     * appVariant is null, the first equals call throws NullPointerException.
     */
    public static AppConstants.AppVariant getCarbuddyVariant() {

        if (AppConstants.appVariant.equals(AppConstants.AppVariant.DEALER)){
            return AppConstants.AppVariant.DEALER;
        } else if(AppConstants.appVariant.equals(AppConstants.AppVariant.BIKE_DEALER)){
            return AppConstants.AppVariant.BIKE_DEALER;
        } else if(AppConstants.appVariant.equals(AppConstants.AppVariant.CARBUDDY_DEMO)){
            return AppConstants.AppVariant.CARBUDDY_DEMO;
        } else if(AppConstants.appVariant.equals(AppConstants.AppVariant.CARBUDDY_CUTOUT)){
            return AppConstants.AppVariant.CARBUDDY_CUTOUT;
        } else {
            return AppConstants.AppVariant.CARBUDDY;
        }
    }
}
