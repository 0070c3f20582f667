/*
 * Checks the drawer's share, rate-us and feedback entries on the home screen that Garage.home
 * builds. Garage.started is called after each action and returns the intent the app started, or
 * null when none was started. The share text comes from the test server and must equal SHARE_TEXT
 * exactly. With both networks disconnected, share and rate-us start nothing and only show the
 * no-internet toast. Feedback is validated on the form and then read back from what
 * AppTestRunner.SERVER kept.
 */
package com.albenia.carbuddy.Modules.FeedBack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.CarHome.Garage;
import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class ShareFeedbackJobTest {

    /**
     * Must match, character for character, the share message the test server returns.
     */
    private static final String SHARE_TEXT = "I book my car's service and keep its papers and expenses in one app. Ask your dealer for the app.";

    @Test
    public void shareCarriesTheServersTextAndRateUsOpensTheStorePage() throws Exception {
        TLHomeWizardActivity home = Garage.home(101);
        // Takes what the launch started, so the first drawer action is checked on its own.
        Garage.started();
        // fetched and kept at start
        assertEquals(SHARE_TEXT, AppConfig.getShareAppMessage());
        assertShared(home);

        // not yet fetched: the drawer fetches it, keeps it and shares it
        MyCarApplication.shareAppMessage = null;
        assertShared(home);
        assertEquals(SHARE_TEXT, MyCarApplication.shareAppMessage);

        // rate us opens the app's own store page
        Garage.openDrawer(home, R.id.menu_button).getRootView().findViewById(R.id.rateUsLayout).performClick();
        Intent store = Garage.started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the running package's name.
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi and mobile are both reported disconnected, so the app sees no network.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        for (int item : new int[]{R.id.shareAppLayout, R.id.rateUsLayout}) {
            // Toasts are reset for each item so the check reads this click's toast, and nothing
            // may be started offline.
            ShadowToast.reset();
            Garage.openDrawer(home, R.id.menu_button).getRootView().findViewById(item).performClick();
            assertNull(Garage.started());
            assertEquals(home.getString(R.string.no_internet_connection_toast), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void feedbackIsValidatedPostedAndKept() throws Exception {
        TLHomeWizardActivity home = Garage.home(101);
        Garage.started();
        Garage.openDrawer(home, R.id.menu_button).getRootView().findViewById(R.id.feedbackLayout).performClick();
        Activity form = AppHost.start(Garage.started());
        EditText name = (EditText) form.findViewById(R.id.feedbackNameEditText);
        EditText email = (EditText) form.findViewById(R.id.feedbackEmailEditText);
        EditText mobile = (EditText) form.findViewById(R.id.feedbackMobileEditText);
        EditText message = (EditText) form.findViewById(R.id.feedbackMessageEditText);
        // the user's name and number are filled in
        assertEquals("Asha", name.getText().toString());
        String number = MyCarApplication.getCurrentUser().getMobNumber();
        // The number is shown with +91 in front but posted without it, as the checks at the end
        // show.
        assertEquals("+91" + number, mobile.getText().toString());
        // Feedback count before any submit; the refused submits must leave it unchanged.
        int kept = AppTestRunner.SERVER.kept("feedback").size();

        // an empty message and a malformed email are refused; so is a short number
        email.setText("asha@example");
        // A single submit flags both the malformed email and the empty message.
        form.findViewById(R.id.feedbackSubmitButton).performClick();
        assertNotNull(email.getError());
        assertNotNull(message.getError());
        email.setText("asha@example.com");
        message.setText("The service reminder came on time.");
        // This number is too short, so it is refused even though the email and message are now
        // valid.
        mobile.setText("+9198765");
        form.findViewById(R.id.feedbackSubmitButton).performClick();
        assertNotNull(mobile.getError());
        AppHost.idle();
        assertEquals(kept, AppTestRunner.SERVER.kept("feedback").size());
        assertFalse(form.isFinishing());

        mobile.setText("+91" + number);
        form.findViewById(R.id.feedbackSubmitButton).performClick();
        // The valid submit thanks the user and finishes the form.
        Garage.started();
        assertEquals(form.getString(R.string.toast_thanks_for_your_valuable_feedback), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        List<Map<String, String>> all = AppTestRunner.SERVER.kept("feedback");
        // The newest post is the last entry in the kept list, and cust_id is the user's id as a
        // string.
        Map<String, String> posted = all.get(all.size() - 1);
        assertEquals("The service reminder came on time.", posted.get("comment"));
        assertEquals("Asha", posted.get("name"));
        assertEquals("asha@example.com", posted.get("email"));
        assertEquals(number, posted.get("mobile_no"));
        assertEquals("" + MyCarApplication.getCurrentUser().getUserId(), posted.get("cust_id"));
    }

    /** Share in the drawer: a chooser whose send intent carries the server's text and subject. */
    private static void assertShared(TLHomeWizardActivity home) {
        Garage.openDrawer(home, R.id.menu_button).getRootView().findViewById(R.id.shareAppLayout).performClick();
        Intent chooser = Garage.started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(SHARE_TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Your car's service, papers and expenses in one app", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The drawer is closed and idled so the next openDrawer starts from a closed drawer.
        home.closeNavigationDrawer();
        AppHost.idle();
    }
}
