/*
 * Fills the three-text row that TextRowAdapter supplies, one car per row, from the list given at
 * construction.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Utility.base.TextRowAdapter;
import com.albenia.carbuddy.Modules.bimal.BookService.rest.model.MyVehicleModel;

import java.util.ArrayList;

/**
 * The user's cars in the booking car picker: model, variant and registration number. The host
 * list's item listener reads the picked car by position.
 */
public class CarListAdapter extends TextRowAdapter<MyVehicleModel> {

    public CarListAdapter(Activity activity, ArrayList<MyVehicleModel> cars) {
        super(activity, cars);
    }

    @Override
    protected void bind(MyVehicleModel item, TextView title, TextView subtitle, TextView value) {
        // Puts the model in the title, the variant below it and the registration number as the
        // value; a null field leaves that TextView empty.
        title.setText(item.getCarModel());
        subtitle.setText(item.getCarVariant());
        value.setText(item.getRegistrationNo());
    }
}
