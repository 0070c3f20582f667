/*
 * Supplies the rows of a list of place types, one row per key of the given map. Each row shows the
 * type's icon, its name and how many places were found for it. getItem turns a position into a
 * pair of type name and place count, and getView binds that pair to a recycled row through a
 * ViewHolder. Both the icon set and the displayed names depend on the app variant that AppUtils
 * reports.
 */
package com.albenia.carbuddy.Modules.Locator;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Simple adapter for the list view showed on the UI to list the type of places in returned data
 */
public class SearchTypeAdapter extends BaseAdapter {


    /**
     * Replaced by the constructor's map. Row order follows that map's key iteration order.
     */
    private Map<String, ArrayList<SearchPlaceData>> mSearchedData = new HashMap<>();
    /**
     * Keys must match the data keys exactly, including case.
     */
    private Map<String, Integer> mIconMap = new HashMap<>();
    private Context mContext = null;
    /**
     * Count of the row that getView bound last; isEnabled reads it.
     */
    private Integer textItemCount;

    private final String TAG = SearchTypeAdapter.class.getSimpleName();

    /*
     * searchData => map of a place type (ATMs, FOOD etc) to the places found for it
     * center is not used
     */
    public SearchTypeAdapter(Context context,
                             Map<String, ArrayList<SearchPlaceData>> searchData,
                             LatLng center) {
        this.mSearchedData = searchData;
        this.mContext = context;
        InitializeIconMap();
    }

    /**
     * Map each place type to its icon
     */
    private void InitializeIconMap() {
        // Only the dealer and bike-dealer variants get entries for the dealer and service-center
        // types. Under any other variant those two types have no icon.
        mIconMap.put("FUEL STATION", R.drawable.fuel);
        mIconMap.put("ATMs", R.drawable.rupee);
        mIconMap.put("FOOD", R.drawable.restro);
        mIconMap.put("LODGING", R.drawable.lodging);
        mIconMap.put("HOSPITALS", R.drawable.hospital);
        mIconMap.put("POLICE", R.drawable.police);
        //These are the types which differ according to the application variant
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
            mIconMap.put("CAR DEALER INFO", R.drawable.car_dealers);
            // The service-center key is a localised string in upper case, so the data map must use
            // the same upper-cased text.
            mIconMap.put(mContext.getString(R.string.service_center).toUpperCase(), R.drawable.service_center);
        }
        else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
            mIconMap.put("CAR DEALER INFO", R.drawable.car_dealers_bike);
            mIconMap.put(mContext.getString(R.string.service_center).toUpperCase(), R.drawable.service_center_bike);
        }
    }


    /*
      ViewHolderObject for the row item  view
     */
    private class ViewHolder {
        public android.widget.ImageView iconView = null;
        public TextView typeNameView = null;
        public TextView countView = null;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Pair<String, Integer> item = (Pair<String, Integer>) getItem(position);
        ViewHolder holder = null;

        // A row is inflated only when none can be recycled. Recycled rows carry their ViewHolder
        // as tag, which skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.locator_list_item, parent, false);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.locator_list_item_image);
            holder.typeNameView = (TextView) convertView
                    .findViewById(R.id.locator_list_item_text);
            holder.countView = (TextView) convertView
                    .findViewById(R.id.locator_list_item_number);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String typeOfPlace = (String) item.first;
        String numberOfPlaces = Integer.toString((Integer) item.second);

        // Each type needs an icon entry: a missing one makes get return null, which cannot be
        // unboxed to the int resource id.
        holder.iconView.setImageResource(mIconMap.get(item.first));
        holder.countView.setText(numberOfPlaces);
        // In the bike variant, "CAR DEALER INFO" shows as "BIKE DEALER INFO", while the icon
        // lookup above still uses the unchanged key. In other variants the name view keeps
        // whatever text it already had.
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
            holder.typeNameView.setText(typeOfPlace);
        else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
            holder.typeNameView.setText(typeOfPlace.replace("CAR", "BIKE"));
        Log.d(TAG, holder.countView.getText().toString());
        // The count is read back from the text just set, e.g. "0". The isEnabled call that follows
        // only logs when the count is zero or less, and its result is discarded.
        textItemCount = Integer.parseInt(holder.countView.getText().toString());
        isEnabled(position);

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Types without places are only logged; every item stays enabled
        if (textItemCount <= 0) {
            Log.d(TAG, "ELSE");
        }
        return true;
    }


    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public int getCount() {
        return mSearchedData.keySet().size();
    }

    @Override
    public Object getItem(int position) {
        // The key array is rebuilt on every call, and position must be below getCount.
        String[] keyMapper = mSearchedData.keySet().toArray(
                new String[mSearchedData.size()]);
        String displayName = keyMapper[position];
        // The count is the size of that type's list, so an empty list shows 0.
        Integer numberOfPlaces = (Integer) mSearchedData.get(displayName)
                .size();
        return new Pair<String, Integer>(displayName, numberOfPlaces);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are not used, so always 0.
        return 0;
    }

}
