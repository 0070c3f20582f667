// Stand-in for Flurry's FlurryAgent (analytics service): the old SDK the code was written for is not
// served on Maven Central, and it reports to Flurry's servers. This one only logs.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    private static boolean logEnabled;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String apiKey) {
        if (logEnabled) Log.d("FlurryAgent", "init (stand-in, does nothing)");
    }
}
