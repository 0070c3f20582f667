/*
 * Binds list items into a row with three texts. getView reuses or inflates the row and applies the
 * fonts once per new row. It then clears all three texts, lets the subclass fill them through
 * bind, and hides each text that is still empty. Clearing first matters because rows are recycled:
 * a text that bind leaves unset would otherwise keep the previous item's value.
 */
package com.albenia.carbuddy.Modules.Utility.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.List;

/**
 * Rows of list_item_text_row: a title, a subtitle and a value, each hidden while it has no text.
 * Subclasses fill the three texts of an item.
 */
public abstract class TextRowAdapter<T> extends ArrayAdapter<T> {
    /**
     * Used for the inflater and the assets here, and for strings in subclasses.
     */
    protected final Activity activity;

    protected TextRowAdapter(Activity activity, List<T> items) {
        super(activity, R.layout.list_item_text_row, items);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.list_item_text_row, parent, false);
            // Fonts are applied only when the row is inflated; recycled rows already carry them.
            FontUtils.applyRobotoMedium(activity.getAssets(), row.findViewById(R.id.textViewRowTitle));
            FontUtils.applyRobotoRegular(activity.getAssets(), row.findViewById(R.id.textViewRowSubtitle));
            FontUtils.applyGoboldBold(activity.getAssets(), row.findViewById(R.id.textViewRowValue));
        }
        TextView title = (TextView) row.findViewById(R.id.textViewRowTitle);
        TextView subtitle = (TextView) row.findViewById(R.id.textViewRowSubtitle);
        TextView value = (TextView) row.findViewById(R.id.textViewRowValue);
        title.setText(null);
        subtitle.setText(null);
        value.setText(null);
        bind(getItem(position), title, subtitle, value);
        for (TextView text : new TextView[]{title, subtitle, value}) {
            // GONE rather than INVISIBLE, so an empty text takes no space in the row.
            text.setVisibility(TextUtils.isEmpty(text.getText()) ? View.GONE : View.VISIBLE);
        }
        return row;
    }

    protected abstract void bind(T item, TextView title, TextView subtitle, TextView value);
}
