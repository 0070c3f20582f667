package com.albenia.carbuddy.Modules.ServiceAndMaintenance;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Database.DBModel.ServiceComponentDetails;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;

/**
 * The components list of the current car: each component's name with its specification.
 */
public class ServiceComponentAdapter extends ArrayAdapter<ServiceComponentDetails> {
    private Activity activity;

    public ServiceComponentAdapter(Activity activity, ArrayList<ServiceComponentDetails> components) {
        super(activity, R.layout.list_item_text_row, components);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.list_item_text_row, parent, false);
            FontUtils.applyRobotoMedium(activity.getAssets(), row.findViewById(R.id.textViewRowTitle));
            FontUtils.applyRobotoRegular(activity.getAssets(), row.findViewById(R.id.textViewRowSubtitle));
            row.findViewById(R.id.textViewRowValue).setVisibility(View.GONE);
        }
        ServiceComponentDetails component = getItem(position);
        ((TextView) row.findViewById(R.id.textViewRowTitle)).setText(component.getComponentName());
        ((TextView) row.findViewById(R.id.textViewRowSubtitle)).setText(component.getSpecification());
        return row;
    }
}
