/*
 * bind sets only the title and subtitle from each ServiceComponentDetails and never writes the
 * value view. A null name or specification reaches setText as it is, and a TextView shows null as
 * empty.
 */
package com.albenia.carbuddy.Modules.ServiceAndMaintenance;

import android.app.Activity;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Database.DBModel.ServiceComponentDetails;
import com.albenia.carbuddy.Modules.Utility.base.TextRowAdapter;

import java.util.ArrayList;

/**
 * The components list of the current car: each component's name with its specification.
 */
public class ServiceComponentAdapter extends TextRowAdapter<ServiceComponentDetails> {

    public ServiceComponentAdapter(Activity activity, ArrayList<ServiceComponentDetails> components) {
        super(activity, components);
    }

    @Override
    protected void bind(ServiceComponentDetails item, TextView title, TextView subtitle, TextView value) {
        title.setText(item.getComponentName());
        subtitle.setText(item.getSpecification());
    }
}
