/*
 * One-method callback through which a found android Location is handed to its consumer.
 */
package com.albenia.carbuddy.Modules.DriveScore.service;

import android.location.Location;

/**
 * Receives the location found by LocationHelper.
 */
public interface LocationReceiver {
    void onLocationReceived(Location location);
}
