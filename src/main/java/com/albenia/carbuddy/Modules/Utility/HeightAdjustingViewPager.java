/*
 * A ViewPager whose height follows one child. onMeasure measures the child at pageIndex at the
 * given width with no height limit, then measures itself to exactly that child's height.
 */
package com.albenia.carbuddy.Modules.Utility;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Custom ViewPager which takes the height of its first child.
 *
 */
public class HeightAdjustingViewPager extends ViewPager {

    public HeightAdjustingViewPager(Context context) {
        super(context);
    }

    public HeightAdjustingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This class never changes it, so the height always comes from child 0 in child order, not
     * from the current page.
     */
    private int pageIndex = 0;


    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        try{
            View view = getChildAt(pageIndex);
            if (view != null) {
                // UNSPECIFIED lets the child report its full content height instead of being
                // clipped to the pager's own height.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // If there is no child or measuring throws, the pager is measured with the caller's
        // original height spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
