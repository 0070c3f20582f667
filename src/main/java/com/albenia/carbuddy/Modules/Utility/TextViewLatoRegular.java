/*
 * A TextView that applies the Lato Regular asset font in every constructor, so instances inflated
 * from XML and instances created in code look the same.
 */
package com.albenia.carbuddy.Modules.Utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewLatoRegular extends TextView {

    public TextViewLatoRegular(Context context) {
        super(context);
        applyFont(context);
    }

    public TextViewLatoRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public TextViewLatoRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context);
    }

    private void applyFont(Context context) {
        // A new Typeface is loaded from assets for each instance, and createFromAsset throws if
        // fonts/Lato_Regular.ttf is absent.
        final Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/Lato_Regular.ttf");
        setTypeface(typeface);
    }
}
