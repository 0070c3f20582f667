/*
 * Robolectric tests of the POST AN ENQUIRY screen for a signed-in user, in its two forms: an
 * enquiry for oneself and a referral for a friend. Each test fills in fields, submits and reads
 * the posted record back from the server's kept enquiries. pickCar drives the three picker screens
 * (brand, model, then variant), pausing the form while they are open and resuming it once all
 * three have finished. tapRow finds a picker row by its label. The last test destroys the form
 * before the answer arrives, to check that the enquiry is still kept and that nothing fails
 * afterwards.
 */
package com.albenia.carbuddy.Modules.bimal.postEnquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceCenterModel;
import com.albenia.carbuddy.Modules.Utility.SignedIn;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class EnquiryJobTest {

    /** The form is checked, the car and outlet are picked, and the server keeps the enquiry. */
    @Test
    public void enquiryForMyselfIsPostedAndKept() {
        SignedIn.store();
        Activity home = AppHost.launch();
        // Contact us stores the outlets that the enquiry's outlet list offers
        Activity contact = SignedIn.openFromDrawer(home, R.id.menu_button, "CONTACT US");
        // Waiting for a stored dealer makes sure the fetch is done before the enquiry form reads
        // the outlets.
        SignedIn.idleUntil(() -> ServiceCenterModel.getAllDealers().size() > 0);
        contact.finish();
        Activity enquiry = SignedIn.openFromDrawer(home, R.id.menu_button, "POST AN ENQUIRY");

        EditText name = enquiry.findViewById(R.id.postanenquiryMySelfNameEditText);
        // The name comes prefilled from the signed-in user.
        assertEquals("Asha", name.getText().toString());
        name.setText("");
        enquiry.findViewById(R.id.postanenquiryMySelfSubmitButton).performClick();
        // An empty name is flagged on the field itself; with a name but no car, a toast is shown
        // instead.
        assertEquals(enquiry.getString(R.string.name_message), name.getError().toString());
        name.setText("Asha Rao");
        enquiry.findViewById(R.id.postanenquiryMySelfSubmitButton).performClick();
        assertEquals(enquiry.getString(R.string.car_message), ShadowToast.getTextOfLatestToast());

        pickCar(enquiry, R.id.postanenquiryMySelfMOdalEditText, "Alpha", "Alpha Sport", "Sport 1.5 SX");
        assertEquals("Alpha  Sport Sport 1.5 SX",
                ((TextView) enquiry.findViewById(R.id.postanenquiryMySelfMOdalEditText)).getText().toString());
        Spinner outlets = enquiry.findViewById(R.id.PEMspinner);
        // One outlet is offered, taken from those that Contact us stored.
        assertEquals(1, outlets.getCount());
        ((EditText) enquiry.findViewById(R.id.postanenquiryMySelfMessageEditText)).setText("A test drive on Saturday");
        enquiry.findViewById(R.id.postanenquiryMySelfSubmitButton).performClick();
        // A successful post finishes the form.
        SignedIn.idleUntil(enquiry::isFinishing);

        assertEquals(enquiry.getString(R.string.toast_thanks_for_your_valuable_post_enquiry), ShadowToast.getTextOfLatestToast());
        assertTrue(enquiry.isFinishing());
        Map<String, String> kept = lastEnquiry();
        assertEquals("Asha Rao", kept.get("name"));
        // The record holds the user's own mobile, the picked variant's id 102, outlet 11 and the
        // message; friend_name is empty for oneself.
        assertEquals(SignedIn.MOBILE, kept.get("mobile_no"));
        assertEquals("102", kept.get("variant_id"));
        assertEquals("11", kept.get("outlet_id"));
        assertEquals("A test drive on Saturday", kept.get("comment"));
        assertEquals("", kept.get("friend_name"));
    }

    /** The friend's number may not be yours; a friend's enquiry is kept with the friend's details. */
    @Test
    public void friendReferralRefusesOwnNumberAndIsKept() {
        SignedIn.store();
        Activity home = AppHost.launch();
        Activity enquiry = SignedIn.openFromDrawer(home, R.id.menu_button, "POST AN ENQUIRY");

        EditText friendName = enquiry.findViewById(R.id.postanenquiryReferfriendFriendNameEditText);
        EditText friendMobile = enquiry.findViewById(R.id.postanenquiryReferfriend_friendMobileEditText);
        View submit = enquiry.findViewById(R.id.postanenquiryReferfriendSubmitButton);
        friendName.setText("Ravi");
        // A five-digit number is refused first; after that, the user's own number is refused as
        // the same number even with "+91 " in front.
        friendMobile.setText("98765");
        submit.performClick();
        assertEquals(enquiry.getString(R.string.friend_mobile_message), friendMobile.getError().toString());
        friendMobile.setText("+91 " + SignedIn.MOBILE);
        submit.performClick();
        assertEquals(enquiry.getString(R.string.same_number_message), friendMobile.getError().toString());
        // The kept count is taken before the valid submit, so exactly one new record can be
        // checked.
        int before = AppTestRunner.SERVER.kept("enquiries").size();

        friendMobile.setText("9123456780");
        pickCar(enquiry, R.id.postanenquiryReferfriendMOdalEditText, "Borealis", "Borealis Trek", "Trek 2.0 AT");
        submit.performClick();
        SignedIn.idleUntil(enquiry::isFinishing);

        List<Map<String, String>> enquiries = AppTestRunner.SERVER.kept("enquiries");
        assertEquals(before + 1, enquiries.size());
        Map<String, String> kept = enquiries.get(enquiries.size() - 1);
        assertEquals("Ravi", kept.get("friend_name"));
        assertEquals("9123456780", kept.get("friend_phone_no"));
        // name is still the user's own; the friend's name and phone go in their own fields.
        assertEquals("Asha", kept.get("name"));
        assertEquals("201", kept.get("variant_id"));
    }

    /** Leaving while the referral is still on its way: the answer comes to a screen that is gone. */
    @Test
    public void referralAnsweredAfterLeavingIsStillKept() {
        SignedIn.store();
        Activity enquiry = SignedIn.openFromDrawer(AppHost.launch(), R.id.menu_button, "POST AN ENQUIRY");
        ((EditText) enquiry.findViewById(R.id.postanenquiryReferfriendFriendNameEditText)).setText("Ravi");
        ((EditText) enquiry.findViewById(R.id.postanenquiryReferfriend_friendMobileEditText)).setText("9123456780");
        pickCar(enquiry, R.id.postanenquiryReferfriendMOdalEditText, "Borealis", "Borealis Trek", "Trek 2.0 AT");
        int before = AppTestRunner.SERVER.kept("enquiries").size();

        enquiry.findViewById(R.id.postanenquiryReferfriendSubmitButton).performClick();
        // The form is finished and destroyed right after submit, before the answer can come back.
        enquiry.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(enquiry);
        // The test waits until the server has kept the referral, then idles so the answer is
        // handled with the screen gone.
        SignedIn.idleUntil(() -> AppTestRunner.SERVER.kept("enquiries").size() > before);
        AppHost.idle();
        assertEquals("Ravi", lastEnquiry().get("friend_name"));
    }

    /**
     * Returns the most recently kept enquiry and fails if none was kept.
     */
    private static Map<String, String> lastEnquiry() {
        List<Map<String, String>> enquiries = AppTestRunner.SERVER.kept("enquiries");
        assertFalse(enquiries.isEmpty());
        return enquiries.get(enquiries.size() - 1);
    }

    /** Taps the car field and walks the brand, model and variant pickers; the form comes back to the front. */
    private static void pickCar(Activity enquiry, int carField, String brand, String model, String variant) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        enquiry.findViewById(carField).performClick();
        // The form is paused by hand, as it would be while the picker screens cover it.
        instrumentation.callActivityOnPause(enquiry);
        Activity brands = SignedIn.next(enquiry);
        tapRow(brands.findViewById(R.id.postEnquiryCarList), brand);
        Activity models = AppHost.follow(brands);
        tapRow(models.findViewById(R.id.postEnquiryCarList), model);
        Activity variants = AppHost.follow(models);
        ListView list = variants.findViewById(R.id.listView);
        // The variant list's adapter is set only after the list loads.
        SignedIn.idleUntil(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Variants are matched by the adapter's item value, not by a row view.
            if (variant.equals(list.getAdapter().getItem(i))) {
                shadowOf(list).performItemClick(i);
            }
        }
        // One tap on a variant finishes all three pickers and returns to the form.
        assertTrue(variants.isFinishing() && models.isFinishing() && brands.isFinishing());
        // Resume and then idle, so the form shows the picked car before the caller reads it.
        instrumentation.callActivityOnResume(enquiry);
        AppHost.idle();
    }

    private static void tapRow(ListView list, String text) {
        SignedIn.idleUntil(() -> list.getAdapter() != null);
        // populateItems lays out the rows so that getChildAt can reach them.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.post_enquiry_select_car_item);
            if (text.equals(label.getText().toString())) {
                // The click goes to the row's inner layout, not through the list's item click.
                list.getChildAt(i).findViewById(R.id.postEnquirySelectCarModalLayout).performClick();
                return;
            }
        }
        // No row has that label, so the test fails and names it.
        throw new AssertionError(text + " not listed");
    }
}
