/*
 * A TextView that applies the Lato Semibold asset font in every constructor, so instances inflated
 * from XML and instances created in code look the same.
 */
package com.albenia.carbuddy.Modules.Utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewLatoSemiBold extends TextView {

    public TextViewLatoSemiBold(Context context) {
        super(context);
        applyFont(context);
    }

    public TextViewLatoSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public TextViewLatoSemiBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context);
    }

    private void applyFont(Context context) {
        // A new Typeface is loaded from assets for each instance, and createFromAsset throws if
        // fonts/Lato_Semibold.ttf is absent; the file name's lowercase "bold" must match the asset
        // exactly.
        final Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/Lato_Semibold.ttf");
        setTypeface(typeface);
    }
}
