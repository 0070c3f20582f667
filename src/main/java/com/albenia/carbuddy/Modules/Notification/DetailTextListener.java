/*
 * Receives fetched detail text, or null when the fetch failed.
 */
package com.albenia.carbuddy.Modules.Notification;

public interface DetailTextListener {
    void onResult(String result);
}
