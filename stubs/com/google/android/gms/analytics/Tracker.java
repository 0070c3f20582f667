// Stand-in for Google Play services' analytics Tracker: the real one is not to be had here and reports to
// Google. This one only logs each hit with the current screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setAppName(String appName) {
        Log.d(GoogleAnalytics.TAG, trackingId + " app name: " + appName);
    }

    /**
     * Does nothing here; the real tracker installs a handler that reports uncaught exceptions.
     */
    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void send(Map<String, String> params) {
        Log.d(GoogleAnalytics.TAG, trackingId + " screen " + screenName + ": " + params);
    }
}
