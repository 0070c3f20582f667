/*
 * A TextView that draws its text in the Gobold Bold font from the app's assets, applied by every
 * constructor.
 */
package com.albenia.carbuddy.Modules.Locator;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class LocatorTextView extends TextView {

    /**
     * Shared by all instances, so the font file is loaded from assets once per process and then
     * reused.
     */
    private static Typeface mTypeface = null;

    public LocatorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LocatorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocatorTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Gobold_Bold.ttf");
        }
        setTypeface(mTypeface);
    }
}
