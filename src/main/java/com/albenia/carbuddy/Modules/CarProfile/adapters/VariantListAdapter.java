package com.albenia.carbuddy.Modules.CarProfile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarModel;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * VariantListAdapter method is to set the variant along with the vairant list items.
 */

public class VariantListAdapter extends BaseAdapter
{
    /**
     * Headers and entries share this one list. headerPositions records which indices are headers.
     */
    private ArrayList<String> items = new ArrayList<String>();
    private TreeSet<Integer> headerPositions = new TreeSet<Integer>();
    private LayoutInflater inflater;
    Context context;

    /**
     * constructor VariantListAdapter method
     * @param context
     * @param data
     * Initialise the layout inflater with the particular context
     */

    public VariantListAdapter(Context context, ArrayList<CarModel> data)
    {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * addItem method mainly use to add the item on the list of ArrayList data structure.
     * @param item
     */

    public void addItem(String item)
    {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * addHeader method responsible to add the header fields along with the items on list structure.
     * @param header
     */

    public void addHeader(String header)
    {
        items.add(header);
        // Rows are only ever appended, so a header's index never shifts. For example, after two
        // addItem calls addHeader records index 2.
        headerPositions.add(items.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return getTextAt(position);
    }

    /**
     * getItemViewType method which returns the ViewHolder type of the particular position
     * @param position
     * @return
     */

    @Override
    public int getItemViewType(int position)
    {
        // Header positions are type 1 and all others type 0. getViewTypeCount must return 2 so
        // ListView recycles each type separately.
        return headerPositions.contains(position) ? 1 : 0;
    }

    /**
     * getViewTypeCount method returns the number of view types
     * @return
     */

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    /**
     * getCount method is returning the size of the items
     * @return
     */

    @Override
    public int getCount()
    {
        return items.size();
    }

    /**
     * getTextAt method returns the item at particular position
     * @param position
     * @return
     */

    public String getTextAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * getView method sets the appropriate view for the item type at the position.
     * @param position
     * @param convertView
     * @param parent
     * @return
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        VariantViewHolder holder = null;
        int type = getItemViewType(position);
        System.out.println("getView " + position + " " + convertView + " type = " + type);
        if (convertView == null)
        {
            holder = new VariantViewHolder();
            switch (type)
            {
                // Type 0 rows use the variantheader layout with the regular font. Type 1 rows,
                // added through addHeader, use variantlistitem with a divider and the medium font.
                case 0:
                    convertView = inflater.inflate(R.layout.variantheader, null);
                    holder.titleText = (TextView)convertView.findViewById(R.id.text);
                    FontUtils.applyRobotoRegular(context.getResources().getAssets(),holder.titleText);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.variantlistitem, null);
                    holder.divider = (View)convertView.findViewById(R.id.getStartedSelectModelHorizontalLine);
                    // Divider visibility is decided only when the view is inflated: it is hidden
                    // for row 0.
                    if (position == 0)
                        holder.divider.setVisibility(View.GONE);
                    else
                        holder.divider.setVisibility(View.VISIBLE);
                    holder.titleText = (TextView)convertView.findViewById(R.id.textSeparator);
                    FontUtils.applyRobotoMedium(context.getResources().getAssets(),holder.titleText);
                    break;
            }

            // The tag keeps the holder for recycled views. These views only come back for the same
            // type, so the cast below matches the layout.
            convertView.setTag(holder);
        }
        else
        {
            holder = (VariantViewHolder)convertView.getTag();
        }

        holder.titleText.setText(items.get(position));
        return convertView;
    }

    /**
     * VariantViewHolder class build for the view holder pattern
     */

    public class VariantViewHolder
    {
        public View divider;
        public TextView titleText;
    }
}
