package com.albenia.carbuddy.Modules.ServiceAndMaintenance;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Database.DBModel.ServiceSparePartDetails;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;

/**
 * The spare parts list of the current car: each part's name with its dealer price.
 */
public class SparePartAdapter extends ArrayAdapter<ServiceSparePartDetails> {
    private Activity activity;

    public SparePartAdapter(Activity activity, ArrayList<ServiceSparePartDetails> spareParts) {
        super(activity, R.layout.list_item_text_row, spareParts);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.list_item_text_row, parent, false);
            FontUtils.applyRobotoMedium(activity.getAssets(), row.findViewById(R.id.textViewRowTitle));
            row.findViewById(R.id.textViewRowSubtitle).setVisibility(View.GONE);
            FontUtils.applyGoboldBold(activity.getAssets(), row.findViewById(R.id.textViewRowValue));
        }
        ServiceSparePartDetails sparePart = getItem(position);
        ((TextView) row.findViewById(R.id.textViewRowTitle)).setText(sparePart.getSparePartName());
        ((TextView) row.findViewById(R.id.textViewRowValue)).setText(activity.getString(R.string.rs) + " " + AppUtils.formatAmount(sparePart.getDealerPrice()));
        return row;
    }
}
