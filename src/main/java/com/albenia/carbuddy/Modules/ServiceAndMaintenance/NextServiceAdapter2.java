/*
 * Adds nothing to NextServiceAdapter: the constructor only forwards its arguments, so rows bind
 * exactly as in the parent.
 */
package com.albenia.carbuddy.Modules.ServiceAndMaintenance;

import android.app.Activity;

import com.albenia.carbuddy.Modules.Database.DBModel.NextServiceDetailDB;

import java.util.List;

/**
 * The next-service list of ServiceComponentListActivity; rows as in NextServiceAdapter.
 */
public class NextServiceAdapter2 extends NextServiceAdapter {

    public NextServiceAdapter2(Activity activity, List<NextServiceDetailDB> nextServices) {
        super(activity, nextServices);
    }
}
