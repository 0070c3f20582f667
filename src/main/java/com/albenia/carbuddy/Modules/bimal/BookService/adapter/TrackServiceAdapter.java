/*
 * Shows the status history of one service in a RecyclerView, one row per TrackService with car
 * model, status, date, time, service type and, for cancelled entries, the cancel reason.
 * onCreateViewHolder inflates a row and the holder looks up its text views once; onBindViewHolder
 * fills them from the record at that position. Status text depends on the app variant.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Database.DBModel.TrackService;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.List;

public class TrackServiceAdapter extends RecyclerView.Adapter<TrackServiceAdapter.TrackServiceViewHolder> {


    /**
     * Public and held by reference, so the row count follows any change to the caller's list once
     * the adapter is notified.
     */
    public List<TrackService> trackServices;

       public class TrackServiceViewHolder extends RecyclerView.ViewHolder {

        TextView statusText,dateText,timeText,serviceTypeText,modelText,cancelReasonText;

        public TrackServiceViewHolder(View view) {
            super(view);
           modelText=view.findViewById(R.id.txt_time_detail_car_model);
            statusText=view.findViewById(R.id.txt_time_detail_status);
            dateText=view.findViewById(R.id.txt_time_detail_date);
            timeText=view.findViewById(R.id.txt_time_detail_time);
            serviceTypeText=view.findViewById(R.id.txt_time_detail_service_type);
            cancelReasonText=view.findViewById(R.id.cancel_reason);
               Log.v("sweety", "ServiceTimeDetailAdapter MyViewHolder called");

        }

    }



    public TrackServiceAdapter(List<TrackService> trackServices) {
        this.trackServices = trackServices;
    }


    @Override
    public TrackServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.v("sweety", "ServiceTimeDetailAdapter onCreateViewHolder called");
        // Inflated with the parent but not attached, since RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_detail, parent, false);

        return new TrackServiceViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(TrackServiceViewHolder holder, int position) {

        Log.v("sweety", "ServiceTimeDetailAdapter onBindViewHolder called  "+position);
        TrackService trackService= trackServices.get(position);
        // A null entry leaves the row as the recycled holder last had it.
        if(trackService!=null){
            String carModel= trackService.getCarBrand();
            // Prefixes the brand unless the model already contains it, e.g. brand "BrandA", model
            // "ModelB", variant "V1" gives "BrandA ModelB V1". Model and brand must be non-null.
            if(trackService.getModel().contains(carModel)) holder.modelText.setText(trackService.getModel()+" "+ trackService.getVariant());
            else holder.modelText.setText(carModel+" "+ trackService.getModel()+" "+ trackService.getVariant());

            if(AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {

                holder.statusText.setText(trackService.getServiceStatus());
            }
             else if(AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                // Example: "CarCheckedIn" becomes "carcheckedin" and then "bikecheckedin". Builds
                // of any other variant do not set the status, so a recycled row keeps its old
                // text.
                String statusText=trackService.getServiceStatus().toLowerCase();
                String status=statusText.replace("car","bike");

                holder.statusText.setText(status);
            }

            holder.dateText.setText(trackService.getDate());
            holder.timeText.setText(trackService.getTime());
            holder.serviceTypeText.setText(trackService.getServiceType());

            // The reason shows only for cancelled entries with a non-empty reason; it is hidden
            // otherwise so a recycled row does not keep another entry's reason.
            if(trackService.getServiceStatus().equalsIgnoreCase("Cancelled") && !TextUtils.isEmpty(trackService.getCancelReason())) {
                holder.cancelReasonText.setText(trackService.getCancelReason());
                holder.cancelReasonText.setVisibility(View.VISIBLE);
            }
            else
                holder.cancelReasonText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        Log.v("sweety", "ServiceTimeDetailAdapter getItemCount called  "+trackServices.size());
        return trackServices.size();
    }
}
