/*
 * Shows one row per car model and, when a row is tapped, opens the variant picker for that model.
 * getView inflates each row once, caches its views in a CarModelViewHolder kept in the row's tag,
 * and binds the model name and a click listener. The tap goes to openVariantSelection, which needs
 * a network connection and a brand in AppConstants.brandsKey. It writes the brand to the shared
 * MyCarApplication car and passes the model name, with the brand prefix removed, as the "carModel"
 * extra.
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
import android.widget.Toast;

import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarModel;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;

/**
 * Adapter Class to show List of Car Model
 *
 */
public class CarModelAdapter extends BaseAdapter {
    /**
     * Static, so every adapter instance shares one inflater, and each constructor call replaces it
     * with one from its own context.
     */
    static LayoutInflater inflater = null;
    private Context context;
    private ArrayList<CarModel> carModels;
    private CarModel selectedCar;

    /**
     * Custom Adapter class Constructor to set initial data
     *
     * @param carModelSelectListActivity
     * @param arrayList
     */
    public CarModelAdapter(Context carModelSelectListActivity, ArrayList<CarModel> arrayList) {
        this.context = carModelSelectListActivity;
        this.carModels = arrayList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return carModels.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CarModelViewHolder modelViewHolder;
        selectedCar = new CarModel();
        // Android passes back a row it already built in convertView, so the views are looked up
        // only when a row is first inflated and read from the tag after that.
        if (convertView == null) {
            modelViewHolder = new CarModelViewHolder();
            convertView = inflater
                    .inflate(R.layout.post_enquiry_select_car_item, null);
            modelViewHolder.modelNameView = (TextView) convertView
                    .findViewById(R.id.post_enquiry_select_car_item);
            modelViewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.postEnquirySelectCarModalLayout);
            convertView.setTag(modelViewHolder);
        } else {
            modelViewHolder = (CarModelViewHolder) convertView.getTag();
        }
        if (carModels != null) {
            selectedCar = carModels.get(position);
            modelViewHolder.modelNameView.setText(selectedCar.getModel());
            // The listener is set again on every bind so that a reused row opens the model at its
            // current position, not the one it was first built for.
            modelViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   openVariantSelection(position);
                }
            });
        }
        return convertView;
    }

    /**
     * Opens the variants of the model at the tapped position.
     */
    public void openVariantSelection(int position) {
        if (AppUtils.isOnline(context)) {
            Intent intent = new Intent(context, PostEnquirySelectCarVariantActivity.class);
            // Needed because startActivity is called on the adapter's context rather than from
            // inside an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String carModel = carModels.get(position).getModel().toString();
            String brand = AppConstants.brandsKey;
            // Nothing opens when the brand is null, empty or "All", and no toast is shown either.
            if (brand != null && !brand.isEmpty()) {
                if (!"All".equals(brand)) {
                    // set car brand ..
                    MyCarApplication.getCar().setBrand(brand);
                    // The brand prefix is removed from the model name. With brand "Hyundai" and
                    // model "Hyundai Creta", the replacement leaves " Creta" and the extra becomes
                    // "Creta". With brand "Mahindra" and model "Mahindra Ssangyong Rexton", the
                    // brand is widened to "Mahindra Ssangyong" first, so the extra becomes
                    // "Rexton".
                    if (carModel.contains(MyCarApplication.getCar().getBrand())) {
                        if (carModel.contains("Ssangyong")) {
                            MyCarApplication.getCar().setBrand("Mahindra Ssangyong");
                        } else {
                            MyCarApplication.getCar().setBrand(brand);
                        }
                        carModel = carModel.replace(MyCarApplication.getCar().getBrand(), "");
                    }
                    intent.putExtra("carModel", carModel.trim());
                    context.startActivity(intent);
                }
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection_toast),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Holds the row's views so that they are looked up only once per inflated row.
     */
    public class CarModelViewHolder {
        TextView modelNameView;
        LinearLayout itemLayout;
    }
}
