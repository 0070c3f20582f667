/*
 * Each String in the list becomes a row title, and the subtitle and value views are not written by
 * bind. The list is held by TextRowAdapter, so changes to it need the usual adapter refresh.
 */
package com.albenia.carbuddy.Modules.ServiceAndMaintenance;

import android.app.Activity;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Utility.base.TextRowAdapter;

import java.util.ArrayList;

/**
 * The last-service list of the service home screen: one row per service type name. Taps are
 * handled by the list's own item listener.
 */
public class ServiceHistoryAdapter extends TextRowAdapter<String> {

    public ServiceHistoryAdapter(Activity activity, ArrayList<String> serviceTypes) {
        super(activity, serviceTypes);
    }

    @Override
    protected void bind(String item, TextView title, TextView subtitle, TextView value) {
        title.setText(item);
    }
}
