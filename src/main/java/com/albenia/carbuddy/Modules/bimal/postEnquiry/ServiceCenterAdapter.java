/*
 * Binds a list of service centres to rows of item_city_list, each showing two text fields. Rows
 * are reused through a ViewHolder kept in the view's tag.
 */
package com.albenia.carbuddy.Modules.bimal.postEnquiry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Database.DBModel.ServiceCenterModel;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.List;

public class ServiceCenterAdapter extends BaseAdapter {
    private List<ServiceCenterModel> items;
    private LayoutInflater inflater;
    private Context context;

    public ServiceCenterAdapter(Context context, List<ServiceCenterModel> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }


    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Every row reports id 0, whatever its position.
     */
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Caches the two text views of an inflated row, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView addressView;
        TextView nameView;

        ViewHolder() {
        }
    }


    /**
     * Each bind reapplies the Roboto regular font to both text views. It then puts the city in the
     * name view and the outlet name in the address view.
     */
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        ServiceCenterModel
                listItem = this.items.get(position);
        // A null view means there is no row to recycle, so a new one is inflated and its holder
        // attached to it.
        if (view == null) {
            view = this.inflater.inflate(R.layout.item_city_list, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.textViewOfficeName);
            viewHolder.addressView = (TextView) view.findViewById(R.id.textViewOfficeAddress);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        FontUtils.applyRobotoRegular(this.context.getAssets(), viewHolder.nameView);
        FontUtils.applyRobotoRegular(this.context.getAssets(), viewHolder.addressView);
        viewHolder.nameView.setText(listItem.getCity());
        viewHolder.addressView.setText(listItem.getOutletName());
        return view;
    }
}
