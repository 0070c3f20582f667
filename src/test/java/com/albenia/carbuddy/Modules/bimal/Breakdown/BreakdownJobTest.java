/*
 * Robolectric tests of the breakdown screen, opened from the drawer or started directly, for a
 * stored car and device position. The screen picks the nearest stored service centre and offers a
 * call, an SMS, a share of the location and a quote from photos. pickPhoto goes through the upload
 * button, the storage prompt, the chooser dialog and the gallery button, then answers the gallery
 * request with a freshly written PNG. centre() replaces every stored outlet with one outlet whose
 * phone numbers the test chooses, and contactNumberFallsBack uses it to compare the dialled and
 * texted number in each case. The quotes the app sends are read back from AppTestRunner.SERVER.
 */
package com.albenia.carbuddy.Modules.bimal.Breakdown;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceCenterModel;
import com.albenia.carbuddy.Modules.Locator.StoredUser;
import com.albenia.carbuddy.Modules.bimal.Breakdown.Activities.BreakdownActivity;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class BreakdownJobTest {

    /**
     * The map link sent by SMS and by share; it carries the position 28.6601, 77.2385 that the
     * first test sets with StoredUser.at, so both message bodies must match it exactly.
     */
    private static final String LINK = "http://maps.google.com/maps?z=12&t=m&q=loc:28.6601+77.2385";

    /** The nearest service centre by route, its breakdown line, SMS and share of the spot, photos sent for a quote (an error told when it can't be). */
    @Test
    public void nearestCentreContactsAndQuote() throws Exception {
        StoredUser.withCar();
        StoredUser.at(28.6601, 77.2385);
        Activity breakdown = StoredUser.drawer(AppHost.launch(), "BREAKDOWN EMERGENCY");
        // Name and distance fill in once the nearest centre is found, so the test waits for the
        // distance text.
        StoredUser.until(() -> text(breakdown, R.id.textViewDistance).length() > 0);
        assertEquals("Alpha Motors Workshop", text(breakdown, R.id.textViewName));
        assertEquals("1.7 Km", text(breakdown, R.id.textViewDistance));
        // the outlets kept from the server carry their phone for the call's fallback
        assertEquals("+91 11 4000 2100", ServiceCenterModel.getAllServiceCenters().get(0).getOutletPhone());

        breakdown.findViewById(R.id.img_Call_Button).performClick();
        // The call goes to the breakdown line ending 2199, not to the outlet phone ending 2100
        // asserted above.
        assertEquals("tel:+91 11 4000 2199", shadowOf(breakdown).getNextStartedActivity().getDataString());
        breakdown.findViewById(R.id.cv_emergency_call).performClick();
        // The emergency card dials a fixed number, whatever the centre.
        assertEquals("tel:112", shadowOf(breakdown).getNextStartedActivity().getDataString());
        breakdown.findViewById(R.id.textViewMessage).performClick();
        Intent sms = shadowOf(breakdown).getNextStartedActivity();
        // The SMS goes to the same breakdown line, with the map link as its body.
        assertEquals("smsto:+91 11 4000 2199", sms.getDataString());
        assertEquals(LINK, sms.getStringExtra("sms_body"));
        breakdown.findViewById(R.id.textViewShareLocation).performClick();
        // Share starts a chooser, and the SEND intent is wrapped in its EXTRA_INTENT.
        Intent share = shadowOf(breakdown).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(LINK, share.getStringExtra(Intent.EXTRA_TEXT));

        // Two photos, so the kept quote can be checked for images equal to 2.
        pickPhoto(breakdown, 1);
        pickPhoto(breakdown, 2);
        // a quote the server can't be reached for is told as an error, and the photos stay
        String quoteUrl = System.getProperty("carbuddy.quote.url");
        System.setProperty("carbuddy.quote.url", "http://127.0.0.1:1/v1/breakdown/postquote.json");
        try {
            breakdown.findViewById(R.id.textViewSubmit).performClick();
            StoredUser.until(() -> breakdown.getString(R.string.error_msg).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("carbuddy.quote.url", quoteUrl);
        }
        // After the failure the error toast is still shown and both photos are still in the grid,
        // ready to send again.
        assertEquals(breakdown.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((GridView) breakdown.findViewById(R.id.gridViewBreakdownGrid)).getAdapter().getCount());
        breakdown.findViewById(R.id.textViewSubmit).performClick();
        // A successful submit hides the submit button, and that is what the test waits for.
        StoredUser.until(() -> breakdown.findViewById(R.id.textViewSubmit).getVisibility() == View.GONE);
        List<Map<String, String>> quotes = AppTestRunner.SERVER.kept("quotes");
        // The last kept quote is the one just sent: the customer id of the stored user, centre 21
        // and two images; afterwards the grid is empty.
        Map<String, String> quote = quotes.get(quotes.size() - 1);
        assertEquals(String.valueOf(StoredUser.USER_ID), quote.get("cust_id"));
        assertEquals("21", quote.get("service_center_id"));
        assertEquals("2", quote.get("images"));
        assertEquals(0, ((GridView) breakdown.findViewById(R.id.gridViewBreakdownGrid)).getAdapter().getCount());
    }

    /** At most 5 photos: the upload button hides at 5 and comes back when one is removed. */
    @Test
    public void fivePhotosAtMost() throws Exception {
        StoredUser.withCar();
        StoredUser.at(28.6601, 77.2385);
        AppHost.launch();
        // The screen is started directly rather than from the drawer, after the home screen has
        // launched.
        Activity breakdown = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BreakdownActivity.class));
        for (int n = 1; n <= 5; n++) {
            pickPhoto(breakdown, n);
        }
        GridView grid = breakdown.findViewById(R.id.gridViewBreakdownGrid);
        assertEquals(5, grid.getAdapter().getCount());
        // At five photos the upload button is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, breakdown.findViewById(R.id.textViewUpload).getVisibility());

        // The first row is built with getView rather than taken from the grid's children; its
        // remove button drops that photo.
        View removeFirst = grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageViewRemoveBreakDownImage);
        removeFirst.performClick();
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, breakdown.findViewById(R.id.textViewUpload).getVisibility());
        assertEquals(View.VISIBLE, breakdown.findViewById(R.id.textViewSubmit).getVisibility());
    }

    /** The number called: the breakdown line's mobile (a dashed landline is left out of SMS), else the outlet's phone, else head office. */
    @Test
    public void contactNumberFallsBack() {
        StoredUser.withCar();
        AppHost.launch();
        // Worked cases: "011-23456789, 9810012345" gives the 10-digit mobile with +91 in front,
        // and the dashed landline is dropped; "0" falls back to the outlet phone 9810099999; with
        // both empty it falls back to head office, +911800000000.
        assertEquals("tel:+919810012345 smsto:+919810012345", callAndSms(centre("011-23456789, 9810012345", "+91 11 4000 2100")));
        assertEquals("tel:+919810099999 smsto:+919810099999", callAndSms(centre("0", "9810099999")));
        assertEquals("tel:+911800000000 smsto:+911800000000", callAndSms(centre("", "")));
    }

    /** One stored service centre, saved as MyCarBaseActivity.loadDealerAndServiceCenter saves the server's outlets. */
    private static Activity centre(String breakdownPhone, String outletPhone) {
        // Every stored outlet is deleted first, so the new one is the only centre and therefore
        // the nearest.
        ServiceCenterModel.deleteAllDealersAndServiceCenters();
        new ServiceCenterModel.Builder().outletId("31").outletName("Corner Garage").contactPhone(outletPhone)
                .outletPhone(outletPhone).outletLat("28.6601").outletLng("77.2385").outletAddress("Ring Road")
                .city("New Delhi").type(2).outletType("workshop").breakDownNo(breakdownPhone).build().save();
        // The device is placed at the outlet's own position.
        StoredUser.at(28.6601, 77.2385);
        Activity breakdown = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BreakdownActivity.class));
        // Idling lets the screen finish loading the centre before the caller clicks.
        AppHost.idle();
        return breakdown;
    }

    /**
     * Returns the call URI and the SMS URI joined by one space, e.g. "tel:+919810099999
     * smsto:+919810099999".
     */
    private static String callAndSms(Activity breakdown) {
        breakdown.findViewById(R.id.img_Call_Button).performClick();
        String call = shadowOf(breakdown).getNextStartedActivity().getDataString();
        breakdown.findViewById(R.id.textViewMessage).performClick();
        return call + " " + shadowOf(breakdown).getNextStartedActivity().getDataString();
    }

    /** Upload, then the gallery in the pick dialog, answered with a new photo file. */
    private static void pickPhoto(Activity screen, int n) throws IOException {
        screen.findViewById(R.id.textViewUpload).performClick();
        AppHost.follow(screen);
        Dialog chooser = ShadowDialog.getLatestDialog();
        if (chooser.findViewById(R.id.upload_picture) == null) {
            // the first tap only asks for storage access
            screen.findViewById(R.id.textViewUpload).performClick();
            chooser = ShadowDialog.getLatestDialog();
        }
        chooser.findViewById(R.id.upload_picture).performClick();
        AppHost.idle();
        // The image picker is a DialogFragment found by its tag; the first child of its custom
        // view holds the source buttons, and the second of those is Gallery, which the assertion
        // confirms.
        DialogFragment pick = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("PickImageDialog");
        ViewGroup buttons = (ViewGroup) ((AlertDialog) pick.getDialog()).findViewById(android.R.id.custom);
        Button gallery = (Button) ((ViewGroup) buttons.getChildAt(0)).getChildAt(1);
        assertEquals("Gallery", gallery.getText().toString());
        gallery.performClick();
        // Each photo is a separate 40x30 PNG in the cache directory, with its fill colour offset
        // by n so that no two files are the same.
        File photo = new File(screen.getCacheDir(), "dent" + n + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc + n);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery request is answered with RESULT_OK and a file URI, as a picker app would
        // return.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        AppHost.idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
