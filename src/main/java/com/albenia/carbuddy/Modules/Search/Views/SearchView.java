/*
 * state records where the toggle is heading and flips at once in toggle. progress moves between 0
 * and 1 through a ValueAnimator whose updates call invalidate. onDraw reads only progress and the
 * view's bounds minus padding, so the picture follows the animation, not state. Both listeners are
 * plain fields and may be null. reset cancels any animation and jumps to the magnifier.
 */
package com.albenia.carbuddy.Modules.Search.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Search toggle drawn in the toolbar: a magnifier (SEARCH state) that unrolls into an underline
 * for the search field (LINE state) and back. A tap reports onClickSearch; toggle() animates to
 * the other state and reports it through OnChangeListener when the animation ends.
 */
public class SearchView extends View {

    public enum ChangeState {
        LINE, SEARCH
    }

    public interface OnClickSearchListener {
        void onClickSearch();
    }

    public interface OnChangeListener {
        void onChange(ChangeState state);
    }

    private static final int ANIMATION_DURATION = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Flipped by toggle before its animation starts, so a second toggle during an animation
     * reverses toward the other end.
     */
    private ChangeState state = ChangeState.SEARCH;
    /** 0 = magnifier, 1 = line. */
    private float progress;
    private ValueAnimator animator;
    private OnClickSearchListener onClickSearchListener;
    private OnChangeListener onChangeListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 2 dp in pixels, for example 6 px on a density-3 screen.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickSearchListener != null) {
                    onClickSearchListener.onClickSearch();
                }
            }
        });
    }

    public void setOnClickSearchListener(OnClickSearchListener listener) {
        onClickSearchListener = listener;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    public void toggle() {
        // target is final so that this animation's listener reports the state it was started for,
        // even after state changes again.
        final ChangeState target = state == ChangeState.SEARCH ? ChangeState.LINE : ChangeState.SEARCH;
        state = target;
        if (animator != null) {
            // Cancelling stops the old animator's updates from overwriting progress, and its own
            // cancelled flag keeps it from reporting.
            animator.cancel();
        }
        // Starting from the current progress keeps the drawing continuous: a toggle at progress
        // 0.4 runs from 0.4 back to 0 instead of jumping.
        animator = ValueAnimator.ofFloat(progress, target == ChangeState.LINE ? 1f : 0f);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // A separate flag for each animator, so a cancel affects only that animation's report.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android calls onAnimationEnd after onAnimationCancel too, so without the flag a
                // cancelled run would still report its target.
                if (!cancelled && onChangeListener != null) {
                    onChangeListener.onChange(target);
                }
            }
        });
        animator.start();
    }

    /** Back to the magnifier at once, without telling the listener. */
    public void reset() {
        if (animator != null) {
            animator.cancel();
            // Dropping the reference means the next toggle builds a fresh animator and has nothing
            // to cancel.
            animator = null;
        }
        state = ChangeState.SEARCH;
        // progress is set directly because no animator runs any more, and invalidate redraws the
        // plain magnifier.
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Sized from the shorter side: in a 48 x 24 px view with no padding, size is 24 and radius
        // is 6.72.
        float size = Math.min(height, width);
        float radius = size * 0.28f;
        // Magnifier at the right end: its lens shrinks away while the line grows to the left.
        float cx = getPaddingLeft() + width - size / 2 - radius * 0.3f;
        // For that view the lens centre is x = 48 - 12 - 2.016 = 33.984 and y = 12 - 2.016 =
        // 9.984, shifted up and left so the handle fits.
        float cy = getPaddingTop() + height / 2 - radius * 0.3f;
        float lensRadius = radius * (1 - progress);
        // Below half a pixel the circle is skipped, so no dot is left near progress 1.
        if (lensRadius > 0.5f) {
            canvas.drawCircle(cx, cy, lensRadius, paint);
        }
        // The handle starts on the 45-degree diagonal from the lens centre, and its length scales
        // with 1 - progress, shrinking toward that start.
        float handleStartX = cx + radius * 0.7f;
        float handleStartY = cy + radius * 0.7f;
        float handleEnd = radius * 0.9f;
        // Raised by the stroke width so the underline's stroke stays inside the view.
        float bottom = getPaddingTop() + height - paint.getStrokeWidth();
        if (progress < 1f) {
            canvas.drawLine(handleStartX, handleStartY, handleStartX + handleEnd * (1 - progress),
                    handleStartY + handleEnd * (1 - progress), paint);
        }
        if (progress > 0f) {
            float right = getPaddingLeft() + width;
            // The underline is anchored at the right edge and grows to the left. At progress 0.5
            // in the 48 px view it runs from x 24 to 48, and it reaches full width at 1.
            canvas.drawLine(right - progress * width, bottom, right, bottom, paint);
        }
    }
}
