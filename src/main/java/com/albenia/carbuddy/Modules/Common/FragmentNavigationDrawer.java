/*
 * Builds and runs the app's side menu, an expandable list whose group labels come from
 * MenuLabels.DRAWER_ITEMS. Its child rows are the saved cars, the quick-guide and owner's-manual
 * entries, and the service entries. Header taps are dispatched by label text and child taps by
 * group and child index. Most actions close the drawer through the hosting MyCarBaseActivity and
 * start the next screen from a Runnable posted on a shared Handler. The host is read back from the
 * static MyCarApplication.menuActivity, which onCreateView sets, so the handlers here depend on
 * that assignment. Spare-part, component and quick-guide actions use rows already saved in the
 * local database and call the network only when none exist, saving the response before opening the
 * screen; the host must call setUp with its DrawerLayout and Toolbar to wire the toggle.
 */
package com.albenia.carbuddy.Modules.Common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.albenia.carbuddy.MenuLabels;
import com.albenia.carbuddy.PushEventTracker;
import com.albenia.carbuddy.Modules.AboutCar.Mappers.OwnersManualObject;
import com.albenia.carbuddy.Modules.AboutCar.Views.TLKYCActivity;
import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SelectCarBrandActivity;
import com.albenia.carbuddy.Modules.CarProfile.ManageCar.ManageCarActivity;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrand;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.Drive;
import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.albenia.carbuddy.Modules.Database.DBModel.NextServiceDB;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideCategories;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideCategoryDescription;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideMain;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceComponentDetails;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceSparePartDetails;
import com.albenia.carbuddy.Modules.Document.Views.DocumentHomeActivity;
import com.albenia.carbuddy.Modules.DriveScore.activity.DriveListActivity;
import com.albenia.carbuddy.Modules.Expense.TLExpenseViewActivity;
import com.albenia.carbuddy.Modules.FeedBack.FeedbackActivity;
import com.albenia.carbuddy.Modules.Locator.LocatorHomeActivity;
import com.albenia.carbuddy.Modules.Offers.activity.OffersActivity;
import com.albenia.carbuddy.Modules.ParkVehicle.activity.ParkYourVehicleActivity;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Model.ComponentsDetail;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Model.ServiceHome;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Model.SparePartDetail;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.helper.ServiceHomeFactory;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Views.ServiceComponentListActivity;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Views.ServiceDetailActivity;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Views.ServiceHomeActivity;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.permission.PermissionRequester;
import com.albenia.carbuddy.Modules.Utility.EventLogger;
import com.albenia.carbuddy.Modules.bimal.BookService.activity.ServiceAppointmentActivity;
import com.albenia.carbuddy.Modules.bimal.Breakdown.Activities.BreakdownActivity;
import com.albenia.carbuddy.Modules.bimal.ContactUs.ContactActivity;
import com.albenia.carbuddy.Modules.bimal.postEnquiry.PostEnquiryActivity;
import com.albenia.carbuddy.Modules.network.CardekhoApiClient;
import com.albenia.carbuddy.Modules.network.ApiService;
import com.albenia.carbuddy.Modules.network.NetworkService;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.carbuddy.Modules.quickGuide.model.Categories;
import com.albenia.carbuddy.Modules.quickGuide.model.QuickGuideReadingResponse;
import com.albenia.carbuddy.Modules.quickGuide.views.QuickGuideActivity;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the drawer's content fragment and as its own listener for plain view clicks, child-row
 * clicks and group-header clicks; the list adapter is also handed this instance.
 */
public class FragmentNavigationDrawer extends Fragment implements
        View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    /**
     * Static, so it is shared by every instance of this fragment; it is filled in onCreateView.
     */
    private static String appName = "";
    /**
     * Assigned in setupNavigationDrawer; onExpandableListItemClick and the expand listener use it,
     * so it stays null if setup throws before the lookup.
     */
    AnimatedExpandableListView navigationDrawer;
    private RelativeLayout mainLayoutNavigationDrawer;
    private LinearLayout drawer_layout;
    private View navigationLayout;
    /**
     * Group labels in display order; the childMap keys use positions 0 to 2, and onGroupClick
     * switches on the text at the tapped position.
     */
    private ArrayList<String> navDrawerItems;
    private String carBrand;
    private String TAG;
    private Location loc;
    private final String TAG_BRAND_SUCCESS = "BRAND SUCCESS";
    private final String TAG_BRAND_FAILURE = "BRAND FAILURE";
    /**
     * With a delay of zero, posted navigation still runs on a later pass of the handler's looper,
     * after the current click handler has returned.
     */
    private final int ACTIVITY_TRANSLATION_DELAY = 0;
    /**
     * Set by mapBrandJson when it meets a null brand entry, and checked in onChildClick before
     * brand selection opens.
     */
    Boolean bError = false;
    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * constructs the fragment; all posted navigation below runs there.
     */
    Handler handler = new Handler();
    /**
     * -1 means no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;

    /**
     * Inflates the drawer layout, fills the list, records the host activity statically and wires
     * the header so that it returns to the home wizard.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Must come before setupNavigationDrawer, which looks up every child view through
        // navigationLayout.
        navigationLayout = inflater.inflate(R.layout.navigation_drawer,
                container, false);
        TAG = getClass().getSimpleName();
        setupNavigationDrawer();
        // The name is read from the push library's R class rather than from this module's
        // resources.
        appName = getResources().getString(com.delight.pushlibrary.R.string.app_name);
        if (getActivity() != null) {
            // Publishes the host statically; nearly every handler below casts
            // MyCarApplication.menuActivity to MyCarBaseActivity, so a host of any other type
            // fails at that cast.
            MyCarApplication.menuActivity = getActivity();
        }

        navigationLayout.findViewById(R.id.header).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View paramView) {

                        ((MyCarBaseActivity) MyCarApplication.menuActivity).closeNavigationDrawer();
                        try {


                            // Navigation runs in a posted Runnable, so the drawer close above is
                            // issued before the tracker event and the start of the home wizard.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MyCarApplication.setGAEventTracker(
                                            "Hmenu", "clicked",
                                            MyCarApplication.getCurrentScreenName(),
                                            "HOME-",
                                            "Hmenu-"
                                                    + "HOME-"
                                                    + "-"
                                                    + MyCarApplication
                                                    .getCurrentScreenName());

                                    startActivity(new Intent(
                                            MyCarApplication.menuActivity, TLHomeWizardActivity.class));
                                    AppUtils.slideToNextScreen(MyCarApplication.menuActivity);

                                }
                            }, ACTIVITY_TRANSLATION_DELAY);

                        } catch (Exception e) {
                            // Exceptions are only logged, and only when they carry a message; the
                            // same pattern recurs throughout this class.
                            if (e.getMessage() != null) {
                                Log.e(getClass().getSimpleName(),
                                        e.getMessage());
                            }
                        }
                    }
                });

        return navigationLayout;
    }


    /**
     * Fills the expandable list and builds a map from the first three labels to their child rows.
     * Group 0 gets one row per car, group 1 one of three knowledge arrays, and group 2 the service
     * rows. Any exception is logged and the rest of the setup is skipped, which can leave the list
     * without an adapter or listeners.
     */
    private void setupNavigationDrawer() {

        try {

            // Makes a mutable copy of the label array; its order fixes the group positions 0, 1
            // and 2 that onChildClick switches on.
            navDrawerItems = new ArrayList<>(Arrays.asList(MenuLabels.DRAWER_ITEMS));

            HashMap<String, List<String>> childMap = new HashMap<String, List<String>>();

            ArrayList<String> carList = new ArrayList<String>();
            // Each car row holds the car id as text. onChildClick relies on Car.getAllCar()
            // returning the same order to map a child position back to a car.
            List<Car> carDB = Car.getAllCar();

            for (int i = 0; i < carDB.size(); i++) {
                carList.add(Integer.toString(carDB.get(i).getCarId()));
            }

            // Only these two variants append action rows after the cars, so in other builds group
            // 0 holds car ids only. For example, three cars in a dealer build give the three ids,
            // then add-new at index 3 and manage at index 4.
            if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
                carList.add(getActivity().getString(R.string.menu_add_new_car));
                carList.add(getActivity().getString(R.string.menu_manage_car));
            } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                carList.add(getActivity().getString(R.string.menu_add_new_bike));
                carList.add(getActivity().getString(R.string.menu_manage_car));
            }

            // Copies the rows into an array for Arrays.asList, which returns a fixed-size list
            // backed by that array.
            String[] carArray = new String[carList.size()];
            for (int j = 0; j < carArray.length; j++) {
                carArray[j] = carList.get(j);
            }

            childMap.put(navDrawerItems.get(0), Arrays.asList(carArray));

            QuickGuideMain quickGuideData = QuickGuideMain.getQuickGuideData();
            OwnersManualObject ownersManualObject = null;


            if (MyCarApplication.getOwnersManualObject() != null) {
                try {
                    ownersManualObject = MyCarApplication.getOwnersManualObject();
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e("Kyc Exception", e.getMessage());
                    }
                }
            }


            // Chooses group 1's rows from two facts: whether the quick guide has at least one
            // category, and whether an owner's manual object with a manual is loaded. Both present
            // uses the full array, quick guide only drops the manual row, and manual only drops
            // the quick-guide row. When neither is present, no entry is put for group 1.
            if (quickGuideData != null && quickGuideData.getQuickGuideCategories() != null
                    && quickGuideData.getQuickGuideCategories().size() > 0 && ownersManualObject != null
                    && ownersManualObject.getOwnersManual() != null) {
                childMap.put(navDrawerItems.get(1),
                        Arrays.asList(getResources().getStringArray(
                                R.array.nav_child_kyc)));
            } else if (quickGuideData != null && quickGuideData.getQuickGuideCategories() != null
                    && quickGuideData.getQuickGuideCategories().size() > 0 && (ownersManualObject == null
                    || ownersManualObject.getOwnersManual() == null)) {
                childMap.put(navDrawerItems.get(1),
                        Arrays.asList(getResources().getStringArray(
                                R.array.nav_child_kyc_without_owner_manual)));
            } else if ((quickGuideData == null || quickGuideData.getQuickGuideCategories() == null
                    || quickGuideData.getQuickGuideCategories().size() <= 0) && ownersManualObject != null
                    && ownersManualObject.getOwnersManual() != null) {
                childMap.put(navDrawerItems.get(1),
                        Arrays.asList(getResources().getStringArray(
                                R.array.nav_child_kyc_without_quick_guide)));
            }




            // Service rows are fixed, and their order must match the group 2 cases in
            // onChildClick: 0 next service, 1 history, 2 spare parts, 3 components.
            childMap.put(
                    navDrawerItems.get(2),
                    Arrays.asList(getResources().getStringArray(
                            R.array.nav_child_services)));

            navigationDrawer = (AnimatedExpandableListView) navigationLayout
                    .findViewById(R.id.nav_drawer);

            NavDrawerListAdapter adapter = new NavDrawerListAdapter(
                    getActivity(), navDrawerItems, childMap, this);

            navigationDrawer.setAdapter(adapter);

            int width = AppUtils.getScreenWidth(getActivity());
            AppUtils.getScreenHeight(getActivity());

            navigationDrawer.setOnChildClickListener(this);
            navigationDrawer.setOnGroupClickListener(this);

            mainLayoutNavigationDrawer = (RelativeLayout) navigationLayout
                    .findViewById(R.id.mainLayoutNavigationDrawer);
            // Sets the panel width to 8333/10000 of the screen width in integer arithmetic. For a
            // screen 1080 pixels wide, 8333 * 1080 = 8999640, and dividing by 10000 gives 899
            // pixels.
            AppUtils.setViewSize(mainLayoutNavigationDrawer, 8333 * width / 10000, 0);

            drawer_layout = (LinearLayout) navigationLayout
                    .findViewById(R.id.drawer_layout);

            // Keeps a single group open. When a different group expands, the previously remembered
            // one collapses with animation and the list scrolls by an offset of -4. The field is
            // updated only here, on expand.
            navigationDrawer.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    // keep only one group expanded at a time
                    if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                        navigationDrawer.collapseGroupWithAnimation(lastExpandedPosition);
                        navigationDrawer.smoothScrollByOffset(-4);
                    }
                    lastExpandedPosition = groupPosition;
                }
            });

        } catch (Exception e) {
            // The stack trace is printed as well as logged, so setup failures show up in the log
            // even when the exception has no message.
            e.printStackTrace();
            Log.e("rtf", "Exception caught");
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Creates the drawer toggle for the host's DrawerLayout and Toolbar and registers it as the
     * drawer listener; the host calls this after the fragment is attached.
     */
    public void setUp(DrawerLayout drawerLayout, final Toolbar toolbar) {

        // ActionBarDrawerToggle requires two string resources for its open and close descriptions;
        // these ids fill those two slots.
        final ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(), drawerLayout, toolbar, com.delight.pushlibrary.R.string.app_name,
                R.string.weather_cloudy) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Invalidating the options menu on open and on close lets the host rebuild its
                // toolbar menu for the new drawer state.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar as the drawer slides. slideOffset runs from 0 to 1, so alpha
                // goes from 1.0 when closed to 0.5 when fully open; half open gives 1 - 0.25 =
                // 0.75.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };

        // setDrawerListener holds a single listener, so this replaces any listener set earlier on
        // the DrawerLayout.
        drawerLayout.setDrawerListener(mDrawerToggle);

        // syncState is posted so that it runs after the DrawerLayout has been laid out and has
        // restored its open state, which keeps the toggle icon consistent.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    /**
     * Handles child-row taps by group index. Group 0 selects, adds or manages cars; group 1 opens
     * the quick guide or owner's manual; group 2 opens service screens. After the switch the
     * drawer is closed and the click is reported as handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {

        switch (groupPosition) {

            case 0:
                try {
                    MyCarApplication.setGAEventTracker("Hmenu", "clicked", MyCarApplication.getCurrentScreenName(), "MyCar-"
                            , "Hmenu-" + "MyCar-" + "-" + MyCarApplication.getCurrentScreenName());

                    // The car list is read again here; childPosition indexes into it, so its order
                    // must match the one used when the rows were built.
                    List<Car> carDB = Car.getAllCar();
                    // With three cars, positions 0 to 2 select a car, position 3 is the add row
                    // and any higher position is the manage row. In builds without action rows,
                    // only the first branch can be reached.
                    if (childPosition < carDB.size()) {
                        // The id goes through Car.getData to get the stored car for this row.
                        int carId = Car.getData(carDB.get(childPosition)
                                .getCarId()).getCarId();
                        Log.e("rtf", "carId Add 3 : " + carId);
                        // Persists the choice as the default car id before the application reloads
                        // its current car from the database.
                        AppConfig.updateAppConfig(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID, Integer.toString(carId));
                        MyCarApplication.setCarFromDB();

                        // When the tap comes from a screen other than the home wizard, both that
                        // screen and the existing home wizard are finished before a new wizard
                        // starts below.
                        if (getActivity() != null && TLHomeWizardActivity.getActivity2() != getActivity()) {
                            getActivity().finish();
                            if (TLHomeWizardActivity.getActivity2() != null) {
                                TLHomeWizardActivity.getActivity2().finish();
                            }
                        }

                        // Also sets the in-memory current car directly and raises the
                        // isExpenseUpdated flag.
                        MyCarApplication.setCar(Car.getData(carDB.get(childPosition).getCarId()));
                        MyCarApplication.isExpenseUpdated = true;



                        // Finishes each of these screens that has a live instance, so the home
                        // wizard started below is left on top.
                        if (TLKYCActivity.getCurrentActivity() != null) {
                            TLKYCActivity.getCurrentActivity().finish();
                        }

                        if (QuickGuideActivity.getCurrentActivity() != null) {
                            QuickGuideActivity.getCurrentActivity().finish();
                        }

                        if (TLExpenseViewActivity.getCurrentActivity() != null) {
                            TLExpenseViewActivity.getCurrentActivity().finish();
                        }

                        if (ServiceHomeActivity.getCurrentActivity() != null) {
                            ServiceHomeActivity.getCurrentActivity().finish();
                        }

                        if (ServiceDetailActivity.getCurrentActivity() != null) {
                            ServiceDetailActivity.getCurrentActivity().finish();
                        }

                        if (ServiceComponentListActivity.getActiveInstance() != null) {
                            ServiceComponentListActivity.getActiveInstance().finish();
                        }

                        startActivity(new Intent(getActivity(), TLHomeWizardActivity.class));

                        ((MyCarBaseActivity) getActivity()).closeNavigationDrawer();

                    } else if (childPosition == carDB.size()) {


                        // The add row enforces a limit of five cars: with four saved the flow
                        // continues, and with five a toast shows the limit. goBrands checks the
                        // same count again.
                        if (Car.getAllCar().size() < 5) {

                            MyCarApplication.setGAEventTracker("Hmenu", "clicked",
                                    MyCarApplication.getCurrentScreenName(), "MyCar-AddNewCar",
                                    "Hmenu-MyCar-AddNewCar-" + MyCarApplication.getCurrentScreenName());

                            MyCarApplication.setGAEventTracker("VehicleType", "add",
                                    MyCarApplication.getCurrentScreenName(), "step1-add",
                                    "VehicleType-step1-add-" + MyCarApplication.getCurrentScreenName());

                            // Dealer, demo and bike-dealer builds pass brand loading to
                            // MyCarBaseActivity.getBrand with the website id. Other builds map the
                            // cached brandList into CarBrand objects.
                            if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER) || AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.CARBUDDY_DEMO) || AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                                MyCarBaseActivity.getBrand(getString(R.string.website_id_number), getActivity());
                            } else {
                                if (MyCarApplication.brandList.size() > 0) {
                                    ArrayList<CarBrand> carbrandBrands = mapBrandJson(MyCarApplication.brandList);
                                    // bError is set by mapBrandJson on a null entry; when it is
                                    // set, a server-error toast appears instead of brand
                                    // selection.
                                    if (bError) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.server_api_not_response_toast),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        goBrands(carbrandBrands);
                                    }
                                } else if (AppUtils.isOnline(getActivity())) {
                                    CardekhoApiClient.getService();
                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Limit toasts exist only for dealer and bike-dealer builds; other
                            // variants at the limit get no message.
                            if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
                                Toast.makeText(getActivity(), getString(R.string.toast_car_limit_exceed) + " 5", Toast.LENGTH_SHORT).show();
                            } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                                Toast.makeText(getActivity(), getString(R.string.toast_bike_limit_exceed) + " 5", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {

                        MyCarApplication.setGAEventTracker("Hmenu", "clicked",
                                MyCarApplication.getCurrentScreenName(), "MyCar-Manage",
                                "Hmenu-MyCar-Manage-" + MyCarApplication.getCurrentScreenName());

                        // Manage row: the flag is raised, then the Runnable finishes any running
                        // ManageCarActivity before starting a new one, so only one instance
                        // remains.
                        MyCarApplication.isExpenseUpdated = true;

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (ManageCarActivity.getActivity() != null) {
                                    ManageCarActivity.getActivity().finish();
                                }

                                startActivity(new Intent(MyCarApplication.menuActivity, ManageCarActivity.class));
                                AppUtils.slideToNextScreen(MyCarApplication.menuActivity);
                                ((MyCarBaseActivity) MyCarApplication.menuActivity).closeNavigationDrawer();

                            }
                        }, ACTIVITY_TRANSLATION_DELAY);

                    }
                } catch (Exception e) {

                    if (e.getMessage() != null) {
                        Log.e(getClass().getSimpleName(), e.getMessage());
                    }
                }
                break;

            case 1:
                try {
                    if (navDrawerItems.get(2).length() > 0) {
                        // The two child rows of group 1 map to startKyc positions 0 and 1.
                        startKyc(childPosition);
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.toast_owner_manual_and_quick_guide_not_available), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e(getClass().getSimpleName(), e.getMessage());
                    }
                }
                break;

            case 2:
                switch (childPosition) {
                    case 0:
                        try {

                            Car carbuddyCar;
                            String carId;
                            String userId;

                            // Next service: when saved next-service data exists, the request goes
                            // ahead without a connectivity check; otherwise it needs the device to
                            // be online. Both branches show the same dialog, which cannot be
                            // dismissed by an outside touch, and pass it to
                            // TLHomeWizardActivity.fetchNextService.
                            if (NextServiceDB.getNextServiceData() != null && NextServiceDB.getNextServiceData().getNextServices().size() > 0) {
                                ApiService apiService = CardekhoApiClient.getService();
                                final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.CustomDialogTheme);
                                progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.show();
                                carbuddyCar = MyCarApplication.getCar();
                                carId = "" + carbuddyCar.getCarId();
                                // Car and user ids are sent as strings; a null current car or user
                                // throws here, and the catch below only logs.
                                userId = "" + MyCarApplication.getCurrentUser().getUserId();

                                TLHomeWizardActivity.fetchNextService(apiService, MyCarApplication.getCar().getFuelType(), carId, userId, progressDialog);
                            } else if (AppUtils.isOnline(getActivity())) {
                                ApiService apiService = CardekhoApiClient.getService();
                                final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.CustomDialogTheme);
                                progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.show();
                                carbuddyCar = MyCarApplication.getCar();
                                carId = "" + carbuddyCar.getCarId();
                                userId = "" + MyCarApplication.getCurrentUser().getUserId();

                                TLHomeWizardActivity.fetchNextService(apiService, MyCarApplication.getCar().getFuelType(), carId, userId, progressDialog);
                            } else {
                                Toast.makeText(getActivity(), R.string.no_internet_connection_toast, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            if (e.getMessage() != null) {
                                Log.e(getClass().getSimpleName(), e.getMessage());
                            }
                        }
                        break;

                    case 1:
                        try {
                            ServiceHome serviceHome = ServiceHomeFactory.createServiceHome();
                            assert serviceHome != null;
                            List<Expense> listService = (serviceHome.getServiceHistory());

                            // History opens only when the service home reports at least one
                            // expense; otherwise a not-available toast is shown.
                            if (listService != null && listService.size() != 0) {
                                Log.i("Service", Arrays.toString(listService.toArray()));
                                Intent serviceHistoryIntent = new Intent(MyCarApplication.menuActivity, ServiceComponentListActivity.class);
                                // The list screen learns its mode from the "type" extra; this
                                // class uses "History", "Component" and "Spareparts".
                                serviceHistoryIntent.putExtra("type", "History");

                                ArrayList<Expense> serviceHistoryList = new ArrayList<>();
                                serviceHistoryIntent.putExtra("obj", serviceHistoryList.addAll(listService));
                                startActivity(serviceHistoryIntent);
                                AppUtils.slideToNextScreen(MyCarApplication.menuActivity);
                            } else {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.toast_history_not_available), Toast.LENGTH_SHORT).show();
                            }


                        } catch (Exception e) {
                            if (e.getMessage() != null) {
                                Log.e(getClass().getSimpleName(), e.getMessage());
                            }
                        }

                        break;

                    case 2:
                        try {
                            List<ServiceSparePartDetails> serviceSparePartDetails = ServiceSparePartDetails.getSparePartData();
                            // Spare parts: with rows already saved, fetchSpareParts opens the list
                            // from the database without a request, even offline. With none saved,
                            // it is reached only when online.
                            if (serviceSparePartDetails != null && serviceSparePartDetails.size() > 0) {

                                // The postal code from AppUtils.getPostalCode2 is sent along with
                                // the car name.
                                String pinCode = AppUtils.getPostalCode2(getActivity());
                                ApiService apiService = CardekhoApiClient.getService();
                                final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.CustomDialogTheme);
                                progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.show();
                                Car carbuddyCar = MyCarApplication.getCar();
                                // getSpareParts and getComponents receive the car name, not the
                                // numeric id, despite the local variable's name.
                                String carId = carbuddyCar.getCarName();
                                fetchSpareParts(apiService, carId, pinCode, progressDialog);
                            } else if (AppUtils.isOnline(getActivity())) {
                                String pinCode = AppUtils.getPostalCode2(getActivity());
                                ApiService apiService = CardekhoApiClient.getService();
                                final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.CustomDialogTheme);
                                progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.show();
                                Car carbuddyCar = MyCarApplication.getCar();
                                String carId = carbuddyCar.getCarName();
                                fetchSpareParts(apiService, carId, pinCode, progressDialog);
                            } else {
                                Toast.makeText(getActivity(), R.string.no_internet_connection_toast, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            if (e.getMessage() != null) {
                                Log.e(getClass().getSimpleName(), e.getMessage());
                            }
                        }
                        break;

                    case 3:
                        try {

                            List<ServiceComponentDetails> serviceComponentDetails = ServiceComponentDetails.getComponentData();
                            // Components follow the same rule as spare parts: saved rows open at
                            // once, and otherwise a request is made only when online.
                            if (serviceComponentDetails != null && serviceComponentDetails.size() > 0) {

                                ApiService apiService = CardekhoApiClient.getService();
                                final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.CustomDialogTheme);
                                progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.show();
                                Car carbuddyCar = MyCarApplication.getCar();
                                String carId = carbuddyCar.getCarName();
                                fetchComponents(apiService, carId, progressDialog);
                            } else if (AppUtils.isOnline(getActivity())) {
                                ApiService apiService = CardekhoApiClient.getService();
                                final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.CustomDialogTheme);
                                progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.show();
                                Car carbuddyCar = MyCarApplication.getCar();
                                String carId = carbuddyCar.getCarName();
                                fetchComponents(apiService, carId, progressDialog);
                            } else {
                                Toast.makeText(getActivity(), R.string.no_internet_connection_toast, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            if (e.getMessage() != null) {
                                Log.e(getClass().getSimpleName(), e.getMessage());
                            }
                        }

                        break;
                }
                break;

            default:
                break;
        }
        ((MyCarBaseActivity) MyCarApplication.menuActivity).closeNavigationDrawer();
        // Reached after every child tap, once the drawer has been closed on the line above;
        // returning true tells the list that the click was consumed.
        return true;
    }


    /**
     * With an owner's manual loaded, opens QuickGuideActivity on tab 1, finishing any running
     * instance first. Otherwise it asks NetworkService to fetch the manual for the current brand
     * and model. Exceptions in this method are swallowed without logging.
     */
    public void showOwnerManual() {


        OwnersManualObject ownersManualObject = null;
        try {
            Log.d("loading", "Kyc screen");
            if (MyCarApplication.getOwnersManualObject() != null) {
                try {
                    ownersManualObject = MyCarApplication.getOwnersManualObject();
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e("Kyc Exception", e.getMessage());
                    }
                }
            }
            if (ownersManualObject != null && ownersManualObject.getOwnersManual() != null) {
                Log.d("loading", "Kyc filled");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (QuickGuideActivity.getCurrentActivity() != null) {
                                QuickGuideActivity.getCurrentActivity().finish();
                            }
                            Intent quickGuideIntent = new Intent(MyCarApplication.menuActivity, QuickGuideActivity.class);
                            // Tab 1 is used for the manual, while startKyc and showQuickGuide pass
                            // their own tab index.
                            quickGuideIntent.putExtra("tabPosition", 1);
                            startActivity(quickGuideIntent);
                            AppUtils.slideToNextScreen(MyCarApplication.menuActivity);
                        } catch (Exception e) {
                            // If starting the screen throws, the same steps are tried once more,
                            // and a second failure is ignored.
                            try {
                                if (QuickGuideActivity.getCurrentActivity() != null) {
                                    QuickGuideActivity.getCurrentActivity().finish();
                                }
                                Intent quickGuideIntent = new Intent(MyCarApplication.menuActivity, QuickGuideActivity.class);
                                quickGuideIntent.putExtra("tabPosition", 1);
                                startActivity(quickGuideIntent);
                                AppUtils.slideToNextScreen(MyCarApplication.menuActivity);
                            } catch (Exception e2) {

                            }
                        }
                    }
                }, ACTIVITY_TRANSLATION_DELAY);

                ((MyCarBaseActivity) MyCarApplication.menuActivity)
                        .closeNavigationDrawer();
            } else {
                Log.d("loading", "Kyc null");
                // Fetching needs a non-empty brand-model map whose brand and model are both
                // something other than "All". For brand "B" and model "M", the two strings passed
                // are "B M" and "BM". A map missing either key makes get return null, and the
                // outer catch hides the resulting exception.
                if (MyCarApplication.getCarBrandModelFlavorMap().size() > 0
                        && !MyCarApplication.getCarBrandModelFlavorMap()
                        .get("carBrand").equals("All")
                        && !MyCarApplication.getCarBrandModelFlavorMap()
                        .get("carModel").equals("All")) {
                    String carBrand = (String) MyCarApplication
                            .getCarBrandModelFlavorMap()
                            .get("carBrand");
                    String carModel = (String) MyCarApplication
                            .getCarBrandModelFlavorMap()
                            .get("carModel");
                    NetworkService.fetchOwnersManual(MyCarApplication.menuActivity,
                            carBrand + " " + carModel, carBrand + carModel);
                }
            }
        } catch (Exception e) {

        }


    }

    /**
     * Both child rows of group 1 behave alike. When a quick guide with categories is stored, any
     * open TLKYCActivity is finished and showQuickGuide opens the tab equal to the row index;
     * otherwise showOwnerManual handles the tap. Any other index does nothing.
     */
    private void startKyc(int childPosition) {

        switch (childPosition) {
            case 0:
                try {
                    QuickGuideMain quickGuideData = QuickGuideMain.getQuickGuideData();
                    if (quickGuideData != null && quickGuideData.getQuickGuideCategories() != null
                            && quickGuideData.getQuickGuideCategories().size() > 0) {

                        if (TLKYCActivity.getCurrentActivity() != null) {
                            TLKYCActivity.getCurrentActivity().finish();
                        }
                        showQuickGuide(0);
                    } else showOwnerManual();


                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e(getClass().getSimpleName(), e.getMessage());
                    }
                }
                break;
            case 1:
                try {
                    QuickGuideMain quickGuideData = QuickGuideMain.getQuickGuideData();
                    if (quickGuideData != null && quickGuideData.getQuickGuideCategories() != null
                            && quickGuideData.getQuickGuideCategories().size() > 0) {

                        if (TLKYCActivity.getCurrentActivity() != null) {
                            TLKYCActivity.getCurrentActivity().finish();
                        }
                        showQuickGuide(1);
                    } else {
                        showOwnerManual();
                    }


                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e(getClass().getSimpleName(), e.getMessage());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles a group with animation and always returns true, so the list's own expand handling is
     * suppressed; errors are only logged.
     */
    public boolean onExpandableListItemClick(int groupPosition) {

        try {
            if (navigationDrawer.isGroupExpanded(groupPosition)) {
                navigationDrawer.collapseGroupWithAnimation(groupPosition);
            } else {
                navigationDrawer.expandGroupWithAnimation(groupPosition);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }

        return true;
    }

    /**
     * Dispatches header taps on the label text, so the labels in MenuLabels.DRAWER_ITEMS must
     * match these case strings exactly. Groups with children toggle through
     * onExpandableListItemClick, and direct actions set the flag to true. Any unmatched label
     * returns false, which leaves the default expand handling to the list.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {

        boolean flag = false;

        // Fine and coarse location permissions, requested with code 601 by the three
        // location-based actions below. Each of those actions continues only when
        // requestPermissionsIfNeeded returns false; otherwise the click is still consumed but does
        // nothing more.
        List<String> arr = new ArrayList<>();
        arr.add("android.permission.ACCESS_FINE_LOCATION");
        arr.add("android.permission.ACCESS_COARSE_LOCATION");

        switch (navDrawerItems.get(groupPosition)) {

            case "MY CAR":
                flag = onExpandableListItemClick(groupPosition);
                break;

            case "KNOW YOUR CAR":
                MyCarApplication.setGAEventTracker("Hmenu", "clicked", MyCarApplication.getCurrentScreenName(), "KnowYourCar-"
                        ,  "Hmenu-" + "KnowYourCar-" + "-" +  MyCarApplication.getCurrentScreenName());

                OwnersManualObject ownersManualObject = null;
                if (MyCarApplication.getOwnersManualObject() != null) {
                    try {
                        ownersManualObject = MyCarApplication.getOwnersManualObject();
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Log.e("Kyc Exception", e.getMessage());
                        }
                    }
                }
                QuickGuideMain quickGuideData = QuickGuideMain.getQuickGuideData();

                // Expands the group when either an owner's manual with at least one section or a
                // quick guide with at least one category exists, since && binds tighter than ||.
                // When neither exists, the host's showKYC runs and the drawer closes.
                if (ownersManualObject != null && ownersManualObject.getOwnersManual() != null
                        && ownersManualObject.getOwnersManual().getSection().size() > 0
                        || quickGuideData != null && quickGuideData.getQuickGuideCategories() != null
                        && quickGuideData.getQuickGuideCategories().size() > 0) {
                    flag = onExpandableListItemClick(groupPosition);
                } else {
                    ((MyCarBaseActivity) MyCarApplication.menuActivity).showKYC();
                    ((MyCarBaseActivity) MyCarApplication.menuActivity)
                            .closeNavigationDrawer();
                    flag = true;
                }

                break;

            case "BOOK SERVICE":
                flag = true;


                if (!PermissionRequester.requestPermissionsIfNeeded(getActivity(), 601, arr)) {

                    ((MyCarBaseActivity) MyCarApplication.menuActivity).closeNavigationDrawer();

                    // The drawer is already closed at this point, so when offline only the toast
                    // remains visible.
                    if (AppUtils.isOnline(getActivity())) {

                        try {

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    MyCarApplication.setGAEventTracker("Hmenu", "clicked", MyCarApplication.getCurrentScreenName(), "BookAService-",
                                            "Hmenu-" + "BookAService-" + "-" + MyCarApplication.getCurrentScreenName());

                                    Intent intent = new Intent(MyCarApplication.menuActivity, ServiceAppointmentActivity.class);

                                    List<Car> listCars = Car.getAllCar();

                                    // Car details are bundled only when exactly one car is saved;
                                    // with two or more, the appointment screen starts without a
                                    // bundle.
                                    if (listCars.size() == 1) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("CARID", Car.getAllCar().get(0).getCarId());
                                        bundle.putString("CARMODEL", Car.getAllCar().get(0).getModel());
                                        bundle.putString("CARVARIANT", Car.getAllCar().get(0).getCarVariant());
                                        bundle.putString("CARREGISTRATIONNUMBER", Car.getAllCar().get(0).getCarRegistrationNumber());
                                        intent.putExtra("bundle", bundle);
                                    }

                                    startActivity(intent);
                                    AppUtils.slideToNextScreen(MyCarApplication.menuActivity);

                                }
                            }, ACTIVITY_TRANSLATION_DELAY);

                        } catch (Exception e) {
                            if (e.getMessage() != null) {
                                Log.e(getClass().getSimpleName(), e.getMessage());
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.no_internet_connection_toast,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case "PARK YOUR VEHICLE":
                flag = true;

                if (!PermissionRequester.requestPermissionsIfNeeded(getActivity(), 601, arr)) {

                    try {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MyCarApplication.setGAEventTracker("Hmenu", "clicked", MyCarApplication.getCurrentScreenName(), "ParkYourVehicle-",
                                        "Hmenu-" + "ParkYourVehicle-" + "-" + MyCarApplication.getCurrentScreenName());

                                Intent intent = new Intent(MyCarApplication.menuActivity, ParkYourVehicleActivity.class);
                                // The fromNavigationDrawer extra is set to true here and for the
                                // expense screen, so the target screen can tell that it was opened
                                // from this menu.
                                intent.putExtra("fromNavigationDrawer", true);
                                startActivity(intent);
                                AppUtils.slideToNextScreen(MyCarApplication.menuActivity);

                            }
                        }, ACTIVITY_TRANSLATION_DELAY);
                        ((MyCarBaseActivity) MyCarApplication.menuActivity).closeNavigationDrawer();

                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Log.e(getClass().getSimpleName(), e.getMessage());
                        }
                    }
                }
                break;

            case "EXPENSES":
                flag = true;

                try {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            MyCarApplication.setGAEventTracker("Hmenu", "clicked", MyCarApplication.getCurrentScreenName(), "Expenses-",
                                    "Hmenu-" + "Expenses-" + "-" + MyCarApplication.getCurrentScreenName());


                            Intent expenseIntent = new Intent(MyCarApplication.menuActivity, TLExpenseViewActivity.class);

                            expenseIntent.putExtra(
                                    "fromNavigationDrawer",
                                    true);
                            startActivity(expenseIntent);
                            AppUtils.slideToNextScreen(MyCarApplication.menuActivity);

                        }
                    }, ACTIVITY_TRANSLATION_DELAY);
                    ((MyCarBaseActivity) MyCarApplication.menuActivity)
                            .closeNavigationDrawer();
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e(getClass().getSimpleName(), e.getMessage());
                    }
                }
                break;

            case "NEARBY":
                flag = true;

                try {
                    // Nearby delegates to the host's onClickLocator when online; the drawer closes
                    // on either branch.
                    if (AppUtils.isOnline(getActivity())) {

                        MyCarApplication.setGAEventTracker("Hmenu", "clicked", MyCarApplication.getCurrentScreenName(), "NearBy-",
                                "Hmenu-" + "NearBy-" + "-" + MyCarApplication.getCurrentScreenName());


                        ((MyCarBaseActivity) MyCarApplication.menuActivity).onClickLocator();
                        ((MyCarBaseActivity) MyCarApplication.menuActivity)
                                .closeNavigationDrawer();
                    } else {
                        Toast.makeText(MyCarApplication.menuActivity, getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
                        ((MyCarBaseActivity) MyCarApplication.menuActivity)
                                .closeNavigationDrawer();
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e(getClass().getSimpleName(), e.getMessage());
                    }
                }
                break;

            case "BREAKDOWN EMERGENCY":
                flag = true;

                // Breakdown needs the location permissions and then connectivity; the drawer
                // closes before the connectivity check.
                if (!PermissionRequester.requestPermissionsIfNeeded(getActivity(), 601, arr)) {

                    ((MyCarBaseActivity) MyCarApplication.menuActivity)
                            .closeNavigationDrawer();

                    try {

                        if (AppUtils.isOnline(getActivity())) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MyCarApplication.setGAEventTracker("Hmenu", "clicked", MyCarApplication.getCurrentScreenName(), "Breakdown-",
                                            "Hmenu-" + "Breakdown-" + "-" + MyCarApplication.getCurrentScreenName());
                                    startActivity(new Intent(
                                            MyCarApplication.menuActivity, BreakdownActivity.class));
                                    AppUtils.slideToNextScreen(MyCarApplication.menuActivity);
                                }
                            }, ACTIVITY_TRANSLATION_DELAY);

                        } else {
                            Toast.makeText(getActivity(), R.string.no_internet_connection_toast, Toast.LENGTH_SHORT).show();

                        }

                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Log.e(getClass().getSimpleName(), e.getMessage());
                        }
                    }
                }
                break;

            case "DRIVING SCORE":
                Drive.getAllDrives();
                flag = true;
                // Unlike most entries, the drive list starts synchronously rather than through the
                // handler, and the drawer closes afterwards.
                Intent intentDrivingScore = new Intent(MyCarApplication.menuActivity, DriveListActivity.class);
                startActivity(intentDrivingScore);
                AppUtils.slideToNextScreen(MyCarApplication.menuActivity);
                ((MyCarBaseActivity) MyCarApplication.menuActivity).closeNavigationDrawer();
                break;

            case "DOCUMENT":
                flag = true;

                try {

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            MyCarApplication.setGAEventTracker("Hmenu", "clicked", MyCarApplication.getCurrentScreenName(), "Document-",
                                    "Hmenu-" + "Document-" + "-" + MyCarApplication.getCurrentScreenName());


                            // The document screen receives an intentFromNavigation boolean set to
                            // true, passed as intent extras.
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("intentFromNavigation", true);
                            final Intent carBuddyDocIntent = new Intent(
                                    MyCarApplication.menuActivity,
                                    DocumentHomeActivity.class);
                            carBuddyDocIntent.putExtras(bundle);
                            startActivity(carBuddyDocIntent);
                            AppUtils.slideToNextScreen(MyCarApplication.menuActivity);


                        }
                    }, ACTIVITY_TRANSLATION_DELAY);
                    ((MyCarBaseActivity) MyCarApplication.menuActivity)
                            .closeNavigationDrawer();
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e(getClass().getSimpleName(), e.getMessage());
                    }
                }
                break;

            case "EXCLUSIVE OFFERS":
                flag = true;
                if (AppUtils.isOnline(getActivity())) {
                    try {

                        MyCarApplication.setGAEventTracker("Hmenu", "clicked", MyCarApplication.getCurrentScreenName(), "Offers-"
                                , "Hmenu-" + "Offers-" + "-" + MyCarApplication.getCurrentScreenName());


                        // AppConstants.flag is raised before the offers screen starts and lowered
                        // in the catch only when the exception carries a message.
                        AppConstants.flag = true;

                        startActivity(new Intent(MyCarApplication.menuActivity, OffersActivity.class));
                        AppUtils.slideToNextScreen(MyCarApplication.menuActivity);

                        ((MyCarBaseActivity) MyCarApplication.menuActivity).closeNavigationDrawer();

                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Log.e(getClass().getSimpleName(), e.getMessage());
                            AppConstants.flag = false;
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.no_internet_connection_toast, Toast.LENGTH_SHORT).show();
                    ((MyCarBaseActivity) getActivity()).closeNavigationDrawer();
                }
                break;

            case "POST AN ENQUIRY":
                flag = true;

                MyCarApplication.setGAEventTracker("Hmenu", "clicked", MyCarApplication.getCurrentScreenName(), "PostAnEnquiry-",
                        "Hmenu-" + "PostAnEnquiry-" + "-" + MyCarApplication.getCurrentScreenName());


                // The enquiry screen is started from getActivity() and without the slide
                // transition, unlike the contact entry below.
                startActivity(new Intent(getActivity(), PostEnquiryActivity.class));
                ((MyCarBaseActivity) MyCarApplication.menuActivity).closeNavigationDrawer();
                break;

            case "CONTACT US":
                flag = true;

                MyCarApplication.setGAEventTracker("Hmenu", "clicked", MyCarApplication.getCurrentScreenName(), "ContactUs-",
                        "Hmenu-" + "ContactUs-" + "-" + MyCarApplication.getCurrentScreenName());


                startActivity(new Intent(MyCarApplication.menuActivity, ContactActivity.class));
                AppUtils.slideToNextScreen(MyCarApplication.menuActivity);
                ((MyCarBaseActivity) MyCarApplication.menuActivity).closeNavigationDrawer();
                break;

            default:
                break;
        }
        return flag;
    }

    /**
     * Handles the footer views by id (feedback, rate-us and share), each logging a tracker event
     * before acting.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.feedbackLayout:
                MyCarApplication.setGAEventTracker("Hmenu", "clicked", MyCarApplication.getCurrentScreenName(), "Feedback-"
                        , "Hmenu-" + "Feedback-" + "-" + MyCarApplication.getCurrentScreenName());
                openFeedbackForm();
                break;

            case R.id.rateUsLayout:
                MyCarApplication.setGAEventTracker("Hmenu", "clicked", MyCarApplication.getCurrentScreenName(), "RateUs-"
                        , "Hmenu-" + "RateUs-" + "-" + MyCarApplication.getCurrentScreenName());
                // The market scheme URI targets this app's own package name, so the page opened
                // follows whichever build is installed.
                rateApp("market://details?id=" + getActivity().getPackageName());
                break;

            case R.id.shareAppLayout:
                MyCarApplication.setGAEventTracker("Hmenu", "clicked", MyCarApplication.getCurrentScreenName(), "ShareApp-"
                        , "Hmenu-" + "ShareApp-" + "-" + MyCarApplication.getCurrentScreenName());
                shareApp();
                break;

            default:
                break;
        }
    }

    /**
     * Closes the drawer first, then opens the feedback screen with the slide transition.
     */
    private void openFeedbackForm() {
        try {
            ((MyCarBaseActivity) getActivity()).closeNavigationDrawer();
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
            AppUtils.slideToNextScreen(getActivity());
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Requires connectivity: offline it shows a toast and closes the drawer; online it records the
     * event and starts a VIEW intent on the URL. A device with no handler for the URI raises
     * ActivityNotFoundException, which the general catch logs.
     */
    private void rateApp(String url) {
        try {
            if (AppUtils.isOnline(getActivity())) {
                PushEventTracker event = new PushEventTracker(getActivity(), "Rate Us");
                event.trackEvent();
                getActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                AppUtils.slideToNextScreen(getActivity());
                new EventLogger(getActivity(), "Rate Us22");
            } else {
                Toast.makeText(getActivity(), R.string.no_internet_connection_toast, Toast.LENGTH_SHORT).show();
                ((MyCarBaseActivity) getActivity()).closeNavigationDrawer();
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Fills in a subject or message that is null or empty from string resources in the branch
     * whose fixed pattern test passes. It then puts both as EXTRA_TEXT and EXTRA_SUBJECT and opens
     * a chooser. Values passed in are kept whenever they are non-empty.
     */
    private void sendDefaultMessage(String shareMessage, String shareSubject, Intent sharingIntent) {

        // default share texts for the dealer builds
        if ("dealerNorth".matches("dealerSouth")) {
            if (shareSubject == null || shareSubject.equals("")) {
                shareSubject = getResources().getString(R.string.renault_email_subject);
            }
            if (shareMessage == null || shareMessage.equals("")) {
                shareMessage = getResources().getString(R.string.renault_email_message);
            }
        } else if ("dealerNorth".matches("dealerEast")) {
            if (shareSubject == null || shareSubject.equals("")) {
                shareSubject = getResources().getString(R.string.renault_email_subject);
            }
            if (shareMessage == null || shareMessage.equals("")) {
                shareMessage = getResources().getString(R.string.tata_email_message);
            }
        } else if ("dealerNorth".matches("dealerWest")) {
            if (shareSubject == null || shareSubject.equals("")) {
                shareSubject = getResources().getString(R.string.renault_email_subject);
            }
            if (shareMessage == null || shareMessage.equals("")) {
                shareMessage = getResources().getString(R.string.kantipudi_datsun_email_message);
            }
        } else if ("dealerNorth".matches("dealerCentral")) {
            if (shareSubject == null || shareSubject.equals("")) {
                shareSubject = getResources().getString(R.string.renault_email_subject);
            }
            if (shareMessage == null || shareMessage.equals("")) {
                shareMessage = getResources().getString(R.string.kantipudi_nissan_email_message);
            }
        }

        // When no branch supplies a value, the extras may still be null or empty.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        getActivity().startActivity(Intent.createChooser(sharingIntent, "Select an action"));
        AppUtils.slideToNextScreen(getActivity());

    }

    /**
     * Shares the app text through a chooser. A message cached in MyCarApplication is used at once;
     * otherwise a non-cancellable dialog stays up while the share text is fetched, cached, stored
     * as an AppConfig row and then shared. Offline, nothing is shared and the drawer closes.
     */
    private void shareApp() {
        try {
            if (AppUtils.isOnline(getActivity())) {
                final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                String shareMessage = MyCarApplication.shareAppMessage;
                if (shareMessage != null && !shareMessage.equals("")) {
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

                    String shareSubjectLine = MyCarApplication.shareAppSubjectLine;

                    if (shareSubjectLine == null || shareSubjectLine.equals("")) {
                        // Fallback subject when the cached subject line is null or empty.
                        shareSubjectLine = "Sharing CarBuddy App";
                    }
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubjectLine);

                    try {
                        getActivity().startActivity(Intent.createChooser(sharingIntent, "Select an action"));

                        AppUtils.slideToNextScreen(getActivity());
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }

                } else {
                    final ProgressDialog pd = new ProgressDialog(getActivity(), R.style.CustomDialogTheme);
                    pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                    pd.setCancelable(false);
                    pd.setMessage("");
                    pd.show();

                    // The website id string resource is the argument that identifies this build to
                    // the share-message request.
                    BimalApiClient.getService().getShareMessageAPI(getString(R.string.website_id_number))
                            .enqueue(new BimalResponseCallback<ShareAppResponse>() {

                                // Kept as callback fields so that the fallback path can pass
                                // whatever was parsed, possibly null, to sendDefaultMessage.
                                String message, subject;

                                @Override
                                public void success(ShareAppResponse shareAppResponse) {

                                    if (pd.isShowing())
                                        pd.dismiss();

                                    if (shareAppResponse != null) {
                                        message = shareAppResponse.getData().getShareapp();
                                        subject = shareAppResponse.getData().getMailSubjectLine();
                                        Log.e("Shaer Message===11:", "" + message);
                                        if (message != null && !message.isEmpty() && subject != null && !message.isEmpty()) {
                                            Log.e("Shaer Message===:", "" + message);
                                            MyCarApplication.shareAppSubjectLine = subject;
                                            MyCarApplication.shareAppMessage = message;
                                            // Besides the cache in MyCarApplication, the message
                                            // is saved as an AppConfig row of type
                                            // APP_CONFIG_TYPE_SHARE_APP_TEXT; the subject is held
                                            // only in memory.
                                            new AppConfig(AppConfigType.APP_CONFIG_TYPE_SHARE_APP_TEXT, message).save();

                                            sharingIntent.putExtra(Intent.EXTRA_TEXT, message);

                                            // An empty subject gets a fixed fallback text before
                                            // it is attached.
                                            if (subject.isEmpty())
                                                subject = "Know your car batter";
                                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

                                            try {
                                                getActivity().startActivity(Intent.createChooser(sharingIntent, "Select an action"));

                                                AppUtils.slideToNextScreen(getActivity());
                                            } catch (ActivityNotFoundException ex) {
                                                ex.printStackTrace();
                                            }
                                        } else {
                                            // When the response lacks a usable message or subject,
                                            // sendDefaultMessage fills in what it can from
                                            // resources and still opens the chooser.
                                            sendDefaultMessage(message, subject, sharingIntent);
                                        }
                                    } else {
                                        sendDefaultMessage(message, subject, sharingIntent);
                                    }
                                }

                                @Override
                                public void failure(ApiParams error) {

                                    if (pd.isShowing())
                                        pd.dismiss();

                                    // On failure the dialog closes; a toast appears only when the
                                    // error object carries a name.
                                    if (error != null && error.getName() != null) {
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.please_try_after_some_time), Toast.LENGTH_LONG).show();
                                        Log.i(TAG, error.getName());
                                    }

                                }
                            });

                }
            } else {
                Toast.makeText(getActivity(), R.string.no_internet_connection_toast, Toast.LENGTH_SHORT).show();
                ((MyCarBaseActivity) getActivity()).closeNavigationDrawer();
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Only request code 1212 is handled. On RESULT_OK the locator screen opens when loc holds a
     * location, and otherwise a location toast is shown; RESULT_CANCELED is only logged, and any
     * other result code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1212) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.d(TAG, "RESULT_OK 11");

                    if (loc == null)
                        Toast.makeText(getActivity(), getResources().getString(R.string.location_fetch_msg_toast), Toast.LENGTH_SHORT).show();
                    else {
                        Activity mainActivity = getActivity();
                        if (mainActivity != null) {
                            startActivity(new Intent(mainActivity, LocatorHomeActivity.class));
                            ((MyCarBaseActivity) getActivity()).closeNavigationDrawer();
                            AppUtils.slideToNextScreen(mainActivity);
                        }
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    Log.d(TAG, "RESULT_CANCELED 11");
                    break;
            }
        }
    }

    /**
     * Opens the component list, loading components for the given car name from the API only when
     * none are saved. Saved rows lead to an immediate launch with type "Component". A downloaded
     * list is filtered, saved against the current car id and then launched.
     */
    private void fetchComponents(ApiService apiService, String carName, final ProgressDialog mProgressDialog) {

        List<ServiceComponentDetails> serviceComponentDetails = ServiceComponentDetails.getComponentData();
        if (serviceComponentDetails != null && serviceComponentDetails.size() > 0) {

            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
            if (ServiceComponentListActivity.getActiveInstance() != null) {
                ServiceComponentListActivity.getActiveInstance().finish();
            }
            // The intent's context is the home wizard instance from
            // TLHomeWizardActivity.getActivity2(), so that instance must exist when this runs.
            Intent componentIntent = new Intent(TLHomeWizardActivity.getActivity2(), ServiceComponentListActivity.class);
            componentIntent.putExtra("type", "Component");
            startActivity(componentIntent);
        } else {

            apiService.getComponents(carName)
                    .enqueue(new BimalResponseCallback<List<ComponentsDetail>>() {
                        @Override
                        public void success(List<ComponentsDetail> componentsDetail) {

                            try {

                                if (mProgressDialog.isShowing())
                                    mProgressDialog.dismiss();

                                if (componentsDetail != null && componentsDetail.size() != 0) {

                                    List<ComponentsDetail> componentsDetailList = new ArrayList<>();

                                    // Only entries with a non-null, non-empty specification are
                                    // kept. For example, four components where one has
                                    // specification "" leave three to save and show; if all are
                                    // dropped, a not-available toast is shown and nothing is
                                    // saved.
                                    for (int i = 0; i < componentsDetail.size(); i++) {
                                        if (componentsDetail.get(i).getSpecification() != null && !componentsDetail.get(i).getSpecification().equals("")) {
                                            componentsDetailList.add(componentsDetail.get(i));
                                        }
                                    }

                                    if (componentsDetailList.size() == 0) {
                                        Toast.makeText(MyCarApplication.menuActivity, getResources().getString(R.string.components_not_available_toast), Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (ServiceComponentListActivity.getActiveInstance() != null) {
                                            ServiceComponentListActivity.getActiveInstance().finish();
                                        }

                                        // Each kept component becomes a ServiceComponentDetails
                                        // row tied to the current car id. Once rows exist, later
                                        // taps take the saved-rows branch above.
                                        for (int i = 0; i < componentsDetailList.size(); i++) {
                                            new ServiceComponentDetails(componentsDetailList.get(i).getComponentName(),
                                                    componentsDetailList.get(i).getSpecification(), MyCarApplication.getCar().getCarId()).save();
                                        }

                                        final Intent componentIntent = new Intent(TLHomeWizardActivity.getActivity2(), ServiceComponentListActivity.class);
                                        componentIntent.putExtra("type", "Component");
                                        // The launch is posted and started from the home wizard
                                        // instance, so the drawer close below is issued first.
                                        handler.postDelayed(new Runnable() {
                                            @Override public void run() {
                                                TLHomeWizardActivity.getActivity2().startActivity(componentIntent);
                                                AppUtils.slideToNextScreen(MyCarApplication.menuActivity);
                                            }
                                        }, ACTIVITY_TRANSLATION_DELAY);
                                        ((MyCarBaseActivity) getActivity()).closeNavigationDrawer();
                                    }
                                } else {
                                    Toast.makeText(MyCarApplication.menuActivity, getResources().getString(R.string.components_not_available_toast), Toast.LENGTH_SHORT).show();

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
                                // The failure path guards against a null dialog and shows the
                                // not-available toast whenever a dialog was given.
                                if (mProgressDialog != null) {
                                    if (mProgressDialog.isShowing())
                                        mProgressDialog.dismiss();
                                    Toast.makeText(getActivity(), getResources().getString(R.string.components_not_available_toast), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                if (e.getMessage() != null) {
                                    Log.e(getClass().getSimpleName(), e.getMessage());
                                }
                            }

                        }
                    });

        }

    }

    /**
     * Same flow as fetchComponents for spare parts: saved rows open the list with type
     * "Spareparts" at once, and otherwise the parts for the car name and postal code are
     * downloaded, saved and shown.
     */
    private void fetchSpareParts(ApiService apiService, String carName, String pinCode, final ProgressDialog mProgressDialog) {

        List<ServiceSparePartDetails> sparePartDetails = ServiceSparePartDetails.getSparePartData();
        if (sparePartDetails != null && sparePartDetails.size() > 0) {

            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();

            if (ServiceComponentListActivity.getActiveInstance() != null) {
                ServiceComponentListActivity.getActiveInstance().finish();
            }
            Intent componentIntent = new Intent(TLHomeWizardActivity.getActivity2(), ServiceComponentListActivity.class);
            componentIntent.putExtra("type", "Spareparts");
            startActivity(componentIntent);

        } else {
            apiService.getSpareParts(carName, pinCode)
                    .enqueue(new BimalResponseCallback<List<SparePartDetail>>() {
                        @Override
                        public void success(List<SparePartDetail> sparePartDetail) {


                            try {
                                if (mProgressDialog.isShowing())
                                    mProgressDialog.dismiss();

                                if (sparePartDetail != null && sparePartDetail.size() != 0) {

                                    if (ServiceComponentListActivity.getActiveInstance() != null) {
                                        ServiceComponentListActivity.getActiveInstance().finish();
                                    }

                                    // Every returned part is saved with the current car id, name,
                                    // dealer price and VAT; unlike components, nothing is filtered
                                    // out.
                                    for (int i = 0; i < sparePartDetail.size(); i++) {
                                        new ServiceSparePartDetails(MyCarApplication.getCar().getCarId(), sparePartDetail.get(i).getSparePartName(), sparePartDetail.get(i).getDealerPrice(), sparePartDetail.get(i).getVat()).save();
                                    }

                                    Intent componentIntent = new Intent(TLHomeWizardActivity.getActivity2(), ServiceComponentListActivity.class);
                                    componentIntent.putExtra("type", "Spareparts");
                                    // Started synchronously from the home wizard instance; the
                                    // drawer then closes and the slide transition is applied to
                                    // the host.
                                    TLHomeWizardActivity.getActivity2().startActivity(componentIntent);

                                    ((MyCarBaseActivity) getActivity()).closeNavigationDrawer();
                                    AppUtils.slideToNextScreen(getActivity());
                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.spareparts_not_available_toast), Toast.LENGTH_SHORT).show();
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
                                if (mProgressDialog != null) {
                                    if (mProgressDialog.isShowing())
                                        mProgressDialog.dismiss();
                                    Toast.makeText(getActivity(), getResources().getString(R.string.spareparts_not_available_toast), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                if (e.getMessage() != null) {
                                    Log.e(getClass().getSimpleName(), e.getMessage());
                                }
                            }

                        }
                    });

        }


    }

    /**
     * Converts a raw list of brand entries into CarBrand objects. Each entry that is itself a list
     * supplies the name at index 0 and the image URL at index 1, and extra items are ignored.
     * Entries that are neither null nor lists are skipped.
     */
    private ArrayList<CarBrand> mapBrandJson(ArrayList bJson) {

        ArrayList<Object> list = bJson;
        ArrayList<CarBrand> carbrandBrands = new ArrayList<CarBrand>();

        // A null entry sets bError and stops the scan, keeping the brands mapped so far. For
        // example, [["A","urlA"], ["B"], null, ["C","urlC"]] yields only A: B has one item and is
        // dropped, and the null stops the scan before C.
        for (Object object : list) {
            if (object == null) {
                bError = true;
                break;
            }
            if (object instanceof ArrayList) {

                CarBrand carBrand = new CarBrand();
                int j = 0;

                for (Object items : (ArrayList<?>) object) {

                    // A null item ends that entry early, and j counts the items read before it.
                    if (items == null) break;
                    if (j == 0)
                        carBrand.setCarName(items.toString());
                    if (j == 1)
                        carBrand.setCarBrandImageUrl(items.toString());
                    j++;
                }

                // At least two items are required, so a name without an image URL is dropped.
                if (j > 1) carbrandBrands.add(carBrand);
            }
        }
        return carbrandBrands;
    }

    /**
     * Opens brand selection with the mapped brands as the carName extra, only for variants other
     * than dealer, demo and bike-dealer; those return at once without closing the drawer.
     * Otherwise the five-car limit is checked again, and the drawer closes after the attempt even
     * when it failed.
     */
    private void goBrands(ArrayList<CarBrand> brands) {

        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)
                || AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.CARBUDDY_DEMO)
                || AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
            return;
        }

        try {
            if (Car.getAllCar().size() < 5) {
                final Intent mainIntent = new Intent(MyCarApplication.menuActivity, SelectCarBrandActivity.class);
                mainIntent.putExtra("carName", brands);
                startActivity(mainIntent);
                AppUtils.slideToNextScreen(MyCarApplication.menuActivity);
            } else {
                if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
                    Toast.makeText(MyCarApplication.menuActivity, getActivity().getString(R.string.toast_car_limit_exceed) + " 5", Toast.LENGTH_SHORT).show();
                } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                    Toast.makeText(MyCarApplication.menuActivity, getActivity().getString(R.string.toast_bike_limit_exceed) + " 5", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }

        ((MyCarBaseActivity) MyCarApplication.menuActivity).closeNavigationDrawer();

    }

    /**
     * Opens QuickGuideActivity on the given tab. When categories are stored, it opens at once;
     * otherwise it downloads the guide for the current car id, reorders the categories, saves the
     * guide, its categories and their descriptions, and then opens the screen.
     */
    public void showQuickGuide(final int tabPosition) {
        try {

            QuickGuideMain quickGuideData = QuickGuideMain.getQuickGuideData();
            if (quickGuideData != null && quickGuideData.getQuickGuideCategories() != null
                    && quickGuideData.getQuickGuideCategories().size() > 0) {

                if (QuickGuideActivity.getCurrentActivity() != null) {
                    QuickGuideActivity.getCurrentActivity().finish();
                }
                Intent quickGuideIntent = new Intent(MyCarApplication.menuActivity, QuickGuideActivity.class);
                quickGuideIntent.putExtra("tabPosition", tabPosition);
                startActivity(quickGuideIntent);

                ((MyCarBaseActivity) MyCarApplication.menuActivity).closeNavigationDrawer();

            } else {

                // Receives the reordered categories inside the callback for the save loop. The
                // dialog cannot be cancelled by the user and is dismissed on failure, or on
                // success after reordering.
                final ArrayList<Categories> responseCategoriesList = new ArrayList<Categories>();
                final ProgressDialog mProgressDialog = new ProgressDialog(getActivity(), R.style.CustomDialogTheme);
                mProgressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage("");
                mProgressDialog.show();

                ApiService apiService = CardekhoApiClient.getService();

                try {
                    apiService.quickGuide(MyCarApplication.getCar().getCarId())
                            .enqueue(new BimalResponseCallback<QuickGuideReadingResponse>() {
                                @Override
                                public void success(final QuickGuideReadingResponse response) {
                                    ArrayList<Object> list = new ArrayList<>();

                                    ArrayList<Categories> listCategories = new ArrayList<>();

                                    ArrayList<Categories> listCategoriesNew = new ArrayList<>();

                                    // The names in this string array set the display order of the
                                    // categories.
                                    String[] quickGuideCategoriesSequenceString = getActivity().getResources().getStringArray(R.array.quick_guide_categories_name_sequence);

                                    Collections.addAll(listCategories, response.getCategories());


                                    // order categories by the configured sequence, unknown ones last
                                    for (String quickGuideCategoriesSequenceString1 : quickGuideCategoriesSequenceString) {
                                        // Each configured name moves only its first
                                        // case-insensitive match. For example, sequence [Safety,
                                        // Comfort] with server order [Comfort, Tech, Safety] gives
                                        // [Safety, Comfort] and leaves [Tech]. The inner loop
                                        // breaks right after the removal, so no index is skipped.
                                        for (int j = 0; j < listCategories.size(); j++) {
                                            if (listCategories.get(j).getCategoryName().toLowerCase().equals(quickGuideCategoriesSequenceString1.toLowerCase())) {
                                                list.add(listCategories.get(j));
                                                listCategories.remove(j);
                                                break;
                                            }
                                        }
                                    }


                                    // Matched categories come first in sequence order, then the
                                    // leftovers in server order; the example above ends as
                                    // [Safety, Comfort, Tech].
                                    for (int k = 0; k < list.size(); k++) {
                                        listCategoriesNew.add((Categories) list.get(k));
                                    }


                                    for (int m = 0; m < listCategories.size(); m++) {
                                        listCategoriesNew.add(listCategories.get(m));
                                    }

                                    Categories[] categories1 = new Categories[listCategoriesNew.size()];

                                    for (int k = 0; k < listCategoriesNew.size(); k++) {
                                        categories1[k] = listCategoriesNew.get(k);
                                    }

                                    // A new response object carries the same variant name with the
                                    // reordered array.
                                    QuickGuideReadingResponse quickGuideReadingResponse = new QuickGuideReadingResponse(response.getVariantName(), categories1);


                                    if (mProgressDialog.isShowing())
                                        mProgressDialog.dismiss();

                                    // The guide row stores the car id, the variant name and the
                                    // response's toString() text, and is saved before its
                                    // categories so that they can reference it.
                                    QuickGuideMain quickGuideMain = new QuickGuideMain(MyCarApplication.getCar().getCarId(), quickGuideReadingResponse.getVariantName(), quickGuideReadingResponse.toString());
                                    quickGuideMain.save();

                                    Collections.addAll(responseCategoriesList, quickGuideReadingResponse.getCategories());


                                    for (int i = 0; i < responseCategoriesList.size(); i++) {
                                        // Each category row records the guide, name, tag line, its
                                        // description count and 0 as the last argument.
                                        // responseCategoriesList was filled from the same array,
                                        // so index i refers to the same category in both.
                                        QuickGuideCategories quickGuideCategories = new QuickGuideCategories(
                                                quickGuideMain, quickGuideReadingResponse.getCategories()[i].getCategoryName(),
                                                quickGuideReadingResponse.getCategories()[i].getTagLine(), quickGuideReadingResponse.getCategories()[i].getDescription().length, 0
                                        );
                                        quickGuideCategories.save();

                                        // One description row is saved per question, with its
                                        // answer, short description, image URL and false as the
                                        // last argument.
                                        for (int j = 0; j < responseCategoriesList.get(i).getDescription().length; j++) {
                                            new QuickGuideCategoryDescription(quickGuideCategories,
                                                    quickGuideReadingResponse.getCategories()[i].getDescription()[j].getQuestion(),
                                                    quickGuideReadingResponse.getCategories()[i].getDescription()[j].getAnswer(),
                                                    quickGuideReadingResponse.getCategories()[i].getDescription()[j].getShortDescription(),
                                                    quickGuideReadingResponse.getCategories()[i].getDescription()[j].getImageUrl(),
                                                    false).save();
                                        }
                                    }

                                    OwnersManualObject ownersManualObject = null;
                                    if (MyCarApplication.getOwnersManualObject() != null) {
                                        try {
                                            ownersManualObject = MyCarApplication.getOwnersManualObject();
                                        } catch (Exception e) {
                                            if (e.getMessage() != null) {
                                                Log.e("Kyc Exception", e.getMessage());
                                            }
                                        }
                                    }

                                    // The screen opens when the saved guide reports at least one
                                    // category, after any running instance is finished.
                                    if (quickGuideMain.getQuickGuideCategories().size() > 0) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                if (QuickGuideActivity.getCurrentActivity() != null) {
                                                    QuickGuideActivity.getCurrentActivity().finish();
                                                }

                                                Intent quickGuideIntent = new Intent(MyCarApplication.menuActivity, QuickGuideActivity.class);
                                                quickGuideIntent.putExtra("tabPosition", tabPosition);
                                                startActivity(quickGuideIntent);
                                                AppUtils.slideToNextScreen(MyCarApplication.menuActivity);
                                            }
                                        }, ACTIVITY_TRANSLATION_DELAY);

                                    } else if (quickGuideMain == null && quickGuideMain.getQuickGuideCategories().size() <= 0 && ownersManualObject != null) {
                                        Toast.makeText(MyCarApplication.menuActivity, getActivity().getString(R.string.toast_quick_guide_avaiable_soon), Toast.LENGTH_SHORT).show();
                                    } else if (quickGuideMain == null && quickGuideMain.getQuickGuideCategories().size() <= 0 && ownersManualObject == null) {
                                        Toast.makeText(MyCarApplication.menuActivity, getActivity().getString(R.string.toast_owner_manual_and_quick_guide_not_available), Toast.LENGTH_SHORT).show();
                                    }

                                }

                                // A failed download only closes the dialog; no message is shown.
                                @Override
                                public void failure(ApiParams error) {

                                    if (mProgressDialog.isShowing())
                                        mProgressDialog.dismiss();

                                }
                            });
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

}
