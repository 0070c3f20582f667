package com.albenia.carbuddy.Modules.quickGuide.quickGuideDetailWizard;

import android.support.v4.app.Fragment;
import android.support.v4.app.n;
import android.support.v4.app.r;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a fixed list of step fragments. Fragments and titles are kept parallel by
 * index, so add them only through addFragment.
 */
public class QuickGuideWizardAdapter extends r {
    List<Fragment> fragments;
    List<String> titles;


    public QuickGuideWizardAdapter(n fm) {
        super(fm);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    public void addFragment(QuickGuideStepFragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }


    @Override
    public CharSequence e(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment c(int position) {
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }
}
