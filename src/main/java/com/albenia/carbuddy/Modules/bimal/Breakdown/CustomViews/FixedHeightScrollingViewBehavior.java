package com.albenia.carbuddy.Modules.bimal.Breakdown.CustomViews;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Measures a match_parent child from the app bar found among its dependencies rather than from the
 * full parent height.
 */
public class FixedHeightScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    public FixedHeightScrollingViewBehavior() {
        super();
    }

    public FixedHeightScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final int childLpHeight = child.getLayoutParams().height;
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
            // If the child's height is set to match_parent/-1, we need to set the height
            // relative to the app bar manually

            // First we need to find the app bar among the dependencies
            final List<View> dependencies = parent.getDependencies(child);
            if (!dependencies.isEmpty()) {
                final AppBarLayout menuPane = findAppBarLayout(dependencies);

                if (menuPane != null && ViewCompat.isLaidOut(menuPane)) {
                    if (ViewCompat.getFitsSystemWindows(menuPane)) {
                        // Make the child fit system windows if the app bar does
                        ViewCompat.setFitsSystemWindows(child, true);
                    }
                    final int menuPaneHeight = menuPane.getTotalScrollRange();
                    // For example, a parent of 1000, an app bar measured at 200 and a total scroll
                    // range of 150 with heightUsed 0 give 800 + min(150, 1000) = 950, so the child
                    // also covers the part of the bar that can scroll away.
                    final int height = parent.getHeight() - menuPane.getMeasuredHeight();

                    // Now lets measure using the parents measure method
                    parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                            View.MeasureSpec.makeMeasureSpec(height
                                    + Math.min(menuPaneHeight, parent.getHeight() - heightUsed),
                                    View.MeasureSpec.EXACTLY),
                            heightUsed);

                    // Return true so that we don't measure the child again
                    return true;
                }
            }
        }

        // Returning false leaves the child to the default measurement.
        return false;
    }

    /**
     * Returns the first AppBarLayout in list order, or null when the list holds none.
     */
    private static AppBarLayout findAppBarLayout(List<View> views) {
        for (int i = 0, z = views.size(); i < z; i++) {
            final View view = views.get(i);
            if (view instanceof AppBarLayout) {
                return (AppBarLayout) view;
            }
        }
        return null;
    }
}
