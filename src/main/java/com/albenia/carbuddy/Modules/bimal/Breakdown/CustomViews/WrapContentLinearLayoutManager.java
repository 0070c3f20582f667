/*
 * Lets a RecyclerView with a linear layout size itself to its items when the given measure specs
 * are not both exact. onMeasure walks the positions along the orientation and measures each one
 * through measureChild into the shared measuredDimensions array. It sums the sizes on the
 * scrolling axis, takes the cross-axis size from the first item, and stops once a given limit is
 * filled. markInsetsDirty forces decoration insets to be recomputed around each measurement. When
 * the manager is built from a RecyclerView whose overscroll mode is if-content-scrolls, it also
 * turns overscroll off while the content fits.
 */
package com.albenia.carbuddy.Modules.bimal.Breakdown.CustomViews;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    /**
     * Shared by every instance: after one failed lookup or write of the private field, no instance
     * tries reflection again.
     */
    private static boolean reflectionEnabled = true;
    private static Field insetsDirtyField = null;

    private boolean measureDisabled;

    /**
     * Holds the width and height of the last measured item. It is not reset between measure
     * passes, so a position that measures nothing counts the previous item's size again.
     */
    private final int[] measuredDimensions = new int[2];
    private final RecyclerView recyclerView;
    private final Rect decorInsets = new Rect();

    /**
     * Seeded into the scrolling-axis entry when measuredDimensions is all zero, so an unmeasurable
     * first item still counts as 100 pixels.
     */
    private int defaultSize = 100;
    /**
     * Only the RecyclerView constructors replace this default, and recyclerView stays null for the
     * Context ones, so overscroll is adjusted only for the former.
     */
    private int overScrollMode = View.OVER_SCROLL_ALWAYS;

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
        this.recyclerView = null;
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.recyclerView = null;
    }

    public WrapContentLinearLayoutManager(RecyclerView recyclerView) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    public WrapContentLinearLayoutManager(RecyclerView recyclerView, int orientation, boolean reverseLayout) {
        super(recyclerView.getContext(), orientation, reverseLayout);
        this.recyclerView = recyclerView;
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    /**
     * Creates an unspecified measure spec.
     *
     * @return  UNSPECIFIED MeasureSpec
     */
    public static int unspecifiedMeasureSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    // Marks the layout params' decoration insets as dirty through reflection
    private static void markInsetsDirty(RecyclerView.LayoutParams lp) {
        if (!reflectionEnabled) {
            return;
        }
        try {
            if (insetsDirtyField == null) {
                // The field is looked up once and cached. Setting it to true makes the next
                // decoration calculation for this child recompute its insets.
                insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                insetsDirtyField.setAccessible(true);
            }
            insetsDirtyField.set(lp, true);
        } catch (NoSuchFieldException e) {
            disableReflection();
        } catch (IllegalAccessException e) {
            disableReflection();
        }
    }

    private static void disableReflection() {
        reflectionEnabled = false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);

        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        boolean hasWidthSize = widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean hasHeightSize = heightMode != View.MeasureSpec.UNSPECIFIED;

        boolean isExactWidth = widthMode == View.MeasureSpec.EXACTLY;
        boolean isExactHeight = heightMode == View.MeasureSpec.EXACTLY;

        int unspecified = unspecifiedMeasureSpec();

        // When both dimensions are exact the default measurement is used
        if (isExactWidth && isExactHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        boolean vertical = getOrientation() == VERTICAL;

        applyDefaultSize(widthSize, heightSize, vertical);

        int width = 0;
        int height = 0;

        // Drops scrap and cached views so that getViewForPosition supplies each position fresh
        // during this pass.
        recycler.clear();

        // Positions past the state's count are not measured, so their share of the sum is the
        // previous item's size.
        final int itemCount = state.getItemCount();
        final int viewCount = getItemCount();

        if (vertical) {
            for (int i = 0; i < viewCount; i++) {
                if (!measureDisabled) {
                    if (i < itemCount) {
                        measureChild(recycler, i, widthSize, unspecified, measuredDimensions);
                    } else {
                        skipChild(i);
                    }
                }
                // Example: with AT_MOST 500 and 120-pixel items, the sum runs 120, 240, 360, 480,
                // 600 and stops at the fifth item. With an UNSPECIFIED height, every position is
                // summed.
                height += measuredDimensions[1];

                // Only the first item sets the cross axis, so a wider item later in the list does
                // not widen the result.
                if (i == 0) {
                    width = measuredDimensions[0];
                }

                // Stop once the available height is filled
                if (hasHeightSize && height >= heightSize) {
                    break;
                }
            }
        } else {
            for (int i = 0; i < viewCount; i++) {
                if (!measureDisabled) {
                    if (i < itemCount) {
                        measureChild(recycler, i, unspecified, heightSize, measuredDimensions);
                    } else {
                        skipChild(i);
                    }
                }
                width += measuredDimensions[0];

                if (i == 0) {
                    height = measuredDimensions[1];
                }

                // Stop once the available width is filled
                if (hasWidthSize && width >= widthSize) {
                    break;
                }
            }
        }

        // For exact dimensions keep the given size, otherwise use the measured contents
        // plus padding, limited by the available size if there is one.
        if (isExactWidth) {
            width = widthSize;
        } else {
            width = getPaddingLeft() + getPaddingRight() + width;
            if (hasWidthSize) {
                width = Math.min(width, widthSize);
            }
        }

        if (isExactHeight) {
            height = heightSize;
        } else {
            height = getPaddingTop() + getPaddingBottom() + height;
            if (hasHeightSize) {
                // In the example above, 600 plus padding is clipped to 500.
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);

        if (recyclerView != null && overScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS) {
            boolean setOverScrollNever;

            if (vertical) {
                // Content cut off at the limit leaves overscroll on, while content smaller than
                // the limit, or an unbounded size, turns it off. In the 500-pixel example the
                // height equals the limit, so overscroll stays on.
                setOverScrollNever = !hasHeightSize || height < heightSize;
            } else {
                setOverScrollNever = !hasWidthSize || width < widthSize;
            }

            ViewCompat.setOverScrollMode(recyclerView, setOverScrollNever ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
        }
    }

    @SuppressWarnings("UnusedParameters")
    private void skipChild(int i) {
        // intentionally empty
    }

    /**
     * Fills only an all-zero array: vertical lists get the full width and defaultSize as height,
     * and horizontal ones get defaultSize as width and the full height.
     */
    private void applyDefaultSize(int widthSize, int heightSize, boolean vertical) {
        if (measuredDimensions[0] == 0 && measuredDimensions[1] == 0) {
            if (vertical) {
                measuredDimensions[0] = widthSize;
                measuredDimensions[1] = defaultSize;
            } else {
                measuredDimensions[0] = defaultSize;
                measuredDimensions[1] = heightSize;
            }
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // the array may not be initialized yet when the super constructor calls this
        if (measuredDimensions != null && getOrientation() != orientation) {
            // Zeroing lets applyDefaultSize reseed the fallback for the new axis on the next
            // measure.
            measuredDimensions[0] = 0;
            measuredDimensions[1] = 0;
        }

        super.setOrientation(orientation);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSize, int heightSize, int[] dimensions) {
        View view;

        try {
            // A position the recycler cannot supply leaves dimensions unchanged, and the caller
            // then counts the previous item again.
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        int hMargin = p.leftMargin + p.rightMargin;
        int vMargin = p.topMargin + p.bottomMargin;

        // Marked dirty before so the insets below are calculated fresh for this measurement, and
        // again after so the real layout pass recomputes them instead of reusing these.
        markInsetsDirty(p);
        calculateItemDecorationsForChild(view, decorInsets);

        int hDecoration = getRightDecorationWidth(view) + getLeftDecorationWidth(view);
        int vDecoration = getTopDecorationHeight(view) + getBottomDecorationHeight(view);

        // The space already taken is padding plus margins plus decoration insets, so the child is
        // measured against what is left of the given size.
        int childWidthSpec = getChildMeasureSpec(widthSize, hPadding + hMargin + hDecoration, p.width, canScrollHorizontally());
        view.measure(childWidthSpec, getChildMeasureSpec(heightSize, vPadding + vMargin + vDecoration, p.height, canScrollVertically()));

        // Store the measured size including margins
        dimensions[0] = p.leftMargin + getDecoratedMeasuredWidth(view) + p.rightMargin;
        dimensions[1] = getDecoratedMeasuredHeight(view) + p.bottomMargin + p.topMargin;

        markInsetsDirty(p);

        recycler.recycleView(view);
    }
}
