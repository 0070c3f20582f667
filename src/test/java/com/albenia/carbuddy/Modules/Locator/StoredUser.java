/*
 * A shared fixture for the locator and parking tests. withCar writes a signed-in user and a
 * default car into the database, shared preferences and app config. The location helpers set the
 * same fix on both the GPS and network providers of Robolectric's LocationManager. The other
 * helpers act as the user (drawer, pan), pump the main looper until network answers land (until),
 * fetch from the local server (get), and read the map fragments' private fields by reflection to
 * count markers and polylines. Call withCar before launching the app, and set a fix with at or
 * move before screens that need one.
 */
package com.albenia.carbuddy.Modules.Locator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.MenuLabels;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Common.AppConfigType;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.User;
import com.albenia.carbuddy.Modules.Utility.SharedPrefManager;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** A logged-in user with one car, stored as VerificationActivity stores them, and the device's location. */
public final class StoredUser {

    /**
     * Fixed ids let tests look the stored rows up again, e.g.
     * ParkYourVehiclePojo.getVehicleData(USER_ID).
     */
    public static final int USER_ID = 7016;
    public static final int CAR_ID = 101;
    /**
     * Every location helper loops over both providers, so the app sees the same state whichever
     * provider it asks.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private StoredUser() {
    }

    /** The user and the stand-in's variant 101, saved the way a verified login with one server car saves them. */
    public static void withCar() {
        // a phone's screen is in touch mode, as its user taps it, and draws its frames as time
        // passes (so an animation waiting for a list to move can't spin while no time passes)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ShadowChoreographer.setPaused(true);
        // The default config is created first because the default-car id is later written into it
        // with updateAppConfig.
        AppConfig.setDefaultAppConfigOnFirstLaunch();
        User user = MyCarApplication.getCurrentUser();
        user.userId = USER_ID;
        user.name = "Asha";
        user.mobNumber = "9876543210";
        user.platform = "Android";
        // setCarFromDB runs last, after the car is saved and set as the default, so the
        // application loads this car.
        Car car = MyCarApplication.setNewCar();
        car.setBrand("Alpha");
        car.setModel("Sport");
        car.setFuelType("Petrol");
        car.setCarVariant("Sport 1.2 S");
        car.setCarId(CAR_ID);
        car.setUserId(USER_ID);
        car.setUser(user);
        user.save();
        car.save();
        // customer_id in preferences carries the same USER_ID as the database rows.
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).saveInt("customer_id", USER_ID);
        AppConfig.disableFirstLaunch();
        AppConfig.updateAppConfig(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID, String.valueOf(CAR_ID));
        MyCarApplication.setCarFromDB();
    }

    /** The device's GPS and network providers are on and have this fix. */
    public static void at(double lat, double lng) {
        // Enables the providers, then sets a last-known fix that screens can read at start without
        // any listener update.
        ShadowLocationManager shadow = providersOn();
        for (String provider : PROVIDERS) {
            shadow.setLastKnownLocation(provider, fix(provider, lat, lng));
        }
    }

    /** The device moves: its providers report the new fix to the app's listeners. */
    public static void move(double lat, double lng) {
        ShadowLocationManager shadow = providersOn();
        for (String provider : PROVIDERS) {
            // simulateLocation delivers the fix to registered listeners, unlike
            // setLastKnownLocation; idling then runs their callbacks.
            shadow.simulateLocation(provider, fix(provider, lat, lng));
        }
        AppHost.idle();
    }

    /**
     * Enables both providers without setting any fix, and returns the shadow so that at and move
     * can add one.
     */
    public static ShadowLocationManager providersOn() {
        ShadowLocationManager shadow = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        for (String provider : PROVIDERS) {
            shadow.setProviderEnabled(provider, true);
        }
        return shadow;
    }

    private static Location fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Both wall-clock and elapsed-realtime stamps are set, so the fix carries the current time
        // on either clock.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Opens the drawer from the screen's menu button, taps the item and follows where it leads. */
    public static Activity drawer(Activity screen, String item) {
        screen.findViewById(R.id.menu_button).performClick();
        AppHost.idle();
        ExpandableListView list = screen.findViewById(R.id.nav_drawer);
        // The group position is the item's index in MenuLabels.DRAWER_ITEMS; an unknown label
        // gives -1.
        int group = Arrays.asList(MenuLabels.DRAWER_ITEMS).indexOf(item);
        // The row view is built from the adapter so that performItemClick passes a real view to
        // the click listener.
        View row = list.getAdapter().getView(group, null, list);
        list.performItemClick(row, group, list.getItemIdAtPosition(group));
        // When nothing was started, the result is the same screen, as nearbyWithoutAFixAsksToWait
        // checks with assertSame.
        return AppHost.follow(screen);
    }

    /** Lets time pass until the condition holds (network answers arrive in real time), at most about 10 s of it. */
    public static void until(BooleanSupplier condition) {
        // The condition is checked before each of at most 50 idles, so one that already holds
        // costs no idling; if it never holds the loop simply ends and the caller's assertion
        // reports the failure.
        for (int round = 0; round < 50 && !condition.getAsBoolean(); round++) {
            AppHost.idle();
        }
    }

    /** The stand-in server's answer to a GET of its path (what a browser or the platform would fetch). */
    public static String get(String path) {
        // The \A delimiter makes the whole stream a single token; an empty body has no token and
        // yields "". IOException is rethrown unchecked.
        try (Scanner in = new Scanner(new URL("http://127.0.0.1:" + AppTestRunner.SERVER.getPort() + path).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user drags the screen's map until the spot is under its centre, then lets go. */
    public static void pan(Activity screen, int fragmentId, double lat, double lng) {
        android.app.Fragment fragment = screen.getFragmentManager().findFragmentById(fragmentId);
        // Moving the camera and then sending a lone ACTION_UP reproduces the end of a drag, when
        // the screen reads the spot under the pin.
        map(fragment, MapFragment.class).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
        long now = SystemClock.uptimeMillis();
        fragment.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        AppHost.idle();
    }

    /** What the stand-in map of the screen's map fragment holds: its "markers" or "polylines". */
    public static int mapItems(Activity screen, int fragmentId, String what) {
        // Looks the fragment up in the platform fragment manager, for screens using MapFragment;
        // supportMapItems is the support-library counterpart.
        return items(map(screen.getFragmentManager().findFragmentById(fragmentId), MapFragment.class), what);
    }

    /** As mapItems, for a support-library map fragment. */
    public static int supportMapItems(Activity screen, int fragmentId, String what) {
        return items(map(((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(fragmentId),
                SupportMapFragment.class), what);
    }

    /** The first point of the first route drawn on the screen's support map fragment. */
    public static LatLng routeStart(Activity screen, int fragmentId) {
        // Takes polylines[0] and its points[0], so it throws when no route is drawn; callers wait
        // for a polyline first.
        Object route = ((List<?>) field(GoogleMap.class, "polylines", map(((FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentById(fragmentId), SupportMapFragment.class))).get(0);
        return (LatLng) ((List<?>) field(Polyline.class, "points", route)).get(0);
    }

    private static GoogleMap map(Object fragment, Class<?> type) {
        // Both fragment types are read through a field named map.
        return (GoogleMap) field(type, "map", fragment);
    }

    private static int items(GoogleMap map, String what) {
        return ((List<?>) field(GoogleMap.class, what, map)).size();
    }

    /** The stand-ins keep what the app hands them in private fields, with no getters the app would use. */
    private static Object field(Class<?> type, String name, Object owner) {
        // A missing field or a failed access becomes IllegalStateException, so a renamed field
        // fails the test at once.
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
