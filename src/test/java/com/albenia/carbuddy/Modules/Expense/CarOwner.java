/*
 * Seeds the app's database and preferences with a verified user and that user's cars, then drives
 * the drawer and waits on the app for the expense tests. Every test shown calls store before
 * launching a screen, because store writes the user, cars, documents, default car and first-launch
 * flag that the launched screen reads. openFromDrawer clicks through the menu and returns
 * whichever activity AppHost.follow reports. waitUntil spins AppHost.idle until a condition the
 * test names holds. The methods are static and keep no state of their own.
 */
package com.albenia.carbuddy.Modules.Expense;

import android.app.Activity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.Modules.Common.AppConfigType;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.Document;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideGetStarted;
import com.albenia.carbuddy.Modules.Database.DBModel.User;
import com.albenia.carbuddy.Modules.Utility.SharedPrefManager;
import com.albenia.dealer.noveltyHyundai.R;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * A verified user whose cars came back from the server, stored the way VerificationActivity
 * stores them after the OTP: user, cars with their five documents, default car, first launch over.
 */
public final class CarOwner {
    /** Variant ids of the stand-in server's catalogue: Alpha Sport 1.2 S and Borealis Trek 2.0 AT. */
    public static final int SPORT = 101, TREK = 201;

    private CarOwner() {
    }

    /** The stand-in server keeps what every test posts, so each test signs in as its own user. */
    public static void store(int userId, int... carIds) throws Exception {
        // a fresh start: SharedPrefManager would keep the last test's preferences in its statics,
        // and the drawer's open flag is static too
        MyCarBaseActivity.isMenuVisible = false;
        // Nulls SharedPrefManager's static prefs and editor fields through reflection, so none of
        // the previous test's instances are left in them.
        for (String name : new String[]{"prefs", "editor"}) {
            Field field = SharedPrefManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        AppConfig.setDefaultAppConfigOnFirstLaunch();
        User user = MyCarApplication.getCurrentUser();
        user.setName("Asha");
        user.setMobNumber("9876543210");
        user.setUserId(userId);
        for (int carId : carIds) {
            MyCarApplication.setNewCar();
            Car car = MyCarApplication.getCar();
            // Any id other than SPORT gets the Borealis Trek details, so TREK is never checked by
            // name. Every car shares the user's id and the same user object.
            car.setBrand(carId == SPORT ? "Alpha" : "Borealis");
            car.setModel(carId == SPORT ? "Sport" : "Trek");
            car.setCarVariant(carId == SPORT ? "Sport 1.2 S" : "Trek 2.0 AT");
            car.setFuelType(carId == SPORT ? "Petrol" : "Diesel");
            car.setCarId(carId);
            car.setUserId(userId);
            car.setUser(user);
            // The user is saved inside the loop, once per car, so a call with no car ids saves no
            // user at all.
            user.save();
            car.save();
            new QuickGuideGetStarted(carId, false, null, 0, false).save();
            // Every car gets one quick-guide row and five documents numbered 1 to 5, none with a
            // file attached.
            new Document(carId, 1, "Pollution Certificate (PUC)", null).save();
            new Document(carId, 2, "Registration Certificate", null).save();
            new Document(carId, 3, "Insurance", null).save();
            new Document(carId, 4, "Driving License", null).save();
            new Document(carId, 5, "Battery Warranty Card", null).save();
        }
        // First launch is switched off only after all cars exist, so the default car can be taken
        // from them.
        AppConfig.disableFirstLaunch();
        // The default car is the first one Car.getAllCar returns, and setCarFromDB then loads it
        // as the current car. This needs at least one saved car, since get(0) on an empty list
        // throws.
        AppConfig.updateAppConfig(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID, Integer.toString(Car.getAllCar().get(0).getCarId()));
        MyCarApplication.setCarFromDB();
    }

    /** Opens the drawer with the screen's menu button, taps the item with this label and follows the app. */
    public static Activity openFromDrawer(Activity screen, String label) {
        // The menu button opens the drawer, and idling lets it lay out before its adapter is read.
        screen.findViewById(R.id.menu_button).performClick();
        AppHost.idle();
        ExpandableListView drawer = (ExpandableListView) screen.findViewById(R.id.nav_drawer);
        ExpandableListAdapter items = drawer.getExpandableListAdapter();
        for (int i = 0; i < items.getGroupCount(); i++) {
            // Groups are matched with equals against the label, so the adapter's group object must
            // be the label string itself. Child items are never searched.
            if (label.equals(items.getGroup(i))) {
                // The click goes to the group's flat list position, derived from its packed group
                // position, as a real tap on that row would.
                drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), 0);
                return AppHost.follow(screen);
            }
        }
        // A label that matches no group fails the test here instead of returning null.
        throw new AssertionError("No drawer item " + label);
    }

    /** Lets time pass until the app has done what the test waits for (a server answer, a download). */
    public static void waitUntil(BooleanSupplier done) {
        // Runs at most 20 idle rounds and stops as soon as the condition holds. The check after
        // the loop is a 21st look, so a condition that turns true on the last round still passes.
        for (int round = 0; round < 20 && !done.getAsBoolean(); round++) {
            AppHost.idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("The app did not get there");
        }
    }
}
