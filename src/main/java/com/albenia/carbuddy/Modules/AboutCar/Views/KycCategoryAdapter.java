/*
 * Shows a header row followed by one row per category title. Tapping a row opens
 * TLKYCDetailActivity with the section index, category index and title, and sends a tracking event
 * with the category name. Row position p maps to titles.get(p - 1), because position 0 is the
 * header. The context and the three value arrays are loaded in onCreateViewHolder, so binding
 * relies on a holder having been created first. Owner's-manual clicks also read the category name
 * from the KycCategoryListFragment registered under fragmentIndex, and match it against the
 * exterior, interior and engine arrays to build an event key.
 */
package com.albenia.carbuddy.Modules.AboutCar.Views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albenia.carbuddy.PushEventTracker;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;
import java.util.List;

public class KycCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder and used by onBindViewHolder for fonts, so it is
     * null until the first holder is created.
     */
    private Context context;
    private List<String> titles;
    private int sectionIndex;
    private String title;
    private int fragmentIndex;

    /**
     * Loaded from string-array resources on each onCreateViewHolder call and matched
     * case-insensitively against the clicked category name.
     */
    private String[] interiorValues;
    private String[] exteriorValues;
    private String[] engineValues;

    /**
     * fragmentIndex picks the KycCategoryListFragment to read categories from. sectionIndex and
     * title are passed on to the detail screen.
     */
    public KycCategoryAdapter(int fragmentIndex, String title, int sectionIndex) {
        this.fragmentIndex = fragmentIndex;
        this.title = title;
        this.sectionIndex = sectionIndex;
        this.titles = new ArrayList<String>();
    }

    /**
     * Appends and keeps duplicates; it does not notify the adapter, so call it before setAdapter.
     */
    public void addTitles(List<String> titles) {
        this.titles.addAll(titles);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();


        interiorValues=context.getResources().getStringArray(R.array.kyc_interior_values);
        exteriorValues=context.getResources().getStringArray(R.array.kyc_exterior_values);
        engineValues=context.getResources().getStringArray(R.array.kyc_engine_values);

        RecyclerView.ViewHolder viewHolder = null;
        // View type 1 is the header and 0 is an item row, matching getItemViewType.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_header, parent, false);
            viewHolder = new HeaderViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.kyc_om_list_item, parent, false);
            viewHolder = new ItemViewHolder(view);
        } else {
            throw new RuntimeException("Invalid view type " + viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header at position 0 needs no binding, so only item rows fall through to the cast
        // below.
        if (position > 0) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Shifts by one for the header: position 3 shows titles.get(2), upper-cased.
            itemViewHolder.nameText.setText(titles.get(position - 1).toUpperCase());

            FontUtils.applyGoboldBold(context.getAssets(), itemViewHolder.nameText);

            itemViewHolder.divider.setVisibility(View.VISIBLE);

            // The listener captures the final position, so position - 1 is the category index sent
            // to the detail screen and used for tracking.
            itemViewHolder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    final Intent intent = new Intent(context, TLKYCDetailActivity.class);
                    intent.putExtra("sectionIndex", sectionIndex);
                    intent.putExtra("categoryIndex", position - 1);
                    intent.putExtra("strTitle", title);
                    // The cast assumes the adapter lives inside TLKYCActivity; any other host
                    // throws ClassCastException here.
                    intent.putExtra(context.getString(R.string.kyc_screen_type_intent_key), ((TLKYCActivity) context).getKycType());

                    String eventKey = "";
                    // Reports the tap under the screen title, with the raw (not upper-cased)
                    // category name as the value.
                    PushEventTracker eventTracker = new PushEventTracker(context, title);
                    eventTracker.setCategoryKey("Category");
                    eventTracker.setCategoryValue(titles.get(position - 1));
                    eventTracker.trackEvent();

                    switch (((TLKYCActivity) context).getKycType()) {
                        case KYC_TYPE_OWNERS_MANUAL:


                            // The name is read from the fragment registered under fragmentIndex,
                            // so that fragment's categories must be loaded in the same order as
                            // titles.
                            String key = KycCategoryListFragment.getInstance(fragmentIndex).categories.get(position - 1).getCategorieName();

                            String trackkey="";

                            Boolean flag=false;
                            // Both sides are upper-cased, so "wipers" matches an array entry
                            // "Wipers".
                            String tempkey = key.toUpperCase();

                            // Arrays are checked in a fixed order: exterior, then interior, then
                            // engine. The first match wins and sets flag so later arrays are
                            // skipped.
                            for (int i=0;i<exteriorValues.length;++i ) {
                                if (tempkey.equals(exteriorValues[i].toUpperCase())) {
                                     trackkey="Exterior22";
                                     flag=true;
                                    break;
                                }
                            }

                            if (flag==false)
                            {
                                for (int i=0;i<interiorValues.length;++i ) {
                                    if (tempkey.equals(interiorValues[i].toUpperCase())) {
                                        trackkey="Interior22";
                                        flag=true;
                                        break;

                                    }
                                }
                            }

                            // If no array holds the name, trackkey stays empty and the key begins
                            // with "-".
                            if (flag==false)
                            {
                                for (int i=0;i<engineValues.length;++i ) {
                                    if (tempkey.equals(engineValues[i].toUpperCase())) {
                                        trackkey="Engine22";
                                        flag=true;
                                        break;

                                    }
                                }
                            }

                            // For example, a name found in the exterior array gives
                            // "Exterior22-<name>-".
                            eventKey = trackkey + "-"+KycCategoryListFragment.getInstance(fragmentIndex).categories.get(position - 1).getCategorieName() + "-";
                            break;
                        default:
                            break;
                    }
                    // The slide transition is applied right after starting the activity, so it
                    // animates this transition.
                    context.startActivity(intent);
                    AppUtils.slideToNextScreen((Activity) context);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The header is always counted, so an empty title list still yields one row.
        return titles == null ? 1 : titles.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 0;
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the name text, the divider and the whole row, which carries the click listener.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameText;
        private final View divider;

        public final View rowView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.rowView = itemView;
            this.nameText = (TextView) itemView.findViewById(R.id.textViewOMListItemName);
            this.divider= (View) itemView.findViewById(R.id.viewLine);
        }
    }
}
