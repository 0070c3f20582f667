/*
 * Collects an event name and optional attributes, then sends them in a single trackEvent call
 * through the MoEngage helper; set the attributes before calling trackEvent.
 */
package com.albenia.carbuddy;

import android.content.Context;
import android.util.Log;

import com.albenia.carbuddy.Modules.Common.MyCarApplication;

/**
 * Sends a named analytics event with an optional category attribute and the car name.
 */
public class PushEventTracker {

    private Context context;
    private String eventName;
    private String categoryKey;
    private String categoryValue;
    /**
     * When left null, trackEvent fills this from the application's current car and keeps that
     * value for later calls.
     */
    private String carName;

    public PushEventTracker(Context context, String strEventName) {
        this.context = context;
        this.eventName = strEventName;
    }

    public void setCategoryValue(String strCategoryValue) {
        this.categoryValue = strCategoryValue;
    }

    public void setCategoryKey(String strCategoryKey) {

        this.categoryKey = strCategoryKey;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public void trackEvent() {
        com.moe.pushlibrary.PayloadBuilder mproperty = new com.moe.pushlibrary.PayloadBuilder();


        // The category attribute is sent only when both key and value are set; either one alone is
        // ignored.
        if ((categoryKey != null) && (categoryValue != null)) {
            Log.e("MoEngage", "strCategoryKey : " + categoryKey);
            Log.e("MoEngage", "strCategoryValue : " + categoryValue);
            mproperty.putAttrString(categoryKey, categoryValue);
        }

        if (carName == null) {
            if (MyCarApplication.getCar() != null)
                carName = MyCarApplication.getCar().getModel();
        }

        if (carName != null) {
            Log.e("MoEngage", "carName : " + carName);
            mproperty.putAttrString("Car Name", carName);
        }
        Log.e("MoEngage", "strEventName : " + eventName);

        Log.e("MoEngage", "Event registered!!!");
        // The event name is passed as given, and the attribute payload may be empty.
        com.moe.pushlibrary.MoEHelper.getInstance(context).trackEvent(eventName, mproperty.build());

    }

}
