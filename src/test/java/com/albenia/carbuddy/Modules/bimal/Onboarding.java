/*
 * Drives the app's onboarding under the test host and also calls the server directly to set up
 * accounts. until hands the current activity to AppHost.follow for at most 30 rounds and fails
 * with the name of the screen it stopped on. reach and signIn build on until: signIn types into
 * the login screen, then reads back the OTP the test server recorded for that mobile number.
 * signedUpElsewhere and serverCars skip the screens and use the app's own API service, so a
 * customer can exist on the server before the app signs in. Every server call carries the website
 * id read from the app's string resources.
 */
package com.albenia.carbuddy.Modules.bimal;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.bimal.login.activity.LoginActivity;
import com.albenia.carbuddy.Modules.bimal.verification.activity.VerificationActivity;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiService;
import com.albenia.dealer.noveltyHyundai.R;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/** Steps the onboarding tests share: waiting for the app, signing in on its screens, the server's cars. */
public final class Onboarding {

    private Onboarding() {
    }

    /** Follows the app until the check holds; network answers may take several rounds under load. */
    public static Activity until(Activity activity, Predicate<Activity> done) {
        // The check runs before each follow, so an activity that already satisfies it comes back
        // unchanged with no rounds spent; the 30-round bound makes a screen that never arrives
        // fail instead of hanging.
        for (int round = 0; round < 30 && !done.test(activity); round++) {
            activity = AppHost.follow(activity);
        }
        // The check is tested again because the loop may have ended on the round limit rather than
        // on success.
        assertTrue("not reached; showing " + activity.getClass().getSimpleName(), done.test(activity));
        return activity;
    }

    public static Activity reach(Activity activity, Class<? extends Activity> screen) {
        // isInstance also accepts subclasses of the given screen.
        return until(activity, screen::isInstance);
    }

    public static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** Launches the app, logs in on its login screen and enters the OTP the server sent; returns the verify screen. */
    public static Activity signIn(String name, String mobile) {
        Activity login = reach(AppHost.launch(), LoginActivity.class);
        type(login, R.id.et_first_name, name);
        type(login, R.id.et_phone_no, mobile);
        // The OTP is read only after the code request has been sent and the verify screen reached.
        login.findViewById(R.id.btn_getcode).performClick();
        Activity verify = reach(login, VerificationActivity.class);
        type(verify, R.id.et_otp, AppTestRunner.SERVER.sentOtp(mobile));
        verify.findViewById(R.id.btn_submit).performClick();
        // The verify screen itself is returned, not whatever the submit leads to, so callers pass
        // it to until or reach to see where it lands.
        return verify;
    }

    private static String website() {
        // The id is kept as text; signedUpElsewhere parses it with Integer.valueOf, so non-numeric
        // text makes the car post throw NumberFormatException.
        return RuntimeEnvironment.getApplication().getString(R.string.website_id_number);
    }

    /** A sign-up made earlier on another device: the customer and these cars posted as the app posts them. */
    public static int signedUpElsewhere(String mobile, int... carIds) throws IOException {
        BimalApiService api = BimalApiClient.getService();
        // The login post comes first so that sentOtp has a code for this mobile to hand to the
        // verification call.
        api.postLoginDetails(mobile, website(), "Other device", "other").execute();
        // body() is used unchecked; Retrofit gives null for an unsuccessful answer, which ends the
        // test with a NullPointerException.
        int customerId = api.postVerificationDetails(AppTestRunner.SERVER.sentOtp(mobile), mobile, website(), "", "", "Android")
                .execute().body().getUserInfo().getUserId();
        // With no car ids the customer is created without cars; each id is posted on its own with
        // the same fixed month 3 and year 2019.
        for (int carId : carIds) {
            Map<String, Integer> car = new HashMap<>();
            car.put("website_id", Integer.valueOf(website()));
            car.put("cust_id", customerId);
            car.put("car_id", carId);
            car.put("monthOfManufacture", 3);
            car.put("yrOfManufacture", 2019);
            api.sendCarDetails(car).execute();
        }
        return customerId;
    }

    /** The customer's cars as the server hands them back (fetchusercars). */
    public static Car[] serverCars(int customerId) throws IOException {
        // As above, an unsuccessful answer yields a null body and a NullPointerException here.
        return BimalApiClient.getService().getUserSavedCars(website(), customerId).execute().body().getCar();
    }
}
