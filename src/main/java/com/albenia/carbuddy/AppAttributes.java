/*
 * Gathers the app's custom-view styleable arrays under one name for passing to
 * obtainStyledAttributes; the private constructors mean neither class is ever instantiated.
 */
package com.albenia.carbuddy;

import com.albenia.dealer.noveltyHyundai.R;

/**
 * Attribute arrays of the app's own custom views, read with obtainStyledAttributes.
 */
public final class AppAttributes {

    private AppAttributes() {
    }

    public static final class Styleable {

        /** QuickGuideCircleView: 0 color, 1 color gradient, 3 shade, 4 shade gradient. */
        public static final int[] QuickGuideCircle = R.styleable.QuickGuideCircle;

        private Styleable() {
        }
    }
}
