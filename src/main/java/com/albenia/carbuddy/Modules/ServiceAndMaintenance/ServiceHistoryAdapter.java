package com.albenia.carbuddy.Modules.ServiceAndMaintenance;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;

/**
 * The last-service list of the service home screen: one row per service type name. Taps are
 * handled by the list's own item listener.
 */
public class ServiceHistoryAdapter extends ArrayAdapter<String> {
    private Activity activity;

    public ServiceHistoryAdapter(Activity activity, ArrayList<String> serviceTypes) {
        super(activity, R.layout.list_item_text_row, serviceTypes);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.list_item_text_row, parent, false);
            FontUtils.applyRobotoMedium(activity.getAssets(), row.findViewById(R.id.textViewRowTitle));
            row.findViewById(R.id.textViewRowSubtitle).setVisibility(View.GONE);
            row.findViewById(R.id.textViewRowValue).setVisibility(View.GONE);
        }
        ((TextView) row.findViewById(R.id.textViewRowTitle)).setText(getItem(position));
        return row;
    }
}
