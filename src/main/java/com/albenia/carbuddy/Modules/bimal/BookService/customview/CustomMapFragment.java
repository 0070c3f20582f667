/*
 * Wraps the map's own view in a FrameLayout whose dispatchTouchEvent first hands each MotionEvent
 * to the listener from setMapTouchListener. It then passes the event on unchanged, so the map
 * still pans and zooms. The listener may be replaced at any time or left null.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.customview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapFragment;

/**
 * MapFragment that shows every touch on the map to a MapTouchListener before the map handles it
 * (e.g. to read the spot under a fixed marker once the user lets go of the map).
 */
public class CustomMapFragment extends MapFragment {

    private MapFragmentCallbacks.MapTouchListener mapTouchListener;

    public void setMapTouchListener(MapFragmentCallbacks.MapTouchListener listener) {
        mapTouchListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(inflater.getContext());
        wrapper.addView(mapView);
        // The wrapper, not the map view, becomes the fragment's root view.
        return wrapper;
    }

    private class TouchableWrapper extends FrameLayout {

        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (mapTouchListener != null) {
                mapTouchListener.onMapTouched(event);
            }
            // Returning the normal dispatch result keeps the listener an observer: it sees down,
            // move and up events but cannot consume them.
            return super.dispatchTouchEvent(event);
        }
    }
}
