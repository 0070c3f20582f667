/*
 * Draws up to three values: the selected one centred and its neighbours one content width to
 * either side, all shifted by dragOffset. onTouchEvent turns a horizontal drag past the touch slop
 * into dragOffset. On release it moves the selection by one when the drag was longer than a
 * quarter of the view width, and calls the listener only on a real change. setValues and
 * setSelectedItem change the data without notifying, and both redraw.
 */
package com.albenia.carbuddy.Modules.Utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Horizontal month picker: shows the selected value centred; a swipe of a quarter of the width
 * moves to the next (swipe left) or previous (swipe right) value and reports it to the listener.
 * While the finger moves, the values slide with it.
 */
public class TLExpenseMonthHorizontalPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Minimum movement in pixels before a touch counts as a drag, so taps and small jitter never
     * shift the values.
     */
    private final int touchSlop;
    private String[] values = new String[0];
    private int selectedItem;
    private OnItemSelectedListener listener;
    /**
     * X of ACTION_DOWN; the drag distance is always measured from here, not from the previous
     * move.
     */
    private float downX;
    /**
     * Pixels the drawn values are shifted, negative to the left; reset to 0 whenever a gesture
     * ends or the selection is set.
     */
    private float dragOffset;
    private boolean dragging;

    public TLExpenseMonthHorizontalPicker(Context context) {
        this(context, null);
    }

    public TLExpenseMonthHorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        // Fixed 18sp text; onMeasure derives the view's height from this size.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        TypedArray colors = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        // Opaque white is used when the theme defines no textColorPrimary.
        paint.setColor(colors.getColor(0, 0xFFFFFFFF));
        colors.recycle();
    }

    public void setValues(String[] values) {
        this.values = values != null ? values : new String[0];
        // Clamps the selection to the last value; an empty array gives 0, and onTouchEvent then
        // ignores all touches.
        if (selectedItem >= this.values.length) {
            selectedItem = Math.max(0, this.values.length - 1);
        }
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects without telling the listener. */
    public void setSelectedItem(int index) {
        if (index >= 0 && index < values.length) {
            selectedItem = index;
            dragOffset = 0;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || values.length == 0) {
            // Returning false for ACTION_DOWN means the rest of that gesture is not delivered
            // here.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // Once the slop is passed, the parent is asked not to intercept, so a scrolling
                // parent cannot take over the rest of the swipe.
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    dragOffset = dx;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Uses the release position, which can differ from the last ACTION_MOVE.
                    dragOffset = event.getX() - downX;
                }
                int target = selectedItem;
                // Example: on a 400px view, a drag of -120px passes the 100px threshold and
                // selects the next value; a drag of 80px snaps back.
                if (dragging && Math.abs(dragOffset) > getWidth() / 4f) {
                    target += dragOffset < 0 ? 1 : -1;
                }
                dragOffset = 0;
                dragging = false;
                // A target past either end is dropped, so swiping beyond the first or last value
                // only snaps back.
                if (target != selectedItem && target >= 0 && target < values.length) {
                    selectedItem = target;
                    if (listener != null) {
                        listener.onItemSelected(target);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                dragging = false;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The height is one line of text plus vertical padding; the width is whatever the parent
        // offers.
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(textHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Centres the text vertically: ascent is negative, so subtracting the mean of ascent and
        // descent puts the middle of the glyphs at the middle of the content area.
        float baseline = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f
                - (metrics.ascent + metrics.descent) / 2f;
        // The selected value in the middle, its neighbours one width away (seen while dragging).
        for (int i = Math.max(0, selectedItem - 1); i <= Math.min(values.length - 1, selectedItem + 1); i++) {
            float x = getPaddingLeft() + width / 2f + (i - selectedItem) * width + dragOffset;
            canvas.drawText(values[i], x, baseline, paint);
        }
    }
}
