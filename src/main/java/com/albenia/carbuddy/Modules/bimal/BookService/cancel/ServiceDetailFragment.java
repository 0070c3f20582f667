/*
 * Shows the user's log of service requests and lets them start booking service for a vehicle that
 * has no future appointment. onCreateView registers three broadcast receivers and then calls
 * setupContent. setupContent binds the views, rebuilds the vehicle list from stored Car records,
 * loads and orders the requests (priorities 4 to 6 first, then 1 to 3 by date) and wires the book
 * button. The book button asks for location permission first and continues only when no request
 * was needed: it shows a picker dialog for several vehicles or goes straight to the form for one.
 * The receivers refresh the list or the button state, and onDestroyView unregisters all three.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.cancel;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceRequestModel;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.permission.PermissionDialogs;
import com.albenia.carbuddy.Modules.Utility.permission.PermissionRequester;
import com.albenia.carbuddy.Modules.bimal.BookService.adapter.CarListAdapter;
import com.albenia.carbuddy.Modules.bimal.BookService.adapter.ServiceRequestAdapter;
import com.albenia.carbuddy.Modules.bimal.BookService.rest.model.MyVehicleModel;
import com.albenia.dealer.noveltyHyundai.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ServiceDetailFragment extends Fragment {
    private View rootView;
    private TextView topTextView; //top text
    private Context context;
    /**
     * Refilled on every book-button press with only the vehicles that lack a future appointment;
     * openBookingForm indexes into this list, so any position passed to it must refer to this list
     * and not to vehicles.
     */
    final ArrayList<MyVehicleModel> availableVehicles = new ArrayList<>();
    private LinearLayout parentLayout;
    /**
     * Taken from the "isFirstTime" argument. setupContent shows the first-appointment banner once
     * and then resets this to false, so a later setupContent run (after a payment result) hides
     * the banner.
     */
    public boolean isFirstTime = false;
    private LinearLayout firstAppointmentLayout;
    /**
     * Stays null until loadVehicles runs inside setupContent; the click handler and
     * updateBookButtonState both check for null before using it.
     */
    private ArrayList<MyVehicleModel> vehicles;
    private ListView serviceList;
    private ServiceRequestAdapter adapter = null;
    private UpdateReceiver updateReceiver;
    private DeliveredReceiver deliveredReceiver;
    private CancelledReceiver cancelledReceiver;
    private Button addServiceButton;
    /**
     * The adapter is given this same list object, and sortServiceRequests reorders it in place.
     */
    private List<ServiceRequestModel> serviceRequests = new ArrayList<>();
    private boolean isLoading = false;


    public ServiceDetailFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are optional; without them, or without the key, the banner stays hidden.
        if (getArguments() != null) {
            isFirstTime = getArguments().getBoolean("isFirstTime", false);
        }
    }

    /**
     * Builds a new list on each call instead of appending, so repeated setupContent runs do not
     * duplicate vehicles; only the id, model and variant of each Car are copied.
     */
    private void loadVehicles() {
        List<Car> allCar = Car.getAllCar();
        vehicles = new ArrayList<>();
        for (Car item : allCar) {
            MyVehicleModel vehicle = new MyVehicleModel();
            vehicle.setCarId(item.getCarId());
            vehicle.setCarModel(item.getModel());
            vehicle.setCarVariant(item.getCarVariant());
            vehicles.add(vehicle);
        }
    }

    private void bindViews(View view) {
        topTextView = (TextView) view.findViewById(R.id.top_textView);
        serviceList = (ListView) view.findViewById(R.id.list_service_detail);
        parentLayout = (LinearLayout) view.findViewById(R.id.linearparent);
        firstAppointmentLayout = (LinearLayout) view.findViewById(R.id.first_appointment);
        addServiceButton = (Button) view.findViewById(R.id.btn_add_new_service);
    }

    /**
     * setupContent must run before updateBookButtonState, because the latter reads vehicles and
     * addServiceButton, which setupContent sets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_service_appointment_service_detail, container, false);
        Log.i("ServiceDetailFragment", "Payment Button Show :- " + AppConstants.defaultAnswer);
        updateReceiver = new UpdateReceiver();
        // This receiver is registered on the activity for the global "UpdateServiceDetail" action,
        // while the other two go through LocalBroadcastManager and only hear in-process local
        // broadcasts.
        getActivity().registerReceiver(updateReceiver, new IntentFilter("UpdateServiceDetail"));
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("Services Log");
        setupContent();
        deliveredReceiver = new DeliveredReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(deliveredReceiver, new IntentFilter("Service Delivered"));
        cancelledReceiver = new CancelledReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(cancelledReceiver, new IntentFilter("Service Cancelled"));
        updateBookButtonState();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName("ServiceLog");
            MyCarApplication.tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }
    }

    private void setupContent() {
        bindViews(rootView);

        // setupContent also runs again after a payment result, so the screen view is sent again at
        // that point too.
        if (MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName("ServiceLog");
            MyCarApplication.tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }

        // Only the DEALER and BIKE_DEALER variants set a heading; any other variant keeps the
        // layout's own text.
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
            topTextView.setText(getResources().getString(R.string.appointment_status_car));
        else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
            topTextView.setText(getResources().getString(R.string.appointment_status_bike));

        loadVehicles();
        serviceList.setDivider(null);
        addServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> reqPermissions = new ArrayList<String>();

                reqPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                reqPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

                // The booking flow runs only when requestIfNeeded returns false. When it does
                // issue a request, the answer goes to onRequestPermissionsResult under code 601,
                // which never resumes the booking, so the user must tap again.
                if (!PermissionRequester.requestIfNeeded(getActivity(), 601, reqPermissions)) {

                    MyCarApplication.setGAEventTracker("BookService", "clicked",
                            MyCarApplication.getCurrentScreenName(), "BookAService",
                            "BookService-BookAService-" + MyCarApplication.getCurrentScreenName());

                    // With more than one vehicle, a dialog lets the user choose. With exactly one,
                    // the form opens directly. With none, the tap does nothing beyond the
                    // analytics event.
                    if (vehicles != null && vehicles.size() > 1) {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.setCancelable(true);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog.setContentView(R.layout.car_list_layout);
                        TextView textView = (TextView) dialog.findViewById(R.id.text_view);
                        ListView carListView = (ListView) dialog.findViewById(R.id.car_ListView);
                        RelativeLayout cancelLayout = (RelativeLayout) dialog.findViewById(R.id.cancel);
                        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
                            textView.setText(getResources().getString(R.string.please_select_your_car));
                        else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
                            textView.setText(getResources().getString(R.string.please_select_your_bike));
                        // The dialog lists only vehicles without a future appointment. For
                        // example, if two of three vehicles already have one, the dialog shows a
                        // single row, and position 0 then maps to that row in availableVehicles.
                        availableVehicles.clear();
                        for (int i = 0; i < vehicles.size(); i++) {
                            if (!ServiceRequestModel.isThereFutureAppointment(vehicles.get(i).getCarId())) {
                                availableVehicles.add(vehicles.get(i));
                            }
                        }
                        Log.e("arrayListVehicle", "DataSize-----" + availableVehicles.size());
                        carListView.setAdapter(new CarListAdapter(getActivity(), availableVehicles));

                        cancelLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                                    long arg3) {
                                // The check runs again at tap time, so a vehicle that gained a
                                // future appointment after the dialog opened gets the toast
                                // instead of the form.
                                boolean pending = ServiceRequestModel.isThereFutureAppointment(availableVehicles.get(arg2).getCarId());
                                if (!pending) {
                                    openBookingForm(arg2);
                                } else {
                                    if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
                                        AppUtils.showToast(context, context.getResources()
                                                .getString(R.string.future_appointment_already_exists));
                                    else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
                                        AppUtils.showToast(context, context.getResources()
                                                .getString(R.string.future_appointment_already_exists_bike));
                                }
                                // The dialog closes on every row tap, whether the form opened or
                                // the toast was shown.
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    } else if (vehicles != null && vehicles.size() == 1) {
                        // With a single vehicle, availableVehicles ends up with zero or one entry,
                        // and a non-empty list always means position 0 is that vehicle.
                        availableVehicles.clear();
                        for (int i = 0; i < vehicles.size(); i++) {
                            if (!ServiceRequestModel.isThereFutureAppointment(vehicles.get(i).getCarId())) {
                                availableVehicles.add(vehicles.get(i));
                            }
                        }
                        // an empty list means the only vehicle already has a future appointment
                        boolean pending = availableVehicles.isEmpty()
                                || ServiceRequestModel.isThereFutureAppointment(availableVehicles.get(0).getCarId());
                        if (!pending) {
                            openBookingForm(0);
                        } else {
                            if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
                                AppUtils.showToast(context, context.getResources().getString(R.string.future_appointment_already_exists));
                            else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
                                AppUtils.showToast(context, context.getResources().getString(R.string.future_appointment_already_exists_bike));
                        }
                    }
                }

            }
        });

        // isFirstTime is cleared here, so only the first setupContent run after creation can show
        // the banner.
        if (isFirstTime) {
            firstAppointmentLayout.setVisibility(View.VISIBLE);
            isFirstTime = false;
        } else {
            firstAppointmentLayout.setVisibility(View.GONE);
        }


        serviceRequests = ServiceRequestModel.getAllServiceRequests();

        sortServiceRequests();

        // An adapter is set only when there are requests and the fragment is attached; with an
        // empty result, the list keeps whatever adapter it already had.
        if (serviceRequests != null && serviceRequests.size() != 0 && getActivity() != null) {
            adapter = new ServiceRequestAdapter(serviceRequests, getActivity(), ServiceDetailFragment.this);
            serviceList.setAdapter(adapter);

        }
        // The empty listener makes the parent layout take clicks, so taps on it do nothing.
        parentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Splits the requests by numeric priority: 4, 5 and 6 go to the high group and 1, 2 and 3 to
     * the low group. Because the list is cleared and only the two groups are added back, a request
     * with any other priority disappears from the list. A non-numeric priority throws
     * NumberFormatException out of this method. Example: priorities 2, 5, 6, 1 give a high group
     * of 6, 5 followed by the low group of 2 and 1 ordered by pickup date.
     */
    void sortServiceRequests() {
        ArrayList<ServiceRequestModel> tempHighPriority = new ArrayList<>();
        ArrayList<ServiceRequestModel> tempLowPriority = new ArrayList<>();

        for (ServiceRequestModel aServiceRequest : this.serviceRequests) {
            int priority = Integer.parseInt(aServiceRequest.getPriority());
            if (priority == 6 || priority == 5 || priority == 4)
                tempHighPriority.add(aServiceRequest);
        }

        for (ServiceRequestModel aServiceRequest : this.serviceRequests) {
            int priority = Integer.parseInt(aServiceRequest.getPriority());
            if (priority == 1 || priority == 3 || priority == 2)
                tempLowPriority.add(aServiceRequest);
        }

        // The high group sorts by descending priority, then by later pickup date first. The low
        // group ignores priority and sorts by later pickup date first.
        Collections.sort(tempHighPriority, new PriorityComparator());
        Collections.sort(tempLowPriority, new DateComparator());

        // The list is cleared and refilled in place, so a caller holding this list object sees the
        // new order.
        serviceRequests.clear();
        serviceRequests.addAll(tempHighPriority);
        serviceRequests.addAll(tempLowPriority);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("ResultSErivceFragment", "===out of ifPayMentDone");
        // Only request code 1001 with RESULT_OK rebuilds the screen. setupContent rebinds the
        // views, reloads vehicles and requests, and wires the button again, but it does not
        // recompute the button's enabled state.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            Log.e("ResultSErivceFragment", "===PayMentDone");
            setupContent();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These calls mirror the three registrations in onCreateView, so each view creation
        // registers and removes exactly one instance of each receiver.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(deliveredReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(cancelledReceiver);
        getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here for the toasts and for openBookingForm, which casts it to AppCompatActivity
        // to get the fragment manager.
        context = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * pos is an index into availableVehicles. The car model, variant and id are passed as
     * arguments, and the fragment replaces R.id.container. Adding to the back stack under
     * "ServiceDetailFragment" makes Back return to this log.
     */
    private void openBookingForm(int pos) {
        Fragment fragment = new ServiceAppointmentFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromDetailFragment", false);
        bundle.putString("CARMODEL", availableVehicles.get(pos).getCarModel());
        bundle.putString("CARVARIANT", availableVehicles.get(pos).getCarVariant());
        bundle.putInt("CARID", availableVehicles.get(pos).getCarId());
        fragment.setArguments(bundle);

        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack("ServiceDetailFragment");
        transaction.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For codes 601 (location) and 121 (call), only the first permission's result is checked.
        // A settings dialog appears only when that permission was denied and Android says no
        // rationale should be shown, which is the case after the user chose not to be asked again.
        switch (requestCode) {
            case 601:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        PermissionDialogs.showSettingsDialog(getActivity(), getString(R.string.permission_location));
                    }
                }
                break;
            case 121:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        PermissionDialogs.showSettingsDialog(getActivity(), getString(R.string.permission_call));
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Comparator to sort the appointment list according to Pickup date
     */
    class DateComparator implements Comparator {

        @Override
        public int compare(Object o, Object o2) {
            return compareByDate((ServiceRequestModel) o, (ServiceRequestModel) o2);
        }

        /**
         * Orders requests by the later pickup date first: if o's date is after o2's, it returns -1
         * so o sorts earlier. The "yyyy-MM-dd" pattern is parsed in English locale, and a date
         * that fails to parse stays null.
         */
        public int compareByDate(ServiceRequestModel o, ServiceRequestModel o2) {
            Date date1 = null;
            Date date2 = null;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                date1 = dateFormat.parse(o.getPickUpDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                date2 = dateFormat.parse(o2.getPickUpDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A date that failed to parse sorts after all parsed dates.
            if (date1 == null || date2 == null) {
                return date1 == null ? (date2 == null ? 0 : 1) : -1;
            }
            if (date1.after(date2)) {
                return -1;
            } else if (date1.before(date2)) {
                return 1;
            }
            return 0;
        }
    }


    class CancelledReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default is true, so a broadcast without the "message" extra still refreshes the
            // button; only an explicit false skips the refresh.
            Boolean message = intent.getBooleanExtra("message", true);
            if (message) {
                updateBookButtonState();
            }
        }
    }

    class DeliveredReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same rule as CancelledReceiver: a missing extra counts as true and triggers
            // updateBookButtonState.
            Boolean message = intent.getBooleanExtra("message", true);
            if (message) {
                updateBookButtonState();
            }
        }
    }

    class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Repeats setupContent's load, sort and bind. If the reloaded list is empty, the
            // previous adapter and its old list stay on screen, because serviceRequests now points
            // at a different object.
            serviceRequests = ServiceRequestModel.getAllServiceRequests();
            sortServiceRequests();
            if (serviceRequests != null && serviceRequests.size() != 0 && getActivity() != null) {
                adapter = new ServiceRequestAdapter(serviceRequests, getActivity(), ServiceDetailFragment.this);
                serviceList.setAdapter(adapter);
            }
        }
    }

    /**
     * Comparator to sort the appointment list according to Priority
     */
    class PriorityComparator implements Comparator {

        @Override
        public int compare(Object o, Object o2) {
            return compareByPriorityAndDate((ServiceRequestModel) o, (ServiceRequestModel) o2);
        }

        /**
         * A higher numeric priority sorts first (6 before 4 returns -1). For equal priorities, the
         * later pickup date sorts first. Both dates are parsed in one try block, so if the first
         * parse fails, the second date also stays null, and a null date makes equal priorities
         * compare as 0.
         */
        public int compareByPriorityAndDate(ServiceRequestModel o, ServiceRequestModel o2) {
            Date date1 = null;
            Date date2 = null;
            int priority1;
            int priority2;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                date1 = dateFormat.parse(o.getPickUpDate());
                date2 = dateFormat.parse(o2.getPickUpDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Set to 0 before parsing, so a failed parse leaves that value, and any value not yet
            // parsed, at 0. For example, if o's priority parses as 5 and o2's fails, it compares 5
            // against 0.
            priority1 = priority2 = 0;
            try {
                priority1 = Integer.parseInt(o.getPriority());
                priority2 = Integer.parseInt(o2.getPriority());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (priority1 < priority2) {
                return 1;

            } else if (priority1 > priority2) {
                return -1;

            } else if (priority1 == priority2) {
                if (date1 != null && date2 != null) {
                    if (date1.after(date2)) {
                        return -1;
                    } else if (date1.before(date2)) {
                        return 1;
                    }
                } else return 0;
            }
            // Reached when equal priorities have equal pickup dates.
            return 0;
        }
    }

    /**
     * Enables the button when at least one vehicle has no future appointment. Otherwise, only the
     * DEALER and BIKE_DEALER variants disable and grey it. With vehicles null or empty, nothing
     * changes, which is why this must run after loadVehicles.
     */
    public void updateBookButtonState() {
        boolean anyFutureAppointmentNotPending = false;
        if (vehicles != null && vehicles.size() >= 1) {
            for (int i = 0; i < vehicles.size(); i++) {
                if (!ServiceRequestModel.isThereFutureAppointment(vehicles.get(i).getCarId())) {
                    anyFutureAppointmentNotPending = true;
                }
            }
            if (anyFutureAppointmentNotPending) {
                addServiceButton.setEnabled(true);
                addServiceButton.setBackgroundColor(getResources().getColor(R.color.colorWidgets));
            } else {
                if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
                    addServiceButton.setEnabled(false);
                    addServiceButton.setBackgroundColor(getResources().getColor(R.color.gray_color));
                } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                    addServiceButton.setEnabled(false);
                    addServiceButton.setBackgroundColor(getResources().getColor(R.color.gray_color));
                }

            }
        }
    }
}
