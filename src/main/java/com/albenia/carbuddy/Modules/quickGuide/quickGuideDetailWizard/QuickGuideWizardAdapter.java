/*
 * Serves the quick-guide step fragments to the ViewPager in the order they were added, keeping a
 * matching title string at the same index.
 */
package com.albenia.carbuddy.Modules.quickGuide.quickGuideDetailWizard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuickGuideWizardAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;
    List<String> titles;


    public QuickGuideWizardAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    /**
     * Both lists grow together, so getPageTitle(i) and getItem(i) refer to the same step, and
     * getCount, taken from the fragment list, covers both.
     */
    public void addFragment(QuickGuideStepFragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
