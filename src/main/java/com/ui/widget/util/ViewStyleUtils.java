package com.ui.widget.util;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Utilities related to views and their style/appearance
 */
public class ViewStyleUtils {

    /**
     * Sets a background on a view keeping compatibility between pre-Jelly Bean
     * versions
     *
     * @param view       target view
     * @param background drawable to apply as background
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setViewBackground(View view, Drawable background) {

        // @TargetApi turns off the lint API check for the whole method, so this version test is
        // what keeps setBackground off devices below API 16.
        if (Build.VERSION.SDK_INT < 16) { //only non-deprecated API to >= API16
            view.setBackgroundDrawable(background);
        } else {
            view.setBackground(background);
        }

    }


    /**
     * Sets dim amount on a Dialog to be displayed
     *
     * @param amount amount that the dialog should dim
     * @param dialog dialog to be set with dim amount
     */
    public static void setDialogDimAmount(float amount, Dialog dialog) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            //method not available
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // A change to the returned params takes effect only once they are passed back through
            // setAttributes. The dim amount runs from 0 (no dimming) to 1 (fully dark).
            params.dimAmount = amount;
            dialog.getWindow().setAttributes(params);

        } else {

            dialog.getWindow().setDimAmount(amount); //from API 14
        }

    }


    /**
     * Hides a view, use View.VISIBLE/View.GONE only here
     *
     * @param hidden whether the view must be shown or not
     */
    public static void setViewHidden(View view, boolean hidden) {

        // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        if (hidden) view.setVisibility(View.GONE);

        else view.setVisibility(View.VISIBLE);
    }


    /**
     * Sets a compound drawable for the TextView at the position given as a gravity. If
     * the position is 0 or less, the drawable is set at the start of the TextView.
     *
     * @param textView target TextView
     * @param image drawable resource that needs to be set
     * @param position gravity of the position in view where image is to be set. eg {@link
     * Gravity#LEFT}, {@link Gravity#BOTTOM}<br> Set to 0 for the start position.
     */
    public static void setCompoundDrawables(TextView textView, int image, int position) {

        int resource = image;

        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;

        // Only the exact values LEFT, RIGHT, TOP and BOTTOM place the image. Any other positive
        // value, such as Gravity.START, leaves all four at 0 and clears every compound drawable.
        if (position > 0) {
            if (position == Gravity.LEFT) left = resource;
            if (position == Gravity.RIGHT) right = resource;
            if (position == Gravity.BOTTOM) bottom = resource;
            if (position == Gravity.TOP) top = resource;
        } else {
            left = resource;
        }

        // From API 17, left and right act as start and end, so in a right-to-left layout a LEFT
        // image appears on the right. A 0 id means no drawable on that side.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        } else {
            //use relative setting on API 17+
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom);
        }

        //center the content when the drawable sits above or below the text
        if (top + bottom != 0) {
            textView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Lollipop and later get a ripple in the darkened color over a rounded fill. With a null mask
     * the ripple is clipped to that fill. Older versions get a flat fill that switches to the
     * darkened color while pressed, focused or activated.
     */
    public static Drawable createRippleDrawable(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int darkenColor = darkenColor(color);
            return new RippleDrawable(ColorStateList.valueOf(darkenColor), createRoundedColorDrawable(color), null);
        } else {
            return createStateDrawable(color, darkenColor(color));
        }
    }

    private static Drawable createRoundedColorDrawable(int color) {
        // The eight values are x/y radius pairs for the four corners. The 3 is in pixels, not dp,
        // so the rounding looks smaller on denser screens. Null inset and inner radii give a solid
        // shape.
        float[] outR = new float[8];
        Arrays.fill(outR, 3);
        RoundRectShape r = new RoundRectShape(outR, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(r);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    private static StateListDrawable createStateDrawable(@ColorInt int color, @ColorInt int touchColor){
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, so the touch states must come
        // before the empty set, which matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(touchColor));
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(touchColor));
        stateListDrawable.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(touchColor));
        stateListDrawable.addState(new int[]{}, new ColorDrawable(color));
        stateListDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(color));
        return stateListDrawable;
    }

    /**
     * Darkens a color by 10%.
     *
     * @param color
     *            The color to darken
     * @return darker color
     */
    public static int darkenColor(@ColorInt int color) {
        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);

        // The compound assignment truncates back to int: 255 becomes 229 (229.5) and 100 becomes
        // 90. Color.rgb sets alpha to 255, so any transparency in the input is dropped.
        red *= 0.9; //scale each channel down to darken the color
        blue *= 0.9;
        green *= 0.9;

        return Color.rgb(red, green, blue);
    }

}
