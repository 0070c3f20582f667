/*
 * Holds the touch callback that CustomMapFragment's wrapper view calls for each MotionEvent.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.customview;

import android.view.MotionEvent;

/**
 * Callbacks of CustomMapFragment.
 */
public interface MapFragmentCallbacks {

    /** Gets every touch event on the map before the map handles it. */
    interface MapTouchListener {
        void onMapTouched(MotionEvent event);
    }
}
