/*
 * Sets up a signed-in user who already owns a car, then drives the app's screens by the text they
 * show. signInWithCar first calls the server directly through post to request an OTP, verify it
 * and register a car. It then repeats the same login on the app's own login and OTP screens,
 * following each started activity through AppHost until home shows. openKnowYourCar builds on that
 * sign-in. tap and find walk the view tree from any root. post joins its path straight onto the
 * carbuddy.dealer.url system property, so that base must end with a separator.
 */
package com.albenia.carbuddy.Modules.AboutCar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * A signed-in user with a car: the car is registered on the stand-in server first (as from an
 * earlier install), then the app's own login and OTP screens restore it.
 */
public final class KycUser {

    /**
     * Static helpers only; nothing is instantiated.
     */
    private KycUser() {
    }

    /** Logs in as a new user whose server account has the given variant (101 = Alpha Sport); returns the home screen. */
    public static Activity signInWithCar(String mobile, int variantId) throws Exception {
        // Robolectric keeps the app's static fields from earlier tests; a fresh start has neither
        MyCarApplication.setOwnersManualObject(null);
        // Cleared together with the manual so each sign-in begins from the state a fresh process
        // has, whatever an earlier test left behind.
        MyCarBaseActivity.isMenuVisible = false;
        // The three direct calls must run in this order. The OTP read back on the next line is the
        // one this request made the server send. The verifyotp reply is the only source of the
        // customer id that postcardetails needs.
        post("verification/generateotp.json", "mobile_no", mobile, "name", "Asha");
        // If the reply has no user_info object, getAsJsonObject yields null and the chained call
        // throws, so a failed verification stops the test here.
        String customerId = post("verification/verifyotp.json", "mobile_no", mobile,
                "verification_code", AppTestRunner.SERVER.sentOtp(mobile)).getAsJsonObject("user_info").get("customer_id").getAsString();
        // The variant id is sent as car_id, with fixed years and meter reading, so the account
        // owns exactly this car before the app ever runs.
        post("carinfo/postcardetails.json", "cust_id", customerId, "car_id", String.valueOf(variantId),
                "yr_of_manufacture", "2021", "yr_of_purchase", "2021", "meter_reading", "12000");
        // The first screen is expected to be login. If it is not, findViewById returns null and
        // the setText below throws.
        Activity login = AppHost.launch();
        ((EditText) login.findViewById(R.id.et_first_name)).setText("Asha");
        ((EditText) login.findViewById(R.id.et_phone_no)).setText(mobile);
        // Get code makes the server send a new OTP, which is why sentOtp is read again below
        // instead of reusing the first code.
        login.findViewById(R.id.btn_getcode).performClick();
        Activity verify = AppHost.follow(login);
        ((EditText) verify.findViewById(R.id.et_otp)).setText(AppTestRunner.SERVER.sentOtp(mobile));
        verify.findViewById(R.id.btn_submit).performClick();
        // the home screen opens once the car image has come in
        Activity home = verify;
        // At most 20 follows. If home never appears, the loop ends and returns whatever shows, so
        // the caller's check fails instead of hanging. For example, verify leads to one
        // intermediate screen, then home: that takes two rounds.
        for (int round = 0; round < 20 && !(home instanceof TLHomeWizardActivity); round++) {
            home = AppHost.follow(home);
        }
        return home;
    }

    /** Signs in and taps the home screen's KNOW YOUR CAR circle; returns the screen that opens. */
    public static Activity openKnowYourCar(String mobile, int variantId) throws Exception {
        Activity home = signInWithCar(mobile, variantId);
        // find compares the whole text ignoring case, so this needs a text view reading exactly
        // "know your" in any case. A view reading "KNOW YOUR CAR" would not match.
        tap(home, "KNOW YOUR");
        // The hub is the activity the home circle started.
        return AppHost.follow(home);
    }

    /** Taps what shows the given text as a user would (its list row, or the nearest clickable view), then lets time pass. */
    public static void tap(Activity activity, String text) {
        // Starts at the decor view so the whole window is searched, including the toolbar.
        tap(activity.getWindow().getDecorView(), text);
    }

    /** The same, for what shows under the given view. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        // A missing or hidden text fails at once, so a test never taps nothing silently.
        if (view == null) {
            throw new AssertionError("Nothing shows \"" + text + "\"");
        }
        // Climbs from the matched view, itself included, until the parent is no longer a View (the
        // window's root). If no clickable view or list row is met, nothing is clicked and the
        // method still idles without error.
        for (View at = view; at.getParent() instanceof View; at = (View) at.getParent()) {
            if (at.isClickable()) {
                at.performClick();
                break;
            }
            // Checked after isClickable, so a clickable view inside a row wins over the list's
            // item click.
            if (at.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                // Performing the item click through the list runs its item listener with the row's
                // real position and id, as a finger tap would.
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        // Lets queued work from the click run before the caller looks at the screen.
        AppHost.idle();
    }

    /** The first visible text view under the view whose text equals the given one, ignoring case. */
    public static TextView find(View view, String text) {
        // A view that is INVISIBLE or GONE hides its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Whole-text match only: "Engine" does not match a view reading "Engine oil".
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * form holds alternating names and values, and only the values are URL-encoded. For example,
     * ("a","1","b","x y") gives "a=1&b=x+y". An odd count makes form[i + 1] run past the end.
     */
    private static JsonObject post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("carbuddy.dealer.url") + path).openConnection();
        // Setting doOutput turns the request into a POST carrying the form body.
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The "\A" delimiter makes the whole reply one token. An error status makes getInputStream
        // throw, so a failed call surfaces as an exception.
        try (InputStream in = http.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JsonParser().parse(all.next()).getAsJsonObject();
        }
    }
}
