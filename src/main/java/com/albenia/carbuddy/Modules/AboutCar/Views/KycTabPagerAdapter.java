/*
 * Pager adapter that holds pages as two parallel lists, fragments and titles, which addFragment
 * always extends together. Page n shows fragments.get(n), and its tab reads titles.get(n). All
 * pages should be added before the adapter is set on a ViewPager.
 */
package com.albenia.carbuddy.Modules.AboutCar.Views;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class KycTabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index-aligned with titles. getCount uses this list's size.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public KycTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends one page. An empty title gives a tab with no text.
     */
    public void addFragment(Fragment fragment, String title) {
        try {
            fragments.add(fragment);
            titles.add(title);
        }catch (Exception ex)
        {
            if(ex.getMessage()!=null) {
                Log.e(getClass().getSimpleName(), ex.getMessage());
            }
        }
    }

    // fragment at the given page
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // number of pages
    @Override
    public int getCount() {
        return fragments.size();
    }

    // title of the given page
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
