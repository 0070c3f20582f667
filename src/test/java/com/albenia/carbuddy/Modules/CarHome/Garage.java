/*
 * Helpers for home-screen tests. home signs in a new user through the app's login and OTP screens,
 * adds each car, then relaunches. addCar registers the car through the app's own API client and
 * writes the same local rows a new car gets, so the relaunch sees it. The other helpers drive the
 * drawer and lists, and read back the activities the app asked to start. started consumes the
 * intents it reads, so each call sees only what was asked for since the previous one.
 */
package com.albenia.carbuddy.Modules.CarHome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.MenuLabels;
import com.albenia.carbuddy.Modules.CarProfile.Activities.Car_Select_Activity;
import com.albenia.carbuddy.Modules.Common.AppConfigType;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.Document;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideGetStarted;
import com.albenia.carbuddy.Modules.Database.DBModel.UserCar;
import com.albenia.carbuddy.Modules.bimal.verification.activity.VerificationActivity;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.dealer.noveltyHyundai.R;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A signed-in user with cars: the user logs in and verifies the OTP on the app's screens; each car
 * is posted with the call the year screen makes and stored as that screen stores a new car. Also
 * the taps these tests share (drawer items, list rows) and what the app started.
 */
public final class Garage {

    /**
     * Static helpers only.
     */
    private Garage() {
    }

    /** Signs a new user in, adds the cars (stand-in variant ids; the last is the default), relaunches: home. */
    public static TLHomeWizardActivity home(int... variantIds) throws Exception {
        // signIn must come first: addCar reads the current user that the OTP step stores.
        signIn();
        for (int variantId : variantIds) {
            addCar(variantId);
        }
        // The relaunch reads the stored default car and lands on home, which the cast requires.
        return (TLHomeWizardActivity) AppHost.launch();
    }

    /** Login and OTP screens, for a mobile number the server has not seen; ends on the brand screen. */
    private static void signIn() {
        // Gives a ten-digit number starting with 9. For example, a remainder of 123 gives
        // 100000123, and the number "9100000123". It is unique only as far as nanoTime differs
        // between sign-ins.
        String mobile = "9" + (100000000L + System.nanoTime() % 899999999L);
        Activity login = AppHost.launch();
        ((EditText) login.findViewById(R.id.et_first_name)).setText("Asha");
        ((EditText) login.findViewById(R.id.et_phone_no)).setText(mobile);
        login.findViewById(R.id.btn_getcode).performClick();
        // Waits through network rounds until the OTP screen is up.
        Activity verify = until(login, VerificationActivity.class);
        ((EditText) verify.findViewById(R.id.et_otp)).setText(AppTestRunner.SERVER.sentOtp(mobile));
        verify.findViewById(R.id.btn_submit).performClick();
        // a user without cars is sent on to choose a brand
        until(verify, Car_Select_Activity.class);
    }

    /**
     * Registers the car on the server, reads the server's copy to learn brand, model, variant and
     * fuel type, and saves a local car from those values. It then saves the car's quick-guide and
     * document rows, makes the car the default, and reloads the app's current car.
     */
    private static void addCar(int variantId) throws Exception {
        Map<String, Integer> params = new HashMap<>();
        // The website id resource must parse as an integer, or this throws.
        params.put("website_id", Integer.valueOf(MyCarApplication.getInstance().getString(R.string.website_id_number)));
        params.put("cust_id", MyCarApplication.getCurrentUser().getUserId());
        params.put("car_id", variantId);
        params.put("monthOfManufacture", 3);
        params.put("yrOfManufacture", 2020);
        // The reply is ignored. A failed post shows up later, when the car is missing from
        // serverCars.
        BimalApiClient.getService().sendCarDetails(params).execute();
        Car sent = null;
        for (Car each : serverCars()) {
            // Keeps the last car with this id. With no match, sent stays null and getBrand below
            // throws.
            sent = each.getCarId() == variantId ? each : sent;
        }
        Car car = MyCarApplication.setNewCar();
        car.setBrand(sent.getBrand());
        // The server's model name begins with the brand, which is stripped. For example, brand "B"
        // and model "B Sport" give "Sport".
        car.setModel(sent.getModel().replace(sent.getBrand(), "").trim());
        car.setCarVariant(sent.getCarVariant());
        car.setFuelType(sent.getFuelType());
        car.setCarId(variantId);
        car.setMonthOfManufacture(3);
        car.setYrOfManufacture(2020);
        car.setUser(MyCarApplication.getCurrentUser());
        car.setUserId(MyCarApplication.getCurrentUser().getUserId());
        car.save();
        new QuickGuideGetStarted(variantId, false, null, 0, false).save();
        new Document(variantId, 1, "Pollution Certificate (PUC)", null).save();
        // Every added car becomes the default, so the last id passed to home ends up as the
        // default car.
        AppConfig.updateAppConfig(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID, Integer.toString(variantId));
        // Clearing first launch lets the relaunch go straight to home.
        if (AppConfig.isFirstLaunch(MyCarApplication.getInstance())) {
            AppConfig.disableFirstLaunch();
        }
        // Reloads the in-memory current car so it matches the new default.
        MyCarApplication.setCarFromDB();
    }

    /** The cars the server holds for the signed-in user, read with the app's own call. */
    public static Car[] serverCars() throws Exception {
        // Synchronous call. An error status leaves body() null, and getCar then throws.
        UserCar userCar = BimalApiClient.getService().getUserSavedCars(MyCarApplication.getInstance().getString(R.string.website_id_number),
                MyCarApplication.getCurrentUser().getUserId()).execute().body();
        return userCar.getCar();
    }

    /** Follows the app until a screen of the given type shows (network answers may take a while). */
    public static Activity until(Activity from, Class<? extends Activity> type) {
        // Follows at least once, then up to 20 more times. It returns whatever shows, even if the
        // type never appears, so callers must check.
        Activity showing = AppHost.follow(from);
        for (int round = 0; round < 20 && !type.isInstance(showing); round++) {
            showing = AppHost.follow(showing);
        }
        return showing;
    }

    /**
     * Lets the app run (a few rounds while network answers come in) and returns the activity it
     * asked to start last, without starting it; null if none.
     */
    public static Intent started() {
        Intent last = null;
        // Up to 8 idle rounds, stopping after the first round that yields any intent. Within a
        // round, all pending intents are drained and the last one is kept.
        for (int round = 0; round < 8 && last == null; round++) {
            AppHost.idle();
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                last = next;
            }
        }
        return last;
    }

    /** The short class name of the activity started last, or "none". */
    public static String startedName() {
        Intent intent = started();
        // The greedy pattern strips everything through the last dot, so "a.b.ManageCarActivity"
        // becomes "ManageCarActivity".
        return intent == null || intent.getComponent() == null ? "none" : intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** Taps the screen's menu button and returns the drawer's list. */
    public static ExpandableListView openDrawer(Activity activity, int menuButton) {
        activity.findViewById(menuButton).performClick();
        AppHost.idle();
        return (ExpandableListView) activity.findViewById(R.id.nav_drawer);
    }

    /** Taps the drawer item of that label. */
    public static void tapItem(ExpandableListView drawer, String label) {
        // The group index comes from the label's place in MenuLabels.DRAWER_ITEMS.
        // getFlatListPosition turns it into a list position that allows for groups that are
        // already expanded.
        long packed = ExpandableListView.getPackedPositionForGroup(Arrays.asList(MenuLabels.DRAWER_ITEMS).indexOf(label));
        drawer.performItemClick(null, drawer.getFlatListPosition(packed), 0);
        AppHost.idle();
    }

    /** Taps a child of an expanded drawer item. */
    public static void tapChild(ExpandableListView drawer, int group, int child) {
        // Unlike tapItem, this does not idle. Callers follow it with started(), which does.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    /** A list laid out tall enough for all its rows, so each row's views can be tapped. */
    public static ListView rows(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        // An exact 320 by 4000 layout makes the ListView create a child view for every row, so
        // getChildAt reaches them all.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 4000);
        return list;
    }
}
