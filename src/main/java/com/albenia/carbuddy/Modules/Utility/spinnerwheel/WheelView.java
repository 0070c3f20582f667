/*
 * Draws the adapter's item views itself, without adding them as children. onDraw lays out a fixed
 * pool of visibleItems + 3 views and paints them at positions derived from currentItem and
 * scrollOffset. setCurrentItem changes currentItem at once and animates scrollOffset from the
 * remaining distance back to 0, so the wheel rolls on screen while getCurrentItem already returns
 * the new index. On a cyclic wheel, both indexes and distances wrap modulo the item count.
 */
package com.albenia.carbuddy.Modules.Utility.spinnerwheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.albenia.carbuddy.Modules.Utility.spinnerwheel.adapters.AbstractWheelTextAdapter;

/**
 * Vertical wheel showing visibleItems items of its adapter, the current one in the middle slot.
 * setCurrentItem can roll the wheel to the new item; a cyclic wheel wraps around its ends and
 * takes the shorter way.
 */
public class WheelView extends View {

    private static final int SCROLL_DURATION = 400;

    private AbstractWheelTextAdapter viewAdapter;
    /**
     * At least 1; onDraw divides the height by it.
     */
    private int visibleItems = 1;
    private boolean cyclic;
    private int currentItem;
    /** Items the wheel still has to roll to reach currentItem (0 when at rest). */
    private float scrollOffset;
    private ValueAnimator scroller;
    /**
     * Recycled item views, one per slot; reset when the adapter changes, so views from another
     * adapter are never reused.
     */
    private View[] itemViews = new View[0];

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        viewAdapter = adapter;
        int count = adapter != null ? adapter.getItemsCount() : 0;
        if (count > 0 && currentItem >= count) {
            // Keeps currentItem in range when the new adapter has fewer items; 7 of 5 becomes 2 on
            // a cyclic wheel and 4 otherwise.
            currentItem = cyclic ? currentItem % count : count - 1;
        }
        itemViews = new View[0];
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** An index out of range wraps on a cyclic wheel and is ignored otherwise. */
    public void setCurrentItem(int index, boolean animated) {
        int count = viewAdapter != null ? viewAdapter.getItemsCount() : 0;
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // The second modulo maps negative indexes too: -1 of 5 becomes 4.
            index = (index % count + count) % count;
        }
        int distance = index - currentItem;
        // Takes the shorter way round: going from 1 to 9 of 10 gives a distance of 8, which is
        // more than 5, so it becomes -2.
        if (cyclic && Math.abs(distance) > count / 2) {
            distance -= Integer.signum(distance) * count;
        }
        // A running roll is stopped; its current scrollOffset is carried into start, so the wheel
        // does not jump.
        if (scroller != null) {
            scroller.cancel();
            scroller = null;
        }
        // The wheel keeps its on-screen position and rolls from there to the new item.
        float start = scrollOffset + distance;
        currentItem = index;
        scrollOffset = 0;
        // Without animation, or with nothing left to roll, the wheel snaps and scrollOffset stays
        // 0.
        if (animated && start != 0) {
            scrollOffset = start;
            scroller = ValueAnimator.ofFloat(start, 0);
            scroller.setDuration(SCROLL_DURATION);
            scroller.setInterpolator(new DecelerateInterpolator());
            scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame only redraws; currentItem already holds the final index.
                    scrollOffset = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            scroller.start();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        boolean exactWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        boolean exactHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
        // Item 0 stands in for the size of every item, and it is built only when a dimension is
        // not exact; an empty adapter gives null, and the spec sizes are used as they are.
        View sample = viewAdapter != null && (!exactWidth || !exactHeight) ? viewAdapter.getItem(0, null, null) : null;
        if (sample != null) {
            // Without exact sizes the wheel is as wide as an item and visibleItems items high.
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            sample.measure(unspecified, unspecified);
            if (!exactWidth) {
                width = resolveSize(sample.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
            }
            if (!exactHeight) {
                height = resolveSize(sample.getMeasuredHeight() * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewAdapter != null ? viewAdapter.getItemsCount() : 0;
        int itemWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / visibleItems;
        if (count == 0 || itemWidth <= 0 || itemHeight <= 0) {
            return;
        }
        // The three extra slots cover the item just above the top slot and the partly visible
        // items a roll brings in at either edge.
        if (itemViews.length != visibleItems + 3) {
            itemViews = new View[visibleItems + 3];
        }
        // Fractional item index at the centre slot; rolling from 2 to 5, scrollOffset falls from 3
        // to 0 while position rises from 2 to 5.
        float position = currentItem - scrollOffset;
        int centerSlot = visibleItems / 2;
        // Starts one item above the top slot, so an item sliding in from above is already painted.
        int first = (int) Math.floor(position) - centerSlot - 1;
        canvas.save();
        // Clipping hides the parts of the extra slots that fall outside the padded area.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        for (int slot = 0; slot < itemViews.length; slot++) {
            int index = first + slot;
            if (cyclic) {
                // A non-cyclic wheel leaves the slots past its ends empty instead of wrapping.
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View view = viewAdapter.getItem(index, itemViews[slot], null);
            if (view.getLayoutParams() == null) {
                // Item views have no parent; a TextView needs layout params to take new text later.
                view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
            }
            itemViews[slot] = view;
            view.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, itemWidth, itemHeight);
            // The item at position lands on centerSlot; with visibleItems 5, itemHeight 50 and
            // position 2.4, item 2 sits at (2 + 2 - 2.4) * 50 = 80px below the top padding.
            float top = getPaddingTop() + (centerSlot + first + slot - position) * itemHeight;
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            view.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }
}
