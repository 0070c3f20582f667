/*
 * Checks two things: that an install-referrer broadcast's utm_campaign is stored as the refer code
 * and later sent with the OTP login, and that the manifest's recent-search provider answers
 * queries for text saved under its authority and mode. The referrer helper broadcasts to the app's
 * own package and idles, so the receiver has run before the preference is read. user scans the
 * server's kept users for a mobile number.
 */
package com.albenia.carbuddy.Modules.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;
import android.widget.EditText;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.Search.SearchSuggestionProvider;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(AppTestRunner.class)
public class ReferrerJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The install referrer's campaign is kept, and the OTP check sends it to the server. */
    @Test
    public void referrerCampaignIsSentWithTheLogin() {
        // This referrer carries no utm_campaign, so no refer code is stored.
        referrer("utm_source=store&utm_medium=banner");
        assertNull(UserPreferences.getReferCode(app));
        // The same kind of referrer, URL-encoded and with a campaign; it is decoded and "DEALER42"
        // is stored.
        referrer("utm_source%3Dstore%26utm_campaign%3DDEALER42");
        assertEquals("DEALER42", UserPreferences.getReferCode(app));

        Activity login = AppHost.launch();
        ((EditText) login.findViewById(R.id.et_first_name)).setText("Meera");
        ((EditText) login.findViewById(R.id.et_phone_no)).setText("9811122233");
        login.findViewById(R.id.btn_getcode).performClick();
        Activity verification = SignedIn.next(login);
        ((EditText) verification.findViewById(R.id.et_otp)).setText(AppTestRunner.SERVER.sentOtp("9811122233"));
        verification.findViewById(R.id.btn_submit).performClick();
        // Waits until the server marks the user verified, then reads the refer code the server
        // received for that user.
        SignedIn.idleUntil(() -> "true".equals(user("9811122233").get("verified")));
        assertEquals("DEALER42", user("9811122233").get("refer_code"));
    }

    /** The manifest's recent-search provider keeps the queries written under its authority and mode. */
    @Test
    public void recentSearchSuggestionsAreKept() {
        new SearchRecentSuggestions(app, SearchSuggestionProvider.AUTHORITY, SearchSuggestionProvider.MODE).saveRecentQuery("brake fluid", null);
        AppHost.idle();
        try (Cursor cursor = app.getContentResolver().query(Uri.parse("content://" + SearchSuggestionProvider.AUTHORITY
                + "/search_suggest_query"), null, null, new String[]{"brake"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("brake fluid", cursor.getString(cursor.getColumnIndex("suggest_text_1")));
        }
    }

    private static Map<String, String> user(String mobile) {
        Map<String, String> user = null;
        for (Map<String, String> each : AppTestRunner.SERVER.kept("users")) {
            // Keeps the last match, so a later record with the same number wins; the result is
            // null when no record matches.
            user = mobile.equals(each.get("mobile_no")) ? each : user;
        }
        return user;
    }

    private void referrer(String referrer) {
        // Setting the package limits the broadcast to the app's own receivers.
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
        app.sendBroadcast(intent.putExtra("referrer", referrer));
        AppHost.idle();
    }
}
