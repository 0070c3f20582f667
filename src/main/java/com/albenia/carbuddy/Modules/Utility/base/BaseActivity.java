/*
 * Base for screens whose ViewPager tabs each scroll a list under a shared header view. Each
 * ScrollableTabFragment reports its list offset to onTabScrolled, which passes it to the subclass
 * only for the visible tab. On a page change, the listener from getPageChangeListener sends the
 * header's current scroll to every such fragment, so the new tab lines up with it. Subclasses set
 * viewPager, headerView and maxHeaderOffset; the base class never adds the listener to viewPager
 * itself.
 */
package com.albenia.carbuddy.Modules.Utility.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Utility.scroll.ScrollableTabFragment;

/**
 * A screen with a header over tabbed, scrolling lists (ScrollableTabFragment pages). The header
 * follows the selected tab's list: the list's scroll offset goes to onHeaderOffsetChanged.
 */
public abstract class BaseActivity extends MyCarBaseActivity {
    /**
     * Screen name of the screen this one was opened from.
     */
    protected String launchSource;
    protected ViewPager viewPager;
    protected View headerView;
    /**
     * Pixel offsets of the header layout; maxHeaderOffset is passed negated to matchHeader as the
     * fully collapsed header scroll.
     */
    protected int ownersOffset, headerOffset, maxHeaderOffset, sectionCount;
    protected BaseFragmentPagerAdapter pagerAdapter;

    /**
     * Sets the header offsets and sectionCount; runs before setupViewPager.
     */
    protected abstract void computeLayoutOffsets();

    protected abstract void setupViewPager();

    /**
     * value is the selected tab's scroll offset in pixels (0 at the top).
     */
    protected abstract void onHeaderOffsetChanged(int value);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate records this screen's own name as the current one.
        launchSource = MyCarApplication.getCurrentScreenName();
        super.onCreate(savedInstanceState);
    }

    /**
     * Only the selected tab moves the header.
     */
    public void onTabScrolled(int tabIndex, int scrollOffset) {
        // While viewPager is still null, every report is dropped.
        if (viewPager != null && viewPager.getCurrentItem() == tabIndex) {
            onHeaderOffsetChanged(scrollOffset);
        }
    }

    /**
     * On a tab change, puts the newly selected tab's list level with the header.
     */
    protected ViewPager.OnPageChangeListener getPageChangeListener() {
        return new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (headerView == null) {
                    return;
                }
                // The header moves up through a negative translationY, so negating it gives how
                // far it has scrolled; -120 gives 120.
                int headerScroll = (int) -headerView.getTranslationY();
                // Every fragment gets the call; matchHeader ignores it in fragments whose tab
                // index differs from position.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof ScrollableTabFragment) {
                        ((ScrollableTabFragment) fragment).matchHeader(position, headerScroll, -maxHeaderOffset);
                    }
                }
            }
        };
    }
}
