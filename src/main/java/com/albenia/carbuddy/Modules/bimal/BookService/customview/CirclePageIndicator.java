/*
 * Draws page dots for a ViewPager. setViewPager attaches a page listener that stores the current
 * page and the scroll fraction, and each update redraws the view. onMeasure sizes the row from the
 * adapter's page count, and onDraw outlines every dot, then fills one at the fractional position
 * currentPage + pageOffset, so the fill glides between dots during a swipe. With no pager or no
 * adapter, the view measures zero wide and draws nothing.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots, one per page of a ViewPager, centred; the dot of the current page is filled and
 * slides towards the next one while the pager scrolls.
 */
public class CirclePageIndicator extends View {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The dot radius in pixels is 4 dp, which is 8 px at density 2.
     */
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;
    private float pageOffset;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page of the pair on screen, and positionOffset runs from 0
            // towards 1, so the fill moves from that page's dot to the next.
            currentPage = position;
            pageOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            pageOffset = 0;
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        // Both paints use the theme's accent colour, or gray when the theme defines none; recycle
        // returns the TypedArray to the system.
        TypedArray colors = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = colors.getColor(0, 0xFF888888);
        colors.recycle();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(color);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so that its page changes no longer move these dots.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0;
        // The layout is redone because the width depends on the new pager's page count; the pager
        // passed in must not be null.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // At density 2 (radius 8, stroke 2) with 3 pages, this gives 2·32 + 16 + 4 = 84 px wide
        // and 20 px high, before padding.
        int width = count == 0 ? 0 : (int) ((count - 1) * 4 * radius + 2 * radius + 2 * strokePaint.getStrokeWidth());
        int height = (int) (2 * radius + 2 * strokePaint.getStrokeWidth());
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Dots are 4 radii apart, the row centred in the view.
        float spacing = 4 * radius;
        // In that 84 px view with no padding, (84 − 64) / 2 = 10, so the dots sit at x 10, 42 and
        // 74; page 1 half scrolled puts the fill at 10 + 1.5·32 = 58.
        float firstX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * spacing) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(firstX + i * spacing, y, radius, strokePaint);
        }
        canvas.drawCircle(firstX + (currentPage + pageOffset) * spacing, y, radius, fillPaint);
    }
}
