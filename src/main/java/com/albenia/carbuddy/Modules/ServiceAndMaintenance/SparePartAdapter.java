/*
 * Shows each spare part as a text row. TextRowAdapter inflates and recycles the row and hides any
 * empty text; bind fills the title with the part name and the value with the rs string, a space
 * and formatAmount of the dealer price.
 */
package com.albenia.carbuddy.Modules.ServiceAndMaintenance;

import android.app.Activity;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Database.DBModel.ServiceSparePartDetails;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.base.TextRowAdapter;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;

/**
 * The spare parts list of the current car: each part's name with its dealer price.
 */
public class SparePartAdapter extends TextRowAdapter<ServiceSparePartDetails> {

    public SparePartAdapter(Activity activity, ArrayList<ServiceSparePartDetails> spareParts) {
        super(activity, spareParts);
    }

    @Override
    protected void bind(ServiceSparePartDetails item, TextView title, TextView subtitle, TextView value) {
        title.setText(item.getSparePartName());
        // The subtitle is never set, so TextRowAdapter hides it on every spare part row.
        value.setText(activity.getString(R.string.rs) + " " + AppUtils.formatAmount(item.getDealerPrice()));
    }
}
