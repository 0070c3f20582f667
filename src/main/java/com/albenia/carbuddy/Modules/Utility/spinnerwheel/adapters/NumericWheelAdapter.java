/*
 * Maps a wheel index to the number minValue + index, so the wheel lists every whole number from
 * minValue to maxValue inclusive, with the text size stored in the inherited textSize.
 */
package com.albenia.carbuddy.Modules.Utility.spinnerwheel.adapters;

import android.content.Context;

/**
 * Wheel items minValue..maxValue as numbers, in text of textSize sp.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, int textSize) {
        super(context, 0, 0);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.textSize = textSize;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive: minValue 1 and maxValue 12 give 12 items, and equal bounds give
        // one.
        return maxValue - minValue + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return Integer.toString(minValue + index);
    }
}
