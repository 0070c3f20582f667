/*
 * Listens for the Play Store install-referrer broadcast, URL-decodes its "referrer" extra and
 * stores the utm_campaign value as the refer code through UserPreferences. Broadcasts with another
 * action or with no referrer extra are ignored, and any exception is printed and swallowed, so the
 * receiver never crashes the app.
 */
package com.albenia.carbuddy.Modules.Utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLDecoder;

public class CarBuddyReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            /* reading the campaign value from the install referrer and saving it to preferences */
            if (action != null && TextUtils.equals(action, "com.android.vending.INSTALL_REFERRER")) {
                // Extract referral information here
                if (intent.hasExtra("referrer")) {
                    Log.e("referrer===decode===", "" + "" + "");
                    // The referrer arrives URL-encoded, so decoding turns
                    // "utm_source%3Dx%26utm_campaign%3DABC" into "utm_source=x&utm_campaign=ABC"
                    // before it is split on '&'.
                    String referrer = URLDecoder.decode(intent.getStringExtra("referrer"), "UTF-8");
                    String referCode = null;
                    if (referrer != null && !referrer.isEmpty()) {
                        String[] referrerArray = referrer.split("&");
                        for (String ref : referrerArray) {
                            // The first pair that starts with utm_campaign wins. The substring
                            // drops the 13-character "utm_campaign=" prefix, so "utm_campaign=ABC"
                            // gives "ABC".
                            if (ref.startsWith("utm_campaign")) {
                                 referCode =  ref.substring("utm_campaign=".length());
                                 break;
                            }
                        }

                        // When no campaign pair is found, the stored refer code is left untouched.
                        if (referCode != null){
                            UserPreferences.setReferCode(context, referCode);
                            Log.i("ReferrerReceiver", referCode);
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
