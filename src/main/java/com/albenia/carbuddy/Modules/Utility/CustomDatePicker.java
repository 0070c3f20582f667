/*
 * A NumberPicker that restyles its text field as children are added. Each addView overload calls
 * the platform version first and then passes the child to styleEditText. Any divider set on the
 * picker is replaced with the app's date_picker_drawlable resource.
 */
package com.albenia.carbuddy.Modules.Utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.albenia.dealer.noveltyHyundai.R;

public class CustomDatePicker extends NumberPicker {

public CustomDatePicker(Context context, AttributeSet attrs) {
      super(context, attrs);
  }

  @Override
  public void addView(View child) {
      super.addView(child);
      styleEditText(child);
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
      super.addView(child, index, params);
      styleEditText(child);
  }

  @Override
  public void addView(View child, ViewGroup.LayoutParams params) {
      super.addView(child, params);
      styleEditText(child);
  }

  /**
   * Only EditText children change: they get the Gobold Bold asset font, text size 27 and black
   * text. Other children are left as the platform built them.
   */
  private void styleEditText(View outerView) {
      if (outerView instanceof EditText) {
          String fontName ="fonts/Gobold_Bold.ttf";

          Typeface tf = TypefaceCache.loadTypeface(getResources().getAssets(), fontName);
          ((EditText) outerView).setTypeface(tf);
          ((EditText) outerView).setTextSize(27);
          ((EditText) outerView).setTextColor(Color.BLACK);
      }
  }

    @Override
    public void setDividerDrawable(Drawable divider) {
        // The divider passed in is ignored, and the app drawable is always used instead.
        super.setDividerDrawable(getResources().getDrawable(R.drawable.date_picker_drawlable));
    }
}
