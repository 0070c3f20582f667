/*
 * Shows the user's stored cars with each car's next service date, and lets the user add a car
 * while fewer than five are stored. onCreate copies every stored car into a list, shows a blocking
 * progress dialog and calls loadNextService once per car. Each call adds date entries to one
 * shared list, from the cache and from a network reply. A per-activity reply counter decides when
 * every car has answered; then the dialog is dismissed and the list adapter is built from all
 * entries. The add button branches on the app variant: it either asks the base activity for brands
 * or converts the brand list cached on the application and opens brand selection. onDataReceived
 * picks the next screen from the brands it is given.
 */
package com.albenia.carbuddy.Modules.CarProfile.ManageCar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.CarProfile.Activities.Car_Select_Activity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SelectCarBrandActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SelectCarModelActivity;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrand;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrandResponseCalss;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.NextServiceDB;
import com.albenia.carbuddy.Modules.Database.DBModel.User;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Model.NextService;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.network.ApiService;
import com.albenia.carbuddy.Modules.network.CardekhoApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.moengage.widgets.NudgeView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Extends the shared base activity, which supplies the drawer state used here (isMenuVisible,
 * showDrawer, closeFragment), the static getBrand call and the onDataReceived hook.
 */
public class ManageCarActivity extends MyCarBaseActivity  {

    /**
     * Static handle to the most recently created instance, set in onCreate. getActivity returns
     * it, and the car-limit toasts use it as their context.
     */
    public static Activity activeInstance = null;

    private final String brandSuccessMessage = "BRAND SUCCESS";
    private final String brandFailureMessage = "BRAND FAILURE";
    private ListView manageCarList;
    /**
     * Set by toCarBrands when the cached brand list holds a null element. Nothing in this class
     * sets it back to false, so once set, every later tap on that path shows the no-response
     * toast.
     */
    Boolean apiFailed = false;
    /** Number of next-service callbacks that have run so far. */
    private int nextServiceReplies = 0;

    /**
     * Returns the static instance, which stays null until the first onCreate runs.
     */
    public static Activity getActivity() {
        return activeInstance;
    }

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.noOpActivity(this);
        setContentView(R.layout.activity_manage_car);
        // Resets the application-wide car-update flag to false each time this screen is created.
        MyCarApplication.isCarUpdationOn = false;

        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Resets the isFromEdit preference; commit writes it synchronously before the rest of
        // onCreate runs.
        editor.putBoolean("isFromEdit", false);
        editor.commit();
        activeInstance = ManageCarActivity.this;
        NudgeView viewById = (NudgeView) findViewById(R.id.nudge);
        viewById.initialiseNudgeView(ManageCarActivity.this);

        manageCarList = (ListView) findViewById(R.id.manageCarList);
        final Button addNewCarButton = (Button) findViewById(R.id.addNewCarButton);
        final TextView isData = (TextView) findViewById(R.id.isData);
        isData.setText("");
        // Only the DEALER and BIKE_DEALER variants relabel the button; every other variant keeps
        // the label from the layout.
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
            addNewCarButton.setText(getResources().getString(R.string.add_new_car_button));
        } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
            addNewCarButton.setText(getResources().getString(R.string.add_new_bike_button));
        }
        int manageCarWidth = 0;
        // The button height is 984/10000 of the screen height in integer math. For example, a
        // 1920-pixel screen gives 1920 * 984 / 10000 = 188 pixels.
        int manageCarHeight = (AppUtils.getScreenHeight(this) * 984) / 10000;
        AppUtils.setViewSize(addNewCarButton, manageCarWidth, manageCarHeight);
        // This list is handed to every loadNextService call and to each adapter built from the
        // replies.
        ArrayList<Car> cars = new ArrayList<Car>();
        // Filled in order of arrival by every loadNextService call and its callback; each entry
        // carries its car id.
        ArrayList<NextServiceManageCar> nextServices = new ArrayList<NextServiceManageCar>();
        final ProgressDialog progressBar = new ProgressDialog(this, R.style.CustomDialogTheme);
        progressBar.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        // The user can't dismiss it. loadNextService dismisses it, either on the cached path or
        // once every car's callback has run; with no cars it is dismissed below.
        progressBar.setCancelable(false);
        progressBar.setMessage(getResources().getString(R.string.message_please_wait));
        progressBar.show();

        // The car count. Passing lastIndex - 1 lets each callback tell when replies for every car
        // have arrived.
        int lastIndex = Car.getAllCar().size();
        // Fills cars completely before any request is sent, because the cached path in
        // loadNextService builds an adapter from it at once.
        for (int i = 0; i < Car.getAllCar().size(); i++) {
            cars.add(Car.getAllCar().get(i));
        }

        // Replies are counted in nextServiceReplies and not matched to i, so they may finish in
        // any order. For example, with three cars lastIndex - 1 is 2, and whichever reply comes
        // third brings the count to 3 and builds the list.
        for (int i = 0; i < Car.getAllCar().size(); i++) {
            final Car car = Car.getAllCar().get(i);


            // The current user is read once per car, and its id goes with each request as a
            // string.
            User user = MyCarApplication.getCurrentUser();

            // One request per car.
            loadNextService(CardekhoApiClient.getService(),
                    car.getFuelType(),
                    car.getCarId()+"",
                    user.getUserId()+"",
                    progressBar,
                    i,
                    lastIndex-1,
                    nextServices,
                    cars);
        }
        // With no stored cars no request is made, so no callback runs to dismiss the dialog; it is
        // dismissed here and the list gets no adapter.
        if (lastIndex == 0) {
            progressBar.dismiss();
        }

        isData.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A car can be added only while fewer than five are stored. At five, the variant-specific
        // toast appends the number 5 to the limit message.
        addNewCarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Car.getAllCar().size() < 5) {
                    try {
                        // The dealer, demo and bike-dealer variants fetch brands through the base
                        // activity, passing the website id string. Other variants use the raw
                        // brand list cached on the application.
                        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER) || AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.CARBUDDY_DEMO) || AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                            MyCarBaseActivity.getBrand(getString(R.string.website_id_number), ManageCarActivity.this);
                        } else {
                            if (MyCarApplication.brandList.size() > 0) {
                                // toCarBrands runs before apiFailed is checked, because the
                                // conversion is what sets the flag for this list.
                                ArrayList<CarBrand> carName = toCarBrands(MyCarApplication.brandList);
                                if (apiFailed) {
                                    Toast.makeText(ManageCarActivity.this, getResources().getString(R.string.server_api_not_response_toast), Toast.LENGTH_SHORT).show();
                                } else {
                                    openBrandSelection(carName);
                                }
                            } else {
                                if (AppUtils.isOnline(ManageCarActivity.this)) {
                                    CardekhoApiClient.getService();

                                } else {
                                    Toast.makeText(ManageCarActivity.this, getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Log.e(getClass().getSimpleName(), e.getMessage());
                        }
                    }
                } else {
                    if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
                        Toast.makeText(ManageCarActivity.getActivity(), getString(R.string.toast_car_limit_exceed) + " " + 5, Toast.LENGTH_SHORT).show();
                    } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                        Toast.makeText(ManageCarActivity.getActivity(), getString(R.string.toast_bike_limit_exceed) + " " + 5, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        final ImageView menuButton = (ImageView) findViewById(R.id.menu_buttonMange);
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Track opening of the side menu from this screen
                MyCarApplication.setGAEventTracker("Hmenu",
                        "open",
                        "ManageCar",
                        "",
                        "Hmenu--ManageCar");
                // Opens the drawer only when it is not already open; a tap while it is open sends
                // the event and nothing more.
                if (!isMenuVisible) {
                    showDrawer(v);
                }
            }
        });
        setupToolbar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics tracker may be null. The screen view is sent only when it exists, under
        // the name returned by getCurrentScreenName.
        if (MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName(getCurrentScreenName());
            // Send a screen view
            MyCarApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    protected String getCurrentScreenName() {
        return "ManageCar";
    }

    private void setupToolbar() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // The built-in toolbar title is blanked so the title text goes into toolbarTitle
            // instead. That view gets its text only for the DEALER and BIKE_DEALER variants.
            toolbar.setTitle("");
            AutoResizeTextView toolbarTitle = ((AutoResizeTextView) findViewById(R.id.toolbar_title));
            FontUtils.applyRobotoBoldStyle(getResources().getAssets(), toolbarTitle);
            if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
                toolbarTitle.setText(getResources().getString(R.string.manage_my_car));
            } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                toolbarTitle.setText(getResources().getString(R.string.manage_my_bike));
            }
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                // Turns off home and up on the action bar; onOptionsItemSelected still handles
                // android.R.id.home if it arrives.
                getSupportActionBar().setHomeButtonEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled((false));
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
            // If the drawer is open, home only closes it. Otherwise it finishes the screen with
            // the slide-back transition, the same as onBackPressed.
            case android.R.id.home:
                View v = new View(this);
                if (isMenuVisible) {
                    closeFragment(v);
                    isMenuVisible = false;
                } else {
                    finish();
                    AppUtils.slideToPreviousScreen(this);
                }
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    /**
     * Converts the raw brand list; each element is a list whose first item is a name and whose
     * second is an image URL. A null element sets apiFailed and stops the scan, returning the
     * brands gathered so far. An inner null ends that element early, and an element is kept only
     * if it reached two non-null items. For example, [["A","u1"],["B"],null,["C","u3"]] yields
     * only A. Elements that are not lists are skipped.
     */
    private ArrayList<CarBrand> toCarBrands(ArrayList<?> objects) {
        ArrayList<CarBrand> carBrands = new ArrayList<>();
        for (Object obj : objects) {
            if (obj == null) {
                apiFailed = true;
                break;
            } else {
                if (obj instanceof ArrayList<?>) {
                    CarBrand carBrand = new CarBrand();
                    int counter = 0;
                    for (Object objChild : (ArrayList<?>) obj) {
                        if (objChild == null) {
                            break;
                        }
                        if (counter == 0) {
                            String carName = objChild.toString();
                            carBrand.setCarName(carName);
                        }
                        if (counter == 1) {
                            String carImgUrl = objChild.toString();
                            carBrand.setCarBrandImageUrl(carImgUrl);
                        }
                        counter++;
                    }
                    if (counter > 1) {
                        carBrands.add(carBrand);
                    }
                }

            }
        }
        return carBrands;
    }


    private void openBrandSelection(ArrayList<CarBrand> carBrand) {
        try {
            Intent intent = new Intent(ManageCarActivity.this, SelectCarBrandActivity.class);
            // The list goes as a Serializable extra named carName, so its CarBrand elements are
            // serialized with it; any failure to start the screen is only logged.
            intent.putExtra("carName", carBrand);
            startActivity(intent);
            AppUtils.slideToNextScreen(this);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }

    }

    @Override
    public void onBackPressed() {
        View v = new View(this);
        // Back closes the drawer when it is open; otherwise it finishes the screen with the
        // slide-back transition.
        if (isMenuVisible) {
            closeFragment(v);
            isMenuVisible = false;
        } else {
            finish();
            AppUtils.slideToPreviousScreen(this);
        }

    }

    /**
     * Adds formatted next-service entries for one car and builds the list once every car has
     * replied. lastIndex is the index of the last car, so lastIndex + 1 is the number of replies
     * to wait for.
     */
    private void loadNextService(ApiService service, String fuelType, final String carId, final String userId, final ProgressDialog progressDialog, final int i, final int lastIndex, final ArrayList<NextServiceManageCar> nextServiceManageCars, final ArrayList<Car> carList) {

        // When any next-service data is cached, the dialog is dismissed at once and this car's
        // cached date is shown before the network reply. Each call builds a new adapter from the
        // entries gathered so far. The request below is still sent in this case.
        if (NextServiceDB.getNextServiceData() != null && NextServiceDB.getNextServiceData().getNextServices().size() > 0) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                NextServiceDB nse = NextServiceDB.getNextServiceDataByCarId(Integer.parseInt(carId));
                // Formats the date as day, month name and year. Calendar.MONTH is zero-based, so
                // it indexes monthNames directly; day 5 in month index 2 gives "5 " +
                // monthNames[2] + " " + year.
                Calendar nextServiceDate = Calendar.getInstance();
                nextServiceDate.setTimeInMillis(nse.getNextServiceDate());
                int yearNext = nextServiceDate.get(Calendar.YEAR);
                int monthNext = nextServiceDate.get(Calendar.MONTH);
                int dateNext = nextServiceDate.get(Calendar.DATE);
                nextServiceManageCars.add(new NextServiceManageCar(Integer.parseInt(carId), String.valueOf(dateNext) + " " +
                        AppConstants.monthNames[monthNext] + " " + yearNext));
                CarListAdapter manageCarAdapter = new CarListAdapter(ManageCarActivity.this, carList, nextServiceManageCars);
                manageCarAdapter.notifyDataSetChanged();
                manageCarList.setAdapter(manageCarAdapter);
            } catch (Exception e) {
                // Any exception here is printed and leaves this car without a cached entry; the
                // request below still runs.
                e.printStackTrace();
            }

        }

        // Callbacks for all cars share nextServiceReplies and the entry list. Only the reply whose
        // increment reaches lastIndex + 1 dismisses the dialog and builds the adapter.
        service.getNextService(fuelType, carId, userId).enqueue(new BimalResponseCallback() {
            @Override
            public void success(Object o) {
                onNextServiceReceived((NextService) o);
            }

            public void onNextServiceReceived(NextService data) {

                try {
                    if (data == null) {
                        // A null reply is shown as the service-not-available text and still counts
                        // toward the total.
                        nextServiceManageCars.add(new NextServiceManageCar(Integer.parseInt(carId), getString(R.string.service_not_available)));
                        // The adapter is built only once every car's callback has run, from all
                        // entries.
                        if (++nextServiceReplies == lastIndex + 1) {
                            progressDialog.dismiss();
                            CarListAdapter manageCarAdapter = new CarListAdapter(ManageCarActivity.this, carList, nextServiceManageCars);
                            manageCarAdapter.notifyDataSetChanged();
                            manageCarList.setAdapter(manageCarAdapter);
                        }
                    } else {
                        Gson gson = new Gson();
                        // The reply is written to JSON and parsed back into a new NextService,
                        // giving a separate object before its date is read.
                        String dataObject = gson.toJson(data);
                        NextService nextServiceDB = gson.fromJson(dataObject, NextService.class);
                        Calendar nextServiceDate = Calendar.getInstance();
                        nextServiceDate.setTimeInMillis(nextServiceDB.getNextServiceDate());
                        int yearNext = nextServiceDate.get(Calendar.YEAR);
                        int monthNext = nextServiceDate.get(Calendar.MONTH);
                        int dateNext = nextServiceDate.get(Calendar.DATE);
                        nextServiceManageCars.add(new NextServiceManageCar(Integer.parseInt(carId), String.valueOf(dateNext) + " " +
                                AppConstants.monthNames[monthNext] + " " + yearNext));
                        if (++nextServiceReplies == lastIndex + 1) {

                            progressDialog.dismiss();
                            CarListAdapter manageCarAdapter = new CarListAdapter(ManageCarActivity.this, carList, nextServiceManageCars);
                            manageCarAdapter.notifyDataSetChanged();
                            manageCarList.setAdapter(manageCarAdapter);
                        }
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e(getClass().getSimpleName(), e.getMessage());
                    }
                }
            }


            @Override
            public void failure(ApiParams error) {
                try {
                    // A failed request adds the not-available text and counts as a reply, so the
                    // dialog is still dismissed once every car has answered.
                    nextServiceManageCars.add(new NextServiceManageCar(Integer.parseInt(carId), getString(R.string.service_not_available)));
                    if (++nextServiceReplies == lastIndex + 1) {
                        progressDialog.dismiss();
                        CarListAdapter manageCarAdapter = new CarListAdapter(ManageCarActivity.this, carList, nextServiceManageCars);
                        manageCarAdapter.notifyDataSetChanged();
                        manageCarList.setAdapter(manageCarAdapter);
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e(getClass().getSimpleName(), e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void onDataReceived(List<CarBrandResponseCalss> hits) {
        // More than one brand opens the brand chooser with the full list. Otherwise the model
        // screen opens with the first brand's name, so the list must hold at least one brand.
        if (hits.size() > 1) {
            Intent i = new Intent(this, Car_Select_Activity.class);
            i.putExtra(AppConstants.brandsKey, new ArrayList<CarBrandResponseCalss>(hits));
            startActivity(i);
        } else {

            Intent intent = new Intent(this, SelectCarModelActivity.class);
            intent.putExtra(AppConstants.brandsKey, hits.get(0).getName());
            startActivity(intent);
        }
    }

}
