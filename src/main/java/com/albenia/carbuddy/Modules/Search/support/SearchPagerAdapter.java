package com.albenia.carbuddy.Modules.Search.support;

import android.support.v4.app.Fragment;
import android.support.v4.app.n;
import android.support.v4.app.t;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds fragments and their tab titles in two lists that addFragment keeps index-aligned.
 */
public class SearchPagerAdapter extends t {

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public SearchPagerAdapter(n fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment a(int position) {
        // position must be below the number of added fragments.
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence e(int position) {
        return titles.get(position);
    }
}
