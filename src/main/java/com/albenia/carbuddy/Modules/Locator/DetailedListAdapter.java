/*
 * Binds each SearchPlaceData in a list to a row that shows its place name, vicinity and distance
 * text. Each row is inflated once and then reused. Its three TextViews are looked up on first
 * inflation, cached in a ViewHolder stored as the row's tag, and refilled from the item at each
 * position. The list is held by reference, so changes its owner makes appear after
 * notifyDataSetChanged.
 */
package com.albenia.carbuddy.Modules.Locator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albenia.dealer.noveltyHyundai.R;

import java.util.List;

public class DetailedListAdapter extends ArrayAdapter<SearchPlaceData> {
    private List<SearchPlaceData> mDetailedItemList = null;

    public DetailedListAdapter(Context context, List<SearchPlaceData> objects) {
        super(context, R.layout.locator_list_item_detail, objects);
        mDetailedItemList = objects;
    }

    @Override
    public int getCount() {
        // The count comes from the same list handed to the superclass, so it matches the items
        // that getItem returns.
        return mDetailedItemList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        SearchPlaceData item = getItem(position);
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.locator_list_item_detail, parent, false);
            holder = new ViewHolder();
            holder.mItemNameView = (TextView) convertView.findViewById(R.id.locator_list_item_title);
            holder.mItemAddressView = (TextView) convertView.findViewById(R.id.locator_list_item_address);
            holder.mItemDistanceView = (TextView) convertView.findViewById(R.id.locator_list_item_distance);
            convertView.setTag(holder);
        }
        else {
            // A recycled row already carries its holder, so the findViewById lookups are skipped.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mItemNameView.setText(item.getPlaceName());
        holder.mItemAddressView.setText(item.getVicinity());
        holder.mItemDistanceView.setText(item.getDistance());
        return convertView;
    }

    private class ViewHolder {
        public TextView mItemNameView = null;
        public TextView mItemAddressView = null;
        public TextView mItemDistanceView = null;
    }
}
