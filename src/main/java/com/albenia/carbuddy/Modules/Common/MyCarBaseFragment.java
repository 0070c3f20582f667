/*
 * Base fragment that reports its host activity's start and stop to Google Analytics and requires
 * subclasses to supply a name and a back-key handler.
 */
package com.albenia.carbuddy.Modules.Common;

import android.support.v4.app.Fragment;

import com.google.android.gms.analytics.GoogleAnalytics;

public abstract class MyCarBaseFragment extends Fragment {
    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }

    public abstract String getFragmentName();
    public abstract void onBackKeyPressed();
}
