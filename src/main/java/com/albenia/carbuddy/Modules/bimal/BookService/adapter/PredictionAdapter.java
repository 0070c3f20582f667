/*
 * Fills the first text of each TextRowAdapter row with one autocomplete prediction from the list
 * given at construction.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Utility.base.TextRowAdapter;
import com.google.android.gms.location.places.AutocompletePrediction;

import java.util.ArrayList;

/**
 * Place autocomplete results of the location picker, one full address text per row. The host
 * list's item listener reads the picked prediction by position.
 */
public class PredictionAdapter extends TextRowAdapter<AutocompletePrediction> {

    public PredictionAdapter(Activity activity, ArrayList<AutocompletePrediction> predictions) {
        super(activity, predictions);
    }

    @Override
    protected void bind(AutocompletePrediction item, TextView title, TextView subtitle, TextView value) {
        // With null as the style, the matched part of the address is not highlighted; subtitle and
        // value are never set here.
        title.setText(item.getFullText(null));
    }
}
