/*
 * Each constructor call writes the event to logcat and sends it right away through a new
 * PushEventTracker. The object keeps no state, so creating it is the whole use. The two-argument
 * form sends null for both the category key and the category value.
 */
package com.albenia.carbuddy.Modules.Utility;

import android.content.Context;
import android.util.Log;

import com.albenia.carbuddy.PushEventTracker;

/**
 * Fire-and-forget analytics event: creating one sends the named event, with an optional category
 * attribute, through PushEventTracker.
 */
public class EventLogger {

    private static final String TAG = "EventLogger";

    public EventLogger(Context context, String eventName) {
        this(context, eventName, null, null);
    }

    public EventLogger(Context context, String eventName, String categoryKey, String categoryValue) {
        Log.d(TAG, eventName + (categoryKey != null ? " " + categoryKey + "=" + categoryValue : ""));
        PushEventTracker tracker = new PushEventTracker(context, eventName);
        tracker.setCategoryKey(categoryKey);
        tracker.setCategoryValue(categoryValue);
        tracker.trackEvent();
    }
}
