/*
 * Lists car brands by name and opens PostEnquirySelectCarModelActivity with the tapped brand's
 * name. Rows are recycled through a ViewHolder kept in the view's tag. The click listener is set
 * again on every getView call, because a recycled row may now show a different position.
 */
package com.albenia.carbuddy.Modules.bimal.postEnquiry;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrandResponseCalss;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.List;

public class CarBrandAdapter extends BaseAdapter {

    private List<CarBrandResponseCalss> brands;
    /**
     * Static, so every instance shares it and each new adapter's constructor replaces it.
     */
    static LayoutInflater inflater = null;
    private Context context;

    public CarBrandAdapter(Context con, List<CarBrandResponseCalss> viewByWiseList) {
        this.context = con;
        this.brands = viewByWiseList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.brands.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, as getItemId does, rather than the brand object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The holder is built once per inflated row and stored in the tag, so later binds of
            // that row skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.post_enquiry_select_car_item, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.post_enquiry_select_car_item);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.postEnquirySelectCarModalLayout);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (brands != null) {
            viewHolder.nameView.setText(this.brands.get(position).getName());

            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The brand name travels under AppConstants.brandsKey. It is read from the
                    // brands list at tap time, using the position captured when the row was bound.
                    Intent intent = new Intent(context, PostEnquirySelectCarModelActivity.class);
                    intent.putExtra(AppConstants.brandsKey, brands.get(position).getName());
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }


    public class ViewHolder {
        TextView nameView;
        LinearLayout layout;
    }
}
