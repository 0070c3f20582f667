package com.albenia.carbuddy.Modules.quickGuide.views;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * <h1>QuickGuide SweepAngle Animation</h1>
 * <p>
 * This Class Updates the sweep angle of the <code>QuickGuideCircleView</code> view.
 * </p>
 */
public class SweepAngleAnimation extends Animation {

    private float startSweepAngle;

    private float endSweepAngle;

    public QuickGuideCircleView circleView;

    /**
     * Constructor for SweepAngle Animation.
     * @param circleView:Circle view.
     * @param endAngle:End angle.
     */
    public SweepAngleAnimation(QuickGuideCircleView circleView, float endAngle) {
        // The start angle is captured at construction, not when the animation starts. Any angle
        // change made in between is overwritten on the first frame.
        this.startSweepAngle = circleView.getSweepAngle();
        this.endSweepAngle = endAngle;

        this.circleView = circleView;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // This blends linearly from the start angle to the end angle. With a start of 0, an end of
        // 180 and an interpolated time of 0.5, the angle is 90.
        float angle = startSweepAngle + ((endSweepAngle - startSweepAngle) * interpolatedTime);
        circleView.setSweepAngle(angle);
        circleView.requestLayout();
    }
}
