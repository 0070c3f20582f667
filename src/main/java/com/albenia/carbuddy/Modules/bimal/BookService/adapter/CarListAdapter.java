package com.albenia.carbuddy.Modules.bimal.BookService.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.bimal.BookService.rest.model.MyVehicleModel;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;

/**
 * The user's cars in the booking car picker: model, variant and registration number. The host
 * list's item listener reads the picked car by position.
 */
public class CarListAdapter extends ArrayAdapter<MyVehicleModel> {
    private Activity activity;

    public CarListAdapter(Activity activity, ArrayList<MyVehicleModel> cars) {
        super(activity, R.layout.list_item_text_row, cars);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.list_item_text_row, parent, false);
            FontUtils.applyRobotoMedium(activity.getAssets(), row.findViewById(R.id.textViewRowTitle));
            FontUtils.applyRobotoRegular(activity.getAssets(), row.findViewById(R.id.textViewRowSubtitle));
            FontUtils.applyRobotoRegular(activity.getAssets(), row.findViewById(R.id.textViewRowValue));
        }
        MyVehicleModel car = getItem(position);
        ((TextView) row.findViewById(R.id.textViewRowTitle)).setText(car.getCarModel());
        ((TextView) row.findViewById(R.id.textViewRowSubtitle)).setText(car.getCarVariant());
        TextView registration = (TextView) row.findViewById(R.id.textViewRowValue);
        registration.setText(car.getRegistrationNo());
        registration.setVisibility(TextUtils.isEmpty(car.getRegistrationNo()) ? View.GONE : View.VISIBLE);
        return row;
    }
}
