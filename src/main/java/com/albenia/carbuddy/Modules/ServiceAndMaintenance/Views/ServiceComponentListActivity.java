/*
 * Shows one of four service lists (next service, service history, spare parts or components),
 * chosen by the "type" extra of the launching intent. onCreate first sends a user with no name to
 * name entry, or calls goToBrands when no car is stored. Only after both checks pass does it bind
 * views, fill the list, size the layout, set up the toolbar and track a screen event. populateList
 * reads the database models, builds the matching adapter and fills the header texts, and onResume
 * calls it again so a returning user sees fresh data. Back and the toolbar home button both end in
 * exitToHome.
 */
package com.albenia.carbuddy.Modules.ServiceAndMaintenance.Views;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.GetNameActivity;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.albenia.carbuddy.Modules.Database.DBModel.NextServiceDB;
import com.albenia.carbuddy.Modules.Database.DBModel.NextServiceDetailDB;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceComponentDetails;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceSparePartDetails;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.ServiceComponentAdapter;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.NextServiceAdapter2;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.SparePartAdapter;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.ServiceHistoryAdapter2;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.EventLogger;
import com.albenia.carbuddy.PushEventTracker;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.gson.Gson;
import com.moengage.widgets.NudgeView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ServiceComponentListActivity extends MyCarBaseActivity {
    private AutoResizeTextView headerText, costRupeeText, costText, dateDescText;
    private RelativeLayout costLayout, backgroundLayout;
    private ListView componentListView;
    private ImageView headerDotsImage;
    private TextView costDisclaimerText;

    private int screenHeight, screenWidth;

    /**
     * Set to the running screen once its layout is in place and read through getActiveInstance.
     */
    public static Activity activeInstance;

    /**
     * logTag is used by setupToolbar's error logging. serviceType holds the "type" extra and
     * drives both the populateList switch and the toolbar title.
     */
    private String logTag = getClass().getSimpleName(), serviceType;

    private Toolbar toolbar;

    public static Activity getActiveInstance() {
        return activeInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The name check comes before the car check, so a user missing both goes to name entry
        // first.
        if(MyCarApplication.getCurrentUser().getName() == null) {
            startActivity(new Intent(this, GetNameActivity.class));
            finish();
        } else {
            MyCarApplication.getCar();
            if (Car.getAllCar().size() == 0) {
                goToBrands(this);
            } else {
                setContentView(R.layout.activity_service_component_list);
                activeInstance = this;
                bindViews();

                // The intent must carry extras with a "type" value, because the switch in
                // populateList throws on a null string.
                serviceType = getIntent().getExtras().getString("type");

                // This must run before applyLayoutSizes, because populateList is where
                // screenHeight and screenWidth are measured.
                populateList();

                applyFonts();
                applyLayoutSizes();

                setupToolbar();

                // The tracker is named "Components" by default and is replaced only for
                // "Spareparts". "Next Service" and "History" are therefore also tracked as
                // "Components".
                PushEventTracker mEventTracker = new PushEventTracker(ServiceComponentListActivity.this, "Components");
                if(serviceType.equals("Spareparts")){
                    mEventTracker = new PushEventTracker(ServiceComponentListActivity.this, "Spare Parts");
                }
                mEventTracker.trackEvent();
            }
        }
    }

    private void exitToHome() {
        // When nothing lies beneath this screen in the task, home is started first so that
        // finishing does not close the app.
        if (isTaskRoot()) {
            Intent intent = new Intent(ServiceComponentListActivity.this, TLHomeWizardActivity.class);
            startActivity(intent);
        }
        finish();
        AppUtils.slideToPreviousScreen(ServiceComponentListActivity.this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        populateList();
    }

    @Override
    protected int getLayoutResource() {
        // Returns 0 because onCreate sets the layout itself with setContentView.
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "ServiceComponentList";
    }

    private void bindViews() {
        headerText = (AutoResizeTextView) findViewById(R.id.serviceComponentListHeader);
        costRupeeText = (AutoResizeTextView) findViewById(R.id.textViewServiceCostRupee);
        costText = (AutoResizeTextView) findViewById(R.id.textViewServiceCost);
        dateDescText = (AutoResizeTextView) findViewById(R.id.textViewServiceDateDesc);

        costLayout = (RelativeLayout) findViewById(R.id.serviceComponentCostLayout);
        backgroundLayout = (RelativeLayout) findViewById(R.id.serviceComponentListBackground);

        headerDotsImage = (ImageView) findViewById(R.id.serviceComponentListHeaderDots);

        componentListView = (ListView) findViewById(R.id.serviceComponentList);

        costDisclaimerText = (TextView) findViewById(R.id.serviceCostDisclaimer);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The nudge view is initialised with this activity as soon as it is found.
        NudgeView nudgeView = (NudgeView)findViewById(R.id.nudge);
        nudgeView.initialiseNudgeView(this);
    }

    private void populateList() {
        // Stored in fields for applyLayoutSizes, which scales every size from them.
        screenHeight = AppUtils.getScreenHeight(ServiceComponentListActivity.this);
        screenWidth = AppUtils.getScreenWidth(ServiceComponentListActivity.this);

        Gson gson = new Gson();

        // A single counter shared by the loops in each branch.
        int i = 0;

        switch (serviceType) {
            case "Next Service": {
                costDisclaimerText.setVisibility(View.VISIBLE);
                NextServiceDB nextServiceData = NextServiceDB.getNextServiceData();
                Date nextServiceDate = new Date(nextServiceData.getNextServiceDate());

                // The start point is 100,000,000 ms (about 27.8 hours) before now, so the measured
                // span is that much longer than the real time left.
                Map<TimeUnit,Long> timeLeft = AppUtils.getTimeDifference(new Date(System.currentTimeMillis() - 100000000L), nextServiceDate);

                costText.setText("" + AppUtils.formatAmount((int) nextServiceData.getEstimatedPrice()));
                // The due text uses the day count and the kilometre of the first upcoming service,
                // so the next-service list must not be empty.
                dateDescText.setText(String.format(getResources().getString(R.string.due_in), timeLeft.get(TimeUnit.DAYS), AppUtils.formatAmount(nextServiceData.getNextServices().get(0).getKilometer())));



                int cost = 0;
                for (i = 0; i < nextServiceData.getNextServices().size(); i++) {
                    cost += nextServiceData.getNextServices().get(i).getPrice();
                }

                NextServiceAdapter2 adapter = new NextServiceAdapter2(ServiceComponentListActivity.this, nextServiceData.getNextServices());
                adapter.notifyDataSetChanged();

                componentListView.setAdapter(adapter);

                toolbar.setTitle("");

                headerDotsImage.setBackgroundResource(R.drawable.service_home_next_service_indicator);
                headerText.setText(getResources().getString(R.string.label_costgroup_service));

                break;
            }

            case "History": {
                // Each time the screen is filled or resumed, the adapter is rebuilt from a fresh
                // query.
                List<Expense> serviceHistory = Expense.getServiceHistory();

                ServiceHistoryAdapter2 adapter = new ServiceHistoryAdapter2(ServiceComponentListActivity.this, serviceHistory);
                adapter.notifyDataSetChanged();

                componentListView.setAdapter(adapter);

                toolbar.setTitle("");

                int cost = 0;
                // Each cost is truncated to int before it is added. For example, 1200.75 and 499.5
                // sum to 1200 + 499 = 1699.
                for (i = 0; i < serviceHistory.size(); i++) {
                    cost += (int) serviceHistory.get(i).getCost();
                }

                costText.setText("" + AppUtils.formatAmount(cost));
                // The range label starts at the date of the last list entry, so an empty history
                // would fail here with index -1.
                dateDescText.setText(serviceHistory.get(serviceHistory.size() - 1).getFormattedDate("MMM dd") + " - TILL DATE");

                break;
            }

            case "Spareparts": {
                // The logger is built only for what its constructor does and is not kept.
                new EventLogger(ServiceComponentListActivity.this, "Spare Parts22");
                // The rupee symbol is hidden because the cost slot shows the car model here
                // instead of an amount.
                costRupeeText.setVisibility(View.GONE);
                costDisclaimerText.setVisibility(View.VISIBLE);

                List<ServiceSparePartDetails> componentData = ServiceSparePartDetails.getSparePartData();

                // only spare parts that have a dealer price are listed
                ArrayList<ServiceSparePartDetails> sparePartDetails = new ArrayList<>();
                // With no spare-part data the list is left empty. With dealer prices [0, 350, 0],
                // only the 350 entry is kept.
                if (componentData != null) {
                    for(i = 0; i < componentData.size(); i++){
                        if(componentData.get(i).getDealerPrice() != 0) {
                            sparePartDetails.add(componentData.get(i));
                        }
                    }
                }

                SparePartAdapter adapter = new SparePartAdapter(ServiceComponentListActivity.this, sparePartDetails);
                adapter.notifyDataSetChanged();

                componentListView.setAdapter(adapter);

                toolbar.setTitle("");
                // The header area shows the car's brand, model and variant instead of a cost and a
                // date.
                headerText.setText(MyCarApplication.getCar().getBrand().toUpperCase());
                costText.setText(MyCarApplication.getCar().getModel().toUpperCase());
                dateDescText.setText(MyCarApplication.getCar().getCarVariant());

                break;
            }


            case "Component": {
                new EventLogger(ServiceComponentListActivity.this, "Components22");
                costRupeeText.setVisibility(View.GONE);

                List<ServiceComponentDetails> componentData = ServiceComponentDetails.getComponentData();

                // The rows are copied into a new ArrayList before they reach the adapter. A null
                // result from getComponentData would throw here.
                ServiceComponentAdapter adapter = new ServiceComponentAdapter(ServiceComponentListActivity.this, new ArrayList<>(componentData));
                adapter.notifyDataSetChanged();

                componentListView.setAdapter(adapter);

                toolbar.setTitle("");
                headerText.setText(MyCarApplication.getCar().getBrand().toUpperCase());
                costText.setText(MyCarApplication.getCar().getModel().toUpperCase());
                dateDescText.setText(MyCarApplication.getCar().getCarVariant());

                break;
            }



        }

    }

    private void applyFonts() {
        AssetManager am = getResources().getAssets();

        FontUtils.applyGoboldBold(am, headerText);
        FontUtils.applyGoboldBold(am, costRupeeText);
        FontUtils.applyGoboldBold(am, costText);
        FontUtils.applyGoboldBold(am, dateDescText);
    }

    private void applyLayoutSizes() {
        // Offsets are given in ten-thousandths of the screen size and multiplied before dividing
        // to keep integer precision. For example, on a 1920 px tall screen, 1056 * 1920 / 10000 =
        // 202.
        AppUtils.applyRelativeLayout(headerText, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                0, 1056 * screenHeight / 10000, 0, 0,
                false, false, false, false, false, true,
                null, null, null, null);

        // -528 is exactly minus half of the header's 1056 offset, and headerText is the reference
        // view.
        AppUtils.applyRelativeLayout(costLayout, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                0, -528 * screenHeight / 10000, 0, 0,
                false, false, false, false, false, true,
                null, headerText, null, null);

        // -140 mirrors the dots image's +140 offset below, with the dots image as the reference
        // view.
        AppUtils.applyRelativeLayout(backgroundLayout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT,
                0, -140 * screenHeight / 10000, 0, 0,
                false, false, false, false, false, true,
                null, headerDotsImage, null, null);

        // Both sides are scaled by the screen height (280 and 281), so the image stays almost
        // square at any screen width.
        AppUtils.applyRelativeLayout(headerDotsImage, 280 * screenHeight / 10000, 281 * screenHeight / 10000,
                0,  140 * screenHeight / 10000, 0, 0,
                false, false, false, false, false, true,
                null, dateDescText, null, null);

        // The side insets scale with the screen width and the top offset scales with the height.
        AppUtils.applyRelativeLayout(componentListView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                388 * screenWidth / 10000, 52 * screenHeight / 10000, 369 * screenWidth / 10000, 0,
                false, false, false, false, false, true,
                null, null, null, null);
    }

    private void setupToolbar() {
        // Any failure here is logged at debug level and swallowed, so the screen opens without the
        // title or home arrow instead of crashing.
        try {
            setSupportActionBar(toolbar);

            TextView toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
            // The custom title shows the raw type string, such as "Next Service", while
            // populateList clears the default toolbar title.
            toolbarTitle.setText(serviceType);

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        } catch (Exception e) {
            Log.d(logTag, e.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.default_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Always returns true, so the menu is shown whatever the base class decides.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The home arrow enabled in setupToolbar goes through exitToHome, the same path as
            // back.
            case android.R.id.home:
                exitToHome();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Back from a root screen therefore opens home instead of leaving the app.
        exitToHome();
    }
}
