/*
 * bind fills each row from one Expense. getView lets the base class build or reuse the row, then
 * attaches a click listener holding that row's position. The extras only make sense if
 * ServiceDetailActivity reads the same list in the same order.
 */
package com.albenia.carbuddy.Modules.ServiceAndMaintenance;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Views.ServiceDetailActivity;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.base.TextRowAdapter;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.List;

/**
 * The service history list: date, odometer and cost of each service expense, newest first as
 * Expense.getServiceHistory returns them. A tap opens that entry in ServiceDetailActivity.
 */
public class ServiceHistoryAdapter2 extends TextRowAdapter<Expense> {

    public ServiceHistoryAdapter2(Activity activity, List<Expense> serviceHistory) {
        super(activity, serviceHistory);
    }

    @Override
    protected void bind(Expense expense, TextView title, TextView subtitle, TextView value) {
        // The pattern "MMM dd, yyyy" gives a short month name, a two-digit day and a four-digit
        // year.
        title.setText(expense.getFormattedDate("MMM dd, yyyy"));
        // With no positive odometer reading, the subtitle shows the expense type instead of a
        // distance.
        subtitle.setText(expense.getOdometer() > 0
                ? AppUtils.formatAmount((int) expense.getOdometer()) + " " + activity.getString(R.string.km) : expense.getType());
        // The (int) casts drop fractions, so a cost of 1499.9 shows as 1499, and only a cost of
        // exactly 0 shows as free.
        value.setText(expense.getCost() == 0 ? activity.getString(R.string.free)
                : activity.getString(R.string.rs) + " " + AppUtils.formatAmount((int) expense.getCost()));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // A new listener is set on every getView call, so a reused row opens its current position,
        // not the one it was first built for.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ServiceDetailActivity reads "position" one-based from the same history list;
                // "actionBarPosition" numbers services oldest first for its "3rd Service" title.
                Intent intent = new Intent(activity, ServiceDetailActivity.class);
                // With 5 entries, the first row (position 0) sends "position" 1 and
                // "actionBarPosition" 5, and the last row sends 5 and 1.
                intent.putExtra("position", position + 1);
                intent.putExtra("actionBarPosition", getCount() - position);
                activity.startActivity(intent);
                AppUtils.slideToNextScreen(activity);
            }
        });
        return row;
    }
}
