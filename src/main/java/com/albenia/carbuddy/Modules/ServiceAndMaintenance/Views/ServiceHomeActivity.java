/*
 * Shows the car's service screen: the next scheduled service from NextServiceDB and the latest
 * recorded service from Expense, drawn along a road graphic with indicators, plus footer buttons
 * that open ServiceComponentListActivity for history, spare parts or components. onCreate binds
 * the views, then refreshData reads both data sources, fills the texts and wires the click
 * listeners, and only after that layoutViews sizes views from the screen dimensions that
 * refreshData stored. onResume runs refreshData again so the texts follow database changes. Spare
 * parts and components come from local database rows when any exist, otherwise from ApiService,
 * behind a progress dialog. Back and the home item close the side menu first, otherwise finish
 * with a slide transition.
 */
package com.albenia.carbuddy.Modules.ServiceAndMaintenance.Views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.albenia.carbuddy.Modules.Database.DBModel.NextServiceDB;
import com.albenia.carbuddy.Modules.Database.DBModel.NextServiceDetailDB;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceComponentDetails;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceSparePartDetails;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Model.ComponentsDetail;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Model.SparePartDetail;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.NextServiceAdapter;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.ServiceHistoryAdapter;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.network.ApiService;
import com.albenia.carbuddy.Modules.network.CardekhoApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.carbuddy.PushEventTracker;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.gson.Gson;
import com.moengage.widgets.NudgeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Uses isMenuVisible, showDrawer and closeFragment from MyCarBaseActivity to run the side menu;
 * the many view fields are filled once in bindViews and then reused by refreshData, setupFonts and
 * layoutViews.
 */
public class ServiceHomeActivity extends MyCarBaseActivity {
    private RelativeLayout nextServiceSubLayout, lastServiceSubLayout, nextServiceDetailLayout, lastServiceDetailLayout, serviceDetailLayout;
    private LinearLayout serviceFooterComponentsLayout, serviceFooterSparePartsLayout, serviceFooterHistoryLayout, serviceFooterLayout, viewDetailsLayout;
    private ImageView historyImage, sparePartsImage, componentsImage, footerCurveImage, footerDotImage1, footerDotImage2, footerDotImage3, roadImage, lastServiceIndicatorImage, nextServiceIndicatorImage, carImage, menuButton;
    private AutoResizeTextView historyHeading, nextLabel, nextValue, lastServiceIndicatorText, nextServiceIndicatorText, lastServiceDate
            , lastServiceCostRupee, lastServiceCost, nextServiceDate, nextServiceCostRupee, nextServiceCost;
    private TextView toolbarTitle, viewDetailText;
    private int screenWidth, screenHeight;
    /**
     * Reloaded on every refreshData call; null or empty means no service is recorded, which hides
     * the last-service views and turns history clicks into a toast or nothing. Its first element
     * fills every last-service text.
     */
    List<Expense> serviceHistory = null;
    /**
     * Set in refreshData and read again later by openNextServices, so that method relies on
     * refreshData having run first; its list of next services decides the cost text, the detail
     * label and whether the next-service screen opens.
     */
    NextServiceDB nextServiceData;
    private ListView lastServiceList;
    Gson gson;
    private String logTag = getClass().getSimpleName();
    /**
     * Static reference set in onCreate; the failure callback in loadComponents uses it, through
     * getCurrentActivity, as the context for its toast.
     */
    public static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    protected int getLayoutResource() {
        // Returns 0; the layout is set directly in onCreate with setContentView instead.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.noOpActivity(this);
        setContentView(R.layout.activity_service_home);
        currentActivity = this;
        // Order matters here: bindViews must fill the view fields before refreshData writes to
        // them and attaches listeners, and refreshData stores the screenWidth and screenHeight
        // that layoutViews reads; calling layoutViews earlier would compute every size from 0.
        bindViews();
        refreshData();
        setupFonts();
        layoutViews();
        setupToolbar();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onResume right after onCreate on a first start, so refreshData runs twice
        // then; each run re-reads both tables and sets the listeners again, and setOnClickListener
        // keeps only the latest listener, so none are stacked.
        refreshData();
    }

    @Override
    protected String getCurrentScreenName() {
        return "TrackService";
    }

    /**
     * Looks up every view in activity_service_home and casts it to its expected type; a type
     * mismatch between the layout and these casts fails here with ClassCastException, and a
     * missing id leaves the field null until it is first used.
     */
    private void bindViews() {
        serviceFooterLayout = (LinearLayout) findViewById(R.id.serviceFooterLayout);
        serviceFooterHistoryLayout = (LinearLayout) findViewById(R.id.serviceFooterHistoryLayout);
        serviceFooterSparePartsLayout = (LinearLayout) findViewById(R.id.serviceFooterSparePartsLayout);
        serviceFooterComponentsLayout = (LinearLayout) findViewById(R.id.serviceFooterComponentsLayout);
        viewDetailsLayout = (LinearLayout) findViewById(R.id.viewDetailsLayout);
        serviceDetailLayout = (RelativeLayout) findViewById(R.id.serviceDetailLayout);
        lastServiceDetailLayout = (RelativeLayout) findViewById(R.id.lastServiceDetailLayout);
        nextServiceDetailLayout = (RelativeLayout) findViewById(R.id.nextServiceDetailLayout);
        lastServiceSubLayout = (RelativeLayout) findViewById(R.id.lastServiceSubLayout);
        nextServiceSubLayout = (RelativeLayout) findViewById(R.id.nextServiceSubLayout);
        historyImage = (ImageView) findViewById(R.id.imageViewServiceHistory);
        sparePartsImage = (ImageView) findViewById(R.id.imageViewServiceSpareParts);
        componentsImage = (ImageView) findViewById(R.id.imageViewServiceComponents);
        footerCurveImage = (ImageView) findViewById(R.id.serviceFooterCurveImage);
        footerDotImage1 = (ImageView) findViewById(R.id.serviceFooterDotImage1);
        footerDotImage2 = (ImageView) findViewById(R.id.serviceFooterDotImage2);
        footerDotImage3 = (ImageView) findViewById(R.id.serviceFooterDotImage3);
        roadImage = (ImageView) findViewById(R.id.serviceRoadImage);
        lastServiceIndicatorImage = (ImageView) findViewById(R.id.serviceLastServiceIndicatorImage);
        nextServiceIndicatorImage = (ImageView) findViewById(R.id.serviceNextServiceIndicatorImage);
        carImage = (ImageView) findViewById(R.id.serviceCarImage);
        menuButton = (ImageView) findViewById(R.id.menu_button);
        historyHeading = (AutoResizeTextView) findViewById(R.id.textViewServiceHistoryHeading);
        nextLabel = (AutoResizeTextView) findViewById(R.id.textViewServiceNextLabel);
        nextValue = (AutoResizeTextView) findViewById(R.id.textViewServiceNextValue);
        lastServiceIndicatorText = (AutoResizeTextView) findViewById(R.id.serviceLastServiceIndicatorText);
        nextServiceIndicatorText = (AutoResizeTextView) findViewById(R.id.serviceNextServiceIndicatorText);
        lastServiceDate = (AutoResizeTextView) findViewById(R.id.textViewLastServiceDate);
        lastServiceCostRupee = (AutoResizeTextView) findViewById(R.id.textViewLastServiceCostRupee);
        lastServiceCost = (AutoResizeTextView) findViewById(R.id.textViewLastServiceCost);
        nextServiceDate = (AutoResizeTextView) findViewById(R.id.textViewNextServiceDate);
        nextServiceCostRupee = (AutoResizeTextView) findViewById(R.id.textViewNextServiceCostRupee);
        nextServiceCost = (AutoResizeTextView) findViewById(R.id.textViewNextServiceCost);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        lastServiceList = (ListView) findViewById(R.id.lastServiceList);
        viewDetailText = (TextView) findViewById(R.id.viewDetailText);

        NudgeView nudgeView = (NudgeView) findViewById(R.id.nudge);
        // Unlike the other lookups this view is used immediately, so a layout without R.id.nudge
        // fails inside bindViews with a NullPointerException.
        nudgeView.initialiseNudgeView(this);
    }

    /**
     * Rebuilds all data-driven content: the next-service date and cost, the last-service date and
     * cost, the countdown label and the one-row history list, then attaches every click listener.
     * It must run before layoutViews, which needs the screen dimensions stored here, and before
     * any click, because the listeners read serviceHistory and nextServiceData.
     */
    private void refreshData() {

        // Stored here rather than in layoutViews, so every size and offset computed in layoutViews
        // depends on this method having run first.
        screenWidth = AppUtils.getScreenHeight(ServiceHomeActivity.this);
        screenHeight = AppUtils.getScreenWidth(ServiceHomeActivity.this);

        gson = new Gson();
        /*Next Service DB*/
        nextServiceData = NextServiceDB.getNextServiceData();
        nextLabel.setText(getResources().getString(R.string.next));
        // The stored next-service time becomes a Date and is shown as month and day; Date.getMonth
        // is zero-based, so it indexes AppUtils.shortMonths directly, e.g. a date in March gives
        // index 2, and day 14 gives shortMonths[2] followed by a space and 14.
        Date nextServiceDateTime = new Date(nextServiceData.getNextServiceDate());
        int day = nextServiceDateTime.getDate();
        int month = nextServiceDateTime.getMonth();
        nextServiceDate.setText(AppUtils.shortMonths[month] + " " + String.valueOf(day));
        // The estimate is truncated to int before formatting, so 1499.9 is formatted as 1499.
        nextServiceCost.setText(AppUtils.formatAmount((int) nextServiceData.getEstimatedPrice()));

        // Read straight from Expense.getServiceHistory on each refresh; the element at index 0 is
        // the one this screen treats as the last service.
        serviceHistory = Expense.getServiceHistory();

        // The history list gets at most one row: the type of the first history entry, added only
        // when the history is non-empty.
        ArrayList<String> serviceListData = new ArrayList<String>();

        if (serviceHistory != null && !serviceHistory.isEmpty())
            serviceListData.add(0, serviceHistory.get(0).getType());

        // Null is tested before size so size() is never called on a null list.
        if (serviceHistory != null && serviceHistory.size() != 0) {
            // A cost of exactly 0 shows the free label and removes the rupee sign with GONE so the
            // label takes its place; any other cost is truncated to int and formatted.
            if (serviceHistory.get(0).getCost() == 0) {
                lastServiceCost.setText(getResources().getString(R.string.free));
                lastServiceCostRupee.setVisibility(View.GONE);
            } else {
                lastServiceCost.setText(AppUtils.formatAmount((int) serviceHistory.get(0).getCost()));
                lastServiceCostRupee.setVisibility(View.VISIBLE);
            }
            // The pattern gives a three-letter month name in the default locale followed by a
            // two-digit day, with a leading zero for days below 10.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");
            // The countdown here is measured from the last service date to the next service date,
            // not from today; formatDuration drops any sign, so the order of the two dates does
            // not change the text.
            Map<TimeUnit, Long> diff = AppUtils.getTimeDifference(serviceHistory.get(0).getDate(), nextServiceDateTime);
            nextValue.setText(formatDuration(diff.get(TimeUnit.DAYS)));
            lastServiceDate.setText(sdf.format(serviceHistory.get(0).getDate()));
            lastServiceIndicatorImage.setVisibility(View.VISIBLE);
            lastServiceIndicatorText.setVisibility(View.VISIBLE);

            ServiceHistoryAdapter adapter = new ServiceHistoryAdapter(ServiceHomeActivity.this, serviceListData);
            adapter.notifyDataSetChanged();
            // Attaching the adapter is what makes the list draw its single row; tapping that row
            // is handled by the item listener further down.
            lastServiceList.setAdapter(adapter);

        }

        else {
            // With no history the last-service views are emptied and hidden with INVISIBLE rather
            // than GONE, so they keep their space and the views placed relative to them do not
            // move.
            lastServiceDate.setText("");
            lastServiceCost.setText("");
            lastServiceIndicatorImage.setVisibility(View.INVISIBLE);
            lastServiceIndicatorText.setVisibility(View.INVISIBLE);
            lastServiceCostRupee.setVisibility(View.INVISIBLE);
            // Without a last service, the countdown starts 100000000 ms, about 27.8 hours, before
            // the current time, so the span is a little over a day longer than the time left until
            // the next service.
            Map<TimeUnit, Long> diff = AppUtils.getTimeDifference(new Date(System.currentTimeMillis() - 100000000), nextServiceDateTime);
            nextValue.setText(formatDuration(diff.get(TimeUnit.DAYS)));
        }

        ArrayList<NextServiceDetailDB> nextServices = new ArrayList<>();
        // More than one next service shows the view-more label; exactly one shows that part's
        // name; with none, viewDetailText keeps whatever text it already had.
        if (nextServiceData.getNextServices().size() > 1) {
            viewDetailText.setText(getResources().getString(R.string.view_more));
        } else {
            if (nextServiceData.getNextServices().size() != 0) {
                viewDetailText.setText(nextServiceData.getNextServices().get(0).getPartName());
            }

        }
        // Only a single item with price 0 counts as free; otherwise the prices are summed, e.g.
        // items of 500, 0 and 1200 show 1700, and an empty list shows 0 with the rupee sign
        // visible. The sum is shown as a plain number, without the formatAmount used for the last
        // service cost.
        if (nextServiceData.getNextServices().size() == 1 && nextServiceData.getNextServices().get(0).getPrice() == 0) {
            nextServiceCostRupee.setVisibility(View.GONE);
            nextServiceCost.setText(getResources().getString(R.string.free));
        } else {
            nextServiceCostRupee.setVisibility(View.VISIBLE);
            int cost = 0;
            for (int i = 0; i < nextServiceData.getNextServices().size(); i++) {

                cost = cost + nextServiceData.getNextServices().get(i).getPrice();
            }
            nextServiceCost.setText(String.valueOf(cost));
        }
        NextServiceAdapter nextServiceAdapter = new NextServiceAdapter(ServiceHomeActivity.this, nextServices);
        nextServiceAdapter.notifyDataSetChanged();

        // Set on click listener for footer buttons
        serviceFooterHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                // setting ripple effect
                v.setBackgroundResource(R.drawable.ripple_generic);

                // Opens the history screen only when history exists; any
                // ServiceComponentListActivity still open is finished first so only one copy of
                // that screen stays open, and the type extra tells it to show History.
                if (serviceHistory != null && serviceHistory.size() != 0) {
                    Log.i("Service", serviceHistory.toArray().toString());
                    if (ServiceComponentListActivity.getActiveInstance() != null)
                        ServiceComponentListActivity.getActiveInstance().finish();

                    Intent intent = new Intent(ServiceHomeActivity.this, ServiceComponentListActivity.class);
                    intent.putExtra("type", "History");
                    intent.putExtra("obj", new ArrayList().addAll(serviceHistory));
                    startActivity(intent);
                    AppUtils.slideToNextScreen(ServiceHomeActivity.this);
                } else {
                    // The footer button is the only history entry point that tells the user
                    // nothing is recorded; the other history targets call openServiceHistory,
                    // which stays silent.
                    Toast.makeText(ServiceHomeActivity.this, "History not available", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Reads the postal code, shows a progress dialog that an outside touch cannot close, and
        // hands that dialog to loadSpareParts to dismiss; MyCarApplication.getCar() has to return
        // a car here, since its name is read directly.
        serviceFooterSparePartsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setting ripple effect
                v.setBackgroundResource(R.drawable.ripple_generic);
                String pinCode = AppUtils.getPostalCode2(ServiceHomeActivity.this);
                ProgressDialog pd = new ProgressDialog(ServiceHomeActivity.this, R.style.CustomDialogTheme);
                pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);

                pd.setCanceledOnTouchOutside(false);
                pd.show();
                ApiService service = CardekhoApiClient.getService();
                loadSpareParts(service, MyCarApplication.getCar().getCarName(), pinCode, pd);
            }
        });

        // Same pattern without a postal code: the dialog is shown first and handed to
        // loadComponents, whose cached path and callbacks dismiss it.
        serviceFooterComponentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setting ripple effect
                v.setBackgroundResource(R.drawable.ripple_generic);
                ProgressDialog pd = new ProgressDialog(ServiceHomeActivity.this, R.style.CustomDialogTheme);
                pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
                ApiService service = CardekhoApiClient.getService();
                loadComponents(service, MyCarApplication.getCar().getCarName(), pd);
            }
        });

        // Four targets (this detail block, the view-details row, the indicator image and its text)
        // all lead to openNextServices, so any change to when that screen opens belongs in that
        // one method.
        nextServiceDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNextServices();
            }
        });

        viewDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNextServices();
            }
        });

        nextServiceIndicatorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNextServices();
            }
        });

        nextServiceIndicatorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNextServices();
            }
        });

        // The last-service indicator, its text, the detail block and any row of the history list
        // all call openServiceHistory, which does nothing when there is no history.
        lastServiceIndicatorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openServiceHistory();
            }
        });

        lastServiceIndicatorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openServiceHistory();
            }
        });

        lastServiceDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openServiceHistory();
            }
        });

        // The clicked position is ignored; the list holds at most one row and any tap opens the
        // whole history.
        lastServiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                openServiceHistory();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics event on every tap, then opens the drawer only when the base
                // class reports it closed, so a repeated tap does not open it again.
                MyCarApplication.setGAEventTracker("Hmenu", "open", "ParkYourVehicle", "", "Hmenu-ParkYourVehicle");
                if (!isMenuVisible)
                    showDrawer(v);

            }
        });
    }

    /**
     * Opens the Next Service list only when more than one upcoming item exists; with one item its
     * name is already shown in viewDetailText, and with none nothing happens. A Service Pending
     * push event is tracked before the screen opens.
     */
    private void openNextServices() {
        if (nextServiceData.getNextServices().size() > 1) {
            PushEventTracker tracker = new PushEventTracker(this, "Service Pending");
            tracker.trackEvent();
            if (ServiceComponentListActivity.getActiveInstance() != null)
                ServiceComponentListActivity.getActiveInstance().finish();
            Intent intent = new Intent(ServiceHomeActivity.this, ServiceComponentListActivity.class);
            intent.putExtra("type", "Next Service");
            startActivity(intent);
            AppUtils.slideToNextScreen(ServiceHomeActivity.this);
        }
    }

    /**
     * Same launch as the history footer button but without the toast, and wrapped so that any
     * exception is logged instead of ending the click with a crash.
     */
    private void openServiceHistory() {
        try {
            if (serviceHistory != null && serviceHistory.size() != 0) {

                if (ServiceComponentListActivity.getActiveInstance() != null)
                    ServiceComponentListActivity.getActiveInstance().finish();
                Intent intent = new Intent(ServiceHomeActivity.this, ServiceComponentListActivity.class);
                intent.putExtra("type", "History");
                intent.putExtra("obj", new ArrayList().addAll(serviceHistory));
                startActivity(intent);
                AppUtils.slideToNextScreen(ServiceHomeActivity.this);
            }
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
    }

    /**
     * Applies the same bold font from the app assets to each heading, value and indicator text;
     * the typeface belongs to the view, so text set later by refreshData on resume keeps it.
     */
    private void setupFonts() {
        AssetManager am = getResources().getAssets();
        FontUtils.applyGoboldBold(am, historyHeading);
        FontUtils.applyGoboldBold(am, nextLabel);
        FontUtils.applyGoboldBold(am, nextValue);
        FontUtils.applyGoboldBold(am, lastServiceDate);
        FontUtils.applyGoboldBold(am, lastServiceCostRupee);
        FontUtils.applyGoboldBold(am, lastServiceCost);
        FontUtils.applyGoboldBold(am, nextServiceDate);
        FontUtils.applyGoboldBold(am, nextServiceCostRupee);
        FontUtils.applyGoboldBold(am, nextServiceCost);
        FontUtils.applyGoboldBold(am, lastServiceIndicatorText);
        FontUtils.applyGoboldBold(am, nextServiceIndicatorText);
    }

    /**
     * Sizes and positions views as fixed fractions of the stored screen dimensions, mostly in
     * ten-thousandths and a few in percent, all with integer division. For example, with
     * screenWidth at 1920 the footer gets 1920 * 1514 / 10000 = 290 after truncation. Several
     * views take another view as their reference (footerCurveImage, historyHeading, nextValue,
     * roadImage and the sub layouts), so moving or removing a reference view shifts everything
     * placed against it.
     */
    private void layoutViews() {
        AppUtils.setViewSize(serviceFooterLayout, 0, screenWidth * 1514 / 10000);
        AppUtils.setViewSize(historyImage, screenHeight * 541 / 10000, screenHeight * 541 / 10000);
        AppUtils.setViewSize(sparePartsImage, screenHeight * 541 / 10000, screenHeight * 541 / 10000);
        AppUtils.setViewSize(componentsImage, screenHeight * 541 / 10000, screenHeight * 541 / 10000);
        AppUtils.setViewSize(footerCurveImage, 0, screenWidth * 629 / 10000);

        // The three footer dots share one size, 281 ten-thousandths of screenWidth, and all take
        // footerCurveImage as their reference, differing only in the remaining offsets and flags.
        AppUtils.applyRelativeLayout(footerDotImage1,
                screenWidth * 281 / 10000,
                screenWidth * 281 / 10000,
                screenHeight * 1666 / 10000,
                0,
                0,
                -screenWidth * 550 / 10000,
                true, false, false, false, false, false,
                footerCurveImage, null, null, null);

        AppUtils.applyRelativeLayout(footerDotImage2,
                screenWidth * 281 / 10000,
                screenWidth * 281 / 10000,
                0,
                0,
                0,
                -screenWidth * 750 / 10000,
                false, false, false, false, false, true,
                footerCurveImage, null, null, null);

        AppUtils.applyRelativeLayout(footerDotImage3,
                screenWidth * 281 / 10000,
                screenWidth * 281 / 10000,
                0,
                0,
                screenHeight * 1888 / 10000,
                -screenWidth * 550 / 10000,
                false, false, true, false, false, false,
                footerCurveImage, null, null, null);

        AppUtils.applyRelativeLayout(historyHeading,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                0,
                screenWidth * 1252 / 10000,
                0,
                0,
                false, false, false, false, false, true,
                null, null, null, null);

        AppUtils.applyRelativeLayout(nextLabel,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                0,
                -screenWidth * 370 / 10000,
                0,
                0,
                false, false, false, false, false, true,
                null, historyHeading, null, null);

        AppUtils.applyRelativeLayout(roadImage,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                screenWidth * 222 / 10000,
                0,
                screenWidth * 664 / 10000,
                0,
                0,
                false, false, false, false, false, true,
                null, nextValue, null, null);

        // Both indicator images are squares of 352 ten-thousandths of screenWidth placed against
        // roadImage; their texts below reuse the same screenHeight offsets, 2361 and 2500
        // ten-thousandths, so each label stays lined up with its image.
        AppUtils.applyRelativeLayout(lastServiceIndicatorImage,
                screenWidth * 352 / 10000,
                screenWidth * 352 / 10000,
                screenHeight * 2361 / 10000,
                0,
                0,
                -screenWidth * 950 / 10000,
                false, false, false, false, false, false,
                roadImage, null, null, null);

        AppUtils.applyRelativeLayout(nextServiceIndicatorImage,
                screenWidth * 352 / 10000,
                screenWidth * 352 / 10000,
                0,
                0,
                screenHeight * 2500 / 10000,
                -screenWidth * 950 / 10000,
                false, false, true, false, false, false,
                roadImage, null, null, null);

        AppUtils.applyRelativeLayout(lastServiceIndicatorText,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                screenHeight * 2361 / 10000,
                0,
                0,
                screenWidth * 88 / 10000,
                false, false, false, false, false, false,
                lastServiceIndicatorImage, null, null, null);

        AppUtils.applyRelativeLayout(nextServiceIndicatorText,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                0,
                0,
                screenHeight * 2500 / 10000,
                screenWidth * 88 / 10000,
                false, false, true, false, false, false,
                nextServiceIndicatorImage, null, null, null);

        // The car image is sized from screenHeight, 1111 by 475 ten-thousandths, and placed
        // against roadImage like the indicators.
        AppUtils.applyRelativeLayout(carImage,
                screenHeight * 1111 / 10000,
                screenHeight * 475 / 10000,
                0,
                0,
                0,
                -screenWidth * 700 / 10000,
                false, false, false, false, false, true,
                roadImage, null, null, null);

        AppUtils.applyRelativeLayout(serviceDetailLayout,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                0,
                screenWidth * 616 / 10000,
                0,
                0,
                false, false, false, false, false, true,
                null, roadImage, null, null);

        // Each detail block gets half of screenHeight, e.g. 540 when the stored value is 1080.
        AppUtils.setViewSize(lastServiceDetailLayout, screenHeight * 50 / 100, 0);

        AppUtils.setViewSize(nextServiceDetailLayout, screenHeight * 50 / 100, 0);

        // roadImage is laid out a second time with a different size value, offset and last flag;
        // this call runs after the indicators, the car image and serviceDetailLayout have already
        // been placed against roadImage.
        AppUtils.applyRelativeLayout(roadImage,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                screenWidth * 300 / 10000,
                0,
                screenWidth * 628 / 10000,
                0,
                0,
                false, false, false, false, false, false,
                null, nextValue, null, null);

        AppUtils.applyRelativeLayout(lastServiceSubLayout,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                screenHeight * 15 / 100,
                0,
                0,
                0,
                false, false, false, false, false, false,
                null, lastServiceDate, null, null);

        // The history list and the view-details row use the same pair of offsets, 15 percent of
        // screenHeight and 369 ten-thousandths of screenWidth, so the two halves of the detail
        // area line up.
        AppUtils.applyRelativeLayout(lastServiceList,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                screenWidth * 933 / 10000,
                screenHeight * 15 / 100,
                screenWidth * 369 / 10000,
                0,
                0,
                false, false, false, false, false, false,
                null, lastServiceSubLayout, null, null);

        AppUtils.applyRelativeLayout(nextServiceSubLayout,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                screenHeight * 15 / 100,
                0,
                0,
                0,
                false, false, false, false, false, false,
                null, nextServiceDate, null, null);
        AppUtils.applyRelativeLayout(viewDetailsLayout,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                screenHeight * 15 / 100,
                screenWidth * 369 / 10000,
                0,
                0,
                false, false, false, false, false, false,
                null, nextServiceSubLayout, null, null);

        // Toolbar Title Settings
        AppUtils.setViewSize(toolbarTitle, screenHeight * 65 / 100, 0);

    }

    /**
     * Turns a day count into the countdown label, ignoring its sign: 0 gives Today, 1 gives 1 DAY,
     * 2 to 30 give that many DAYS, and anything above 30 is shown in whole weeks rounded up. For
     * example 45 days is 6 full weeks with 3 days left over, so it reads 7 WEEKS, while 35 reads 5
     * WEEKS and -3 reads 3 DAYS.
     */
    private String formatDuration(long days) {
        if (days < 0) {
            days = -days;
        }

        String durationDays = "";
        if (days <= 30 && days > 1) {
            durationDays = days + " DAYS";
        } else if (days == 0) {
            durationDays = "Today";
        } else if (days == 1) {
            durationDays = days + " DAY";
        } else {
            // longer spans are shown in whole weeks, rounded up
            long weeks = days / 7;
            // Any remainder adds one week, so 31 days reads 5 WEEKS rather than 4.
            if ((int) days % 7 > 0) {
                weeks = weeks + 1;
            }
            durationDays = weeks + " WEEKS";
        }

        return durationDays;
    }

    /**
     * Installs the layout's Toolbar as the action bar with an empty title and no home or up
     * affordance; any failure, such as getSupportActionBar returning null, is only logged and the
     * screen still opens.
     */
    private void setupToolbar() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }

    }

    /**
     * Menu
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Always returns true, whatever the base class returned, so the inflated menu is always
        // shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home item mirrors onBackPressed: an open side menu is closed and the flag cleared,
        // otherwise the screen finishes with the reverse slide; closeFragment is given a new View
        // only because its signature takes one.
        switch (item.getItemId()) {
            case android.R.id.home:
                result = true;
                View view = new View(this);
                if (isMenuVisible) {
                    closeFragment(view);
                    isMenuVisible = false;
                } else {
                    finish();
                    AppUtils.slideToPreviousScreen(ServiceHomeActivity.this);
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Opens the component list from local ServiceComponentDetails rows when any exist, with no
     * network call; otherwise requests components for the vehicle name, keeps those with a
     * non-empty specification, saves each against the current car id and opens the list. pd must
     * already be showing: it is dismissed on the cached path, on a successful response before the
     * list is checked, and on failure. Empty or failed results end in a toast instead of a screen.
     */
    private void loadComponents(ApiService api, String vehicle, final ProgressDialog pd) {


        List<ServiceComponentDetails> componentDetails = ServiceComponentDetails.getComponentData();


        if (componentDetails != null && componentDetails.size() > 0) {
            if (pd.isShowing())
                pd.dismiss();
            if (ServiceComponentListActivity.getActiveInstance() != null)
                ServiceComponentListActivity.getActiveInstance().finish();
            // The intent takes TLHomeWizardActivity.getActivity2() as its context, but here it is
            // started from this activity, while the network path starts it from getActivity2()
            // itself.
            Intent intent = new Intent(TLHomeWizardActivity.getActivity2(), ServiceComponentListActivity.class);
            intent.putExtra("type", "Component");
            startActivity(intent);

        } else {
            api.getComponents(vehicle).enqueue(new BimalResponseCallback() {
                @Override
                public void success(Object response) {
                    try {
                        // The callback delivers an untyped Object that is cast to the expected
                        // list; any exception raised while handling it is caught and logged, and
                        // only when it carries a message.
                        List<ComponentsDetail> company = (List<ComponentsDetail>) response;
                        if (pd.isShowing())
                            pd.dismiss();
                        if (company == null || company.size() == 0) {
                            Toast.makeText(MyCarApplication.menuActivity, getResources().getString(R.string.components_not_available_toast), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        List<ComponentsDetail> componentsDetails = new ArrayList<ComponentsDetail>();

                        for (int i = 0; i < company.size(); i++) {
                            // Entries whose specification is null or empty are dropped, e.g. a
                            // response of five entries with two blank specifications saves and
                            // lists three.
                            if (company.get(i).getSpecification() != null && !company.get(i).getSpecification().equals("")) {
                                componentsDetails.add(company.get(i));
                            }
                        }

                        // close component list view and start new activity.
                        if (componentsDetails != null && componentsDetails.size() != 0) {
                            if (ServiceComponentListActivity.getActiveInstance() != null)
                                ServiceComponentListActivity.getActiveInstance().finish();

                            for (int i = 0; i < componentsDetails.size(); i++) {
                                // Each kept component is saved as a ServiceComponentDetails row
                                // tied to the current car id before the list screen starts.
                                new ServiceComponentDetails(componentsDetails.get(i).getComponentName(), componentsDetails.get(i).getSpecification(), MyCarApplication.getCar().getCarId()).save();
                            }
                            Intent intent = new Intent(TLHomeWizardActivity.getActivity2(), ServiceComponentListActivity.class);
                            intent.putExtra("type", "Component");
                            TLHomeWizardActivity.getActivity2().startActivity(intent);
                            AppUtils.slideToNextScreen(MyCarApplication.menuActivity);
                        } else {
                            // Reached when the response had entries but every one had a blank
                            // specification.
                            Toast.makeText(MyCarApplication.menuActivity, getResources().getString(R.string.components_not_available_toast), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if (e.getMessage() != null)
                            Log.e(getClass().getSimpleName(), e.getMessage());
                    }
                }

                @Override
                public void failure(ApiParams error) {
                    try {
                        if (pd != null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            // The failure toast uses the static currentActivity as context, while
                            // the success branch uses MyCarApplication.menuActivity.
                            Toast.makeText(getCurrentActivity(), getResources().getString(R.string.components_not_available_toast), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if (e.getMessage() != null)
                            Log.e(getClass().getSimpleName(), e.getMessage());

                    }

                }
            });
        }
    }

    /**
     * Same shape as loadComponents for spare parts, keyed by vehicle name and postal code:
     * existing ServiceSparePartDetails rows open the list at once, otherwise the response is saved
     * in full, with no filtering, as one row per part holding the car id, name, dealer price and
     * VAT. The dialog is dismissed on the cached path, as soon as a response arrives, and on
     * failure.
     */
    private void loadSpareParts(ApiService api, String vehicle, String pin, final ProgressDialog pd) {


        List<ServiceSparePartDetails> spDetails = ServiceSparePartDetails.getSparePartData();
        if (spDetails != null && spDetails.size() > 0) {
            if (pd.isShowing())
                pd.dismiss();
            if (ServiceComponentListActivity.getActiveInstance() != null)
                ServiceComponentListActivity.getActiveInstance().finish();
            Intent intent = new Intent(TLHomeWizardActivity.getActivity2(), ServiceComponentListActivity.class);
            intent.putExtra("type", "Spareparts");
            startActivity(intent);

        } else {
            api.getSpareParts(vehicle, pin).enqueue(new BimalResponseCallback() {
                @Override
                public void success(Object response) {
                    List<SparePartDetail> sparepart = (List<SparePartDetail>) response;
                    if (pd.isShowing())
                        pd.dismiss();

                    if (sparepart == null || sparepart.size() == 0) {
                        Toast.makeText(ServiceHomeActivity.this, getResources().getString(R.string.spareparts_not_available_toast), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Any open list screen is finished before the rows are saved and the new one
                    // is started, so only the newly started list stays open.
                    if (ServiceComponentListActivity.getActiveInstance() != null)
                        ServiceComponentListActivity.getActiveInstance().finish();

                    for (int i = 0; i < sparepart.size(); i++) {
                        new ServiceSparePartDetails(MyCarApplication.getCar().getCarId(),
                                sparepart.get(i).getSparePartName(),
                                sparepart.get(i).getDealerPrice(),
                                sparepart.get(i).getVat()).save();
                    }
                    Intent intent = new Intent(ServiceHomeActivity.this, ServiceComponentListActivity.class);
                    intent.putExtra("type", "Spareparts");
                    startActivity(intent);
                    AppUtils.slideToNextScreen(ServiceHomeActivity.this);
                }

                @Override
                public void failure(ApiParams error) {
                    if (pd.isShowing())
                        pd.dismiss();

                    // A failed request gives the same toast as an empty response, so the user
                    // cannot tell the two apart.
                    Toast.makeText(ServiceHomeActivity.this, getResources().getString(R.string.spareparts_not_available_toast), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        View view = new View(ServiceHomeActivity.this);
        if (isMenuVisible) {
            closeFragment(view);
            isMenuVisible = false;
        } else {
            finish();
            AppUtils.slideToPreviousScreen(ServiceHomeActivity.this);
        }

    }
}
