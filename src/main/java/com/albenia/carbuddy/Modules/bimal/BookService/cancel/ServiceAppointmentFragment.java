/*
 * Lets the user book a new vehicle service appointment, or edit a stored one, by choosing service
 * types in a grid, a service center in a swipeable pager, a date, and optionally a pick-up address
 * and time. The request is posted to the backend and then saved locally. onAttach keeps the
 * context, onCreate reads the arguments and the user's cars, and onCreateView binds the views,
 * starts the Play services location client, fetches service types and may show a car chooser. A
 * location fix then flows through onConnected, reverseGeocodeLocation,
 * loadServiceCentersForLocation and updateUIScreen to AppUtils.fetchNearbyServiceCenters, whose
 * listener onServiceCentersLoaded builds the pager. The boolean selection flags,
 * selectedServiceCenter and the pick-up fields are shared by every step, and
 * populateFromExistingRequest rewrites them whenever a stored request is being edited.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.cancel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.albenia.carbuddy.Modules.CarHome.WeatherApiResponse.UpdateUIInterface;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceCenterModel;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceRequestModel;
import com.albenia.carbuddy.Modules.Database.DBModel.TrackService;
import com.albenia.carbuddy.Modules.Offers.DateFormatUtils;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.HeightAdjustingViewPager;
import com.albenia.carbuddy.Modules.Utility.SharedPrefManager;
import com.albenia.carbuddy.Modules.bimal.Breakdown.callbacks.ServiceCenterListener;
import com.albenia.carbuddy.Modules.bimal.BookService.AppointmentPriority;
import com.albenia.carbuddy.Modules.bimal.BookService.Models.ServiceType;
import com.albenia.carbuddy.Modules.bimal.BookService.activity.ServiceAgreementActivity;
import com.albenia.carbuddy.Modules.bimal.BookService.activity.ServiceAppointmentActivity;
import com.albenia.carbuddy.Modules.bimal.BookService.adapter.CarListAdapter;
import com.albenia.carbuddy.Modules.bimal.BookService.adapter.ServiceTypeAdapter;
import com.albenia.carbuddy.Modules.bimal.BookService.customview.CirclePageIndicator;
import com.albenia.carbuddy.Modules.bimal.BookService.rest.model.MyVehicleModel;
import com.albenia.carbuddy.Modules.bimal.BookService.rest.response.PostServiceResponse;
import com.albenia.carbuddy.Modules.bimal.BookService.rest.response.ServiceTypeResponse;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The fragment itself is registered as click, grid item, location-client, settings-result and
 * service-center callback, so every asynchronous path ends in one of the methods below and writes
 * the same fields.
 */
public class ServiceAppointmentFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, UpdateUIInterface, ServiceCenterListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback {

    private static final String TAG = ServiceAppointmentFragment.class.getSimpleName();
    /**
     * Holds this fragment (assigned in onCreateView) and is handed to
     * AppUtils.fetchNearbyServiceCenters as the receiver of the loaded centers.
     */
    private ServiceCenterListener breakdownListener;
    private TextView cancelRequestText;
    private TextView timeText;
    private ServiceCenterPagerAdapter pagerAdapter;
    CirclePageIndicator pageIndicator;
    NestedScrollView scrollView;
    ProgressDialog progressDialog;
    private Button scheduleButton;
    EditText addressEditText;
    ProgressBar progressBar;
    LinearLayout outerLayout;
    private TextView agreementText;
    /**
     * The stored request found by detailId in onCreate; non-null means an existing booking is
     * being edited, and populateFromExistingRequest and onItemClick read its saved values. It is
     * cleared after a successful post and in onDestroyView.
     */
    private ServiceRequestModel serviceRequest;
    private CheckBox pickUpCheckBox;
    private GridView serviceGrid;
    private ServiceTypeAdapter serviceTypeAdapter;
    /**
     * Built from the local Car table in loadUserCars; when it holds more than one car and no car
     * id was passed in, a chooser dialog is shown over the form.
     */
    private ArrayList<MyVehicleModel> userCars;
    /**
     * Service id of the request being edited (0 for a new booking); after a successful post it
     * briefly holds the id returned by the server so the local record is saved under it.
     */
    public int detailId = 0;
    /**
     * These flags are the source of truth for selection: grid items copy them when built,
     * onItemClick and markSelectedServicesFromList set them, and buildServiceTypeString turns them
     * into the text sent to the server.
     */
    public boolean isPaidSelected = false;
    public boolean isFreeSelected = false;
    public boolean isOilChangeSelected = false;
    public boolean isBatterySelected = false;
    public boolean isWashSelected = false;
    public boolean isOtherSelected = false;
    public boolean isFromDetail = false;
    /**
     * Starts empty, is replaced by the stored request's coupon when editing, and is sent in the
     * post and saved with the local record.
     */
    private String couponCode = "";
    private View rootView;
    /**
     * Replaced from several sources (all stored centers, then the sorted list from
     * onServiceCentersLoaded); pager positions are indexes into whichever list is current, and
     * postAppointment reads the outlet id by that index.
     */
    private List<ServiceCenterModel> serviceCenters = null;
    /**
     * Same list instance the ServiceTypeAdapter displays, so clearing and adding to it changes the
     * grid after notifyDataSetChanged, and a grid position is an index into it.
     */
    private ArrayList<ServiceType> serviceTypes = new ArrayList<>();
    /**
     * addressLine1, addressLine2 and locality are written by reverseGeocodeLocation; pickUpMonth
     * and pickUpDay only feed displayDate.
     */
    private String carModel = "", carVariant = "", pickUpMonth = "", pickUpDay = "", addressLine1 = null, addressLine2 = null, locality = null;
    private TextView dateText;
    private RelativeLayout pickUpCheckLayout;
    private String appointmentStatus = ""; // status of the appointment being edited, e.g. "Requested"
    /**
     * 0 means no car chosen yet; it is sent as car_id and keys the local record.
     */
    private int carId = 0;
    private String registrationNumber = "";
    /**
     * pickUpDate holds the normalized date sent as service_date, displayDate the text shown to the
     * user, and pickUpTime a 12-hour value such as "03:30 PM" that is set only when it falls
     * inside the outlet's hours.
     */
    private String pickUpDate = "", displayDate = "", pickUpTime = "", pickUpNote = "";
    private RelativeLayout dateLayout, timeLayout, dateTimeContainer;
    /**
     * When true, the center chosen on another screen
     * (AppointmentPriority.getSelectedServiceCenter) replaces the default first center.
     */
    private boolean fromLocateUs = false;
    /**
     * Mirrors the pick-up checkbox; it decides whether address and time are required, posted and
     * saved.
     */
    private boolean pickUpRequired = false;
    /**
     * Often the very list element from serviceCenters rather than a copy, so its setters in
     * onPageSelected and updateUIScreen also change that element; its fields are what the save
     * methods store.
     */
    private ServiceCenterModel selectedServiceCenter = new ServiceCenterModel();
    private HeightAdjustingViewPager serviceCenterPager;
    private Context context;
    /**
     * Outlet id of the request being edited, used to move the pager to that center once the list
     * is shown.
     */
    private String preselectedOutletId;
    private int selectedIndex;
    private SharedPrefManager sessionManager;
    private String currentAddress;
    private String mapsUrl;
    /**
     * Null until the fused provider returns a last location or an update; openDirections,
     * reverseGeocodeLocation and the geo_loc_url parameter all depend on it.
     */
    private Location currentLocation;
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private String trackParam1, trackParam2;
    protected LocationSettingsRequest locationSettingsRequest;
    /**
     * Comma-separated service names built by buildServiceTypeString, sent as service_lang_id and
     * stored with the request.
     */
    private String serviceLangIds = "";
    /**
     * Outlet id and pager index captured at post time from the pager's current page.
     */
    private String selectedOutletId;
    private int selectedPosition = 0;
    /**
     * Only ever set to true, in populateFromExistingRequest, when a selected grid item offers
     * pick-up.
     */
    private boolean hasPickupService = false;
    private List<String> selectedServiceLangList;

    /**
     * Result of checkLocationSettings, which registers this fragment; the cast holds because that
     * call is where the callback is set.
     */
    @Override
    public void onResult(Result locationSettingsResult) {
        LocationSettingsResult result = (LocationSettingsResult) locationSettingsResult;
        handleLocationSettingsResult(result);
    }

    /**
     * Opens a maps URL with the current position as start and the selected center as destination,
     * for example "saddr=LAT,LNG&daddr=OLAT,OLNG"; without a known location nothing happens.
     */
    public void openDirections() {
        Location curLoc = currentLocation;

        if (currentLocation != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("http://maps.google.com/maps?");
            sb.append("saddr=").append(curLoc.getLatitude());
            sb.append(",").append(curLoc.getLongitude());
            sb.append("&daddr=").append(selectedServiceCenter.getOutletLat());
            sb.append(",").append(selectedServiceCenter.getOutletLng());
            Uri uri = Uri.parse(sb.toString());
            Intent myLocIntent = new Intent(android.content.Intent.ACTION_VIEW,
                    uri);
            getActivity().startActivity(myLocIntent);

        }
    }

    /**
     * Checks run in a fixed order and each failure shows one message and re-enables the button;
     * the button is disabled first so repeated taps cannot post twice, and on success it stays
     * disabled until the post's callback re-enables it.
     */
    public void validateAndSchedule() {
        buildServiceTypeString();
        setScheduleButtonEnabled(false);
        // With nothing selected buildServiceTypeString yields just "~", because the ",~"
        // replacement finds no comma, so both the empty and the "~" value mean no service was
        // chosen.
        if (serviceLangIds.isEmpty() || serviceLangIds.equals("~")) {
            AppUtils.showToast(context, getResources().getString(R.string.please_select_atleast_one_service));
            setScheduleButtonEnabled(true);
        } else if (pickUpDate.isEmpty()) {
            AppUtils.showToast(context, getResources().getString(R.string.please_enter_date_of_pickup));
            setScheduleButtonEnabled(true);
        } else if (pickUpRequired && addressEditText.getText().toString().isEmpty()) {
            AppUtils.showToast(context, "Please select pick up address.");
            setScheduleButtonEnabled(true);
        } else if ((pickUpRequired && pickUpTime.isEmpty()) || (timeText.getText().toString().isEmpty() && timeText.getText().toString().equals("HH:MM"))) {
            AppUtils.showToast(context, "Please select pick up time");
            setScheduleButtonEnabled(true);
        } else {
            postAppointment();
        }
    }

    /**
     * Also reapplies white text on every change of state.
     */
    private void setScheduleButtonEnabled(boolean enabled) {
        scheduleButton.setEnabled(enabled);
        scheduleButton.setTextColor(getActivity().getResources().getColor(R.color.white));
    }

    /**
     * Offers dates from tomorrow up to one month ahead; the listener builds the stored and
     * displayed date strings.
     */
    public void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        String date = pickUpDate;
        int year = calendar.get(Calendar.YEAR);
        // Today's fields are copied into finals so the listener can compare against them.
        final int currentYear = year;
        int month = calendar.get(Calendar.MONTH);
        final int currentMonth = month;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        final int currentDay = day;

        DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int selectedyear,
                                          int selectedmonth, int selectedday) {

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(selectedyear, selectedmonth, selectedday);
                        if (currentDay >= selectedday && currentMonth >= selectedmonth && currentYear >= selectedyear) {
                            AppUtils.showToast(context, "Please select future date.");
                        } else {
                            // The picker's month is zero-based, so month index 2 and day 5 become
                            // "-3-5" before DateFormatUtils.normalizeDate formats the whole
                            // string.
                            pickUpDate = selectedyear + "-" + (selectedmonth + 1) + "-" + selectedday;
                            pickUpDate = DateFormatUtils.normalizeDate(pickUpDate);
                            // monthName is given the zero-based month index as the picker reports
                            // it.
                            pickUpMonth = DateFormatUtils.monthName(selectedmonth);
                            pickUpDay = String.valueOf(selectedday);
                            dateText.setVisibility(View.VISIBLE);
                            // Displayed as day, month name, comma, year, for example "5
                            // <month>,<year>".
                            displayDate = pickUpDay + " " + pickUpMonth + "," + selectedyear;
                            dateText.setText(displayDate);
                            dateText.setTextColor(Color.BLACK);
                        }
                    }
                }, currentYear, currentMonth, currentDay + 1);

        dpd.show();
        //disabled past and today date
        dpd.getDatePicker().setMinDate(calendar.getTimeInMillis() + 86400000L);
        dpd.updateDate(calendar.get(Calendar.YEAR),
                (calendar.get(Calendar.MONTH)), calendar.get(Calendar.DATE));
        // Adding one month to the same calendar gives the latest selectable date.
        calendar.add(Calendar.MONTH, 1);
        dpd.getDatePicker().setMaxDate(calendar.getTimeInMillis());

    }

    /**
     * Converts the chosen 24-hour time to a 12-hour string, then keeps it only if it lies strictly
     * between the outlet's opening and closing times.
     */
    public void showTimePicker() {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                String am_pm = "";
                int hr = selectedHour;
                // Examples: 15 becomes 3 PM, 0 becomes 12 AM, 12 stays 12 PM, and 9 stays 9 AM.
                if (selectedHour > 12) {
                    am_pm = "PM";
                    hr = selectedHour - 12;
                } else if (selectedHour == 0) {
                    am_pm = "AM";
                    hr = selectedHour + 12;
                } else if (selectedHour == 12) {
                    am_pm = "PM";
                    hr = selectedHour;
                } else {
                    am_pm = "AM";
                    hr = selectedHour;
                }

                // Hour and minute are zero-padded, so 9 and 5 give "09:05 AM", which matches the
                // "hh:mm aa" pattern used for parsing.
                String datestr = hr < 10 ? "0" + hr : "" + hr;
                datestr += ":" + (selectedMinute < 10 ? "0" + selectedMinute : "" + selectedMinute) + " " + am_pm;
                // Locale.US keeps the AM/PM markers in English so the built string and the outlet
                // times parse the same way.
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
                try {
                    Date dt = sdf.parse(datestr);
                    Date open_date;
                    Date close_date;

                    // fall back to default opening hours when the outlet has none
                    if (selectedServiceCenter == null || TextUtils.isEmpty(selectedServiceCenter.getOutletOpenTime()) || TextUtils.isEmpty(selectedServiceCenter.getOutletCloseTime())) {
                        open_date = sdf.parse("9:00 AM");
                        close_date = sdf.parse("6:00 PM");
                    } else {
                        // Outlet times must match "hh:mm aa"; otherwise a ParseException skips the
                        // rest and the time is left unchanged.
                        open_date = sdf.parse(selectedServiceCenter.getOutletOpenTime());
                        close_date = sdf.parse(selectedServiceCenter.getOutletCloseTime());
                    }

                    // Both bounds are exclusive: with a 9:00 AM opening, 09:00 AM is refused and
                    // 09:01 AM is accepted.
                    if (dt.after(open_date) && dt.before(close_date)) {
                        pickUpTime = datestr;
                        timeText.setText(pickUpTime);
                    } else {
                        String open_time = sdf.format(open_date);
                        String close_time = sdf.format(close_date);
                        // Clearing pickUpTime makes validateAndSchedule reject the booking until a
                        // valid time is picked.
                        pickUpTime = "";
                        AppUtils.showToast(context, "Please select time between " + open_time + " to " + close_time + " .");
                        timeText.setText(getResources().getString(R.string.hh_mm));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }
        }, hour, minute, DateFormat.is24HourFormat(getActivity()));
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();

    }

    /**
     * Creates a new adapter over the current serviceCenters, which must not be null, then moves to
     * the preselected outlet if it is in the list.
     */
    private void setupServiceCenterPager() {
        pagerAdapter = new ServiceCenterPagerAdapter(getActivity(), serviceCenters);
        serviceCenterPager.setAdapter(pagerAdapter);
        // The dot indicator is wired up only when there is more than one center to swipe between;
        // otherwise it is hidden.
        if (serviceCenters.size() > 1) {
            pageIndicator.setViewPager(serviceCenterPager);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
        // Side padding with clipping off lets parts of the neighbouring pages show at the edges,
        // separated by a 20px margin.
        serviceCenterPager.setClipToPadding(false);
        serviceCenterPager.setPadding(40, 0, 40, 0);
        serviceCenterPager.setPageMargin(20);

        // The first center whose id equals preselectedOutletId becomes the current page; if none
        // matches, the pager stays on page 0.
        for (ServiceCenterModel model : serviceCenters) {
            if (preselectedOutletId != null && model.getOutletId() != null) {
                if (model.getOutletId().equals(preselectedOutletId)) {
                    selectedIndex = serviceCenters.indexOf(model);
                    serviceCenterPager.setCurrentItem(selectedIndex);
                    break;
                }
            }
        }
    }

    /**
     * Arrives asynchronously from the nearby-center lookup, so it does nothing unless the fragment
     * is still attached to an activity.
     */
    @Override
    public void onServiceCentersLoaded(List<ServiceCenterModel> data, boolean success) {
        if (getActivity() != null && isAdded()) {
            scrollView.setVisibility(View.VISIBLE);
            // Sorted by ServiceCenterModel's own ordering before it becomes the pager's list.
            Collections.sort(data);
            serviceCenters = data;

            if (fromLocateUs) {
                selectedServiceCenter = (AppointmentPriority.getSelectedServiceCenter());

            } else {
                // Expects a non-empty list: get(0) on an empty one throws
                // IndexOutOfBoundsException.
                selectedServiceCenter = serviceCenters.get(0);
                selectedServiceCenter.setOutletId(serviceCenters.get(0).getOutletId());

            }

            setupServiceCenterPager();

            serviceCenterPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {

                    selectedServiceCenter = serviceCenters.get(i);
                    selectedServiceCenter.setOutletId(serviceCenters.get(i).getOutletId());
                    selectedServiceCenter.setOutletAddressLine1(serviceCenters.get(i).getOutletAddressLine1() != null ? serviceCenters.get(i).getOutletAddressLine1() : " ");
                    selectedServiceCenter.setOutletAddressLine2(serviceCenters.get(i).getOutletAddressLine2() != null ? serviceCenters.get(i).getOutletAddressLine2() : " ");
                    selectedServiceCenter.setArea(serviceCenters.get(i).getArea() != null ? serviceCenters.get(i).getArea() : " ");

                    selectedServiceCenter.setCity(serviceCenters.get(i).getCity() != null ? serviceCenters.get(i).getCity() : " ");

                    selectedServiceCenter.setDistance(serviceCenters.get(i).getDistance());
                    selectedServiceCenter.setOutletLat(serviceCenters.get(i).getOutletLat());
                    selectedServiceCenter.setOutletLng(serviceCenters.get(i).getOutletLng());
                    selectedServiceCenter.setOutletOpenTime(serviceCenters.get(i).getOutletOpenTime());
                    selectedServiceCenter.setOutletCloseTime(serviceCenters.get(i).getOutletCloseTime());
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }


            });
            // When editing, the stored request is applied again after the pager exists so the
            // saved outlet can be shown.
            if ((appointmentStatus != null && !appointmentStatus.isEmpty()) || isFromDetail) {
                populateFromExistingRequest();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (serviceRequest != null && pickUpTime.isEmpty()) {
            if (serviceRequest == null) {
                pickUpTime = "HH:MM";
            } else {
                pickUpTime = serviceRequest.getPickUpTime();
            }
        }
        // SharedPrefManager stores the default car and the customer id posted later.
        sessionManager = SharedPrefManager.getInstance(getActivity());
        // Arguments give the car, whether the user came from the locate screen, and, when editing,
        // the service status and the service_id used to look up the stored request.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            carId = arguments.getInt("CARID", 0);
            carModel = arguments.getString("CARMODEL", "");
            carVariant = arguments.getString("CARVARIANT", "");
            fromLocateUs = arguments.getBoolean("isFromLocateUS", false);
            registrationNumber = arguments.getString("CARREGISTRATIONNUMBER", "");
            appointmentStatus = arguments.getString("service_status", "");
            detailId = arguments.getInt("service_id", 0);
            Log.d("BookService", "Deatil ID getArguments : " + detailId);
            isFromDetail = arguments.getBoolean("isFromDetailFragment", false);
            // A 0 or unknown id makes the lookup come back empty, which leaves the form in
            // new-booking mode.
            serviceRequest = ServiceRequestModel.findServiceRequestByDetailId(detailId);
            if (serviceRequest != null) {
                preselectedOutletId = serviceRequest.getOutletId();
            }
        }
        loadUserCars();
    }


    /**
     * Copies every stored Car into a MyVehicleModel for the chooser; when there is exactly one car
     * and no car_id saved yet (0), that car becomes the saved default.
     */
    private void loadUserCars() {
        List<Car> cars = Car.getAllCar();
        userCars = new ArrayList<>();
        for (Car car : cars) {
            MyVehicleModel myVehicleModel = new MyVehicleModel();
            myVehicleModel.setCarId(car.getCarId());
            myVehicleModel.setCarModel(car.getModel());
            myVehicleModel.setCarVariant(car.getCarVariant());
            myVehicleModel.setRegistrationNo(car.getCarRegistrationNumber());
            userCars.add(myVehicleModel);
        }

        if (userCars != null && userCars.size() == 1 && sessionManager.getInt("car_id") == 0) {
            sessionManager.saveInt("car_id", userCars.get(0).getCarId());
            sessionManager.saveString("car_model", userCars.get(0).getCarModel());
            sessionManager.saveString("car_variant", userCars.get(0).getCarVariant());
        }

    }

    /**
     * Date, time and agreement rows and the schedule button send clicks to onClick, and the grid
     * sends taps to onItemClick; all of them depend on rootView having been inflated.
     */
    private void bindViews(View view) {

        dateText = (TextView) rootView.findViewById(R.id.textViewDate);
        cancelRequestText = (TextView) view.findViewById(R.id.tvRequestedServicecancel);
        agreementText =(TextView)view.findViewById(R.id.textViewPickupAgreement);
        agreementText.setOnClickListener(this);
        timeText = (TextView) view.findViewById(R.id.textViewPickupTime);
        addressEditText = (EditText) view.findViewById(R.id.editTextCurrentAddress);
        outerLayout = (LinearLayout) view.findViewById(R.id.ll_outer);
        dateTimeContainer = (RelativeLayout) view.findViewById(R.id.rl_service_requested);
        scheduleButton = (Button) view.findViewById(R.id.btn_schedule);
        scheduleButton.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_distance);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.circleIndicator);
        scrollView = (NestedScrollView) view.findViewById(R.id.scroll);
        serviceGrid = (GridView) view.findViewById(R.id.gridView);
        serviceGrid.setOnItemClickListener(this);
        dateText = (TextView) view.findViewById(R.id.textViewDate);
        dateLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutDate);
        dateLayout.setOnClickListener(this);

        timeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutPickupTime);
        timeLayout.setOnClickListener(this);

        pickUpCheckLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutPickUpCheckBox);
        pickUpCheckBox = (CheckBox) rootView.findViewById(R.id.checkBoxPickupRequired);

        serviceCenterPager = (HeightAdjustingViewPager) view.findViewById(R.id.viewPagerServiceCenters);
    }

    /**
     * Fallback list of six services used when the server list fails or reports failure; each takes
     * its icon from the app variant and its selected state from the matching flag.
     */
    protected void buildDefaultServiceTypes() {

        ServiceType freeService = new ServiceType();
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
            freeService.setImageDrawable(R.drawable.free_slice);

        else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
            freeService.setImageDrawable(R.drawable.free_slice_bike);

        freeService.setIsSelected(isFreeSelected);

        freeService.setService_name(getString(R.string.free_service));
        freeService.setIsPickUpAvailable(true);

        ServiceType paidService = new ServiceType();
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
            paidService.setImageDrawable(R.drawable.paid_slice);

        else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
            paidService.setImageDrawable(R.drawable.paid_slice_bike);

        paidService.setIsSelected(isPaidSelected);

        paidService.setService_name(getString(R.string.paid_service));
        paidService.setIsPickUpAvailable(true);

        ServiceType oilService = new ServiceType();
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
            oilService.setImageDrawable(R.drawable.oil_slice);

        else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
            oilService.setImageDrawable(R.drawable.oil_slice_bike);

        oilService.setIsSelected(isOilChangeSelected);
        oilService.setService_name(getString(R.string.oil_change));
        oilService.setIsPickUpAvailable(true);

        ServiceType washService = new ServiceType();
        washService.setIsSelected(isWashSelected);

        // Only the wash item's name depends on the variant; for a variant that is neither dealer
        // type it gets no name or icon.
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
            washService.setImageDrawable(R.drawable.carwash_slice);
            washService.setService_name(getString(R.string.car_wash));
        } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
            washService.setImageDrawable(R.drawable.wash_slic_bike);
            washService.setService_name(getString(R.string.bike_wash));
        }
        washService.setIsPickUpAvailable(true);

        ServiceType batteryService = new ServiceType();
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
            batteryService.setImageDrawable(R.drawable.battery_slice);

        else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
            batteryService.setImageDrawable(R.drawable.battery_slice_bike);

        batteryService.setIsSelected(isBatterySelected);

        batteryService.setService_name(getString(R.string.battery));
        batteryService.setIsPickUpAvailable(true);

        ServiceType otherService = new ServiceType();
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
            otherService.setImageDrawable(R.drawable.others_slice);

        else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
            otherService.setImageDrawable(R.drawable.others_slice_bike);

        otherService.setIsSelected(isOtherSelected);

        otherService.setService_name(getString(R.string.others));
        otherService.setIsPickUpAvailable(true);

        // The add order fixes the grid positions that onItemClick indexes.
        serviceTypes.add(freeService);
        serviceTypes.add(paidService);
        serviceTypes.add(oilService);
        serviceTypes.add(washService);
        serviceTypes.add(batteryService);
        serviceTypes.add(otherService);

        refreshServiceTypeGrid();
    }

    /**
     * Empties the list, then fills it asynchronously; on success only items whose names match the
     * seven known cases are kept, in server order, while a false status or a network failure falls
     * back to buildDefaultServiceTypes.
     */
    protected void fetchServiceTypes() {
        serviceTypes.clear();
        BimalApiClient.getService().getServiceTypes(getString(R.string.website_id_number))
                .enqueue(new BimalResponseCallback() {
                    @Override
                    public void success(Object data) {
                        handleServiceTypes((ServiceTypeResponse) data);
                    }

                    public void handleServiceTypes(ServiceTypeResponse response) {
                        if (response.isStatus()) {
                            for (ServiceType serviceType : response.getData()) {
                                // Names must match exactly; any other name is skipped, and a null
                                // name would throw inside the switch.
                                switch (serviceType.getService_name()) {
                                    case "Free Service":
                                        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
                                            serviceType.setImageDrawable(R.drawable.free_slice);

                                        else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
                                            serviceType.setImageDrawable(R.drawable.free_slice_bike);

                                        serviceType.setIsSelected(isFreeSelected);
                                        serviceTypes.add(serviceType);
                                        break;

                                    case "Paid Service":
                                        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
                                            serviceType.setImageDrawable(R.drawable.paid_slice);

                                        else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
                                            serviceType.setImageDrawable(R.drawable.paid_slice_bike);

                                        serviceType.setIsSelected(isPaidSelected);
                                        serviceTypes.add(serviceType);
                                        break;

                                    case "Oil Change":
                                        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
                                            serviceType.setImageDrawable(R.drawable.oil_slice);

                                        else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
                                            serviceType.setImageDrawable(R.drawable.oil_slice_bike);

                                        serviceType.setIsSelected(isOilChangeSelected);
                                        serviceTypes.add(serviceType);
                                        break;

                                    // Car Wash and Bike Wash share isWashSelected, so either one
                                    // reflects the same choice.
                                    case "Car Wash":
                                        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
                                            serviceType.setImageDrawable(R.drawable.carwash_slice);

                                        else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
                                            serviceType.setImageDrawable(R.drawable.wash_slic_bike);

                                        serviceType.setIsSelected(isWashSelected);
                                        serviceTypes.add(serviceType);
                                        break;

                                    case "Bike Wash":
                                        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
                                            serviceType.setImageDrawable(R.drawable.carwash_slice);

                                        else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
                                            serviceType.setImageDrawable(R.drawable.wash_slic_bike);

                                        serviceType.setIsSelected(isWashSelected);
                                        serviceTypes.add(serviceType);
                                        break;

                                    case "Battery":
                                        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
                                            serviceType.setImageDrawable(R.drawable.battery_slice);

                                        else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
                                            serviceType.setImageDrawable(R.drawable.battery_slice_bike);

                                        serviceType.setIsSelected(isBatterySelected);
                                        serviceTypes.add(serviceType);
                                        break;

                                    case "Other":
                                        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
                                            serviceType.setImageDrawable(R.drawable.others_slice);

                                        else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
                                            serviceType.setImageDrawable(R.drawable.others_slice_bike);

                                        serviceType.setIsSelected(isOtherSelected);
                                        serviceTypes.add(serviceType);
                                        break;
                                }
                            }

                            // Refreshed once after the whole response is processed.
                            refreshServiceTypeGrid();

                        } else {
                            buildDefaultServiceTypes();
                        }
                    }

                    @Override
                    public void failure(ApiParams error) {
                        buildDefaultServiceTypes();

                    }
                });
    }


    /**
     * Sets the grid's height to the sum of the measured heights of its first two item views, for
     * example 120 + 120 = 240 px; the adapter must hold at least two items.
     */
    public void setGridViewHeightToContent(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // The current width goes into a spec with UNSPECIFIED mode, and the same spec is used for
        // width and height when each item is measured.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(gridView.getWidth(),
                View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < 2; i++) {
            // The first item's view is passed back as the convert view for the second, so an
            // adapter that reuses it measures the same view twice with new content.
            view = listAdapter.getView(i, view, gridView);
            if (i == 0) view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    /**
     * The adapter is created once, when an activity is present, and later calls only notify it; if
     * it could not be created, the height step returns early because the grid has no adapter.
     */
    private void refreshServiceTypeGrid() {
        if (serviceTypeAdapter == null) {
            if (getActivity() != null) {
                serviceTypeAdapter = new ServiceTypeAdapter(getActivity(), serviceTypes);
                serviceGrid.setAdapter(serviceTypeAdapter);
            }
        } else {
            serviceTypeAdapter.notifyDataSetChanged();
        }

        setGridViewHeightToContent(serviceGrid);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The steps below run in order: bind the views, show a blocking progress dialog, start
        // location, load stored centers, apply any request being edited, fetch service types, and
        // set up the car chooser and pick-up checkbox.
        rootView = inflater.inflate(R.layout.fragment_service_appointment_schedule_new, container, false);
        // The host must be an AppCompatActivity with a support action bar, or this cast or the
        // title call fails.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle("Book Service");
        MyCarApplication.tracker.setScreenName("BookService");
        MyCarApplication.tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        if (serviceRequest != null && pickUpTime.isEmpty()) {
            if (serviceRequest == null) {
                pickUpTime = "HH:MM";
            } else {
                pickUpTime = serviceRequest.getPickUpTime();
            }
        }
        bindViews(rootView);


        // The progress dialog cannot be dismissed by the user; onDestroy dismisses it if it is
        // still showing.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        // context comes from onAttach, so this relies on the fragment being attached before its
        // view is created.
        progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        // The client is built before the settings check, which uses it, and the location request
        // is built before the settings request that contains it.
        buildGoogleApiClient();


        createLocationRequest();

        buildLocationSettingsRequest();

        checkLocationSettings();

        setHasOptionsMenu(true);

        breakdownListener = this;

        // The first list comes from the local database, so the pager has data before any
        // nearby-center result arrives.
        serviceCenters = ServiceCenterModel.getAllServiceCenters();

        for (ServiceCenterModel model : serviceCenters) {
            if (preselectedOutletId != null && model.getOutletId() != null) {
                if (model.getOutletId().equals(preselectedOutletId)) {
                    selectedIndex = model.getOutletId().indexOf(String.valueOf(model));
                    serviceCenterPager.setCurrentItem(selectedIndex);
                }
            }
        }

        // When opened from the detail screen, the stored record's status replaces the status
        // passed in the arguments.
        if (isFromDetail) {
            ServiceRequestModel serviceRequestModel = ServiceRequestModel.findServiceRequestByDetailId(detailId);
            if (serviceRequestModel != null) {
                appointmentStatus = serviceRequestModel.getAppointmentStatus();
                Log.v(TAG, "" + serviceRequestModel.getOutletId());
            }
        }
        if ((appointmentStatus != null && !appointmentStatus.isEmpty()) || isFromDetail) {
            populateFromExistingRequest();
        }

        // A still-requested booking opened from details shows the date and time section and labels
        // the button as reschedule.
        if (isFromDetail && appointmentStatus.equalsIgnoreCase("Requested")) {
            dateTimeContainer.setVisibility(View.VISIBLE);
            scheduleButton.setText(getResources().getString(R.string.reschedule));
            populateFromExistingRequest();

        }

        // Opens the cancel screen for the current detailId.
        cancelRequestText.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                openServiceDetail();

            }


        });

        fetchServiceTypes();
        // The chooser appears only for a new booking, with more than one car and no car id in the
        // arguments.
        if (!isFromDetail) {
            if (appointmentStatus == null || appointmentStatus.isEmpty()) {
                if (userCars != null && userCars.size() > 1 && carId == 0) {
                    final Dialog dialog = new Dialog(getActivity());
                    // Not cancelable, so the user must pick a car or press the cancel row, which
                    // leaves the whole activity.
                    dialog.setCancelable(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.car_list_layout);

                    TextView dialogText = (TextView) dialog.findViewById(R.id.text_view);
                    ListView carListView = (ListView) dialog
                            .findViewById(R.id.car_ListView);
                    RelativeLayout cancel = (RelativeLayout) dialog.findViewById(R.id.cancel);
                    dialogText.setText(getResources().getString(R.string.please_select_your_car));
                    carListView.setAdapter(new CarListAdapter(getActivity(),
                            userCars));
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            getActivity().getSupportFragmentManager().popBackStack();
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    });
                    carListView
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1,
                                                        int arg2, long arg3) {
                                    // A car that already has a future appointment is not taken;
                                    // the dialog still closes and the car fields keep their
                                    // previous values.
                                    if (!ServiceRequestModel.isThereFutureAppointment(userCars.get(arg2).getCarId())) {
                                        carId = userCars.get(arg2).getCarId();
                                        carModel = userCars.get(arg2).getCarModel();
                                        carVariant = userCars.get(arg2).getCarVariant();
                                        registrationNumber = userCars.get(arg2).getRegistrationNo();
                                    }
                                    dialog.dismiss();
                                }
                            });

                    dialog.show();

                }
            }
        }
        // Keeps pickUpRequired in step with the checkbox and shows or hides the address, agreement
        // and time rows, prefilling the address with the last geocoded one if any.
        pickUpCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                pickUpRequired = isChecked;
                if (isChecked) {
                    addressEditText.setVisibility(View.VISIBLE);
                    agreementText.setVisibility(View.VISIBLE);
                    timeLayout.setVisibility(View.VISIBLE);
                    if (currentAddress != null && !currentAddress.isEmpty()) {
                        addressEditText.setText(currentAddress);
                    } else {
                        addressEditText.setText("");
                    }
                } else {
                    addressEditText.setVisibility(View.GONE);
                    agreementText.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);
                }
            }
        });

        return rootView;

    }

    /**
     * Sends a screen-view hit each time the fragment starts, if the tracker exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName("BookService");
            MyCarApplication.tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        }

    }

    /**
     * Opens CancelServiceFragment with the current detailId; context must be a FragmentActivity.
     */
    private void openServiceDetail() {
        CancelServiceFragment fragment = new CancelServiceFragment();
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putInt("detail_id", detailId);
        fragment.setArguments(args);
        AppointmentPriority.replaceFragment(fragment, fragmentManager, context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    /**
     * Handles any cancelled result without checking the request code, for example the user
     * declining the location settings dialog: it reveals the form, may show the car chooser, and
     * selects the first loaded center.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            if (!isFromDetail) {
                if (appointmentStatus == null || appointmentStatus.isEmpty()) {
                    if (userCars != null && userCars.size() > 1 && carModel == null) {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.setCancelable(false);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.car_list_layout);

                        RelativeLayout cancel = (RelativeLayout) dialog.findViewById(R.id.cancel);
                        TextView textView = (TextView) dialog.findViewById(R.id.text_view);
                        ListView carListView = (ListView) dialog
                                .findViewById(R.id.car_ListView);
                        textView.setText(getResources().getString(R.string.please_select_your_car));
                        carListView.setAdapter(new CarListAdapter(getActivity(),
                                userCars));
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                getActivity().getSupportFragmentManager().popBackStack();
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        });
                        carListView
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                                            int arg2, long arg3) {
                                        if (!ServiceRequestModel.isThereFutureAppointment(userCars.get(arg2).getCarId())) {
                                            carId = userCars.get(arg2).getCarId();
                                            carModel = userCars.get(arg2).getCarModel();
                                            carVariant = userCars.get(arg2).getCarVariant();
                                            registrationNumber = userCars.get(arg2).getRegistrationNo();
                                        }
                                        dialog.dismiss();
                                    }
                                });

                        dialog.show();

                    }

                }
            }

            if (serviceCenters != null && serviceCenters.size() > 0) {

                selectedServiceCenter = serviceCenters.get(0);
                selectedServiceCenter.setOutletId(serviceCenters.get(0).getOutletId());
            }
        }
    }

    /**
     * Builds a new local record from the form and the selected center; pick-up address and time
     * are stored empty when pick-up is off, and the status is "Requested" with its matching
     * priority.
     */
    void saveNewServiceRequest() {
        ServiceRequestModel model = new ServiceRequestModel.Builder()
                .detailId(detailId)
                .carId(carId)
                .carModel(carModel)
                .carVariant(carVariant)
                .serviceLangId(serviceLangIds)
                .pickUpDate(pickUpDate)
                .isPickUpRequired(String.valueOf(pickUpRequired ? 1 : 0))
                .pickUpAddress(pickUpRequired ? addressEditText.getText().toString() : "")
                .pickUpTime(pickUpRequired ? pickUpTime : "")
                .outletId(selectedServiceCenter.getOutletId())
                .outletName(selectedServiceCenter.getOutletName())
                .outletAddress1(selectedServiceCenter.getOutletAddressLine1())
                .outletAddress2(selectedServiceCenter.getOutletAddressLine2())
                .area(selectedServiceCenter.getArea())
                .city(selectedServiceCenter.getCity())
                .state(selectedServiceCenter.getState())
                .pinCode(selectedServiceCenter.getPinCode())
                .contactPhone(selectedServiceCenter.getContactPhone())
                .outletFax(selectedServiceCenter.getOutletFax())
                .outletPhone(selectedServiceCenter.getOutletPhone())
                .outletOpenTime(selectedServiceCenter.getOutletOpenTime())
                .outletCloseTime(selectedServiceCenter.getOutletCloseTime())
                .contactName(selectedServiceCenter.getContactName())
                .outletImage("")
                .coupon_code(couponCode)
                .outletLat(selectedServiceCenter.getOutletLat())
                .outletLng(selectedServiceCenter.getOutletLng())
                .outletDistance("" + selectedServiceCenter.getDistance())
                .appointmentStatus("Requested")
                .priority(String.valueOf(AppointmentPriority.getPriority("Requested")))
                .build();
        model.save();
    }

    /**
     * Loads the record saved under detailId and overwrites its form and outlet fields; the caller
     * runs this only after doesServiceExists has found that record, since a null result would fail
     * on the first setter.
     */
    void updateExistingServiceRequest() {
        isFromDetail = false;
        ServiceRequestModel model = ServiceRequestModel.findServiceRequestByDetailId(detailId);
        model.setServiceLangId(serviceLangIds);
        model.setPickUpDate(pickUpDate);
        model.setIsPickUpRequired(String.valueOf(pickUpRequired ? 1 : 0));
        model.setPickUpAddress(pickUpRequired ? addressEditText.getText().toString() : "");
        model.setPickUpTime(pickUpRequired ? pickUpTime : "");
        model.setOutletId(selectedServiceCenter.getOutletId());
        model.setOutletName(selectedServiceCenter.getOutletName());
        model.setOutletAddress1(selectedServiceCenter.getOutletAddressLine1());
        model.setOutletAddress2(selectedServiceCenter.getOutletAddressLine2());
        model.setArea(selectedServiceCenter.getArea());
        model.setCity(selectedServiceCenter.getCity());
        model.setState(selectedServiceCenter.getState());
        model.setContactPhone(selectedServiceCenter.getPinCode());
        model.setContactPhone(selectedServiceCenter.getContactPhone());
        model.setOutletFax(selectedServiceCenter.getOutletFax());
        model.setOutletPhone(selectedServiceCenter.getOutletPhone());
        model.setOutletOpenTime(selectedServiceCenter.getOutletOpenTime());
        model.setOutletCloseTime(selectedServiceCenter.getOutletCloseTime());
        model.setContactName(selectedServiceCenter.getContactName());
        model.setOutletImage("");
        model.setCoupon_code(couponCode);
        model.setOutletLat(selectedServiceCenter.getOutletLat());
        model.setOutletLng(selectedServiceCenter.getOutletLng());
        model.setOutletDistance("" + selectedServiceCenter.getDistance());
        model.setAppointmentStatus("Requested");
        model.setPriority(String.valueOf(AppointmentPriority.getPriority("Requested")));
        model.save();
    }

    /**
     * The order is fixed: paid, free, battery, other, oil, wash. With paid and battery selected
     * the text is "Paid Service,Battery,~", and replacing ",~" leaves "Paid Service,Battery " with
     * a trailing space.
     */
    void buildServiceTypeString() {
        String serviceString = "";
        serviceString = serviceString + (isPaidSelected ? "Paid Service," : "");
        serviceString = serviceString + (isFreeSelected ? "Free Service," : "");
        serviceString = serviceString + (isBatterySelected ? "Battery," : "");
        serviceString = serviceString + (isOtherSelected ? "Other," : "");
        serviceString = serviceString + (isOilChangeSelected ? "Oil Change," : "");

        // The wash name depends on the variant; for any other variant a selected wash is left out.
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
            serviceString = serviceString + (isWashSelected ? "Car Wash," : "");

        else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
            serviceString = serviceString + (isWashSelected ? "Bike Wash," : "");

        serviceString = serviceString + "~";
        // replaceAll takes a regex, but ",~" has no special characters, so only the final comma
        // and the marker are replaced.
        serviceLangIds = serviceString.replaceAll(",~", " ");
    }

    /**
     * The outlet posted is the one on the pager's current page, read by index from serviceCenters,
     * so the list and the pager must still agree here.
     */
    void postAppointment() {

        selectedPosition = serviceCenterPager.getCurrentItem();

        Log.v("position", "" + selectedPosition);
        selectedOutletId = serviceCenters.get(selectedPosition).getOutletId();
        Log.d("rtf", "Current Outlet ID : " + selectedOutletId);
        Log.d("rtf", "Select Outlet ID : " + selectedServiceCenter.getOutletId());
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("website_id", getResources().getString(R.string.website_id_number));
        requestParams.put("lang_code", getResources().getString(R.string.language_code));
        // The customer id comes from shared preferences and is sent as 0 when none was saved.
        requestParams.put("cust_id", String.valueOf(sessionManager.getInt("customer_id")));
        requestParams.put("car_id", String.valueOf(carId));
        requestParams.put("outlet_id", selectedOutletId);
        requestParams.put("Position", String.valueOf(selectedPosition));
        requestParams.put("coupon_code", String.valueOf(couponCode));

        // A map link to the user's position is added only when pick-up is on and a location is
        // known, for example "...q=loc:LAT+LNG".
        if (pickUpRequired && currentLocation != null) {
            mapsUrl = "http://maps.google.com/maps?z=12&t=m&q=loc:" +
                    currentLocation.getLatitude() + "+" + currentLocation.getLongitude();
            requestParams.put("geo_loc_url", mapsUrl);
        }
        // The existing service id is posted only when a local record for this car and detailId
        // exists.
        if (ServiceRequestModel.isDetailIdExists(carId, detailId)) {

            requestParams.put(getResources().getString(R.string.service_id), String.valueOf(detailId));
        }
        // The service names themselves are sent under service_lang_id, not numeric ids.
        requestParams.put("service_lang_id", serviceLangIds);
        requestParams.put("service_date", pickUpDate);
        requestParams.put("require_pickup", String.valueOf(pickUpRequired ? 1 : 0));

        // Address and time follow the checkbox state, which its listener keeps equal to
        // pickUpRequired.
        if (!pickUpCheckBox.isChecked()) {
            requestParams.put("pickup_address", "");
            requestParams.put("service_time", "");
        } else {
            requestParams.put("pickup_address", addressEditText.getText().toString());
            requestParams.put("service_time", pickUpTime);
        }

        BimalApiClient.getService().postAppointmentDetails(requestParams)
                .enqueue(new BimalResponseCallback() {
                    @Override
                    public void success(Object data) {
                        handlePostResponse((PostServiceResponse) data);
                    }

                    // On success the request is recorded in the tracking table, stored locally
                    // under the server's id, announced by broadcast, and followed by the
                    // confirmation screen, and then the form state is reset.
                    public void handlePostResponse(PostServiceResponse response) {
                        Time now = new Time();
                        now.setToNow();
                        System.out.println("time: " + now.hour + ":" + now.minute);
                        if (response != null && response.isStatus()) {
                            Calendar cal = Calendar.getInstance();
                            SimpleDateFormat sdfTimeDateFormatter = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                            String fullTimeWithDate = sdfTimeDateFormatter.format(cal.getTime());
                            // "dd-MM-yyyy hh:mm a" yields three space-separated parts, so a
                            // formatted time of 03:45 PM gives "Time: 03:45 PM".
                            String[] parts = fullTimeWithDate.split(" ");
                            String time = "Time: " + parts[1] + " " + parts[2];
                            SimpleDateFormat sdfCurrentDate = new SimpleDateFormat("yyyy-MM-dd");
                            // Today is formatted as yyyy-MM-dd and then turned into the long
                            // display form.
                            String currentDate = DateFormatUtils.formatLongDate(sdfCurrentDate.format(Calendar.getInstance().getTime()));
                            int serviceId = response.getPostServiceData().getServiceId();
                            TrackService trackService = new TrackService(carId, "Requested", currentDate, time,
                                    carModel, carVariant, serviceLangIds, serviceId, MyCarApplication.getCar().getBrand(), pickUpTime, pickUpNote
                                    , trackParam1, trackParam2);
                            trackService.save();

                            // detailId becomes the server's id before saving, so the new or
                            // updated record is keyed by it.
                            detailId = response.getPostServiceData().getServiceId();
                            Log.d("BookService", "Deatil ID PostService : " + detailId);
                            selectedServiceCenter.setOutletId(selectedOutletId);
                            Boolean newRequest = false;
                            // An existing record is updated; otherwise a new one is saved, and the
                            // confirmation screen is told that this is a first booking.
                            if (ServiceRequestModel.doesServiceExists(detailId)) {
                                updateExistingServiceRequest();
                            } else {
                                saveNewServiceRequest();
                                newRequest = true;
                            }
                            setScheduleButtonEnabled(true);
                            // Other screens listening for "DateUpdateAction" receive this
                            // broadcast once the booking is stored.
                            Intent intent = new Intent("DateUpdateAction");
                            getActivity().sendBroadcast(intent);
                            showConfirmationScreen(newRequest);

                            // Flags and form fields are reset so a later booking starts empty;
                            // onDestroyView performs the same reset.
                            fromLocateUs = false;
                            isFromDetail = false;
                            isPaidSelected = false;
                            isFreeSelected = false;
                            isOilChangeSelected = false;
                            isBatterySelected = false;
                            isWashSelected = false;
                            isOtherSelected = false;
                            detailId = 0;
                            serviceRequest = null;
                            appointmentStatus = "";
                            displayDate = "";
                            serviceLangIds = "";
                            pickUpRequired = false;
                            pickUpDate = "";

                        } else {
                            // A null response or a false status keeps the form as it is and shows
                            // the failure message.
                            setScheduleButtonEnabled(true);
                            AppUtils.showToast(context, "Unable to schedule your Appointment. \n" + getResources().getString(R.string.please_check_internet_connection));
                        }
                    }

                    @Override
                    public void failure(ApiParams error) {
                        setScheduleButtonEnabled(true);
                        AppUtils.showToast(context, "Unable to schedule your Appointment. \n" + getResources().getString(R.string.please_check_internet_connection));
                    }
                });
    }

    /**
     * Asks Geocoder synchronously for one address at the current location, storing its lines,
     * locality and the joined pick-up text; it returns locality, which is null or the previous
     * value when there is no location or the lookup fails.
     */
    public String reverseGeocodeLocation() {
        if (currentLocation != null) {
            Geocoder gcd = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = null;
            try {
                addresses = gcd.getFromLocation(currentLocation.getLatitude(),
                        currentLocation.getLongitude(), 1);

                try {
                    // An empty result list throws IndexOutOfBoundsException and a null one throws
                    // NullPointerException; both are caught, and the fields keep their old values.
                    addressLine1 = addresses.get(0).getAddressLine(0);
                    addressLine2 = addresses.get(0).getAddressLine(1);
                    locality = addresses.get(0).getLocality();
                    // currentAddress joins the first line and, when present, the second with " , "
                    // and is the text the pick-up field is prefilled with.
                    currentAddress = addressLine1 + (addressLine2 != null ? " , " + addressLine2 : "");

                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return locality;

    }

    /**
     * Each resume reapplies the stored request and reloads centers through onLocationAvailable,
     * then re-enables the schedule button.
     */
    @Override
    public void onResume() {
        super.onResume();
        onLocationAvailable();
        setScheduleButtonEnabled(true);

    }


    /**
     * The location client is disconnected when the fragment stops, if it is connected.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    /**
     * If no dealers or service centers are stored yet, the host activity is asked to download them
     * for the car's brand and the default city and is given this fragment as the UI callback;
     * otherwise the UI is rebuilt from stored data at once.
     */
    public void loadServiceCentersForLocation() {
        // The host must be ServiceAppointmentActivity for this branch's cast to hold.
        if (ServiceCenterModel.getAllDealersAndServiceCenters().size() == 0) {

            ((ServiceAppointmentActivity) getActivity()).loadDealerAndServiceCenter(MyCarApplication.getCar().getBrand(), getString(R.string.defaultCity), "2", this);
        } else {
            updateUIScreen();
        }
    }

    /**
     * Hides the distance spinner and shows the form even though no nearby list is available.
     */
    private void showNoServiceCenters() {
        progressBar.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }


    public void onLocationAvailable() {
        populateFromExistingRequest();
        updateUIScreen();
        Log.d("connection", "onConnected--> onGPS Turned Of");
    }


    /**
     * Dismisses the progress dialog if it is still up, so its window does not outlive the
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * With a last known location the address is geocoded and centers are loaded; without one the
     * form is built from stored data and location updates are requested, each update geocoding and
     * reloading centers.
     */
    @Override
    public void onConnected(Bundle bundle) {
        currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

        if (currentLocation != null) {
            reverseGeocodeLocation();
            // Puts the prompt text in the address field when geocoding gave two address lines,
            // unless an existing pick-up request is being edited.
            if ((!isFromDetail || !pickUpRequired) && addressLine1 != null && addressLine2 != null) {

                addressEditText.setText(getResources().getString(R.string.select_pick_up_address));
            }
            loadServiceCentersForLocation();

        } else {

            onLocationAvailable();
            // Uses the centers read from the database in onCreateView, so the pager is not empty
            // while waiting for a fix.
            setupServiceCenterPager();
            // This default request is separate from the one built in createLocationRequest, which
            // is used only for the settings check.
            final LocationRequest locationRequest = LocationRequest.create();

            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location != null) {
                        currentLocation = location;
                        reverseGeocodeLocation();
                        if ((!isFromDetail || !pickUpRequired) && addressLine1 != null && addressLine2 != null) {

                            addressEditText.setText("Please select pick up address.");
                        }
                        loadServiceCentersForLocation();
                    }
                }
            });
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Connection is asynchronous; onConnected or onConnectionFailed is called later on this
     * fragment.
     */
    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }


    protected void createLocationRequest() {
        locationRequest = new LocationRequest();

        /**
         * Sets the desired interval for active location updates. This interval is
         * inexact. You may not receive updates at all if no location sources are available, or
         * you may receive them slower than requested. You may also receive updates faster than
         * requested if other applications are requesting location at a faster interval.
         */
        locationRequest.setInterval(10000);

        /**
         * Sets the fastest rate for active location updates. This interval is exact, and your
         * application will never receive updates faster than this value.
         */
        locationRequest.setFastestInterval(5000);

        // High accuracy is the level the settings check tests the device's location settings
        // against.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // Asks Play services to show the enable-location dialog whenever settings fall short.
        builder.setAlwaysShow(true);
        locationSettingsRequest = builder.build();
    }

    /**
     * The outcome is delivered to onResult on this fragment.
     */
    protected void checkLocationSettings() {
        LocationServices.SettingsApi.checkLocationSettings(
                googleApiClient,
                locationSettingsRequest
        ).setResultCallback(this);
    }

    /**
     * Only RESOLUTION_REQUIRED is handled: the progress dialog is shown and the system dialog is
     * started with request code 786 on the activity; every other status is ignored.
     */
    public void handleLocationSettingsResult(LocationSettingsResult result) {
        final Status status = result.getStatus();

        switch (status.getStatusCode()) {
            case CommonStatusCodes.RESOLUTION_REQUIRED:

                progressDialog.show();
                try {
                    status.startResolutionForResult(getActivity(), 786);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
        }
    }

    /**
     * Clears the selection and form state when the view goes away; unchecking the box fires its
     * listener, which hides the pick-up rows.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPaidSelected = false;
        isFreeSelected = false;
        isOilChangeSelected = false;
        isBatterySelected = false;
        isWashSelected = false;
        isOtherSelected = false;
        isFromDetail = false;
        detailId = 0;
        fromLocateUs = false;
        serviceRequest = null;
        appointmentStatus = "";
        displayDate = "";
        serviceLangIds = "";
        pickUpRequired = false;
        // pickUpCheckBox must still be bound here, which bindViews ensures once the view has been
        // created.
        pickUpCheckBox.setChecked(false);
        pickUpDate = "";

    }


    /**
     * Does nothing without a stored request; otherwise it rebuilds selectedServiceCenter from the
     * saved fields and restores pick-up, date and service choices, locking the form when the
     * status is not "Requested".
     */
    private void populateFromExistingRequest() {

        if (serviceRequest != null) {
            String centerName = serviceRequest.getOutletName();
            float costumerDistance = 0;
            try {
                // A stored distance of "4.5" becomes 4.5f; an empty, null or unparsable value
                // leaves 0.
                if (serviceRequest.getOutletDistance() != null && !serviceRequest.getOutletDistance().isEmpty()) {
                    costumerDistance = Float.parseFloat(serviceRequest.getOutletDistance());
                }
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            couponCode = serviceRequest.getCoupon_code();
            Log.e("couponsCode on Edit", "------" + couponCode);
            selectedServiceCenter = new ServiceCenterModel.Builder()
                    .outletId(serviceRequest.getOutletId())
                    .outletName(serviceRequest.getOutletName())
                    .outletType(serviceRequest.getOutletType())
                    .outletAddress(serviceRequest.getOutletAddress())
                    .contactPhone(serviceRequest.getContactPhone())
                    .outletPhone(serviceRequest.getOutletPhone())
                    .outletFax(serviceRequest.getOutletFax())
                    .contactName(serviceRequest.getContactName())
                    .contactEmail(serviceRequest.getContactEmail())
                    .outletImage(serviceRequest.getOutletImage())
                    .status(serviceRequest.getOutletStatus())
                    .outletLat(serviceRequest.getOutletLat())
                    .outletLng(serviceRequest.getOutletLng())
                    .outletAddressLine1(serviceRequest.getOutletAddress1())
                    .outletAddressLine2(serviceRequest.getOutletAddress2())
                    .area(serviceRequest.getArea())
                    .city(serviceRequest.getCity())
                    .state(serviceRequest.getState())
                    .pinCode(serviceRequest.getPinCode())
                    .outletOpenTime(serviceRequest.getOutletOpenTime())
                    .outletCloseTime(serviceRequest.getOutletCloseTime())
                    .distance(costumerDistance)
                    .build();

            // serviceCenters must already be set here, and each center needs a non-null outlet id;
            // the first match becomes the current page.
            for (ServiceCenterModel serviceCenter : serviceCenters) {
                if (serviceCenter.getOutletId().equals(serviceRequest.getOutletId())) {
                    selectedIndex = serviceCenters.indexOf(serviceCenter);
                    serviceCenterPager.setCurrentItem(selectedIndex);
                    break;
                }
            }

            // A stored dealer id, when present, replaces the outlet id on the rebuilt center.
            if (serviceRequest.getCd_dealer_id() != null) {
                selectedServiceCenter.setOutletId(serviceRequest.getCd_dealer_id());
            } else {
                selectedServiceCenter.setOutletId(serviceRequest.getOutletId());

            }
            // The live list's distance replaces the stored one when an outlet id matches, so the
            // value reflects the latest lookup.
            if (serviceCenters != null && serviceCenters.size() > 0) {
                for (int i = 0; i < serviceCenters.size(); i++) {
                    if (TextUtils.equals(selectedServiceCenter.getOutletId(), serviceCenters.get(i).getOutletId())) {
                        selectedServiceCenter.setDistance(serviceCenters.get(i).getDistance());
                        break;
                    }


                }
            }

            // Pick-up is on only for the stored value "1"; null or any other value means off.
            pickUpRequired = (serviceRequest.getIsPickUpRequired() != null && serviceRequest.getIsPickUpRequired().equals("1"));
            pickUpCheckBox.setChecked(pickUpRequired);
            if (pickUpRequired) {
                pickUpCheckLayout.setVisibility(View.VISIBLE);
                addressEditText.setVisibility(View.VISIBLE);
                agreementText.setVisibility(View.VISIBLE);
                addressEditText.setText(serviceRequest.getPickUpAddress());
                timeLayout.setVisibility(View.VISIBLE);
                timeText.setText(serviceRequest.getPickUpTime());


            } else {
                pickUpCheckLayout.setVisibility(View.GONE);
                addressEditText.setVisibility(View.GONE);
                agreementText.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
            }


            pickUpDate = serviceRequest.getPickUpDate();
            if (pickUpDate != null && !"".equals(pickUpDate)) {
                dateText.setVisibility(View.VISIBLE);
                displayDate = DateFormatUtils.formatLongDate(pickUpDate);
            }
            dateText.setText(displayDate);
            dateText.setTextColor(Color.BLACK);
            // Saved names are split on commas; "Paid Service,Battery " gives "Paid Service" and
            // "Battery ", and the trailing space is trimmed later.
            selectedServiceLangList = Arrays.asList(serviceRequest.getServiceLangId().split(","));
            markSelectedServicesFromList();

            for (ServiceType serviceType :
                    serviceTypes) {
                // The check reads the selected state already held by the grid items, which was
                // copied from the flags when they were built.
                if (serviceType.isSelected() && serviceType.isPickup_request()) {
                    hasPickupService = true;
                    break;
                }
            }

            // These visibility rules replace the ones set earlier in this method: the checkbox row
            // needs a pick-up service, and the address, time and agreement also need pick-up to be
            // on.
            pickUpCheckLayout.setVisibility(hasPickupService ? View.VISIBLE : View.GONE);
            addressEditText.setVisibility(hasPickupService && pickUpRequired ? View.VISIBLE : View.GONE);
            timeLayout.setVisibility(hasPickupService && pickUpRequired ? View.VISIBLE : View.GONE);
            agreementText.setVisibility(hasPickupService && pickUpRequired ? View.VISIBLE : View.GONE);

            // Any status other than "Requested" makes the form read-only: date and checkbox stop
            // responding and the schedule button is hidden.
            if (serviceRequest.getAppointmentStatus() != null && !serviceRequest.getAppointmentStatus().isEmpty() && serviceRequest.getAppointmentStatus().equals("Requested")) {
                // a requested appointment stays editable
            } else {
                dateLayout.setClickable(false);

                pickUpCheckBox.setClickable(false);
                scheduleButton.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Runs only when the form was opened from details; matching names set their flags to true,
     * unknown names are ignored, and no flag is ever cleared here.
     */
    private void markSelectedServicesFromList() {
        if (!isFromDetail || selectedServiceLangList == null)
            return;
        for (int i = 0; i < selectedServiceLangList.size(); i++) {
            String selectedItem = selectedServiceLangList.get(i).trim();
            switch (selectedItem) {
                case "Free Service":
                    isFreeSelected = true;
                    break;
                case "Paid Service":
                    isPaidSelected = true;
                    break;
                case "Oil Change":
                    isOilChangeSelected = true;
                    break;
                case "Battery":
                    isBatterySelected = true;
                    break;
                case "Other":
                    isOtherSelected = true;
                    break;
                case "Car Wash":
                    isWashSelected = true;
                    break;
                case "Bike Wash":
                    isWashSelected = true;
                    break;
            }
        }

    }

    /**
     * Opens ServiceAgreementActivity.
     */
    private void openServiceAgreement() {
        // The slide transition is applied after the activity is started.
        startActivity(new Intent(getActivity(), ServiceAgreementActivity.class));
        AppUtils.slideToNextScreen(getActivity());
    }


    /**
     * Pops every back-stack entry, then replaces the container with ServiceDetailFragment, passing
     * whether this was a new booking; context must be an AppCompatActivity.
     */
    private void showConfirmationScreen(boolean isFirstTime) {
        AppCompatActivity activity = (AppCompatActivity) context;
        final FragmentManager fragmentManager =
                activity.getSupportFragmentManager();
        final ServiceDetailFragment serviceDetailFragment = new ServiceDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFirstTime", isFirstTime);
        serviceDetailFragment.setArguments(args);
        // clear the back stack before showing the details

        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }


        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.container, serviceDetailFragment);
        ft.commit();


    }


    @Override
    public void onClick(View viewId) {
        switch (viewId.getId()) {
            // An analytics event is logged before validation, so it is counted even when the
            // booking is refused.
            case R.id.btn_schedule:
                MyCarApplication.setGAEventTracker("BookService", "clicked", MyCarApplication.getCurrentScreenName(), "ServiceBooked", "BookService-ServiceBooked-" + MyCarApplication.getCurrentScreenName());
                validateAndSchedule();
                break;
            case R.id.relativeLayoutDate:

                showDatePicker();
                break;
            case R.id.relativeLayoutPickupTime:
                showTimePicker();
                break;
            case R.id.textViewPickupAgreement:
                openServiceAgreement();
                break;
        }

    }


    /**
     * The position indexes serviceTypes directly; isPickUpAvailable records whether some other
     * selected item offers pick-up, which decides whether deselecting this one hides the pick-up
     * section.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        ServiceType serviceType = serviceTypes.get(position);
        boolean isPickUpAvailable = false;

        for (ServiceType sType : serviceTypes) {
            if (!sType.equals(serviceType)) {
                if (sType.isSelected() && sType.isPickup_request()) {
                    isPickUpAvailable = true;
                    break;
                }
            }
        }
        // Positions of the free and paid items, or -1 when the list has none.
        int freePos = -1, paidPos = -1;
        for (ServiceType ser : serviceTypes) {

            if (ser.getService_name().equalsIgnoreCase("Free Service")) {

                freePos = serviceTypes.indexOf(ser);
                break;

            }
        }
        for (ServiceType ser : serviceTypes) {
            if (ser.getService_name().equalsIgnoreCase("Paid Service")) {

                paidPos = serviceTypes.indexOf(ser);
                break;
            }
        }
        // Free and paid exclude each other: tapping free while paid is selected, or paid while
        // free is selected, shows a message and returns before anything toggles.
        if (serviceType.getService_name().equalsIgnoreCase("Free Service")) {
            if (paidPos == -1 || (!(serviceTypes.get(paidPos).isSelected() && serviceTypes.get(paidPos).isSelected()))) {
                isFreeSelected = !serviceType.isSelected();
            } else {
                AppUtils.showToast(getActivity(), getString(R.string.you_can_select_either_free_or_paid_services));
                return;
            }
        } else if (serviceType.getService_name().equalsIgnoreCase("Paid Service")) {
            if (freePos == -1 || !(serviceTypes.get(freePos).isSelected())) {
                isPaidSelected = !serviceType.isSelected();
            } else {
                AppUtils.showToast(getActivity(), getString(R.string.you_can_select_either_free_or_paid_services));
                return;
            }
        } else if (serviceType.getService_name().equalsIgnoreCase("Oil Change")) {
            isOilChangeSelected = !serviceType.isSelected();
        } else if (serviceType.getService_name().equalsIgnoreCase("Car Wash")) {
            isWashSelected = !serviceType.isSelected();
        } else if (serviceType.getService_name().equalsIgnoreCase("Bike Wash")) {
            isWashSelected = !serviceType.isSelected();
        } else if (serviceType.getService_name().equalsIgnoreCase("Battery")) {
            isBatterySelected = !serviceType.isSelected();
        } else if (serviceType.getService_name().equalsIgnoreCase("Other")) {
            isOtherSelected = !serviceType.isSelected();
        }
        // The item always flips, while the named flag was set above to the item's new state, so
        // the two agree.
        serviceType.setIsSelected(!serviceType.isSelected());
        serviceTypeAdapter.notifyDataSetChanged();
        // Only items with a pick-up option change the pick-up section: selecting one shows the
        // checkbox row and restores saved address and time when editing, and deselecting the last
        // one clears and hides everything pick-up related.
        if (serviceType.isPickup_request()) {
            if (serviceType.isSelected()) {
                pickUpCheckLayout.setVisibility(View.VISIBLE);
                if (serviceRequest != null) {
                    pickUpCheckBox.setChecked(pickUpRequired);
                    if (pickUpRequired) {
                        if (serviceRequest.getPickUpAddress() != null && !serviceRequest.getPickUpAddress().isEmpty()) {
                            addressEditText.setVisibility(View.VISIBLE);
                            agreementText.setVisibility(View.VISIBLE);
                            addressEditText.setText(serviceRequest.getPickUpAddress());
                        } else {
                            addressEditText.setVisibility(View.GONE);
                            timeLayout.setVisibility(View.GONE);
                            agreementText.setVisibility(View.GONE);
                            addressEditText.setText("");
                        }
                        if (serviceRequest.getPickUpTime() != null && !serviceRequest.getPickUpTime().isEmpty()) {
                            timeText.setText(serviceRequest.getPickUpTime());
                            timeLayout.setVisibility(View.VISIBLE);
                        } else {
                            timeLayout.setVisibility(View.GONE);
                            timeText.setText(getResources().getString(R.string.hh_mm));
                        }

                    } else {
                        addressEditText.setVisibility(View.GONE);
                        agreementText.setVisibility(View.GONE);
                        addressEditText.setText("");
                        timeLayout.setVisibility(View.GONE);
                        timeText.setText(getResources().getString(R.string.hh_mm));
                    }
                } else {
                    if (pickUpRequired) {
                        addressEditText.setVisibility(View.VISIBLE);
                        agreementText.setVisibility(View.VISIBLE);
                        timeLayout.setVisibility(View.VISIBLE);
                    } else {
                        addressEditText.setVisibility(View.GONE);
                        agreementText.setVisibility(View.GONE);
                        addressEditText.setText("");
                        timeLayout.setVisibility(View.GONE);
                        timeText.setText(getResources().getString(R.string.hh_mm));
                    }

                }
            } else {
                if (!isPickUpAvailable) {
                    pickUpRequired = false;
                    addressEditText.setText("");
                    addressEditText.setVisibility(View.GONE);
                    timeText.setText(getResources().getString(R.string.hh_mm));
                    timeLayout.setVisibility(View.GONE);
                    pickUpCheckBox.setChecked(false);
                    pickUpCheckLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reloads centers from the database, starts the nearby lookup when any exist, selects the
     * first center (or the locate-screen choice), and reapplies a request being edited.
     */
    @Override
    public void updateUIScreen() {
        String cityName = AppUtils.updateCityFromLocation((Context) getActivity());
        serviceCenters = ServiceCenterModel.getServiceCentreForCity(cityName);
        serviceCenters = ServiceCenterModel.getAllServiceCenters();
        if (serviceCenters == null || serviceCenters.size() == 0) {
            Log.d("ssf", "Default Service center");
            showNoServiceCenters();
        } else {
            // The fragment is passed as listener, so the sorted nearby list comes back through
            // onServiceCentersLoaded, and the progress views are handed over with it.
            AppUtils.fetchNearbyServiceCenters(context,serviceCenters, breakdownListener, currentLocation, progressBar, progressDialog);
        }
        if (serviceCenters != null && serviceCenters.size() > 0) {

            // As in onPageSelected, this is the list element itself, so replacing null address
            // fields with a space changes the loaded center.
            selectedServiceCenter = serviceCenters.get(0);
            selectedServiceCenter.setOutletId(serviceCenters.get(0).getOutletId());
            selectedServiceCenter.setOutletAddressLine1(serviceCenters.get(0).getOutletAddressLine1() != null ? serviceCenters.get(0).getOutletAddressLine1() : " ");
            selectedServiceCenter.setOutletAddressLine2(serviceCenters.get(0).getOutletAddressLine2() != null ? serviceCenters.get(0).getOutletAddressLine2() : " ");
            selectedServiceCenter.setArea(serviceCenters.get(0).getArea() != null ? serviceCenters.get(0).getArea() : " ");
            selectedServiceCenter.setCity(serviceCenters.get(0).getCity() != null ? serviceCenters.get(0).getCity() : " ");
            selectedServiceCenter.setDistance(serviceCenters.get(0).getDistance());
            selectedServiceCenter.setOutletLat(serviceCenters.get(0).getOutletLat());
            selectedServiceCenter.setOutletLng(serviceCenters.get(0).getOutletLng());
            if (isFromDetail && serviceRequest != null) {
                String centerName = serviceRequest.getOutletName();
            }
            // The center chosen on the locate screen wins only for a new booking.
            if (fromLocateUs && !isFromDetail) {
                selectedServiceCenter = AppointmentPriority.getSelectedServiceCenter();
            }
        } else {
            Log.d("ssf", "OnGPS Turned On Call");
            showNoServiceCenters();
            for (ServiceCenterModel model : serviceCenters) {
                if (model.getOutletId().equals(preselectedOutletId)) {
                    selectedIndex = serviceCenters.indexOf(model);
                    serviceCenterPager.setCurrentItem(selectedIndex);
                    break;
                }
            }

        }
        if ((appointmentStatus != null && !appointmentStatus.isEmpty()) || isFromDetail) {
            populateFromExistingRequest();
        }


    }

    /**
     * An inner class, so a tap on a page can call the fragment's openDirections; it keeps the list
     * it was created with, which is why setupServiceCenterPager builds a new adapter for each new
     * list.
     */
    class ServiceCenterPagerAdapter extends PagerAdapter {
        LayoutInflater inflater;
        Context context;
        List<ServiceCenterModel> serviceCenters;


        public ServiceCenterPagerAdapter(Context context, List<ServiceCenterModel> centers) {
            super();
            this.serviceCenters = centers;
            this.context = context;
            try {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return serviceCenters.size();
        }

        /**
         * instantiateItem returns the inflated view as the page key, so identity comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = inflater.inflate(R.layout.viewpager_item, container, false);
            assert view != null;
            TextView serviceCenterName = (TextView) view.findViewById(R.id.textViewServiceCenterName);
            TextView serviceCenterDistance = (TextView) view.findViewById(R.id.textViewDistance);
            LinearLayout distanceLayout = (LinearLayout) view.findViewById(R.id.linearLayoutDistance);
            // Each page shows "outlet name, city".
            String serviceCenterInLocality = serviceCenters.get(position).getOutletName()+ ", "+ serviceCenters.get(position).getCity();
            serviceCenterName.setText(serviceCenterInLocality);
            // A distance of 0 is treated as unknown and hides the distance row while keeping its
            // space; 3.2 shows "3.2Km".
            if (serviceCenters.get(position).getDistance() != 0) {
                serviceCenterDistance.setText(serviceCenters.get(position).getDistance() + "Km");
                distanceLayout.setVisibility(View.VISIBLE);
            } else {
                distanceLayout.setVisibility(View.INVISIBLE);
            }
            // Directions go to selectedServiceCenter, which onPageSelected keeps set to the page
            // in view.
            distanceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDirections();

                }
            });

            container.addView(view);
            return view;
        }
    }
}
