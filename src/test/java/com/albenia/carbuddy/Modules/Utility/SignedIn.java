/*
 * Helpers shared by job tests. store writes a signed-in user and one car straight into the
 * database and the application's state; the other helpers drive the UI: they open a drawer item,
 * deliver a push, wait for a new screen, and collect visible texts. store must run before any
 * screen is launched, because it turns off first launch and sets both the default car and the
 * currently selected car. idleUntil is the waiting loop that next builds on.
 */
package com.albenia.carbuddy.Modules.Utility;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.MenuLabels;
import com.albenia.carbuddy.Modules.Common.AppConfigType;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.Document;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideGetStarted;
import com.albenia.carbuddy.Modules.Database.DBModel.User;
import com.albenia.dealer.noveltyHyundai.R;
import com.moengage.push.PushManager;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** A signed-in user with one car (variant 101 of data.json), stored the way the OTP check stores a server car. */
public final class SignedIn {

    public static final String NAME = "Asha";
    public static final String MOBILE = "9876543210";
    public static final int USER_ID = 5001;
    public static final int CAR_ID = 101;

    private SignedIn() {
    }

    public static Car store() {
        // The default config is created first, so the updates further down have entries to change.
        AppConfig.setDefaultAppConfigOnFirstLaunch();
        User user = MyCarApplication.getCurrentUser();
        user.setName(NAME);
        user.setMobNumber(MOBILE);
        user.setEmail("asha@mail.example");
        user.setUserId(USER_ID);
        user.save();
        // setNewCar supplies the car the following fields are written into; it is saved with the
        // user above as its owner.
        Car car = MyCarApplication.setNewCar();
        car.setBrand("Alpha");
        car.setModel("Sport");
        car.setCarVariant("Sport 1.2 S");
        car.setFuelType("Petrol");
        car.setCarId(CAR_ID);
        car.setUserId(USER_ID);
        car.setYrOfManufacture(2022);
        car.setMonthOfManufacture(3);
        car.setUser(user);
        car.save();
        // The car gets one quick-guide record and five documents, numbered 1 to 5 in array order.
        new QuickGuideGetStarted(CAR_ID, false, null, 0, false).save();
        String[] documents = {"Pollution Certificate (PUC)", "Registration Certificate", "Insurance", "Driving License",
                "Battery Warranty Card"};
        for (int i = 0; i < documents.length; i++) {
            new Document(CAR_ID, i + 1, documents[i], null).save();
        }
        // First launch is turned off and the default car id is written before the car is reloaded
        // from the database and marked as selected.
        AppConfig.disableFirstLaunch();
        AppConfig.updateAppConfig(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID, Integer.toString(CAR_ID));
        MyCarApplication.setCarFromDB();
        MyCarApplication.currentSelectedCarId = CAR_ID;
        return car;
    }

    /** Opens the drawer from the screen's menu button, taps the item with the label and follows the app. */
    public static Activity openFromDrawer(Activity screen, int menuButton, String label) {
        screen.findViewById(menuButton).performClick();
        AppHost.idle();
        ExpandableListView drawer = screen.findViewById(R.id.nav_drawer);
        // The label's position in MenuLabels.DRAWER_ITEMS is used as its group index. The flat
        // position also counts the rows of any expanded groups above it; for example, group 2 is
        // at flat position 5 when group 1 is expanded with three children.
        int group = Arrays.asList(MenuLabels.DRAWER_ITEMS).indexOf(label);
        int flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        drawer.performItemClick(null, flat, 0);
        return AppHost.follow(screen);
    }

    /** Hands a push (its activity name, then key, value pairs) to the push service's entry point, as a device would. */
    public static void push(String activityName, String... keyValues) {
        Bundle extras = new Bundle();
        extras.putString("gcm_activityName", activityName);
        // Reads the arguments two at a time as a key and its value; a trailing key with no value
        // is dropped.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            extras.putString(keyValues[i], keyValues[i + 1]);
        }
        PushManager.getInstance().onMessageReceived(RuntimeEnvironment.getApplication(), extras);
    }

    /** Lets time pass until the app starts another screen, then follows it. */
    public static Activity next(Activity from) {
        // A screen may be started from the activity or from the application context, so both are
        // checked.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppHost.follow(from);
    }

    /** Lets time pass until the condition holds (network answers, image loads), for at most 30 rounds of idling. */
    public static void idleUntil(BooleanSupplier condition) {
        // Idles for up to 30 rounds and stops early once the condition holds; the condition is
        // checked once more after the loop to decide whether to fail.
        for (int round = 0; round < 30 && !condition.getAsBoolean(); round++) {
            AppHost.idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the app did not get there");
        }
    }

    /** The texts shown on a screen, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, so none of its descendants' texts
        // are collected; the others are added depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text add no line. Buttons and edit texts are TextViews too, so
        // their text is included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
