/*
 * onSizeChanged compares each new height with the previous one and tells the listener set through
 * setOnSoftKeyboardVisibilityChangeListener; keyboardShown keeps the last state, so each show and
 * each hide is reported once.
 */
package com.albenia.carbuddy.Modules.Expense.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout that tells when the soft keyboard opens or closes. The window resizes for the
 * keyboard, so this layout losing (or getting back) more than a quarter of its height means the
 * keyboard was shown (or hidden).
 */
public class SoftKeyboardHandledLinearLayout extends LinearLayout {

    public interface SoftKeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    private SoftKeyboardListener listener;
    /**
     * Starts false, so the first change reported is a show.
     */
    private boolean keyboardShown;

    public SoftKeyboardHandledLinearLayout(Context context) {
        super(context);
    }

    public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the first layout (old height 0) and any change of width, such as rotation, which
        // are not keyboard changes.
        if (oldh == 0 || w != oldw) {
            return;
        }
        // Example: 1600 to 1000 px gives a threshold of 1600 / 4 = 400 and a drop of 600, so the
        // keyboard counts as shown; 1600 to 1400 is a drop of 200 and is ignored.
        int threshold = Math.max(h, oldh) / 4;
        if (!keyboardShown && oldh - h > threshold) {
            keyboardShown = true;
            // No listener just means the state still updates but nobody is told.
            if (listener != null) {
                listener.onKeyboardShown();
            }
        } else if (keyboardShown && h - oldh > threshold) {
            keyboardShown = false;
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }
}
