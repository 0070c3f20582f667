// Stand-in for MoEngage's NudgeView (push-marketing service): the 7.x SDK is not served on Maven Central
// and its nudges come from MoEngage's servers. An empty view that shows nothing.
package com.moengage.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NudgeView extends View {

    public NudgeView(Context context) {
        super(context);
    }

    public NudgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialiseNudgeView(Activity activity) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
