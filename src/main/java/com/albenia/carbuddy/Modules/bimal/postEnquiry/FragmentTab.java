/*
 * Plain holder pairing a tab title with the Fragment shown under it; both fields start null and
 * are set only through the setters.
 */
package com.albenia.carbuddy.Modules.bimal.postEnquiry;

import android.support.v4.app.Fragment;

public class FragmentTab {
    private String title;
    private Fragment fragment;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
