/*
 * Lists expense types as radio-style rows sized from the screen height. Tapping a row or its label
 * scales the selected radio in, and 200 ms later the chosen type is reported to the listener. A
 * non-empty selectionTag sends the report through onExpenseTypeSelectedWithPrice together with the
 * tag; otherwise onExpenseTypeSelected is called. The context must be an Activity, because getView
 * casts it to read the screen height.
 */
package com.albenia.carbuddy.Modules.Expense.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albenia.carbuddy.Modules.Expense.fragments.ExpenseTypeFragment;
import com.albenia.carbuddy.Modules.Expense.pojo.ExpenseType;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;

public class ExpenseTypeAdapter extends ArrayAdapter<ExpenseType> {

    private ArrayList<ExpenseType> expenseTypes;
    private Context context;
    private ExpenseTypeFragment.ExpenseTypeListener listener;
    /**
     * An empty tag means a plain selection; any non-empty tag is passed back to the listener as it
     * is.
     */
    private String selectionTag = "";

    public ExpenseTypeAdapter(Context context, ArrayList<ExpenseType> values, ExpenseTypeFragment.ExpenseTypeListener listener, String selectionTag) {

        super(context, R.layout.sel_expense_list_row, values);
        this.context = context;
        this.expenseTypes = values;
        this.listener = listener;
        this.selectionTag = selectionTag;
    }

    @Override
    public int getCount() {
        return expenseTypes.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    // Holds the views of one row of the ListView
    public class SelectionRow {
        RelativeLayout rowLayout;
        ImageView unselectedRadio;
        ImageView selectedRadio;
        AutoResizeTextView label;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Declare a ViewHolder variable
        final SelectionRow row = new SelectionRow();

        // A fresh row layout is inflated for every call
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so every bind starts from the layout's own radio state.
        final View rowView = inflater.inflate(R.layout.sel_expense_list_row, null);

        // Attach the row elements to our ViewHolder
        row.rowLayout = (RelativeLayout) rowView.findViewById(R.id.selRowMainLayout);
        row.unselectedRadio = (ImageView) rowView.findViewById(R.id.selExpenseUnselectedRadio);
        row.selectedRadio = (ImageView) rowView.findViewById(R.id.selExpenseSelectedRadio);
        row.label = (AutoResizeTextView) rowView.findViewById(R.id.selExpenseRadioText);

        int screenHeight = AppUtils.getScreenHeight((Activity) context);

        // Sizes are thousandths of the screen height, with integer division: on a 1920 px screen
        // the row is 230 px tall (12%) and each radio is 115 px square (6%).
        AppUtils.setViewSize(row.rowLayout, 0, (screenHeight * 120) / 1000);
        AppUtils.applyRelativeLayout(row.unselectedRadio, (screenHeight * 60) / 1000, (screenHeight * 60) / 1000, 0, 0, 0, 0, false, false, false, false, true, false, null, null, null, null);
        AppUtils.setViewSize(row.selectedRadio, (screenHeight * 60) / 1000, (screenHeight * 60) / 1000);
        // The label is set only for the two dealer variants; the bike variant replaces "Car" with
        // "Bike".
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
            row.label.setText(expenseTypes.get(position).getValue());
        }else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
            row.label.setText(expenseTypes.get(position).getValue().replace("Car", "Bike"));
        }

        FontUtils.applyRobotoRegular(context.getResources().getAssets(), row.label);

        // The label handles its own clicks, so it forwards them to the row to run the same
        // selection.
        row.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowView.performClick();
            }
        });

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationSet set = new AnimationSet(true);
                Animation animation;
                set.setInterpolator(new LinearInterpolator());
                // Scales the radio from zero to full size around its center over 200 ms;
                // setFillAfter keeps it at full size afterwards.
                animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.50f, Animation.RELATIVE_TO_SELF, 0.50f);
                animation.setDuration(200);
                animation.setFillAfter(true);
                animation.setInterpolator(new LinearInterpolator());
                set.addAnimation(animation);
                row.selectedRadio.startAnimation(set);
                row.selectedRadio.setVisibility(View.VISIBLE);

                // report the selection once the animation has played
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delay matches the 200 ms animation, so the listener is called after
                        // the radio has fully appeared.
                        if (selectionTag.length() > 0) {
                            listener.onExpenseTypeSelectedWithPrice(expenseTypes.get(position), selectionTag);

                        } else {
                            listener.onExpenseTypeSelected(expenseTypes.get(position));
                        }


                    }
                }, 200);
            }
        });

        return rowView;
    }
}
