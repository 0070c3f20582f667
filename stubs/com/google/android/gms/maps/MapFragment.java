// Stand-in for Google Play services' MapFragment (a framework Fragment): the real one needs the Play
// services app on a device. Its view is a plain empty View; getMapAsync hands over the fragment's one
// GoogleMap on the main thread.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        // Works from any thread, where the real getMapAsync throws unless called on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
