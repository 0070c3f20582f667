/*
 * Pager adapter whose pages come from a list of FragmentTab objects. The page count, each page's
 * fragment and each page's title are all read from the tab at that position. The list is kept by
 * reference, so its size and order decide the pages.
 */
package com.albenia.carbuddy.Modules.quickGuide.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.albenia.carbuddy.Modules.bimal.postEnquiry.FragmentTab;

import java.util.List;

public class PostEnquiryPagerAdapter extends FragmentPagerAdapter {

    private final List<FragmentTab> tabs;


    public PostEnquiryPagerAdapter(FragmentManager fragmentManager, List<FragmentTab> tabs) {
        super(fragmentManager);
        this.tabs = tabs;

    }

    // page fragment
    @Override
    public Fragment getItem(int position) {
        // Returns whatever fragment the tab holds at this position.
        return tabs.get(position).getFragment();
    }

    // page count
    @Override
    public int getCount() {
        return tabs.size();
    }

    // page title
    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }
}
