/*
 * Number picker that restyles its own input field. Each addView overload passes the added child to
 * updateView, which gives any EditText a bundled bold font, a text size of 27 and black text. The
 * picker's internal input field arrives through one of these overloads when the picker inflates
 * its layout, so the styling applies from the start. Any divider drawable passed to
 * setDividerDrawable is replaced with the app's own drawable.
 */
package com.albenia.carbuddy.Modules.Document.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.albenia.carbuddy.Modules.Utility.TypefaceCache;
import com.albenia.dealer.noveltyHyundai.R;

public class DocumentsDatePicker extends NumberPicker {

    public DocumentsDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        updateView(child);
    }

    @Override
    public void addView(View child, int index,
                        android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    /**
     * Applies the custom font, text size and text color to the EditText.
     *
     * @param view the view to be updated
     */
    private void updateView(View view) {

        if (view instanceof EditText) {
            // The font is looked up through TypefaceCache by its asset path each time an EditText
            // is added; setTextSize with a bare number is in scaled pixels.
            Typeface customTf = TypefaceCache.loadTypeface(getResources().getAssets(),"fonts/Gobold_Bold.ttf");
            ((EditText) view).setTypeface(customTf);

            ((EditText) view).setTextSize(27);
            ((EditText) view).setTextColor(Color.BLACK);
        }
    }

    @Override
    public void setDividerDrawable(Drawable divider) {

        // The argument is ignored, so every call sets the same app drawable as the divider.
        super.setDividerDrawable(getResources().getDrawable(R.drawable.date_picker_drawlable));

    }

}
