/*
 * Adapts DetailFetchTask to an Activity argument.
 */
package com.albenia.carbuddy.Modules.Notification;

import android.app.Activity;

/**
 * DetailFetchTask for a screen: the activity, which must implement DetailTextListener, gets the
 * downloaded detail text.
 */
public class You_DetailTask extends DetailFetchTask {

    public You_DetailTask(String url, Activity activity) {
        // The cast runs at construction, so an activity that does not implement DetailTextListener
        // throws ClassCastException here, before any download.
        super(url, (DetailTextListener) activity);
    }
}
