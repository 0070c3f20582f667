/*
 * Pager adapter that serves prebuilt document-list fragments and their tab titles from two
 * parallel lists, where index i of one matches index i of the other. Callers add pages with
 * addFragment before the pager shows them, and the page count follows the fragment list.
 */
package com.albenia.carbuddy.Modules.Document.Views;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DocumentPagerAdapter extends FragmentStatePagerAdapter {

    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    public DocumentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(DocumentListFragment fragment, String title)
    {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than creating one; FragmentStatePagerAdapter calls
        // this whenever it needs the page at a position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


}
