/*
 * Fits the text into the view by shrinking its size at layout time. Changes to the text, the view
 * size or the requested size set needsResize. onLayout then passes the content area inside the
 * compound padding to resizeText, which binary-searches a size using fits: a width check for a
 * single line, or a StaticLayout measure for several lines, always on a copy of the paint.
 * maxTextSize keeps the size asked for, so a shrink never lowers the ceiling for later text.
 */
package com.albenia.carbuddy.Modules.Utility;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size, down to 8sp, until the text fits its width, height and
 * maxLines. The size set in XML or with setTextSize is the largest it uses.
 */
public class AutoResizeTextView extends TextView {

    /**
     * Converted to pixels with the display metrics at every resize.
     */
    private static final float MIN_TEXT_SIZE_SP = 8;

    /**
     * Upper bound in pixels; only the constructors and the overridden setTextSize change it.
     */
    private float maxTextSize;
    private boolean needsResize = true;

    public AutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // getTextSize returns pixels whatever unit was passed, so the ceiling is always stored in
        // pixels.
        maxTextSize = getTextSize();
        needsResize = true;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        needsResize = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || needsResize) {
            resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                    bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
        }
    }

    /** Binary search for the largest size, between 8sp and maxTextSize, at which the text fits. */
    private void resizeText(int width, int height) {
        CharSequence text = getText();
        // Returns before clearing needsResize, so a resize skipped for a zero-sized view or empty
        // text is tried again at the next layout.
        if (width <= 0 || height <= 0 || text == null || text.length() == 0 || maxTextSize <= 0) {
            return;
        }
        needsResize = false;
        // min keeps low no higher than high when the requested size is below 8sp; the search then
        // has nothing to narrow, and the requested size is used even if it does not fit.
        float low = Math.min(maxTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics()));
        float high = maxTextSize;
        // A copy, so the trial sizes set in fits never change the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        float size = high;
        if (!fits(text, paint, high, width, height)) {
            size = low;
            // low always fits (or is the floor) and high does not; from 40px down to 16px the gap
            // of 24 halves six times to 0.375, leaving the largest size found to fit.
            while (high - low > 0.5f) {
                float mid = (low + high) / 2;
                if (fits(text, paint, mid, width, height)) {
                    low = mid;
                    size = mid;
                } else {
                    high = mid;
                }
            }
        }
        // Skips changes under half a pixel, which would relayout the view with no visible
        // difference.
        if (Math.abs(size - getTextSize()) >= 0.5f) {
            // super's setter, so maxTextSize keeps the size asked for.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
        paint.setTextSize(size);
        int maxLines = getMaxLines();
        // A single line is checked by its full unwrapped width and one line of font height.
        if (maxLines == 1) {
            return paint.measureText(text, 0, text.length()) <= width
                    && paint.getFontMetricsInt(null) <= height;
        }
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        // A maxLines of 0 or less counts as no line limit.
        return layout.getHeight() <= height && (maxLines <= 0 || layout.getLineCount() <= maxLines);
    }
}
