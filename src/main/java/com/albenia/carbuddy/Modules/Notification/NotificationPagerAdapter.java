/*
 * Supplies pages and tab titles to a ViewPager from two parallel lists. Each addFragment call
 * appends one fragment and its title at the same index. getItem and getPageTitle read that same
 * index, and getCount equals the number of pages added.
 */
package com.albenia.carbuddy.Modules.Notification;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NotificationPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments = new ArrayList<Fragment>();
    List<String> titles = new ArrayList<String>();

    public NotificationPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists grow together, so index i always pairs a page with its title. Pages added after
     * the pager is attached need notifyDataSetChanged to appear.
     */
    public void addFragment(NotificationCategoryFragment fragment, String title){
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than building a new one. FragmentPagerAdapter calls
        // this only when the manager does not already hold the page.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
