/*
 * Scales everything the children draw, uniformly and about the layout's centre; setScaleBoth
 * stores the factor and redraws. Measurement and layout are unaffected.
 */
package com.albenia.carbuddy.Modules.CarHome;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of a home carousel page: draws its content scaled about its centre, so the page in front
 * is full size and its neighbours shrink while the pager scrolls.
 */
public class HomeCarouselLinearLayout extends LinearLayout {

    private float scale = 1.0f;

    public HomeCarouselLinearLayout(Context context) {
        super(context);
    }

    public HomeCarouselLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleBoth(float scale) {
        this.scale = scale;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Example: a scale of 0.8 on a 400×400 page pivots at (200, 200), so a child corner at (0,
        // 0) is drawn at (40, 40).
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
