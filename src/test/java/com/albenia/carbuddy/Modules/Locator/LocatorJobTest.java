/*
 * Robolectric tests drive the NEARBY entry of the home drawer from start to finish. Each test
 * stores a user with a car through StoredUser, and sometimes a device position, then launches the
 * home screen. AppHost.follow moves from screen to screen: the category list, the place list, the
 * map of one place or of all places, and the booking form. Two helpers build every adapter row and
 * turn the category and place lists into plain text, so one assertion can compare a whole list.
 * The last test sets no position and checks that the drawer entry keeps the user on the home
 * screen.
 */
package com.albenia.carbuddy.Modules.Locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceCenterModel;
import com.albenia.carbuddy.Modules.bimal.BookService.activity.ServiceAppointmentActivity;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class LocatorJobTest {

    /** The drawer's NEARBY shows the server's outlets and the places within 5 km of the device. */
    @Test
    public void nearbyListsOutletsAndPlacesAroundTheDevice() {
        // The car and the position are stored before AppHost.launch, so the home screen starts
        // with both already in place.
        StoredUser.withCar();
        StoredUser.at(28.6562, 77.2410);
        Activity locator = StoredUser.drawer(AppHost.launch(), "NEARBY");
        ListView categories = locator.findViewById(R.id.locator_type_list);
        // The category counts arrive after the screen opens; the test holds until POLICE reads 1
        // and takes that as the sign that every count is in.
        StoredUser.until(() -> "1".equals(categories(categories).get("POLICE")));

        // the second fuel station is 12 km away; the Pitampura service point is listed all the same
        assertEquals("{CAR DEALER INFO=1, SERVICE CENTER=2, FUEL STATION=1, ATMs=1, FOOD=1, LODGING=1, HOSPITALS=1, POLICE=1}",
                categories(categories).toString());
        // The three stored outlets match the one dealer plus the two service centres counted
        // above.
        assertEquals(3, ServiceCenterModel.getAllDealersAndServiceCenters().size());
    }

    /** A category's list with driving distances, a place's map with call, route, navigate and booking, all places on a map. */
    @Test
    public void placeListDetailMapAndAllPlaces() {
        StoredUser.withCar();
        StoredUser.at(28.6562, 77.2410);
        // The maps app is registered with the package manager along with a filter for http VIEW
        // intents, so a directions link can resolve to it; the check on the navigate intent's
        // package below depends on this.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(maps);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        packages.addIntentFilterForActivity(maps, links);
        Activity locator = StoredUser.drawer(AppHost.launch(), "NEARBY");
        ListView categories = locator.findViewById(R.id.locator_type_list);
        StoredUser.until(() -> "1".equals(categories(categories).get("POLICE")));

        // Position 2 is SERVICE CENTER: categories() skips row 0, so its map puts CAR DEALER INFO
        // at position 1, SERVICE CENTER at 2 and FUEL STATION at 3.
        categories.performItemClick(null, 2, 0);
        Activity list = AppHost.follow(locator);
        ListView places = list.findViewById(R.id.locator_detailed_list);
        // A row whose driving distance hasn't come back yet reads null in its text, so the test
        // waits until no entry contains it.
        StoredUser.until(() -> !places(places).toString().contains("null"));
        assertEquals("[Alpha Motors Workshop 2.4, Alpha Motors Service Point 14.9]", places(places).toString());

        // The map menu item shows every listed place on one map, one marker for each of the two
        // rows.
        shadowOf(list).clickMenuItem(R.id.action_map_view);
        Activity all = AppHost.follow(list);
        assertEquals(2, StoredUser.mapItems(all, R.id.map, "markers"));

        // Row 0 is the nearer place, 2.4 against 14.9.
        places.performItemClick(null, 0, 0);
        Activity map = AppHost.follow(list);
        assertEquals("Alpha Motors Workshop", ((TextView) map.findViewById(R.id.navigation_place_name)).getText().toString());
        // One polyline: the route drawn from the device to the place.
        assertEquals(1, StoredUser.mapItems(map, R.id.map_navigation_fr, "polylines"));
        map.findViewById(R.id.call_image).performClick();
        assertEquals("tel:+91 11 4000 2100", shadowOf(map).getNextStartedActivity().getDataString());
        map.findViewById(R.id.getDirectionIcon).performClick();
        Intent navigate = shadowOf(map).getNextStartedActivity();
        // saddr is the position given to StoredUser.at, 28.6562,77.2410, printed as a double, so
        // the trailing zero drops and 77.2410 becomes 77.241; daddr is the workshop's position.
        assertEquals("http://maps.google.com/maps?saddr=28.6562,77.241&daddr=28.6672,77.229", navigate.getDataString());
        assertEquals(maps.getPackageName(), navigate.getPackage());
        map.findViewById(R.id.btnBookService).performClick();
        assertEquals(ServiceAppointmentActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        // booked from the second centre's map, the booking form keeps that centre
        places.performItemClick(null, 1, 0);
        // Row 1 of the same place list opens the second centre's map; this time its booking button
        // is followed on to the form.
        Activity second = AppHost.follow(list);
        second.findViewById(R.id.btnBookService).performClick();
        Activity form = AppHost.follow(second);
        ViewGroup centres = form.findViewById(R.id.viewPagerServiceCenters);
        // The centre pager fills in after the form opens; its first page must be the centre the
        // booking came from, and that centre's position ends the directions link.
        StoredUser.until(() -> centres != null && centres.getChildCount() > 0);
        centres.getChildAt(0).findViewById(R.id.linearLayoutDistance).performClick();
        assertTrue(shadowOf(form).getNextStartedActivity().getDataString().endsWith("&daddr=28.7005,77.1390"));

        // a fuel station's phone comes from the place's details; fuel can't be booked
        categories.performItemClick(null, 3, 0);
        // Position 3 of the categories is FUEL STATION.
        Activity fuelList = AppHost.follow(locator);
        ((ListView) fuelList.findViewById(R.id.locator_detailed_list)).performItemClick(null, 0, 0);
        Activity fuel = AppHost.follow(fuelList);
        // The call button shows only once the place's details, which carry its phone, have loaded.
        StoredUser.until(() -> fuel.findViewById(R.id.call_image).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fuel.findViewById(R.id.btnBookService).getVisibility());
        fuel.findViewById(R.id.call_image).performClick();
        assertEquals("tel:+91 11 2327 0101", shadowOf(fuel).getNextStartedActivity().getDataString());
    }

    /** Without a fix the locator doesn't open: the user is asked to wait for the location. */
    @Test
    public void nearbyWithoutAFixAsksToWait() {
        StoredUser.withCar();
        // No StoredUser.at here: the location providers are on, but no position is known.
        StoredUser.providersOn();
        Activity home = AppHost.launch();
        // The drawer hands back the home activity itself, so no locator screen was started.
        assertSame(home, StoredUser.drawer(home, "NEARBY"));
        assertEquals(TLHomeWizardActivity.class, home.getClass());
        assertEquals(home.getString(R.string.location_fetch_msg_toast), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a map from category name to count by asking the adapter for each row through getView,
     * so rows that are off screen are read too; row 0 is skipped, and LinkedHashMap keeps the
     * list's order for toString.
     */
    private static Map<String, String> categories(ListView list) {
        Map<String, String> shown = new LinkedHashMap<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 1; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            shown.put(((TextView) row.findViewById(R.id.locator_list_item_text)).getText().toString(),
                    ((TextView) row.findViewById(R.id.locator_list_item_number)).getText().toString());
        }
        return shown;
    }

    /**
     * Each entry is the title, one space and the distance text, e.g. a title followed by 2.4.
     */
    private static List<String> places(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.locator_list_item_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.locator_list_item_distance)).getText());
        }
        return shown;
    }
}
