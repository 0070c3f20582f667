package com.albenia.carbuddy.Modules.ServiceAndMaintenance;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Database.DBModel.NextServiceDetailDB;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.List;

/**
 * Rows of the pending next-service items: part name, the kilometre reading it is due at, and its
 * price (free when 0, as on the service home screen).
 */
public class NextServiceAdapter extends ArrayAdapter<NextServiceDetailDB> {
    private Activity activity;

    public NextServiceAdapter(Activity activity, List<NextServiceDetailDB> nextServices) {
        super(activity, R.layout.list_item_text_row, nextServices);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.list_item_text_row, parent, false);
            FontUtils.applyRobotoMedium(activity.getAssets(), row.findViewById(R.id.textViewRowTitle));
            FontUtils.applyRobotoRegular(activity.getAssets(), row.findViewById(R.id.textViewRowSubtitle));
            FontUtils.applyGoboldBold(activity.getAssets(), row.findViewById(R.id.textViewRowValue));
        }
        NextServiceDetailDB item = getItem(position);
        ((TextView) row.findViewById(R.id.textViewRowTitle)).setText(String.valueOf(item.getPartName()));
        ((TextView) row.findViewById(R.id.textViewRowSubtitle)).setText(AppUtils.formatAmount(item.getKilometer()) + " " + activity.getString(R.string.km));
        ((TextView) row.findViewById(R.id.textViewRowValue)).setText(item.getPrice() == 0 ? activity.getString(R.string.free)
                : activity.getString(R.string.rs) + " " + AppUtils.formatAmount(item.getPrice()));
        return row;
    }
}
