/*
 * Feeds a ListView with two kinds of rows, section headers and plain items, both kept as strings
 * in one list. addHeader records the new row's index in headerPositions, getItemViewType picks the
 * row type from that set, and getView inflates and binds the matching layout through a ViewHolder.
 * The list passed to the constructor is not stored, so rows come only from addItem and addHeader.
 */
package com.albenia.carbuddy.Modules.bimal.postEnquiry;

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

public class VariantListAdapter extends BaseAdapter{

    public final static int VIEW_TYPE_ITEM = 0;
    public final static int VIEW_TYPE_SECTION_HEADER = 1;
    Context context;
    private ArrayList<String> items = new ArrayList<>();
    /**
     * Holds the indexes in items that are headers; every other index is a plain item.
     */
    private TreeSet<Integer> headerPositions = new TreeSet<Integer>();
    private LayoutInflater inflater;

    public VariantListAdapter(Context context, ArrayList<CarModel> variantsList) {
        super();
        inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

    }

    public void addItem(final String item) {

        items.add(item);
        notifyDataSetChanged();
    }

    public void addHeader(final String item) {
        items.add(item);
        // The header's index is the last slot just filled. For example, after two earlier adds
        // this header sits at index 2.
        headerPositions.add(items.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(final int position) {
        return headerPositions.contains(position) ? VIEW_TYPE_SECTION_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of distinct values getItemViewType returns, because ListView
        // keeps a separate recycle pool for each type.
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public String getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The row position doubles as its id, so ids are stable only while rows are appended and
        // never reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        int type;
       type = getItemViewType(position);
         System.out.println("getView " + position + " " + convertView + " type = " + type);
        // A layout is inflated only when there is no recycled view. The holder is stored as the
        // view's tag so recycled rows skip findViewById. Since recycling stays within one view
        // type, the cast tag always matches the layout.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case VIEW_TYPE_SECTION_HEADER:
                    convertView = inflater.inflate(R.layout.variantlistitem, null);
                    holder.divider = (View) convertView.findViewById(R.id.getStartedSelectModelHorizontalLine);
                    // The divider is hidden only for a header at position 0, so the list does not
                    // open with a line. This is decided only when the view is first inflated.
                    if (position == 0)
                        holder.divider.setVisibility(View.GONE);
                    else
                        holder.divider.setVisibility(View.VISIBLE);
                    holder.titleText = (TextView) convertView.findViewById(R.id.textSeparator);
                    FontUtils.applyRobotoMedium(context.getResources().getAssets(), holder.titleText);
                    break;

                case VIEW_TYPE_ITEM:
                    convertView = inflater.inflate(R.layout.variantheader, null);
                    holder.titleText = (TextView) convertView.findViewById(com.delight.pushlibrary.R.id.text);
                    FontUtils.applyRobotoRegular(context.getResources().getAssets(), holder.titleText);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every call because a recycled view still shows the text of its
        // previous row.
        holder.titleText.setText(items.get(position));

        return convertView;
    }

    public class ViewHolder {

        public View divider;
        public TextView titleText;

    }
}
