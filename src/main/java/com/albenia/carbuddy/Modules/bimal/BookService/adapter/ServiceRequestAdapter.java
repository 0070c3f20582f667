/*
 * Binds a list of service appointment records to list rows, choosing which details, buttons and
 * payment info each row shows from the appointment status, the app variant and the payment state.
 * getView reuses a view holder cached as the recycled row's tag and refills every field from the
 * record and from a car lookup by car id. It then attaches click handlers that open the payment
 * screen, the edit or rating screen, the cancel dialog, the time detail dialog or the phone
 * dialer, passing the row's ids and texts in an Intent or Bundle. The handlers cast the activity
 * to FragmentActivity or AppCompatActivity, so it must be one. The carBrand field is shared by
 * every getView call.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceRequestModel;
import com.albenia.carbuddy.Modules.Database.DBModel.TrackService;
import com.albenia.carbuddy.Modules.Offers.DateFormatUtils;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.permission.PermissionRequester;
import com.albenia.carbuddy.Modules.bimal.BookService.AppointmentPriority;
import com.albenia.carbuddy.Modules.bimal.BookService.activity.ServiceDeliveredActivity;
import com.albenia.carbuddy.Modules.bimal.BookService.activity.ServicePaymentActivity;
import com.albenia.carbuddy.Modules.bimal.BookService.cancel.CancelServiceFragment;
import com.albenia.carbuddy.Modules.bimal.BookService.cancel.ServiceAppointmentFragment;
import com.albenia.carbuddy.Modules.bimal.BookService.cancel.ServiceTimeDetailFragment;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceRequestAdapter extends BaseAdapter {
    private Activity activity;

    /**
     * Holds the brand from the most recent successful car lookup. It is not cleared between rows,
     * so a row whose car id finds no car shows the brand of an earlier bound row.
     */
    String carBrand="";
    private LayoutInflater inflater;
    private List<ServiceRequestModel> serviceRequests;
    private Fragment fragment;

    /**
     * Public constructor of this class
     * Assign member variables
     * Init Layout inflater
     *
     * @param serviceRequests
     * @param activity
     */
    public ServiceRequestAdapter(List<ServiceRequestModel> serviceRequests, Activity activity, Fragment fragment) {
        // The list is held by reference, not copied, so getCount and getView read whatever the
        // caller's list holds at bind time.
        this.serviceRequests = serviceRequests;
        this.activity = activity;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return serviceRequests.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceRequests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Captured final so the click handlers below can read this row's record when tapped.
        final ServiceRequestModel serviceRequest = serviceRequests.get(position);
        final ServiceRequestViewHolder holder;
        if (convertView == null) {
            // The holder is built only for newly inflated rows; recycled rows come back through
            // the else branch.
            convertView = inflater.inflate(R.layout.item_service_detail, null);
            holder = new ServiceRequestViewHolder();
            holder.paymentMethodText=(TextView) convertView.findViewById(R.id.tv_payment_method);
            holder.paymentAmountText=(TextView) convertView.findViewById(R.id.tv_payment_amount);
            holder.payNowButton=(TextView) convertView.findViewById(R.id.button_paynow);
            // Saved once, before any bind greys the button, so later binds can restore the
            // layout's original text colours.
            holder.payNowDefaultColors=holder.payNowButton.getTextColors();
            holder.carModelText = (TextView) convertView.findViewById(R.id.car_model);
            holder.serviceDateText = (TextView) convertView.findViewById(R.id.service_date);
            holder.serviceTypeText = (TextView) convertView.findViewById(R.id.service_type);
            holder.statusText = (TextView) convertView.findViewById(R.id.txt_status);
            holder.editButton = (TextView) convertView.findViewById(R.id.button_edit);
            holder.cancelButton = (TextView) convertView.findViewById(R.id.button_cancel);
            holder.timeDetailButton=(TextView) convertView.findViewById(R.id.textViewServeTimeDetail);
            holder.pickUpTimeText=(TextView) convertView.findViewById(R.id.pickUp_time);
            holder.kmText=(TextView) convertView.findViewById(R.id.km);
            holder.serviceDueDateText=(TextView) convertView.findViewById(R.id.service_due_date);
            holder.editCancelLayout=(LinearLayout)convertView.findViewById(R.id.ll_edit_cancel);
            holder.ratingBar=(RatingBar)convertView.findViewById(R.id.rating_bar);
            holder.personalLayout=(RelativeLayout)convertView.findViewById(R.id.relativeLayoutServicePersonal);
            // Hidden at inflation; no branch below makes it visible, so the personal details block
            // stays hidden.
            holder.personalLayout.setVisibility(View.GONE);
            holder.servicePersonNameText=(TextView) convertView.findViewById(R.id.textViewServicePersonName);
            holder.callButton = (TextView) convertView.findViewById(R.id.button_call);

            holder.carModelText.setTag(R.id.car_model, holder);
            holder.serviceDateText.setTag(R.id.service_date, holder);
            holder.serviceTypeText.setTag(R.id.service_type, holder);
            holder.statusText.setTag(R.id.txt_status, holder);
            holder.editButton.setTag(R.id.button_edit, holder);
            holder.cancelButton.setTag(R.id.button_cancel, holder);
            holder.callButton.setTag(R.id.button_call, holder);
            holder.editCancelLayout.setTag(R.id.ll_edit_cancel, holder);
            // The plain tag is what the else branch reads back; the id-keyed tags above only store
            // the holder on individual child views.
            convertView.setTag(holder);
        } else {
            holder = (ServiceRequestViewHolder) convertView.getTag();
        }


        // Only the first car returned for the id supplies the brand.
        List<Car> carList=Car.getCarByCarId(serviceRequest.getCarId());
        if(carList!=null && carList.size()>0){
            carBrand= carList.get(0).getBrand();
        }
        // Avoids repeating the brand. Example: brand "BrandA", model "BrandA ModelB", variant "V1"
        // gives "BrandA ModelB V1"; model "ModelB" gives "BrandA ModelB V1". A null or empty model
        // always takes the else branch.
        if(serviceRequest.getCarModel()!=null  && !serviceRequest.getCarModel().isEmpty() && serviceRequest.getCarModel().contains(carBrand)) holder.carModelText.setText(serviceRequest.getCarModel() + " " + serviceRequest.getCarVariant());
        else holder.carModelText.setText(carBrand + " " + serviceRequest.getCarModel() + " " + serviceRequest.getCarVariant());
        holder.serviceDateText.setText(DateFormatUtils.formatShortDate(serviceRequest.getPickUpDate()));
        // Drops one trailing comma from the service type list, e.g. "Wash,Oil," becomes
        // "Wash,Oil". The service type text must be non-null here.
        if(serviceRequest.getServiceLangId().endsWith(",")){
            holder.serviceTypeText.setText(serviceRequest.getServiceLangId().substring(0, serviceRequest.getServiceLangId().length() - 1));
        }else holder.serviceTypeText.setText(serviceRequest.getServiceLangId());
        //Cancelled/Requested/Confirmed/CarCheckedIn/Complete/Delivered

        if (serviceRequest.getAppointmentStatus() != null && (serviceRequest.getAppointmentStatus().equals("Cancelled")
                ||serviceRequest.getAppointmentStatus().equals("CarCheckedIn")
                ||serviceRequest.getAppointmentStatus().equals("Complete"))){
            // Cancelled, CarCheckedIn and Complete rows get no edit or cancel actions and no
            // rating, pick-up time, due date or km details. A status outside the five handled
            // values leaves these views as the recycled row last had them.
            holder.editCancelLayout.setVisibility(View.GONE);
            holder.ratingBar.setVisibility(View.GONE);
            holder.personalLayout.setVisibility(View.GONE);
            holder.pickUpTimeText.setVisibility(View.GONE);
            holder.serviceDueDateText.setVisibility(View.GONE);
            holder.kmText.setVisibility(View.GONE);
        }else if (serviceRequest.getAppointmentStatus() != null && serviceRequest.getAppointmentStatus().equals("Confirmed")){
            // Confirmed rows keep only Cancel in the action strip; the edit button's text and
            // enabled state are not touched here.
            holder.editButton.setVisibility(View.GONE);
            holder.ratingBar.setVisibility(View.GONE);
            holder.serviceDueDateText.setVisibility(View.GONE);
            holder.kmText.setVisibility(View.GONE);

            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.editCancelLayout.setVisibility(View.VISIBLE);
            // The pick-up time line is shown only when a time exists; hiding it otherwise clears
            // text left over from a recycled row.
            if (serviceRequest.getPickUpTime() != null && !serviceRequest.getPickUpTime().isEmpty()) {

                holder.pickUpTimeText.setText(String.format(activity.getResources().getString(R.string.pickUp_time_new), serviceRequest.getPickUpTime()));
                holder.pickUpTimeText.setVisibility(View.VISIBLE);
            } else {
                holder.pickUpTimeText.setVisibility(View.GONE);
            }
        }else if (serviceRequest.getAppointmentStatus() != null && serviceRequest.getAppointmentStatus().equals("Requested")){
            // Requested rows show both actions. The edit label is reset because a recycled
            // Delivered row may have relabelled this button as view or submit rating.
            holder.editButton.setText(activity.getResources().getString(R.string.edit));
            holder.cancelButton.setEnabled(true);
            holder.editButton.setVisibility(View.VISIBLE);
            holder.ratingBar.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.editCancelLayout.setVisibility(View.VISIBLE);
            holder.personalLayout.setVisibility(View.GONE);
            holder.serviceDueDateText.setVisibility(View.GONE);
            holder.kmText.setVisibility(View.GONE);
            if (serviceRequest.getPickUpTime() != null && !serviceRequest.getPickUpTime().isEmpty()) {

                holder.pickUpTimeText.setText(String.format(activity.getResources().getString(R.string.pickUp_time_new), serviceRequest.getPickUpTime()));
                holder.pickUpTimeText.setVisibility(View.VISIBLE);
            } else {
                holder.pickUpTimeText.setVisibility(View.GONE);
            }
        }else if (serviceRequest.getAppointmentStatus() != null && serviceRequest.getAppointmentStatus().equals("Delivered")){
            // Delivered rows reuse the edit button as a rating action: labelled view when a rating
            // exists, submit rating otherwise. Its click opens the delivered screen instead of the
            // edit fragment.
            holder.personalLayout.setVisibility(View.GONE);
           final String serviceRating=serviceRequest.getRating();
            if(serviceRating!=null && !serviceRating.isEmpty()){
                holder.editButton.setText(activity.getResources().getString(R.string.view));
                holder.ratingBar.setVisibility(View.VISIBLE);
                try{
                    // Example: "4.5" shows 4.5 read-only stars, while "0" hides the bar. Text that
                    // does not parse is caught and leaves the bar visible as set above, showing
                    // whatever rating the recycled view last had.
                    float fRating=Float.valueOf(serviceRating);
                    if(fRating!=0){
                        holder.ratingBar.setVisibility(View.VISIBLE);
                        holder.ratingBar.setRating(fRating);
                        holder.ratingBar.setEnabled(false);
                    }else holder.ratingBar.setVisibility(View.GONE);}
                catch (NumberFormatException ex){
                    ex.printStackTrace();
                }
                catch (NullPointerException ex){
                    ex.printStackTrace();
                }
            }else{
                holder.editButton.setText(activity.getResources().getString(R.string.submit_rating));
                holder.ratingBar.setVisibility(View.GONE);
            }
            // Km and due date lines appear only for Delivered rows and only when the value is
            // non-empty.
            if(serviceRequest.getKms()!=null && !serviceRequest.getKms().isEmpty()){

                holder.kmText.setText(String.format(activity.getResources().getString(R.string.service_km), serviceRequest.getKms()));
                holder.kmText.setVisibility(View.VISIBLE);
            }else {
                holder.kmText.setVisibility(View.GONE);
            }
            if(serviceRequest.getService_due_date()!=null && !serviceRequest.getService_due_date().isEmpty()){

                holder.serviceDueDateText.setText(String.format(activity.getResources().getString(R.string.service_due_date), serviceRequest.getService_due_date()));
                holder.serviceDueDateText.setVisibility(View.VISIBLE);
            }else {
                holder.serviceDueDateText.setVisibility(View.GONE);
            }
            holder.editCancelLayout.setVisibility(View.VISIBLE);

            holder.editButton.setVisibility(View.VISIBLE);
            // Delivered appointments cannot be cancelled, so only the edit or rating button stays
            // in the strip.
            holder.cancelButton.setVisibility(View.GONE);
            holder.pickUpTimeText.setVisibility(View.GONE);

        }

        // The time detail button appears only when a track record exists for this row's detail id.
        TrackService trackService=TrackService.getTrackServiceObject(serviceRequests.get(position).getDetailId());
        if(trackService!=null){
            holder.timeDetailButton.setVisibility(View.VISIBLE);
        }else {
            holder.timeDetailButton.setVisibility(View.GONE);
        }

        //-------- status ---------//

        if(AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {

            // Dealer builds replace CarCheckedIn, matched without regard to case, with a localized
            // label and show other statuses unchanged.
            if("CarCheckedIn".equalsIgnoreCase(serviceRequest.getAppointmentStatus()))
                holder.statusText.setText(activity.getResources().getString(R.string.car_checked_in));
            else
                holder.statusText.setText(serviceRequest.getAppointmentStatus());
        }
        else if(AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {

            // Bike dealer builds turn "CarCheckedIn" into "BikeCheckedIn" before matching. The
            // status must be non-null here.
            String status=serviceRequest.getAppointmentStatus().replace("Car", "Bike");

            if(status.equalsIgnoreCase("CarCheckedIn") || status.equalsIgnoreCase("BikeCheckedIn"))
                holder.statusText.setText(activity.getResources().getString(R.string.bike_checked_in));
            else
                holder.statusText.setText(serviceRequest.getAppointmentStatus());
        }
        else{
            // Other variants show the raw status.
            holder.statusText.setText(serviceRequest.getAppointmentStatus());
        }
        // Payment details start hidden on every bind. A successful payment shows them, a failed one its message.
        holder.paymentMethodText.setVisibility(View.GONE);
        holder.paymentAmountText.setVisibility(View.GONE);

        // The payment block runs only when AppConstants.defaultAnswer is "yes"; otherwise the pay
        // button keeps the visibility the recycled view last had.
        if(AppConstants.defaultAnswer.equals("yes")) {

            // Status must be non-null here. Only Complete rows can show the pay button.
            if (serviceRequest.getAppointmentStatus().equals("Complete")) {
                holder.payNowButton.setVisibility(View.VISIBLE);
                holder.payNowButton.setEnabled(true);
                // Restores the saved colours in case this recycled view was greyed for a zero-cost
                // row.
                holder.payNowButton.setTextColor(holder.payNowDefaultColors);
                // The cost is compared as text, so only exactly "0" disables and greys the button;
                // the cost must be non-null.
                if (serviceRequest.getCost().equals("0")) {
                    holder.payNowButton.setEnabled(false);
                    holder.payNowButton.setTextColor(ContextCompat.getColor(activity, R.color.gray_color));
                }else if (serviceRequest.getpaid_status() != null) {
                    // Paid rows hide the button and show the amount-paid label followed by the
                    // cost, plus the payment mode.
                    if (serviceRequest.getpaid_status().equals("success")) {
                        holder.paymentMethodText.setVisibility(View.VISIBLE);
                        holder.paymentAmountText.setVisibility(View.VISIBLE);
                        holder.payNowButton.setVisibility(View.GONE);
                        holder.paymentAmountText.setText(activity.getResources().getString(R.string.amount_paid_rs) + serviceRequest.getCost());
                        holder.paymentMethodText.setText(serviceRequest.getpayment_mode());
                    } else if (serviceRequest.getpaid_status().equals("failure")) {
                        holder.paymentMethodText.setVisibility(View.GONE);
                        holder.paymentAmountText.setVisibility(View.VISIBLE);
                        holder.payNowButton.setVisibility(View.VISIBLE);
                        holder.paymentAmountText.setText(activity.getResources().getString(R.string.your_transection_is_failed));
                    } else {
                        holder.payNowButton.setVisibility(View.VISIBLE);
                        holder.paymentMethodText.setVisibility(View.GONE);
                        holder.paymentAmountText.setVisibility(View.GONE);
                    }
                }
            } else {
                // Rows not yet Complete never show payment controls.
                holder.payNowButton.setVisibility(View.GONE);
                holder.paymentMethodText.setVisibility(View.GONE);
                holder.paymentAmountText.setVisibility(View.GONE);
            }
        }
        // Handlers are set on every bind so a recycled view's buttons act on the current position,
        // not the row it showed before.
        holder.payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCarApplication.setGAEventTracker("BookService", "clicked", MyCarApplication.getCurrentScreenName(), "PayNow", "BookService-PayNow-" + MyCarApplication.getCurrentScreenName());
                Intent intent = new Intent(activity, ServicePaymentActivity.class);
                intent.putExtra("service_id",String.valueOf(serviceRequests.get(position).getDetailId()));
                intent.putExtra("serviceAmount",String.valueOf(serviceRequests.get(position).getCost()));
                intent.putExtra("serviceDate",String.valueOf(DateFormatUtils.formatShortDate(serviceRequest.getPickUpDate())));
                intent.putExtra("carId",String.valueOf(serviceRequests.get(position).getCarId()));
                intent.putExtra("carModel",String.valueOf(serviceRequests.get(position).getCarModel()));
                intent.putExtra("carVariant",String.valueOf(serviceRequests.get(position).getCarVariant()));
                intent.putExtra("serviceType",String.valueOf(serviceRequests.get(position).getServiceLangId()));
                // The result comes back to the activity's onActivityResult under request code
                // 1001.
                activity.startActivityForResult(intent, 1001);
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> permission = new ArrayList<>();
                permission.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                // The edit action runs only when this call returns false; otherwise the tap ends
                // here after requesting location permissions with code 601.
                if (!PermissionRequester.checkAndRequestPermissions(activity, 601, permission)) {

                    MyCarApplication.setGAEventTracker("BookService", "clicked", MyCarApplication.getCurrentScreenName(), "EditService", "BookService-EditService-" + MyCarApplication.getCurrentScreenName());
                    String appStatus = serviceRequests.get(position).getAppointmentStatus();
                    // Delivered rows open the delivered screen; every other status opens the
                    // appointment fragment in edit mode.
                    if (appStatus != null && appStatus.equalsIgnoreCase("Delivered")) {
                        Intent intent = new Intent(activity, ServiceDeliveredActivity.class);
                        intent.putExtra("service_id", String.valueOf(serviceRequests.get(position).getDetailId()));
                        activity.startActivity(intent);
                    } else {
                        ServiceAppointmentFragment serviceDetailFragment = new ServiceAppointmentFragment();
                        Bundle bundle = new Bundle();
                        // The service id goes in as an int here but as a string in the payment and
                        // delivered intents.
                        bundle.putInt("service_id", serviceRequests.get(position).getDetailId());
                        bundle.putBoolean("isFromDetailFragment", true);
                        bundle.putInt("CARID", serviceRequests.get(position).getCarId());
                        bundle.putString("CARMODEL", serviceRequests.get(position).getCarModel());
                        bundle.putString("CARVARIANT", serviceRequests.get(position).getCarVariant());
                        List<Car> editCars = Car.getCarByCarId(serviceRequests.get(position).getCarId());
                        // An empty registration number is passed when no car matches the id.
                        bundle.putString("CARREGISTRATIONNUMBER", editCars != null && !editCars.isEmpty() ? editCars.get(0).getCarRegistrationNumber() : "");
                        serviceDetailFragment.setArguments(bundle);
                        // Replaces the container's content and records the step on the back stack,
                        // so Back returns to this list.
                        FragmentTransaction ft = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.container, serviceDetailFragment);
                        ft.addToBackStack("ServiceDetailFragment");
                        ft.commit();
                    }
                }
            }
        });

        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCarApplication.setGAEventTracker("BookService", "clicked", MyCarApplication.getCurrentScreenName(), "CancelService", "BookService-CancelService-" + MyCarApplication.getCurrentScreenName());
                CancelServiceFragment mDialog = new CancelServiceFragment();
                FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                Bundle bundle = new Bundle();
                // The cancel dialog gets the ids and descriptive texts of this row only.
                bundle.putInt("detail_id", serviceRequests.get(position).getDetailId());
                bundle.putInt("carId", serviceRequests.get(position).getCarId());
                bundle.putString("carModel", serviceRequests.get(position).getCarModel());
                bundle.putString("carVariant", serviceRequests.get(position).getCarVariant());
                bundle.putString("serviceType", serviceRequests.get(position).getServiceLangId());
                bundle.putString("pickupTime", serviceRequests.get(position).getPickUpTime());
                mDialog.setArguments(bundle);
                AppointmentPriority.showFragment(mDialog, fm,activity);
            }
        });

        final ServiceRequestViewHolder currentHolder = holder;
        holder.timeDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the texts currently on screen rather than the record, so the dialog gets
                // the relabelled status and the brand-prefixed model.
                String currentServiceStatus=currentHolder.statusText.getText().toString();
                String carModel=currentHolder.carModelText.getText().toString();
                ServiceTimeDetailFragment serviceTimeDetailFragment=new ServiceTimeDetailFragment();
                FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("carId", String.valueOf(serviceRequests.get(position).getCarId()));
                bundle.putInt("seviceId", serviceRequests.get(position).getDetailId());
                bundle.putString("currentServiceStatus", currentServiceStatus);
                bundle.putString("carModel", carModel);

                serviceTimeDetailFragment.setArguments(bundle);
                AppointmentPriority.showFragment(serviceTimeDetailFragment, fm,activity);
            }
        });
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCarApplication.setGAEventTracker("BookService", "clicked", MyCarApplication.getCurrentScreenName(), "CALL", "BookService-CALL-" + MyCarApplication.getCurrentScreenName());
                // Nothing happens when no number is stored. ACTION_DIAL only opens the dialer with
                // the number filled in; it does not place the call.
                if(serviceRequest.getServicePersonNumber()!=null && !serviceRequest.getServicePersonNumber().isEmpty()){
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + serviceRequest.getServicePersonNumber()));
                    activity.startActivity(intent);
                }
            }
        });
        // The same view, now refilled, is handed back to the list for display.
        return convertView;
    }

    /**
     * Caches child views looked up once at inflation so later binds skip findViewById;
     * payNowDefaultColors keeps the pay button's original colours.
     */
    static class ServiceRequestViewHolder {
        TextView carModelText;
        TextView serviceDateText;
        TextView serviceTypeText;
        TextView statusText;
        TextView editButton;
        TextView cancelButton;
        TextView timeDetailButton;
        TextView callButton;
        TextView pickUpTimeText;
        TextView payNowButton;
        ColorStateList payNowDefaultColors;
        TextView paymentMethodText;
        TextView paymentAmountText;
        TextView kmText;
        TextView serviceDueDateText;
        LinearLayout editCancelLayout;
        RatingBar ratingBar;
        RelativeLayout personalLayout;
        TextView servicePersonNameText;
    }

}
