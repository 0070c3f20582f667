/*
 * Builds one bold, upper-case TextView tab per adapter page when a ViewPager is set, then keeps
 * the tabs and the scroll position in step with that pager. An inner listener registered on the
 * pager receives every page event, updates the strip's selected tab and offset, scrolls the strip,
 * and then forwards the event to the optional outside listener. TabStrip holds the selected
 * position and offset, dims the other tabs, and draws the sliding underline. setViewPager must be
 * called after the pager has its adapter, because the tabs are built only there.
 */
package com.albenia.carbuddy.Modules.AboutCar.Views.customSlidingTab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable strip of tabs, one per page of a ViewPager, titled with the adapter's page titles.
 * Tapping a tab opens its page; while the pager scrolls, the underline under the selected tab
 * follows it and the strip scrolls to keep that tab in view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The only child of this scroll view; tabs are added in page order, so a child's index equals
     * its page index.
     */
    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * A single instance for the view's lifetime, so setViewPager can remove exactly this object
     * from the previous pager.
     */
    private final ViewPager.OnPageChangeListener internalListener = new InternalPageChangeListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the view's width, so a few short tabs still fill the
        // row.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Also told about the pager's page changes, after the tab strip. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Passing null detaches from the current pager and leaves no tabs. Switching pagers
     * unregisters from the old one first, so the old pager no longer moves the underline.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(internalListener);
        }
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(internalListener);
            populateTabs();
        }
    }

    /**
     * Tab count and titles are read once, here; nothing else in this class rebuilds the tabs. A
     * null adapter leaves the strip empty.
     */
    private void populateTabs() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // 16 dp on every side, converted to pixels for this screen's density.
        int padding = dp(16);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setAllCaps(true);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(adapter.getPageTitle(i));
            // Copied into a final local so each click listener opens its own page rather than the
            // loop's last value.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Highlights the pager's current page with no offset, because no scroll callback has
        // arrived yet.
        tabStrip.select(viewPager.getCurrentItem(), 0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-aligns the strip with the pager's current page each time the view is attached to a
        // window.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scroll x is the tab's left edge plus the fraction of its width given by offset. Example:
     * left 200, width 100, offset 0.5 gives 250, then 150 after the shift below. A position with
     * no tab is ignored, and HorizontalScrollView.scrollTo clamps x to the strip's scrollable
     * range.
     */
    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        int x = tab.getLeft() + (int) (offset * tab.getWidth());
        // Keep the selected tab roughly one tab width from the left edge.
        if (position > 0 || offset > 0) {
            x -= tab.getWidth();
        }
        scrollTo(x, 0);
    }

    private int dp(int value) {
        // applyDimension returns a float and the cast truncates it; for example, 16 dp at density
        // 2.75 becomes 44 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Last state the pager reported; it starts at 0, the value of SCROLL_STATE_IDLE, and
         * onPageSelected reads it.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Skips positions that have no tab, so the strip never selects past its last child;
            // the outside listener is still told.
            if (position < tabStrip.getChildCount()) {
                tabStrip.select(position, positionOffset);
                scrollToTab(position, positionOffset);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Recorded before forwarding, so a later onPageSelected always sees the latest state.
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A tap jumps without scroll callbacks, so move the underline here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.select(position, 0f);
                scrollToTab(position, 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    /** Row of tabs that draws the underline under the selected tab, sliding towards the next. */
    private static class TabStrip extends LinearLayout {

        /**
         * Its colour is taken from the selected tab's text colour on every draw.
         */
        private final Paint indicatorPaint = new Paint();
        /**
         * Page to the left of the current scroll position; selectionOffset (0 to 1) is how far the
         * pager has moved towards the next page.
         */
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; turning this off lets the underline be drawn.
            setWillNotDraw(false);
        }

        /**
         * Only the selected tab is fully opaque and the rest are drawn at 0.6 alpha; invalidate
         * makes onDraw move the underline to the new position.
         */
        void select(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(selectedPosition);
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            // While moving towards the next tab, each edge slides linearly towards that tab's
            // edge. Example: selected spans 0–100, next spans 100–220, offset 0.5 gives 50–160. On
            // the last tab next is null, so the underline stays in place.
            View next = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && next != null) {
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            if (selected instanceof TextView) {
                indicatorPaint.setColor(((TextView) selected).getCurrentTextColor());
            }
            // The underline is 3 dp tall and sits along the strip's bottom edge.
            float thickness = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), indicatorPaint);
        }
    }
}
