/*
 * Fills a grid of service types, one cell per ServiceType, each showing its image and name.
 * Selection is read from each item's isSelected: selected cells show the tick at full opacity,
 * unselected ones hide the tick and are dimmed to 40%. Cells reuse a holder stored as the view's
 * tag.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.bimal.BookService.Models.ServiceType;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;

public class ServiceTypeAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<ServiceType> serviceTypes;

    public ServiceTypeAdapter(Context context, ArrayList<ServiceType> serviceTypes) {
        this.context = context;
        this.serviceTypes = serviceTypes;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return serviceTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return getServiceType(i);
    }

    /**
     * Typed access used by getItem and getView; an out-of-range position throws from the list.
     */
    public ServiceType getServiceType(int position) {
        return serviceTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ServiceType item = getServiceType(position);
        ServiceTypeViewHolder holder;
        if (convertView == null) {
            holder = new ServiceTypeViewHolder();
            convertView = inflater.inflate(R.layout.service_grid_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imageView);
            holder.tickImage = (ImageView) convertView.findViewById(R.id.imageViewTick);
            holder.label = (TextView) convertView.findViewById(R.id.textViewLabel);
            holder.container = (LinearLayout) convertView.findViewById(R.id.linearLayout);
            FontUtils.applyRobotoMedium(context.getAssets(), holder.label);
            holder.tickImage.setTag(position);
            convertView.setTag(holder);
        }else {
            holder = (ServiceTypeViewHolder) convertView.getTag();
        }

        // All four values are set on every bind, so a recycled cell never keeps the previous
        // item's image, name or selection look.
        holder.image.setImageResource(item.getImageDrawable());
        holder.label.setText(item.getService_name());
        // INVISIBLE keeps the tick's space, so cells do not change size when selection toggles.
        holder.tickImage.setVisibility(item.isSelected()? View.VISIBLE:View.INVISIBLE);
        holder.container.setAlpha(item.isSelected()? 1f:0.4f);
        return convertView;
    }

    class ServiceTypeViewHolder{
        ImageView image;
        ImageView tickImage;
        TextView label;
        LinearLayout  container;
    }

}
