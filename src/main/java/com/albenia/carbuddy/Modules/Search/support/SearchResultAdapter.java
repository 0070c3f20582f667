/*
 * Shows search results in a list, one per row, putting each SearchResult's display string into the
 * row's textViewSearchResult TextView in bold Roboto. New rows are inflated from the given layout
 * and tagged with a ViewHolder, so a recycled row reuses its TextView and keeps the font set when
 * it was inflated.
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

import com.albenia.carbuddy.Modules.Search.Mapper.SearchResult;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.List;

public class SearchResultAdapter extends ArrayAdapter<SearchResult> {

    private Context context;
    private int layoutResId;
    private List<SearchResult> items;

    public SearchResultAdapter(Context context, int layoutResourceId, List<SearchResult> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.items = items;
    }

    /**
     * Holds the row's TextView so the lookup and font styling run once per inflated row.
     */
    private class ViewHolder {
        TextView textView;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        SearchResultAdapter.ViewHolder viewHolder = null;

        if (view == null) {
            // The context given to the constructor must be an Activity for this cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResId, parent, false);
            viewHolder = new SearchResultAdapter.ViewHolder();
            viewHolder.textView = (TextView) view.findViewById(R.id.textViewSearchResult);
            FontUtils.applyRobotoBoldStyle(getContext().getAssets(), viewHolder.textView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SearchResultAdapter.ViewHolder) view.getTag();
        }
        if (viewHolder != null && viewHolder.textView != null) {
            // Indexes the list passed at construction, so position must fall within that list.
            viewHolder.textView.setText(items.get(position).getDisplayString());
        } else {
            Log.e("search holder", "null");
        }
        return view;
    }
}
