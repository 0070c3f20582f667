/*
 * Overrides only bind, which fills a row's three text views from one NextServiceDetailDB. The row
 * layout and its recycling stay with TextRowAdapter. The activity field inherited from the base
 * class supplies the string resources.
 */
package com.albenia.carbuddy.Modules.ServiceAndMaintenance;

import android.app.Activity;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Database.DBModel.NextServiceDetailDB;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.base.TextRowAdapter;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.List;

/**
 * Rows of the pending next-service items: part name, the kilometre reading it is due at, and its
 * price (free when 0, as on the service home screen).
 */
public class NextServiceAdapter extends TextRowAdapter<NextServiceDetailDB> {

    public NextServiceAdapter(Activity activity, List<NextServiceDetailDB> nextServices) {
        super(activity, nextServices);
    }

    @Override
    protected void bind(NextServiceDetailDB item, TextView title, TextView subtitle, TextView value) {
        // String.valueOf turns a null part name into the text "null" instead of throwing.
        title.setText(String.valueOf(item.getPartName()));
        subtitle.setText(AppUtils.formatAmount(item.getKilometer()) + " " + activity.getString(R.string.km));
        // Exactly 0 shows the "free" string; any other price, negative ones included, shows the
        // currency string and the formatted amount.
        value.setText(item.getPrice() == 0 ? activity.getString(R.string.free)
                : activity.getString(R.string.rs) + " " + AppUtils.formatAmount(item.getPrice()));
    }
}
