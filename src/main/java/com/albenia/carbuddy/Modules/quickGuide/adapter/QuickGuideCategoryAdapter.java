/*
 * Adapter for a list of QuickGuideCategories. Each row shows the category name, its tagline, and
 * either a "read/total" count or a done icon. The row and its parts are sized from the screen
 * dimensions. Tapping a row stores the chosen category in the static
 * MyCarApplication.quickGuideCategories, opens QuickGuideDetailWizardSwipeMainActivity, and then
 * sends a push tracking event carrying the category name. The context must be an Activity, because
 * it is cast to one for screen sizing.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albenia.carbuddy.PushEventTracker;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideCategories;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.quickGuide.quickGuideDetailWizard.QuickGuideDetailWizardSwipeMainActivity;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;

public class QuickGuideCategoryAdapter extends ArrayAdapter<QuickGuideCategories> {

    private Context context;
    private ArrayList<QuickGuideCategories> categories;

    public QuickGuideCategoryAdapter(Context context, ArrayList<QuickGuideCategories> categories) {
        super(context, R.layout.quick_guide_list_row_item, categories);
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {

        // Counts rows from the same list given to the superclass.
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the index as the id, so ids follow list order.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // INITIALIZING VIEW HOLDER ITEM
        QuickGuideViewHolder holder = new QuickGuideViewHolder();
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call, ignoring the recycled view. Passing the parent with
        // attach set to false applies the parent's layout parameters without adding the row to it.
        convertView = vi.inflate(R.layout.quick_guide_list_row_item, parent, false);


        // FINDING VIEW BY ITS RESOURCE
        holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.minListLayout);
        holder.headingLayout = (RelativeLayout) convertView.findViewById(R.id.layoutRowHeading);
        holder.doneIcon = (ImageView) convertView.findViewById(R.id.imageViewAllDone);
        holder.titleText = (AutoResizeTextView) convertView.findViewById(R.id.textViewHeading);
        holder.markText = (AutoResizeTextView) convertView.findViewById(R.id.textViewMark);
        holder.descriptionText = (AutoResizeTextView) convertView.findViewById(R.id.textViewDescription);

        // SETTING VALUES
        holder.titleText.setText(categories.get(position).getCategoryName());
        // Strict equality decides the state: 5 read of 5 shows the done icon, 3 of 5 shows "3/5",
        // and 0 of 0 also counts as done. A read count above the total shows the count instead.
        if (categories.get(position).getCategoryTotalRead() == categories.get(position).getCategoryTotalQuestion()) {
            holder.doneIcon.setVisibility(View.VISIBLE);
            holder.markText.setVisibility(View.GONE);
        } else {
            holder.doneIcon.setVisibility(View.GONE);
            holder.markText.setVisibility(View.VISIBLE);
        }


        // The count text is set even when it is hidden, so both states stay filled in.
        holder.markText.setText(String.valueOf(categories.get(position).getCategoryTotalRead()) + "/" + String.valueOf(categories.get(position).getCategoryTotalQuestion()));
        holder.descriptionText.setText(categories.get(position).getTagLine());


        // DESIGN THE VIEW
        int viewWidth = AppUtils.getScreenWidth((Activity) context);
        // Throws ClassCastException unless the context is an Activity.
        int viewHeight = AppUtils.getScreenHeight((Activity) context);

        // design the view
        AppUtils.applyRelativeLayout(holder.rowLayout, -1, viewHeight * 1800 / 10000, viewWidth * 444 / 10000, 0, viewWidth * 444 / 10000, 0, false, false, false, false, false, false, null, null, null, null);
        // Sizes are integer fractions of the screen in ten-thousandths. A 1920 px tall screen
        // gives a row value of 1920*1800/10000 = 345 and a heading value of 1920*800/10000 = 153.
        // A 1080 px wide screen gives icon values of 1080*700/10000 = 75 and 1080*500/10000 = 54.
        AppUtils.setViewSize(holder.headingLayout,0,viewHeight*800/10000);
        AppUtils.setViewSize(holder.doneIcon, viewWidth * 700 / 10000, viewWidth * 500 / 10000);

        // FONT STYLE
        AssetManager assetManager = context.getResources().getAssets();
        FontUtils.applyRobotoMedium(assetManager, holder.titleText);
        // Only the title and the count get custom fonts here; the description keeps its layout
        // font.
        FontUtils.applyGoboldBold(assetManager, holder.markText);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected category is passed through this static field rather than an intent
                // extra. It is assigned before startActivity, so it is already set when the detail
                // screen starts.
                MyCarApplication.quickGuideCategories = categories.get(position);
                Intent intent = new Intent(context, QuickGuideDetailWizardSwipeMainActivity.class);
                context.startActivity(intent);
                // Tracking happens after the activity is launched, using the category name as the
                // value for the "Category" key.
                PushEventTracker pushEventTracker = new PushEventTracker(context, "Quick Guide");
                pushEventTracker.setCategoryKey("Category");
                pushEventTracker.setCategoryValue(categories.get(position).getCategoryName());
                pushEventTracker.trackEvent();
            }
        });
        return convertView;
    }

    /**
     * Inner holder created fresh for each row and not kept after getView returns.
     */
    public class QuickGuideViewHolder {
        RelativeLayout rowLayout;
        RelativeLayout headingLayout;
        AutoResizeTextView titleText;
        AutoResizeTextView markText;
        AutoResizeTextView descriptionText;
        ImageView doneIcon;

    }

}
