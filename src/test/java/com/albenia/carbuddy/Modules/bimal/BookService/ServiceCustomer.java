/*
 * Builds a returning customer for the booking tests. account registers a new mobile on the server
 * through the app's own API and adds cars. pastService books and updates earlier requests, and
 * serviceExpense saves a local expense. signIn drives the app's login and OTP screens to home. The
 * order matters: customerId and the last number taken from nextMobile are shared statics that
 * pastService, signIn and kept read. The remaining helpers run the looper, find dialogs and list
 * rows, and hand activity results back.
 */
package com.albenia.carbuddy.Modules.bimal.BookService;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.Common.AppConfigType;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.albenia.carbuddy.Modules.Database.DBModel.Receipt;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceRequestModel;
import com.albenia.carbuddy.Modules.Utility.SharedPrefManager;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiService;
import com.albenia.carbuddy.Modules.network.bimal.Response.ServiceRequestResponse;
import com.albenia.dealer.noveltyHyundai.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * A returning customer: the dealer's server already holds the account, its cars and any past
 * service requests (posted with the app's own calls, the dealer's updates with updateServiceDetail),
 * and the user logs in and verifies the OTP on the app's screens, which restore the cars and open
 * home. The device stands near the stand-in outlets in New Delhi.
 */
public final class ServiceCustomer {

    /**
     * Every call here uses execute, which is synchronous, so each helper returns only after the
     * server has answered.
     */
    static final BimalApiService API = BimalApiClient.getService();
    /**
     * Website id sent with each request, either as a string or parsed to an int for the car
     * details.
     */
    static final String SITE = "1";
    /**
     * Next mobile to register. The offset is a multiple of 100 below 100,000,000; for example,
     * nanoTime ending in 012345 starts at 9701234500. Each account takes one number and
     * increments, so numbers are distinct within a run and unlikely to repeat across runs.
     */
    private static long nextMobile = 9700000000L + System.nanoTime() % 1000000 * 100;

    /** The customer id the server gave the customer being set up. */
    static int customerId;

    private ServiceCustomer() {
    }

    /** Creates the account with cars of these stand-in variant ids; pastService may follow, then signIn. */
    public static void account(int... variantIds) throws Exception {
        // Clears SharedPrefManager's statics before anything else, so the app under test starts
        // without an earlier test's preferences.
        freshInstall();
        // signIn recomputes this number as nextMobile - 1, so no other account may be created
        // between account and signIn.
        String mobile = String.valueOf(nextMobile++);
        API.postLoginDetails(mobile, SITE, "Meera", "earlier-phone").execute();
        // Verifying with the OTP the runner's server recorded yields the server account; its user
        // id is kept for the cars and bookings below.
        customerId = API.postVerificationDetails(AppTestRunner.SERVER.sentOtp(mobile), mobile, SITE, "", "", "Android")
                .execute().body().getUserInfo().getUserId();
        for (int variantId : variantIds) {
            Map<String, Integer> car = new HashMap<>();
            car.put("website_id", Integer.valueOf(SITE));
            car.put("cust_id", customerId);
            car.put("car_id", variantId);
            car.put("yrOfManufacture", 2019);
            // Year and month come from the same date three months back, so a run in January gives
            // October of the year before.
            car.put("yrOfPurchase", LocalDate.now().minusMonths(3).getYear());
            car.put("monthOfPurchase", LocalDate.now().minusMonths(3).getMonthValue());
            API.sendCarDetails(car).execute();
        }
    }

    /** The account's owner books a service on the server (days from today) and the dealer sets its status. */
    static int pastService(int variantId, String services, int days, String status) throws Exception {
        Map<String, String> booking = new HashMap<>();
        booking.put("website_id", SITE);
        // Reads customerId, so account must have run first.
        booking.put("cust_id", String.valueOf(customerId));
        booking.put("car_id", String.valueOf(variantId));
        booking.put("outlet_id", "21");
        booking.put("service_lang_id", services);
        // Negative days give a past date, for example -30 books a month ago; LocalDate.toString
        // yields the yyyy-MM-dd form.
        booking.put("service_date", LocalDate.now().plusDays(days).toString());
        // The service id the server assigns addresses the status update and is returned so tests
        // can find this request.
        int id = API.postAppointmentDetails(booking).execute().body().getPostServiceData().getServiceId();
        Map<String, String> update = new HashMap<>();
        update.put("service_id", String.valueOf(id));
        update.put("status", status);
        API.updateServiceDetail(update).execute();
        return id;
    }

    /** A service expense of the current car, saved as the expense screen saves one, with one receipt. */
    public static void serviceExpense(long cost, int days, long odometer, String notes) {
        Expense expense = new Expense();
        expense.setType("Service");
        expense.setRefTypeId(1);
        expense.setCategory("service");
        expense.setNotes(notes);
        expense.setCost(cost);
        expense.setDate(java.sql.Date.valueOf(LocalDate.now().plusDays(days)));
        expense.setOdometer(odometer);
        // Attaches the expense to the app's default car, so call this after signIn has restored
        // cars; parseInt throws if that key holds no number.
        expense.setCarId(Integer.parseInt(AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID)));
        // Saved before the receipt so getId has a value for the receipt name and the receipt can
        // point at it.
        expense.save();
        Receipt receipt = new Receipt();
        receipt.setmReceiptName("receipt-" + expense.getId() + ".png");
        receipt.setExpense(expense);
        receipt.save();
    }

    /** Logs the account in on the app's own screens and returns home. */
    public static Activity signIn() throws Exception {
        // The number the last account call took.
        String mobile = String.valueOf(nextMobile - 1);
        // Both location providers get a fix before launch, so the app finds a last known position
        // as it starts.
        standAt(28.66, 77.23);
        Activity login = AppHost.launch();
        ((EditText) login.findViewById(R.id.et_first_name)).setText("Meera");
        ((EditText) login.findViewById(R.id.et_phone_no)).setText(mobile);
        login.findViewById(R.id.btn_getcode).performClick();
        Activity verify = AppHost.follow(login);
        ((EditText) verify.findViewById(R.id.et_otp)).setText(AppTestRunner.SERVER.sentOtp(mobile));
        verify.findViewById(R.id.btn_submit).performClick();
        // Verification waits on the network, so several screens may pass before home.
        return followTo(verify, TLHomeWizardActivity.class);
    }

    /** Follows the app until it shows a screen of this type (its network answers may take a while). */
    private static Activity followTo(Activity screen, Class<? extends Activity> type) {
        // Stops after 20 follows even if the type never showed; the screen last reached is
        // returned and the caller's assertions fail there.
        for (int i = 0; i < 20 && !type.isInstance(screen); i++) {
            screen = AppHost.follow(screen);
        }
        return screen;
    }

    /** Lets time pass until the condition holds (network answers come on their own threads). */
    public static void until(BooleanSupplier condition) {
        // Gives up silently after 20 idles; callers assert the condition themselves afterwards.
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            AppHost.idle();
        }
    }

    /** The showing dialog that holds a view with this id, or null. */
    static Dialog dialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The isShowing check skips dialogs that have since closed; the first match in shown
            // order is returned.
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Row of the appointments list, laid out as on a tall screen. */
    static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.list_service_detail);
        // A ListView creates child views only for rows that fit, so it is measured and laid out at
        // 1080 by 8000 pixels by hand. getChildAt counts those children from the top, which equals
        // the adapter position only because the list is unscrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.getChildAt(position);
    }

    /** A started-for-result screen has finished: its result goes back to the screen that started it. */
    static void returnResult(Activity child, Activity parent) {
        // Pops the parent's next pending for-result start, so each call consumes one. The child's
        // result code and intent are then delivered to the parent's onActivityResult.
        Intent started = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppHost.idle();
    }

    /** The service requests the server keeps for the customer, read with the app's own call. */
    static List<ServiceRequestModel> kept() throws Exception {
        // Reads the server's record rather than the app's database, so assertions see what was
        // actually posted and updated.
        ServiceRequestResponse history = API.getServiceLogs(customerId, SITE).execute().body();
        return history.getData().getService_history();
    }

    /**
     * Each test is a fresh install: SharedPrefManager keeps the preferences of the application it
     * first saw in statics, which would carry one test's flags into the next one's application.
     */
    private static void freshInstall() throws Exception {
        // Sets the static fields prefs and editor to null by reflection; if either field is
        // renamed, NoSuchFieldException escapes from account.
        for (String name : new String[]{"prefs", "editor"}) {
            Field field = SharedPrefManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static void standAt(double lat, double lng) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS and network get the same fix stamped with the current time, so the app gets this
        // point whichever provider it asks.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).setLastKnownLocation(provider, location);
        }
    }
}
