// Stand-in for MoEngage's MoEHelper (push-marketing service): the 7.x SDK the code was written for is not
// served on Maven Central, and the service needs its servers. This one only logs.
package com.moe.pushlibrary;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class MoEHelper {

    private static final String TAG = "MoEngage";
    private static MoEHelper instance;

    private MoEHelper() {
    }

    public static synchronized MoEHelper getInstance(Context context) {
        if (instance == null) instance = new MoEHelper();
        return instance;
    }

    public void autoIntegrate(Application application) {
        Log.d(TAG, "autoIntegrate");
    }

    public void setExistingUser(boolean existing) {
        Log.d(TAG, "existing user: " + existing);
    }

    public void setUserAttribute(String name, String value) {
        Log.d(TAG, "user attribute " + name + " = " + value);
    }

    public void setUserAttribute(String name, int value) {
        Log.d(TAG, "user attribute " + name + " = " + value);
    }

    public void trackEvent(String action, JSONObject attributes) {
        Log.d(TAG, "event " + action + " " + attributes);
    }
}
