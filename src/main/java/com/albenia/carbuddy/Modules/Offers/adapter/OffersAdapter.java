/*
 * Binds a list of Offers to RecyclerView cards. Each card shows the offer type label chosen by app
 * variant, title, fuel type, a savings amount, description, end date, a combined model and variant
 * line, an image loaded through Universal Image Loader, and a dial button. The constructor
 * configures the shared ImageLoader instance. onBindViewHolder does all per-item formatting
 * against the views cached by OfferViewHolder.
 */
package com.albenia.carbuddy.Modules.Offers.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.albenia.carbuddy.Modules.Offers.DateFormatUtils;
import com.albenia.carbuddy.Modules.Offers.rest.model.Offers;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.OfferViewHolder> {
    private List<Offers> offers;
    private ImageLoader imageLoader;
    private Context context;

    /**
     * Overwritten on every bind, so these hold only the most recently bound item's split names.
     */
    private ArrayList<String> modelNames = new ArrayList<String>();
    private ArrayList<String> variantNames = new ArrayList<String>();
    public OffersAdapter(Context context, List<Offers> offers){
        this.offers = offers;
        this.context = context;
        // ImageLoader is a process-wide singleton. The adapter configures it here with the
        // library's default settings.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offers, parent, false);
        final OfferViewHolder pvh = new OfferViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(final OfferViewHolder holder, final int position) {
        // DEALER shows the type uppercased. BIKE_DEALER replaces "CAR" after uppercasing, so "Car
        // Offer" becomes "CAR OFFER" and then "BIKE OFFER".
        if(AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)){
            holder.typeText.setText(offers.get(position).getOfferType().toUpperCase());
        }else if(AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)){
            holder.typeText.setText(offers.get(position).getOfferType().toUpperCase().replace("CAR","BIKE"));
        }
        holder.titleText.setText(offers.get(position).getOfferTitle());

        // A null or empty fuel type hides the label. Otherwise it is wrapped in parentheses, so
        // "Petrol" shows as "(Petrol)".
        if(offers.get(position).getFuelType() == null || offers.get(position).getFuelType().equals("")){
            holder.fuelTypeText.setVisibility(View.GONE);
        }else{
            holder.fuelTypeText.setVisibility(View.VISIBLE);
            holder.fuelTypeText.setText("("+offers.get(position).getFuelType()+")");
        }
        // A price of 0 hides the savings line.
        if (offers.get(position).getOfferPrice()!=0) {
            try{
                holder.priceText.setVisibility(View.VISIBLE);
                String saveCost = "You save : "+context.getString(R.string.rs);
                // Uses the default locale's currency format with the symbol blanked, so the rs
                // string resource supplies the prefix.
                NumberFormat format = NumberFormat.getCurrencyInstance();
                DecimalFormatSymbols symbols = ((DecimalFormat) format).getDecimalFormatSymbols();
                symbols.setCurrencySymbol("");
                ((DecimalFormat) format).setDecimalFormatSymbols(symbols);
                // The regex strips a trailing dot followed only by zeros. "50,000.00" becomes
                // "50,000", while "1,234.50" is left unchanged.
                String formatCurrency = format.format(offers.get(position).getOfferPrice()).replaceAll("\\.0*$", "");
                holder.priceText.setText(saveCost+" "+formatCurrency);
            }catch (Exception e){
                // Any formatting failure, such as the format not being a DecimalFormat, hides the
                // line instead of showing partial text.
                holder.priceText.setVisibility(View.GONE);
            }
        }else{
            holder.priceText.setVisibility(View.GONE);
        }
        holder.descriptionText.setText(offers.get(position).getOfferDesc());
        // Converts a yyyy-MM-dd string to the "MMM dd, yyyy" form. An unparseable date shows as an
        // empty string.
        holder.endDateText.setText(DateFormatUtils.formatShortDate(offers.get(position).getOfferEndDate()));
        String modelNames = offers.get(position).getDisplayCarModelName();
        String variantNames =  offers.get(position).getVariantName();
        // Get All Model names
        ArrayList<String> modelNames2 = new ArrayList<String>(Arrays.asList(modelNames.split(",")));
        // Get All Variant names
        ArrayList<String> variantNames2 = new ArrayList<String>(Arrays.asList(variantNames.split(",")));
        // Model i pairs with variant i, so both comma-separated fields must list items in the same
        // order.
        this.modelNames = modelNames2;
        this.variantNames = variantNames2;
        String totalVariantName = "";
        // Iterates over the variants and reads the model at the same index, so the list needs at
        // least as many model names as variant names. A variant that already contains its model's
        // name is used as is; otherwise the model and a space are prefixed. Entries are joined
        // with commas. For example, models "i20,Creta" and variants "i20 Asta,SX" give "i20
        // Asta,Creta SX".
        for (int i = 0; i < this.variantNames.size(); i++) {
            if (this.variantNames.get(i).contains(this.modelNames.get(i))) {
                if(totalVariantName.equals("")) {
                    totalVariantName = this.variantNames.get(i);
                }
                else {
                    totalVariantName = totalVariantName + "," + this.variantNames.get(i);
                }
            }
            else {
                if(totalVariantName.equals("")) {
                    totalVariantName = this.modelNames.get(i) + " " + this.variantNames.get(i);
                }
                else {
                    totalVariantName = totalVariantName + "," + this.modelNames.get(i) + " " + this.variantNames.get(i);
                }
            }
        }
        holder.variantNameText.setText(totalVariantName);

        // The image view is hidden while loading and on failure or cancel. It becomes visible only
        // when a non-null bitmap arrives, so offers without an image leave no empty space.
        imageLoader.displayImage(offers.get(position).getOfferAppImage(), holder.carImage, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                holder.carImage.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                holder.carImage.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    holder.carImage.setVisibility(View.VISIBLE);
                } else {
                    holder.carImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                holder.carImage.setVisibility(View.GONE);
            }
        });
        // The call row is hidden when the contact number is null or empty.
        holder.callLayout.setVisibility(offers.get(position).getOfferContactNumber() == null
                || offers.get(position).getOfferContactNumber().isEmpty() ? View.GONE : View.VISIBLE);
        // The listener captures the bind position and reads the number from the list at tap time.
        // It opens the dialer through the adapter's context.
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intentCall = new Intent(Intent.ACTION_DIAL);
                intentCall.setData(Uri.parse("tel:" + offers.get(position).getOfferContactNumber()));
                context.startActivity(intentCall);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the size of the list passed to the constructor. Changes to that list must
        // be followed by a notify call to show up.
        return offers.size();
    }

    /**
     * Caches each row's child views once at inflation, so repeated binds skip findViewById.
     */
    public static class OfferViewHolder extends RecyclerView.ViewHolder{
        TextView typeText;
        TextView titleText;
        TextView priceText;
        TextView descriptionText;
        TextView endDateText;
        ImageView carImage;
        TextView fuelTypeText;
        TextView variantNameText;
        Button callButton;
        RelativeLayout callLayout;

        public OfferViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView) itemView.findViewById(R.id.textView_OffersType);
            descriptionText = (TextView) itemView.findViewById(R.id.txt_description);
            endDateText = (TextView) itemView.findViewById(R.id.txt_end_date);
            titleText = (TextView) itemView.findViewById(R.id.txt_title);
            priceText = (TextView) itemView.findViewById(R.id.txt_offer_price);
            fuelTypeText = (TextView) itemView.findViewById(R.id.txt_fuel_type);
            carImage = (ImageView) itemView.findViewById(R.id.img_car);
            variantNameText = (TextView) itemView.findViewById(R.id.txt_variant_name);
            this.callButton = (Button) itemView.findViewById(R.id.textViewCall);
            this.callLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutCall);
        }
    }
}
