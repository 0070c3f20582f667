/*
 * Lets the user cancel a booked service appointment after typing a reason. onCreate copies the
 * service and car details from the fragment arguments, and onCreateView binds the buttons and
 * loads shared preferences. The Yes button sends the cancel request and stays disabled until the
 * outcome is known. On success the local service request is marked Cancelled and a popup appears;
 * its OK action broadcasts an update, records a TrackService event and restarts the host activity.
 * No pops the back stack when it has entries.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.cancel;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceRequestModel;
import com.albenia.carbuddy.Modules.Database.DBModel.TrackService;
import com.albenia.carbuddy.Modules.Utility.SharedPrefManager;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.bimal.BookService.rest.response.CancelAppointmentResponse;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.dealer.noveltyHyundai.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class CancelServiceFragment extends Fragment implements View.OnClickListener {
    Button yesButton, noButton;
    EditText reasonInput;
    SharedPrefManager preferences;
    /**
     * Service detail id from the detail_id argument. It is sent as service_id and used to find the
     * local row to update.
     */
    public int detailId;
    private int carId;
    private String carModel;
    private String carVariant;
    private String serviceType;
    private String pickupTime;
    /**
     * Starts as the cancelReason argument and is replaced by the trimmed input when the request is
     * sent, so the saved event holds the typed reason.
     */
    private String cancelReason;
    private String serviceDueDate;
    private String kms;

    private void bindViews(View view) {
        noButton = (Button) view.findViewById(R.id.btn_no);
        noButton.setOnClickListener(this);
        yesButton = (Button) view.findViewById(R.id.btn_yes);
        yesButton.setOnClickListener(this);
        reasonInput = (EditText) view.findViewById(R.id.edit_text_reason);
    }

    public void cancelAppointment() {
        // Yes is disabled first so repeated taps cannot send duplicate requests; the error paths
        // and onResume enable it again.
        setYesClickable(false);
        // This broadcast goes out before the request is made, so listeners receive it whatever the
        // outcome.
        Intent intent = new Intent("DateUpdateAction");
        getActivity().sendBroadcast(intent);
        HashMap<String, String> params = new HashMap<>();
        params.put("website_id", getActivity().getResources().getString(R.string.website_id_number));
        params.put("lang_code", getResources().getString(R.string.language_code));
        // cust_id is read as an int from preferences under customer_id and sent as text.
        params.put("cust_id", String.valueOf(preferences.getInt("customer_id")));
        params.put("service_id", String.valueOf(detailId));
        cancelReason = reasonInput.getText().toString().trim();
        params.put("reason", cancelReason);
        Calendar calendar  = Calendar.getInstance();
        // The pattern puts a hyphen before the hour, so splitting on it gives the month, day and
        // year (with a trailing space) first, then the hour and minute with AM or PM.
        SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy -h:mm a");
        String[] date = format.format(calendar.getTime()).split("-");
        final String dateValue = date[0];
        final String time = "Time: "+date[1];

        BimalApiClient.getService().postCancelAppointment(params).enqueue(new BimalResponseCallback() {
            @Override
            public void success(Object response) {
                onCancelResponse((CancelAppointmentResponse) response);
            }

            public void onCancelResponse(CancelAppointmentResponse response) {
                // A null or false-status response leaves local data untouched, shows a
                // server-error toast when attached, and enables Yes again.
                if (response == null || !response.isStatus()) {
                    if (getActivity() != null) {
                        AppUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.server_error));
                    }
                    setYesClickable(true);
                    return;
                }
                // A local row must exist for this detail id. It is saved with status Cancelled and
                // priority 1 before the attachment check, so the database is updated even if the
                // fragment has since detached.
                ServiceRequestModel model = ServiceRequestModel.findServiceRequestByDetailId(detailId);
                model.setAppointmentStatus("Cancelled");
                model.setPriority(String.valueOf(1));
                model.save();
                if (getActivity() == null) {
                    return;
                }
                final Dialog dialog = new Dialog(getActivity());
                if (dialog != null) {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.popup_service_cancel);
                    dialog.setCancelable(false);
                    // The OK view is found in the popup layout by an id from
                    // com.delight.pushlibrary's R class.
                    TextView ok = (TextView) dialog.findViewById(com.delight.pushlibrary.R.id.text);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Tells listeners to refresh service details, sets the cancelled flag,
                            // and records a TrackService event with the car's brand and the
                            // captured date and time. It then finishes the host activity and
                            // starts it again with its own intent, reloading the screen.
                            // Car.getData(carId) must return a car here.
                            Intent intent = new Intent("UpdateServiceDetail");
                            getActivity().sendBroadcast(intent);
                            preferences.saveBoolean("cancelled", true);
                            String brand = Car.getData(carId).getBrand();
                            TrackService event = new TrackService(carId,"Cancelled",dateValue,time,carModel,carVariant,serviceType,detailId,brand,pickupTime,cancelReason,serviceDueDate,kms);
                            event.save();
                            Intent intent2 = getActivity().getIntent();
                            getActivity().finish();
                            startActivity(intent2);

                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void failure(ApiParams error) {
                AppUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.server_error));
                setYesClickable(true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_cancel, container, false);
        preferences = SharedPrefManager.getInstance(getActivity());
        bindViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no:
                // No pops a back-stack entry only when one exists; otherwise the tap does nothing.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case R.id.btn_yes:
                MyCarApplication.setGAEventTracker("BookService",
                        "clicked", MyCarApplication.getCurrentScreenName(), "ServiceCancelYes", "BookService-ServiceCancelYes-"
                        + MyCarApplication.getCurrentScreenName());
                // A completely empty reason is refused with a toast; any other text sends the
                // request.
                if (!reasonInput.getText().toString().matches("")) {
                    cancelAppointment();
                } else {
                    AppUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.cancel_comment));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here. Absent string keys leave their fields null, and
        // absent int keys give 0.
        detailId = getArguments().getInt("detail_id");
        carId = getArguments().getInt("carId");
        carModel = getArguments().getString("carModel");
        carVariant = getArguments().getString("carVariant");
        serviceType = getArguments().getString("serviceType");
        pickupTime = getArguments().getString("pickupTime");
        cancelReason = getArguments().getString("cancelReason");
        serviceDueDate = getArguments().getString("service_due_date");
        kms = getArguments().getString("kms");

    }

    public void setYesClickable(boolean yesClickable) {
        yesButton.setClickable(yesClickable);
    }

    /*Yes button is clickable again when the fragment is resumed*/
    @Override
    public void onResume() {
        super.onResume();
        setYesClickable(true);
    }
}
