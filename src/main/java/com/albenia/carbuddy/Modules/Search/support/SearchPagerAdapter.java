/*
 * Feeds a ViewPager with fragments and tab titles registered through addFragment; position n
 * returns the n-th added fragment and its title.
 */
package com.albenia.carbuddy.Modules.Search.support;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public SearchPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends to both lists together so each index pairs a fragment with its title; the page count
     * follows the fragment list.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
