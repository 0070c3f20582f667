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
import com.google.android.gms.location.places.GeoDataApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J34: nothing in the app opens the picker yet, so each test opens it as its caller would, near the user. */
@RunWith(AppTestRunner.class)
@Config(shadows = StandInGeocoder.class)
public class LocationPickerJobTest {

    @Test
    public void searchPicksAPlaceForTheCaller() throws Exception {
        // the autocomplete stand-in knows the server's place names
        JSONArray places = new JSONObject(StoredUser.get("/maps/api/place/nearbysearch/json?location=0,0&radius=2e7")).getJSONArray("results");
        GeoDataApi.STAND_IN_PLACES.clear();
        for (int i = 0; i < places.length(); i++) {
            GeoDataApi.STAND_IN_PLACES.add(places.getJSONObject(i).getString("name"));
        }
        Activity picker = open();
        EditText search = picker.findViewById(R.id.edEnterLocation);
        search.requestFocus();
        search.setText("fuel");
        ListView predictions = picker.findViewById(R.id.listView1);
        StoredUser.until(() -> predictions.getAdapter() != null);
        assertEquals(2, predictions.getAdapter().getCount());
        assertEquals("Ring Road Fuels", ((TextView) predictions.getAdapter().getView(1, null, predictions)
                .findViewById(R.id.textViewRowTitle)).getText().toString());

        predictions.performItemClick(null, 1, 0);
        AppHost.idle();
        assertEquals("Ring Road Fuels,Ring Road, Daryaganj", search.getText().toString());
        picker.findViewById(R.id.btn_submit).performClick();
        assertResult(picker, "Ring Road Fuels,Ring Road, Daryaganj", 28.6601, 77.2385);
    }

    /** Submitting before anything is chosen only asks for a place; panning the map chooses the spot under the pin. */
    @Test
    public void panPicksTheSpotUnderThePin() {
        Activity picker = open();
        picker.findViewById(R.id.btn_submit).performClick();
        assertFalse(picker.isFinishing());
        assertEquals("Please select location!", ShadowToast.getTextOfLatestToast());

        StoredUser.pan(picker, R.id.map, 28.6625, 77.2470);
        picker.findViewById(R.id.btn_submit).performClick();
        assertResult(picker, "Old Town Inn,Esplanade Road", 28.6625, 77.2470);
    }

    private static Activity open() {
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SelectLocationActivity.class)
                .putExtra("latitude", 28.6562).putExtra("longitude", 77.2410).putExtra("currentplace", ""));
    }

    private static void assertResult(Activity picker, String address, double lat, double lng) {
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(address, result.getStringExtra("MESSAGE"));
        assertEquals(lat, result.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(lng, result.getDoubleExtra("longitude", 0), 1e-6);
    }
}
