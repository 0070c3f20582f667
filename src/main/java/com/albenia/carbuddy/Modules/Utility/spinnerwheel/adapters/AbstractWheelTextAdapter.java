/*
 * Supplies WheelView with one view per item and reuses any view it is handed back. A new view is
 * either a centred TextView made in code or an inflation of itemResource. In both cases the
 * TextView found by itemTextResource, or the root itself, gets getItemText(index). Subclasses only
 * provide the count and the texts.
 */
package com.albenia.carbuddy.Modules.Utility.spinnerwheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Item views of a WheelView built from text: each item is the layout itemResource (or a plain
 * centred TextView when it is 0) whose TextView itemTextResource (or the root, when 0) shows
 * getItemText(index).
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;
    protected int itemResource;
    protected int itemTextResource;
    /** Text size in sp of the TextViews this adapter creates itself; 0 keeps the default. */
    protected int textSize;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /** The view of item index, reusing cachedView when given; null for an index out of range. */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            // Callers must handle null; WheelView asks only for indexes it has already brought
            // into range, and for item 0 when measuring.
            return null;
        }
        View view = cachedView;
        if (view == null) {
            if (itemResource == 0) {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                if (textSize > 0) {
                    // textSize only reaches TextViews built here; inflated layouts keep their own
                    // text size.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }
                view = textView;
            } else {
                view = LayoutInflater.from(context).inflate(itemResource, parent, false);
            }
        }
        // When itemTextResource is 0, the root view must itself be a TextView for this cast.
        TextView textView = itemTextResource == 0 ? (TextView) view : (TextView) view.findViewById(itemTextResource);
        // A recycled view has its text replaced, so one view can show any index.
        textView.setText(getItemText(index));
        return view;
    }
}
