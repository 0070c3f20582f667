/*
 * Walks the park-your-vehicle flow. Pinning is refused until the device has a fix; pinning after a
 * move stores the position under USER_ID and shows one marker. A fresh screen shows the saved pin
 * again, navigating draws a route starting at the current fix, and unpinning deletes the row and
 * clears the map. Location changes go through StoredUser.move so that the screen's listeners
 * receive them, and map contents are read from the support map fragment by reflection.
 */
package com.albenia.carbuddy.Modules.ParkVehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.Database.DBModel.ParkYourVehiclePojo;
import com.albenia.carbuddy.Modules.Locator.StoredUser;
import com.albenia.carbuddy.Modules.ParkVehicle.activity.ParkYourVehicleActivity;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ParkVehicleJobTest {

    /** Pin the spot (only once the device has a fix), find it again, get a route back to it, unpin. */
    @Test
    public void pinNavigateUnpin() {
        StoredUser.withCar();
        // The providers are on but there is no fix, so the first tap must store nothing and leave
        // the button reading pin.
        StoredUser.providersOn();
        Activity park = StoredUser.drawer(AppHost.launch(), "PARK YOUR VEHICLE");
        Button pin = park.findViewById(R.id.buttonPinUnpinLocation);
        pin.performClick();
        assertNull(ParkYourVehiclePojo.getVehicleData(StoredUser.USER_ID));
        assertEquals(park.getString(R.string.pin_location), pin.getText().toString());

        // move delivers the fix to the screen's listeners; at would only set a last-known
        // location.
        StoredUser.move(28.6601, 77.2385);
        pin.performClick();
        ParkYourVehiclePojo saved = ParkYourVehiclePojo.getVehicleData(StoredUser.USER_ID);
        assertEquals(28.6601, saved.getVehicleLatitude(), 1e-9);
        assertEquals(77.2385, saved.getVehicleLongitude(), 1e-9);
        assertEquals(park.getString(R.string.unpin_location), pin.getText().toString());
        assertEquals(1, StoredUser.supportMapItems(park, R.id.fragmentYourVehicleMap, "markers"));

        // coming back later, the pin is still on the map
        Activity again = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ParkYourVehicleActivity.class));
        AppHost.idle();
        // The second instance shows the saved row, so this marker comes from storage rather than
        // from the earlier tap.
        assertEquals(1, StoredUser.supportMapItems(again, R.id.fragmentYourVehicleMap, "markers"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.buttonNavigateLocation).getVisibility());

        // The device moves away first, so the route's first point must be the new fix 28.6450,
        // 77.2400, not the pinned spot.
        StoredUser.move(28.6450, 77.2400);
        park.findViewById(R.id.buttonNavigateLocation).performClick();
        // The route comes from a network answer, hence the wait for a polyline.
        StoredUser.until(() -> StoredUser.supportMapItems(park, R.id.fragmentYourVehicleMap, "polylines") > 0);
        assertEquals(1, StoredUser.supportMapItems(park, R.id.fragmentYourVehicleMap, "polylines"));
        LatLng start = StoredUser.routeStart(park, R.id.fragmentYourVehicleMap);
        assertEquals(28.6450, start.latitude, 1e-5);
        assertEquals(77.2400, start.longitude, 1e-5);

        // The same button now unpins and its label returns to pin.
        pin.performClick();
        assertNull(ParkYourVehiclePojo.getVehicleData(StoredUser.USER_ID));
        assertEquals(park.getString(R.string.pin_location), pin.getText().toString());
        assertEquals(View.GONE, park.findViewById(R.id.buttonNavigateLocation).getVisibility());
        assertEquals(0, StoredUser.supportMapItems(park, R.id.fragmentYourVehicleMap, "markers"));
    }
}
