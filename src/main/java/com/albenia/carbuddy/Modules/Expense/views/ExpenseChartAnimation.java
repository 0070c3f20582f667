/*
 * Animates an ExpenseChart's sweep angle from its value at construction to a target value, in
 * proportion to interpolated time, and requests a new layout on each frame.
 */
package com.albenia.carbuddy.Modules.Expense.views;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpenseChartAnimation extends Animation{

    public ExpenseChart chart;
    private float startSweep;
    private float endSweep;

    public ExpenseChartAnimation(ExpenseChart chart, float sweep) {
        this.startSweep = chart.getSweepAngle();
        this.endSweep = sweep;
        this.chart = chart;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, start 0, end 180 and time 0.5 give 0 + 180 × 0.5 = 90.
        float value = this.startSweep + (this.endSweep -this.startSweep)*interpolatedTime;
        chart.setSweepAngle(value);
        chart.requestLayout();
    }
}
