package com.albenia.carbuddy.Modules.ServiceAndMaintenance;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Views.ServiceDetailActivity;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.List;

/**
 * The service history list: date, odometer and cost of each service expense, newest first as
 * Expense.getServiceHistory returns them. A tap opens that entry in ServiceDetailActivity.
 */
public class ServiceHistoryAdapter2 extends ArrayAdapter<Expense> {
    private Activity activity;

    public ServiceHistoryAdapter2(Activity activity, List<Expense> serviceHistory) {
        super(activity, R.layout.list_item_text_row, serviceHistory);
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.list_item_text_row, parent, false);
            FontUtils.applyRobotoMedium(activity.getAssets(), row.findViewById(R.id.textViewRowTitle));
            FontUtils.applyRobotoRegular(activity.getAssets(), row.findViewById(R.id.textViewRowSubtitle));
            FontUtils.applyGoboldBold(activity.getAssets(), row.findViewById(R.id.textViewRowValue));
        }
        Expense expense = getItem(position);
        ((TextView) row.findViewById(R.id.textViewRowTitle)).setText(expense.getFormattedDate("MMM dd, yyyy"));
        ((TextView) row.findViewById(R.id.textViewRowSubtitle)).setText(expense.getOdometer() > 0
                ? AppUtils.formatAmount((int) expense.getOdometer()) + " " + activity.getString(R.string.km) : expense.getType());
        ((TextView) row.findViewById(R.id.textViewRowValue)).setText(expense.getCost() == 0 ? activity.getString(R.string.free)
                : activity.getString(R.string.rs) + " " + AppUtils.formatAmount((int) expense.getCost()));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ServiceDetailActivity reads "position" one-based from the same history list;
                // "actionBarPosition" numbers services oldest first for its "3rd Service" title.
                Intent intent = new Intent(activity, ServiceDetailActivity.class);
                intent.putExtra("position", position + 1);
                intent.putExtra("actionBarPosition", getCount() - position);
                activity.startActivity(intent);
                AppUtils.slideToNextScreen(activity);
            }
        });
        return row;
    }
}
