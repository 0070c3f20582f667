/*
 * Links a tab's RecyclerView to the host's shared header. attachRecyclerView adds a scroll
 * listener that sends the absolute vertical offset, not the delta, to BaseActivity.onTabScrolled
 * together with this tab's index. matchHeader is the reverse path: it runs when a tab is selected
 * and calls the subclass's scrollTo. Subclasses set tabIndex and call attachRecyclerView.
 */
package com.albenia.carbuddy.Modules.Utility.scroll;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.albenia.carbuddy.Modules.Utility.base.BaseActivity;

/**
 * A tab page whose list scrolls under a shared header. The list's scroll offset is reported to the
 * host BaseActivity, which moves the header; when the tab is selected, its list is put level with
 * the header through scrollTo.
 */
public abstract class ScrollableTabFragment extends Fragment {
    protected int tabIndex;
    protected RecyclerView recyclerView;

    /**
     * Scrolls the list so that its content stands dy pixels above its top, whatever the current
     * offset.
     */
    protected abstract void scrollTo(int dy);

    protected void attachRecyclerView(RecyclerView view) {
        recyclerView = view;
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                // Reports are dropped when the host is not a BaseActivity, and also while the
                // fragment is detached, because getActivity then returns null.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).onTabScrolled(tabIndex, list.computeVerticalScrollOffset());
                }
            }
        });
    }

    /**
     * Called for every tab when the tab at index is selected. That tab's list is brought level
     * with the header (scrolled up by headerScroll); a list already scrolled past the fully
     * collapsed header (maxHeaderScroll) stays where it is.
     */
    public void matchHeader(int index, int headerScroll, int maxHeaderScroll) {
        if (index != tabIndex || recyclerView == null) {
            return;
        }
        // Example: with the header scrolled 120px and the list at offset 40, 40 is below 120, so
        // the list is scrolled to 120; a list already at 300 stays where it is.
        if (headerScroll < maxHeaderScroll || recyclerView.computeVerticalScrollOffset() < headerScroll) {
            scrollTo(headerScroll);
        }
    }
}
