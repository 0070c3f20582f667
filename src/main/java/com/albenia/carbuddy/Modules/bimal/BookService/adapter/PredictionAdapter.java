package com.albenia.carbuddy.Modules.bimal.BookService.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.location.places.AutocompletePrediction;

import java.util.ArrayList;

/**
 * Place autocomplete results of the location picker, one full address text per row. The host
 * list's item listener reads the picked prediction by position.
 */
public class PredictionAdapter extends ArrayAdapter<AutocompletePrediction> {
    private Activity activity;

    public PredictionAdapter(Activity activity, ArrayList<AutocompletePrediction> predictions) {
        super(activity, R.layout.list_item_text_row, predictions);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.list_item_text_row, parent, false);
            FontUtils.applyRobotoRegular(activity.getAssets(), row.findViewById(R.id.textViewRowTitle));
            row.findViewById(R.id.textViewRowSubtitle).setVisibility(View.GONE);
            row.findViewById(R.id.textViewRowValue).setVisibility(View.GONE);
        }
        ((TextView) row.findViewById(R.id.textViewRowTitle)).setText(getItem(position).getFullText(null));
        return row;
    }
}
