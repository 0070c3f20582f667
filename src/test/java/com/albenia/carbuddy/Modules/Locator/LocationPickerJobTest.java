/*
 * Drives SelectLocationActivity the way a caller would. open() starts it with a starting latitude,
 * a longitude and an empty currentplace, and each test then picks a place either by typed search
 * or by panning the map. assertResult reads back the result the activity set. Geocoding goes
 * through StandInGeocoder, named in @Config, which answers from the places on
 * AppTestRunner.SERVER, so the expected name, vicinity and coordinates are the ones that server
 * returns. Predictions and lookups arrive asynchronously, which is why steps are separated by
 * StoredUser.until or AppHost.idle.
 */
package com.albenia.carbuddy.Modules.Locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.bimal.BookService.activity.SelectLocationActivity;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Nothing in the app opens the picker yet, so each test opens it as its caller would, near the user. */
@RunWith(AppTestRunner.class)
@Config(shadows = StandInGeocoder.class)
public class LocationPickerJobTest {

    @Test
    public void searchPicksAPlaceForTheCaller() {
        Activity picker = open();
        EditText search = picker.findViewById(R.id.edEnterLocation);
        search.requestFocus();
        ListView predictions = picker.findViewById(R.id.listView1);
        // A text matching no place must still produce an adapter, only an empty one; waiting for a
        // non-null adapter rather than a count is what makes the zero assertion below meaningful.
        search.setText("nowhere");
        StoredUser.until(() -> predictions.getAdapter() != null);
        assertEquals(0, predictions.getAdapter().getCount());
        search.setText("inn");
        StoredUser.until(() -> predictions.getAdapter().getCount() > 0);
        assertEquals(1, predictions.getAdapter().getCount());
        assertEquals("Old Town Inn", ((TextView) predictions.getAdapter().getView(0, null, predictions)
                .findViewById(R.id.textViewRowTitle)).getText().toString());

        // Tapping the first prediction fills the search box with the place's name and vicinity
        // joined by a comma; idling lets that update land before submit is pressed.
        predictions.performItemClick(null, 0, 0);
        AppHost.idle();
        assertEquals("Old Town Inn,Esplanade Road", search.getText().toString());
        picker.findViewById(R.id.btn_submit).performClick();
        assertResult(picker, "Old Town Inn,Esplanade Road", 28.6625, 77.2470);
    }

    /** Submitting before anything is chosen only asks for a place; panning the map chooses the spot under the pin. */
    @Test
    public void panPicksTheSpotUnderThePin() {
        Activity picker = open();
        picker.findViewById(R.id.btn_submit).performClick();
        assertFalse(picker.isFinishing());
        assertEquals("Please select location!", ShadowToast.getTextOfLatestToast());

        // The pan ends exactly on the place's coordinates, so the 150 m reverse lookup in
        // StandInGeocoder finds the same place and the result matches the search test.
        StoredUser.pan(picker, R.id.map, 28.6625, 77.2470);
        picker.findViewById(R.id.btn_submit).performClick();
        assertResult(picker, "Old Town Inn,Esplanade Road", 28.6625, 77.2470);
    }

    /**
     * Both tests start from this state: the picker opened near the user with an empty
     * currentplace.
     */
    private static Activity open() {
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SelectLocationActivity.class)
                .putExtra("latitude", 28.6562).putExtra("longitude", 77.2410).putExtra("currentplace", ""));
    }

    /**
     * The address comes back under MESSAGE and the coordinates under latitude and longitude,
     * compared within 1e-6 degrees; a missing double extra reads as 0 and so fails the check.
     */
    private static void assertResult(Activity picker, String address, double lat, double lng) {
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(address, result.getStringExtra("MESSAGE"));
        assertEquals(lat, result.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(lng, result.getDoubleExtra("longitude", 0), 1e-6);
    }
}
