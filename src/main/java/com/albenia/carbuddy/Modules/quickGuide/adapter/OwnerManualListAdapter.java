/*
 * Adapter that turns a list of strings into tappable rows, each showing its string with the first
 * letter capitalised, in a row sized from the screen dimensions. Tapping the heading or the row
 * opens TLKYCActivity with the row position and a quick-guide flag, then runs the slide
 * transition. Only a row tap also sends two analytics events. The context must be an Activity,
 * because it is cast to one for screen sizing and for the transition.
 */
package com.albenia.carbuddy.Modules.quickGuide.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.albenia.carbuddy.Modules.AboutCar.Views.TLKYCActivity;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;

public class OwnerManualListAdapter extends ArrayAdapter<String> {

    /**
     * Inserted into both analytics labels sent on a row tap; it starts as an empty string.
     */
    String manualTitle = "";
    private Context context;
    private ArrayList<String> categories;

    public OwnerManualListAdapter(Context context, ArrayList<String> categories) {
        super(context, R.layout.owner_manual_tab_list_row, categories);
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {

        // Reads the size of the same list that was handed to the superclass, so adding to that
        // list changes the row count.
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index itself, so ids change if the list is reordered.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // INITIALIZING valueHolder ITEM
        OwnerManualViewHolder holder = new OwnerManualViewHolder();
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on every call, so the recycled view passed in is discarded and
        // the holder is never stored on the row. Inflating with a null root means no parent layout
        // parameters are applied to the row at this point.
        convertView = vi.inflate(R.layout.owner_manual_tab_list_row, null);


        // FINDING VIEW BY ITS RESOURCE
        holder.layout = (RelativeLayout) convertView.findViewById(R.id.minListLayout);
        holder.heading = (AutoResizeTextView) convertView.findViewById(R.id.textViewHeading);

        // SETTING VALUES
        String text = categories.get(position);
        // Upper-cases only the first character, e.g. "engine" becomes "Engine". An empty string
        // throws StringIndexOutOfBoundsException here.
        text = text.substring(0, 1).toUpperCase() + text.substring(1, text.length());
        holder.heading.setText(text);

        // DESIGN THE VIEW
        int viewWidth = AppUtils.getScreenWidth((Activity) context);
        // Both casts throw ClassCastException unless the adapter was built with an Activity. The
        // row values below are screen fractions in ten-thousandths, using integer division: a 1920
        // px tall screen gives 1920*1232/10000 = 236, and a 1080 px wide screen gives
        // 1080*444/10000 = 47 for each of the two side values.
        int viewHeight = AppUtils.getScreenHeight((Activity) context);

        // design the view
        AppUtils.applyRelativeLayout(holder.layout, -1, viewHeight * 1232 / 10000, viewWidth * 444 / 10000, 0, viewWidth * 444 / 10000, 0, false, false, false, false, false, false, null, null, null, null);

        // FONT STYLE
        AssetManager assetManager = context.getResources().getAssets();
        FontUtils.applyRobotoMedium(assetManager, holder.heading);
        // With its own listener the heading consumes its taps, so the row listener below does not
        // fire for them. Tapping the heading therefore navigates without sending the analytics
        // events.
        holder.heading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, TLKYCActivity.class);
                // The receiving activity must read this exact key, including the space, to recover
                // the tapped index.
                i.putExtra("category position", position);
                i.putExtra("isFromQuickGuide", true);
                context.startActivity(i);
                AppUtils.slideToNextScreen((Activity) context);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, TLKYCActivity.class);
                i.putExtra("category position", position);
                i.putExtra("isFromQuickGuide", true);
                context.startActivity(i);
                AppUtils.slideToNextScreen((Activity) context);

                // Two events are sent per row tap, and both include the current screen name in
                // their labels.
                MyCarApplication.setGAEventTracker("manual", "clicked", MyCarApplication.getCurrentScreenName(), "Owner's Manual-" + manualTitle + "-Owner's Manual", "manual-Owner's Manual-" + manualTitle + "-Owner's Manual-" + MyCarApplication.getCurrentScreenName());
                MyCarApplication.setGAEventTracker("slider", "clicked", MyCarApplication.getCurrentScreenName(), "PostAnEnquiry", "slider-PostAnEnquiry-" + MyCarApplication.getCurrentScreenName());
            }
        });


        return convertView;
    }

    /**
     * A new holder is created on every getView call and is not kept afterwards.
     */
    public class OwnerManualViewHolder {
        RelativeLayout layout;
        AutoResizeTextView heading;

    }

}
