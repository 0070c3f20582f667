/*
 * A Robolectric test of the CONTACT US screen for a signed-in user with no outlets stored. Opening
 * the screen fetches the outlets, keeps them in the database and lists one row for each. The test
 * then taps call, directions and a social link in turn and checks the intent that each one starts.
 */
package com.albenia.carbuddy.Modules.bimal.ContactUs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceCenterModel;
import com.albenia.carbuddy.Modules.Utility.SignedIn;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ContactJobTest {

    /** With none stored the outlets are fetched and kept; dial, directions and the social links open. */
    @Test
    public void outletsAreFetchedThenDialDirectionsAndLinksOpen() {
        SignedIn.store();
        Activity home = AppHost.launch();
        // Nothing is stored before the screen opens, so the rows can only come from the fetch.
        assertEquals(0, ServiceCenterModel.getAllDealersAndServiceCenters().size());
        Activity contact = SignedIn.openFromDrawer(home, R.id.menu_button, "CONTACT US");
        assertTrue(contact instanceof ContactActivity);

        LinearLayout outlets = contact.findViewById(R.id.linearLayoutOutlets);
        SignedIn.idleUntil(() -> outlets.getChildCount() > 0);
        assertEquals(3, outlets.getChildCount());
        assertEquals(3, ServiceCenterModel.getAllDealersAndServiceCenters().size());
        assertEquals(View.GONE, contact.findViewById(R.id.progressBar).getVisibility());
        // The call and directions labels are removed from the row's text, which leaves type, name
        // and address, each ending in a newline.
        assertEquals("Showroom\nAlpha Motors Showroom\n12 Netaji Subhash Marg, Daryaganj\n",
                SignedIn.texts(outlets.getChildAt(0)).replace(contact.getString(R.string.label_call) + "\n", "")
                        .replace(contact.getString(R.string.label_get_direction) + "\n", ""));
        assertTrue(SignedIn.texts(outlets.getChildAt(2)).startsWith("Workshop\nAlpha Motors Service Point\n"));

        // Row 1's call button starts ACTION_DIAL with the outlet's phone rather than placing the
        // call.
        outlets.getChildAt(1).findViewById(R.id.textViewCall).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+91 11 4000 2100", dial.getData().toString());

        outlets.getChildAt(1).findViewById(R.id.textViewGetDirection).performClick();
        // the address lookup doesn't hold up the tap; the maps app opens when it is done
        assertNull(shadowOf(contact).peekNextStartedActivity());
        SignedIn.idleUntil(() -> shadowOf(contact).peekNextStartedActivity() != null);
        Intent directions = shadowOf(contact).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", directions.getPackage());
        // The intent data is URL-encoded, so it is decoded before it is compared; the query holds
        // the outlet's coordinates.
        assertEquals("geo:0,0?&q=28.6672,77.2290", Uri.decode(directions.getData().toString()));

        // The YouTube button opens the link from the youtube_link string resource.
        contact.findViewById(R.id.img_youtube).performClick();
        assertEquals(contact.getString(R.string.youtube_link), shadowOf(contact).getNextStartedActivity().getDataString());
    }
}
