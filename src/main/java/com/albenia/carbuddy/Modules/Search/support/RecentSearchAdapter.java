/*
 * Shows a list of plain strings, one per row, by inflating the given row layout and putting each
 * string into its textViewRecentSearch TextView in the regular Roboto font. Each newly inflated
 * row is tagged with a ViewHolder, so a recycled row skips the view lookup and the font setup.
 */
package com.albenia.carbuddy.Modules.Search.support;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.List;

public class RecentSearchAdapter extends ArrayAdapter<String> {

    private Context context;
    private int layoutResId;
    private List<String> items;

    public RecentSearchAdapter(Context context, int layoutResourceId, List<String> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.items = items;
    }

    /**
     * Caches the row's TextView so findViewById and the font call run only when a row is first
     * inflated.
     */
    private class ViewHolder {
        TextView textView;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder viewHolder = null;

        if (view == null) {
            // The cast requires the context passed to the constructor to be an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) view.findViewById(R.id.textViewRecentSearch);
            FontUtils.applyRobotoRegular(getContext().getAssets(), viewHolder.textView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (viewHolder != null && viewHolder.textView != null) {
            // Reads from the list given to the constructor, so position must be below that list's
            // size.
            viewHolder.textView.setText(items.get(position));
        } else {
            Log.e("search holder", "null");
        }
        return view;
    }
}
