/*
 * Gives FragmentPagerAdapter a page count fixed in the constructor, so the number of tabs cannot
 * change later. Subclasses only build the fragment and the title for each position from 0 to count
 * - 1.
 */
package com.albenia.carbuddy.Modules.Utility.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter with a page count fixed at construction. Subclasses supply each page and its tab
 * title.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private final int count;

    public BaseFragmentPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public abstract Fragment getItem(int position);

    @Override
    public abstract CharSequence getPageTitle(int position);
}
