/*
 * Binds stored NotificationModel rows to list item views. For each notification type it chooses
 * which of the small image, big image, car name, description and service person views are visible
 * and what fills them. The constructor sets up the shared ImageLoader and one set of display
 * options that every row reuses. getView reuses rows through a ViewHolder kept as the row's tag.
 * displayMode 0 also shows each row's category label, and the caller's click listener handles taps
 * on the service person call text.
 */
package com.albenia.carbuddy.Modules.Notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.albenia.carbuddy.Modules.Database.DBModel.NotificationModel;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.List;

public class NotificationAdapter extends ArrayAdapter<NotificationModel> {

    private Context context;
    private List<NotificationModel> notifications;
    private View.OnClickListener clickListener;
    /**
     * A value of 0 shows the category label on each row; any other value hides it.
     */
    int displayMode = 0;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    public NotificationAdapter(Context context, List<NotificationModel> notifications,  int mode, View.OnClickListener clickListener) {
        super(context, R.layout.notification_list_item, notifications);
        this.context = context;
        this.notifications = notifications;
        this.clickListener = clickListener;
        this.imageLoader = ImageLoader.getInstance();
        // init runs on the shared ImageLoader singleton every time an adapter is constructed,
        // using the library's default configuration built from this adapter's context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));

        // Images are cached in memory and on disk. IN_SAMPLE_INT decodes them subsampled by a
        // power of two to near the view size, which cuts decode memory.
        DisplayImageOptions.Builder o = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        // RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888. This halves bitmap
        // memory but drops transparency.
        o = o.bitmapConfig(Bitmap.Config.RGB_565);
        // Each loaded image fades in over 300 ms.
        displayOptions = o.displayer((new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))).build();

        this.displayMode = mode;
    }

    @Override
    public int getCount() {
        return this.notifications.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change whenever the list changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View rowView = convertView;
        try {
            // A fresh holder is created on every call, but it is replaced by the tagged one when a
            // recycled view is passed in.
            viewHolder = new ViewHolder();

            if (convertView != null) {
                // Recycled rows already carry their holder as a tag from the inflate branch below,
                // so the findViewById lookups are not repeated.
                viewHolder = (ViewHolder) rowView.getTag();
            } else {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent drops the layout_ parameters on the item layout's
                // root. The InflateParams lint warning is suppressed for this call.
                rowView = inflater.inflate(R.layout.notification_list_item, null);
                viewHolder.categoryText = (TextView) rowView.findViewById(R.id.textViewNotificationCategory);
                viewHolder.headingText = (TextView) rowView.findViewById(R.id.textViewNotificationHeading);
                viewHolder.dateText = (TextView) rowView.findViewById(R.id.textViewNotificationDate);
                viewHolder.descriptionText = (TextView) rowView.findViewById(R.id.textViewNotificationDescription);
                viewHolder.smallImage = (ImageView) rowView.findViewById(R.id.imageViewNotificationSmall);
                viewHolder.bigImage = (ImageView) rowView.findViewById(R.id.imageViewNotificationBig);
                viewHolder.carNameText = (TextView) rowView.findViewById(R.id.textViewServiceCarName);
                viewHolder.servicePersonLayout = (RelativeLayout) rowView.findViewById(R.id.relativeLayoutServicePersonal);
                // The service person row starts hidden. Only type "7" with a non-empty person name
                // shows it.
                viewHolder.servicePersonLayout.setVisibility(View.GONE);
                viewHolder.servicePersonNameText = (TextView) rowView.findViewById(R.id.textViewServicePersonName);
                viewHolder.servicePersonCallText = (TextView) rowView.findViewById(R.id.textViewServicePersonCall);

                // The listener is attached once, when the row is inflated, and is kept across
                // reuse. Every row shares the caller's listener.
                viewHolder.servicePersonCallText.setOnClickListener(clickListener);
                rowView.setTag(viewHolder);
            }
            if (this.notifications != null) {


                // Every branch sets the visibility of all the image, car name, description and
                // service person views, because a recycled row still holds the previous row's
                // state. Type "1" shows the remote image in the small view and hides the
                // description.
                if (this.notifications.get(position).getNotificationType().equals("1")) {
                    viewHolder.carNameText.setVisibility(View.GONE);
                    viewHolder.smallImage.setVisibility(View.VISIBLE);
                    viewHolder.bigImage.setVisibility(View.GONE);
                    imageLoader.displayImage(this.notifications.get(position).getNotificationImageURL(), viewHolder.smallImage, displayOptions);
                    // For BIKE_DEALER, the heading replaces each "Car" with "Bike",
                    // case-sensitively. For example, "Car Wash Offer" shows as "Bike Wash Offer",
                    // while "car" in lower case stays unchanged.
                    if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
                        viewHolder.headingText.setText(this.notifications.get(position).getNotificationTitle());
                    }
                    else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                        viewHolder.headingText.setText((this.notifications.get(position).getNotificationTitle().replace("Car", "Bike")));
                    }
                    viewHolder.servicePersonLayout.setVisibility(View.GONE);
                    viewHolder.descriptionText.setVisibility(View.GONE);
                } else if (this.notifications.get(position).getNotificationType().equals("7")) {
                    // Type "7" shows the service icon, the appointment's car name, and the
                    // appointment status as the heading.
                    viewHolder.bigImage.setVisibility(View.GONE);
                    viewHolder.smallImage.setVisibility(View.VISIBLE);
                    viewHolder.carNameText.setVisibility(View.VISIBLE);
                    viewHolder.smallImage.setImageResource(com.albenia.dealer.noveltyHyundai.R.drawable.service_notification_icon);
                    viewHolder.carNameText.setText(this.notifications.get(position).getServiceAppointmentCarName());
                    if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
                        viewHolder.headingText.setText(this.notifications.get(position).getServiceAppointmentStatus());
                    }
                    else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                        viewHolder.headingText.setText((this.notifications.get(position).getServiceAppointmentStatus()).replace("Car", "Bike"));
                    }
                    viewHolder.descriptionText.setVisibility(View.GONE);
                    // The service person row appears only when the name is non-null and non-empty.
                    // Otherwise it is hidden again, which matters for recycled rows.
                    if (this.notifications.get(position).getServicePersonName() != null && !(this.notifications.get(position).getServicePersonName().isEmpty())) {
                        viewHolder.servicePersonLayout.setVisibility(View.VISIBLE);
                        viewHolder.servicePersonNameText.setText(this.notifications.get(position).getServicePersonName());
                    } else {
                        viewHolder.servicePersonLayout.setVisibility(View.GONE);
                    }
                }
                else if (this.notifications.get(position).getNotificationType().equals(String.valueOf(9))) {
                    // Type 9 is compared as String.valueOf(9), which is "9", the same kind of
                    // string match used for the other types. It shows a fixed heading instead of a
                    // stored title.
                    viewHolder.bigImage.setVisibility(View.GONE);
                    viewHolder.smallImage.setVisibility(View.VISIBLE);
                    viewHolder.carNameText.setVisibility(View.VISIBLE);
                    viewHolder.smallImage.setImageResource(com.albenia.dealer.noveltyHyundai.R.drawable.service_notification_icon);
                    viewHolder.carNameText.setText(this.notifications.get(position).getServiceAppointmentCarName());
                    if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
                        viewHolder.headingText.setText("Service Due Reminder");
                    }
                    else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                        viewHolder.headingText.setText("Service Due Reminder");
                    }
                    viewHolder.descriptionText.setVisibility(View.GONE);
                    viewHolder.servicePersonLayout.setVisibility(View.GONE);
                }
                else if (this.notifications.get(position).getNotificationType().equals(String.valueOf(8))) {
                    // Type 8 shows the image in the big view and is the only type that fills and
                    // shows the description, taken from the stored detail text.
                    viewHolder.carNameText.setVisibility(View.GONE);
                    viewHolder.smallImage.setVisibility(View.GONE);
                    viewHolder.bigImage.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(this.notifications.get(position).getNotificationImageURL(), viewHolder.bigImage, displayOptions);
                    if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
                        viewHolder.headingText.setText(this.notifications.get(position).getNotificationTitle());
                    }
                    else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                        viewHolder.headingText.setText((this.notifications.get(position).getNotificationTitle()).replace("Car", "Bike"));
                    }
                    viewHolder.servicePersonLayout.setVisibility(View.GONE);
                    viewHolder.descriptionText.setVisibility(View.VISIBLE);
                    viewHolder.descriptionText.setText(this.notifications.get(position).getNotificationDetailText());
                }
                else{
                    // Any other type, including unknown ones, shows only the big image and hides
                    // the car name, description and service person views.
                    viewHolder.carNameText.setVisibility(View.GONE);
                    viewHolder.bigImage.setVisibility(View.VISIBLE);
                    viewHolder.smallImage.setVisibility(View.GONE);
                    imageLoader.displayImage(this.notifications.get(position).getNotificationImageURL(), viewHolder.bigImage, displayOptions);
                    viewHolder.servicePersonLayout.setVisibility(View.GONE);
                    viewHolder.descriptionText.setVisibility(View.GONE);
                }

                if (displayMode == 0) {
                    // then lets show category name
                    viewHolder.categoryText.setVisibility(View.VISIBLE);
                    // The notification's category number indexes AppUtils.blogCategories; for
                    // example, category 3 shows blogCategories[3].
                    viewHolder.categoryText.setText(AppUtils.blogCategories[this.notifications.get(position).getNotificationCategory()]);
                }
                else {
                    viewHolder.categoryText.setVisibility(View.GONE);
                }

                String date = this.notifications.get(position).getNotificationDate();
                // AppUtils.getTimeAgo turns the stored date string into a relative label.
                String timeAgo = AppUtils.getTimeAgo(date);

                viewHolder.dateText.setText(timeAgo);
            }
        } catch (Exception e) {
            // Any exception while filling the row is caught, so the row is still returned with
            // whatever was set before the failure. An exception with no message is not logged.
            if(e.getMessage()!=null)
                Log.e(getClass().getSimpleName(), e.getMessage());
        }

        return rowView;
    }

    /**
     * Holds the row's child views so that reused rows can skip the lookups.
     */
    private class ViewHolder {
        TextView categoryText;
        TextView headingText;
        TextView descriptionText;
        TextView dateText;
        ImageView smallImage;
        ImageView bigImage;
        TextView carNameText;

        RelativeLayout servicePersonLayout;
        TextView servicePersonNameText;
        TextView servicePersonCallText;
    }
}
