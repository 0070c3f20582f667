/*
 * Shows one month's car expenses for the default car, split into other, fuel and service. The
 * total appears on digit wheels, the three parts as text amounts and as three animated donut arcs.
 * onActivityCreated looks up every view and builds a horizontal month picker whose items run
 * oldest first, with the current month last, plus a parallel list of years; onResume rebuilds that
 * picker the same way. Picking an item loads that month's four-value array from Expense, and
 * setWheelDigits, showTotals, drawDonut and showPeriod redraw from it. showTotals keeps the array
 * in keyExpenses, which the donut touch handler, the cost-row clicks and the seek bar handler read
 * later. showPeriod also writes the chosen month and year into static fields of MyCarApplication.
 */
package com.albenia.carbuddy.Modules.Expense.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Common.AppConfigType;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseFragment;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.albenia.carbuddy.Modules.Expense.TLExpenseAddActivity;
import com.albenia.carbuddy.Modules.Expense.TLExpenseViewActivity;
import com.albenia.carbuddy.Modules.Expense.customs.ButtonTextLetterSpacing;
import com.albenia.carbuddy.Modules.Expense.views.ExpenseChart;
import com.albenia.carbuddy.Modules.Expense.views.ExpenseChartAnimation;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.Utility.TLExpenseMonthHorizontalPicker;
import com.albenia.carbuddy.Modules.Utility.spinnerwheel.WheelView;
import com.albenia.carbuddy.Modules.Utility.spinnerwheel.adapters.AbstractWheelTextAdapter;
import com.albenia.carbuddy.Modules.Utility.spinnerwheel.adapters.NumericWheelAdapter;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.HitBuilders;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fragment that registers itself as click listener on its seven month labels, and as a SeekBar
 * listener whose positions 0 to 6 select one of those seven months.
 */
@SuppressLint({"SimpleDateFormat", "NewApi", "ValidFragment"})

public class ExpenseViewFragment extends MyCarBaseFragment implements OnClickListener, OnSeekBarChangeListener {

    private final static String TAG = ExpenseViewFragment.class.getSimpleName();
    // Static, so the chosen month and year are shared by every instance of this fragment and
    // outlive a single instance. selectedMonth is 0-based; the delayed detail handlers send
    // selectedMonth + 1 to the activity when their delay ends.
    private static int selectedYear, selectedMonth;
    // Year of the oldest of the six fixed picker months (the current month and the five before
    // it). It is set only by onResume and read by showPeriod as the start of that six-month
    // window.
    private int earliestYear;
    // pickedMonth is the 0-based month of the last picker choice, found by looking its label up in
    // AppUtils.upperMonths; showPeriod compares against this field, not its own parameter.
    // loopYear holds the year of the last month the scans found with a nonzero total.
    int pickedMonth, loopYear;
    // Fraction of the gap between the blue and green ring radii that the touch handler adds as
    // tolerance beyond the outer radius and removes from the inner band width.
    private final float paddingFactor = 0.9f;
    // The current period text built by showPeriod. ExpenseMonthAdapter copies it when it is
    // constructed, so it must be assigned before that adapter is created.
    public String periodLabel = "";
    // Read once when the fragment object is created and never advanced in this class, so every
    // "current month" calculation uses that moment.
    public Calendar calendar = Calendar.getInstance();
    WheelView expenseWheel7, expenseWheel6, expenseWheel5, expenseWheel4, expenseWheel3, expenseWheel2, expenseWheel1, timePeriodWheel;
    // The two comma views are separators that setWheelDigits shows or hides by the number of
    // digits in the total.
    AutoResizeTextView firstCommaText, secondCommaText, rupeeIcon;
    AutoResizeTextView otherLabel, fuelLabel, serviceLabel, selectedYearText;
    // Digit wheels ordered from expenseWheel1 to expenseWheel7; setWheelDigits relies on index i
    // showing the digit (value / 10^i) % 10, so index 0 is the ones digit.
    ArrayList<WheelView> wheelViews = new ArrayList<WheelView>();
    // drawDonut gives blue the other share, green the fuel share and purple the service share,
    // laid end to end in that order.
    private ExpenseChart blueDonutChart, purpleDonutChart, greenDonutChart;
    private LinearLayout costGroupsLayout;
    private TLExpenseMonthHorizontalPicker monthPicker;
    private TextView extraTextView;
    private ButtonTextLetterSpacing addExpenseButton;
    private ImageView greenCircle, blueCircle, violetCircle;
    private AssetManager assets;
    // The four-value array last passed to showTotals: index 0 other, 1 fuel, 2 service, 3 total.
    // Handlers created in onActivityCreated read it when they fire, not when they are created. The
    // scan loops in onActivityCreated also write to it before showTotals replaces it.
    private int[] keyExpenses;
    private TextView monthLabel7;
    private TextView monthLabel6;
    private TextView monthLabel5;
    private TextView monthLabel4;
    private TextView monthLabel3;
    private TextView monthLabel2;
    private TextView monthLabel1;
    private ImageView monthCircleLeft1;
    private ImageView monthCircleLeft2;
    private ImageView monthCircleCenter;
    private ImageView monthCircleLeft4;
    private ImageView monthCircleLeft5;
    private ImageView fakeMonthCircleLeft4;
    private ImageView fakeMonthCircleLeft5;

    // Month (0-based) and year taken when the fragment is created. currentMonth is the base for
    // onProgressChanged; displayYear is the year onResume loads first, and onResume's picker
    // listener changes it.
    int currentMonth = calendar.get(Calendar.MONTH);
    int displayYear = calendar.get(Calendar.YEAR);

    int pickerOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. Every view lookup happens later in onActivityCreated through
        // the activity, so this layout must be attached to the activity by then.
        View view = inflater.inflate(R.layout.fragment_expense_view, container, false);

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Sends a screen-view hit only when the shared analytics tracker exists; otherwise the
        // screen is not reported.
        if (MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName("ExpenseView");
            MyCarApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // -1 stands for "no default car configured" and is passed to Expense as is.
        // Integer.parseInt throws NumberFormatException if the stored value is not a whole number.
        int selectedCarId = -1;
        String selectedCar = AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID);
        if (selectedCar != null) {
            selectedCarId = Integer.parseInt(selectedCar);
        }
        // Expense takes a 1-based month, hence selectedMonth + 1. On the first resume displayYear
        // is the creation year; after that it is the year of the item last picked through the
        // listener set below.
        int[] monthWiseExpenses = Expense.getExpensesForMonth(selectedMonth + 1, selectedCarId, displayYear);
        showTotals(monthWiseExpenses);
        drawDonut(monthWiseExpenses);
        showPeriod(selectedMonth, displayYear, false);

        // The green and violet circles bounce on each resume; the blue one does not.
        AppUtils.bounceImage(getActivity(), greenCircle);
        AppUtils.bounceImage(getActivity(), violetCircle);


        final ArrayList<String> labels = new ArrayList<String>();
        final ArrayList<Integer> years = new ArrayList<Integer>();

        // Rebuilds the picker lists from scratch: six fixed months counting back from the current
        // month, each paired with a year at the same index in years. A month index below 0 wraps
        // by 12 and takes the previous year. Example: thisMonth 1 gives months 1, 0, 11, 10, 9, 8
        // with years Y, Y, Y-1, Y-1, Y-1, Y-1.
        selectedYear = calendar.get(Calendar.YEAR);
        int thisMonth = calendar.get(Calendar.MONTH);
        if (thisMonth >= 6) {
            pickerOffset = thisMonth - (6 - 1);
        } else {
            pickerOffset = 12 - thisMonth + 1 - 6 + 1;
        }


        labels.add(AppUtils.upperMonths[thisMonth]);
        years.add(0, selectedYear);

        int month1 = thisMonth - 1;

        if (month1 < 0) {
            month1 += 12;
            years.add(1, selectedYear - 1);
        } else {
            month1 = thisMonth - 1;
            years.add(1, selectedYear);
        }

        labels.add(AppUtils.upperMonths[month1]);
        int month2 = thisMonth - 2;

        if (month2 < 0) {
            month2 += 12;
            years.add(2, selectedYear - 1);
        } else {
            month2 = thisMonth - 2;
            years.add(2, selectedYear);
        }
        labels.add(AppUtils.upperMonths[month2]);
        int month3 = thisMonth - 3;

        if (month3 < 0) {
            month3 += 12;
            years.add(3, selectedYear - 1);
        } else {
            month3 = thisMonth - 3;
            years.add(3, selectedYear);
        }
        labels.add(AppUtils.upperMonths[month3]);
        int month4 = thisMonth - 4;

        if (month4 < 0) {
            month4 += 12;
            years.add(4, selectedYear - 1);
        } else {
            month4 = thisMonth - 4;
            years.add(4, selectedYear);
        }
        labels.add(AppUtils.upperMonths[month4]);
        int month5 = thisMonth - 5;

        // The oldest fixed month decides earliestYear, which showPeriod uses as the start of the
        // six-month window.
        if (month5 < 0) {
            month5 += 12;
            years.add(5, selectedYear - 1);
            earliestYear = selectedYear - 1;
        } else {
            month5 = thisMonth - 5;
            years.add(5, selectedYear);
            earliestYear = selectedYear;
        }
        labels.add(AppUtils.upperMonths[month5]);


        String selectedCar2 = AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID);

        int carId1 = -1;

        if (selectedCar2 != null) {
            carId1 = Integer.parseInt(selectedCar2);
        }

        List<Integer> selectedValues = new ArrayList<>();
        List<Integer> expenseYearArray = new ArrayList<>();

        // Switches to 1-based months. monthFromPresent is the 1-based month just before the oldest
        // fixed month in the current year. The loop walks down to January and keeps each month
        // whose total (index 3) is nonzero. Example: thisMonth 8 gives currentMonth 9 and
        // monthFromPresent 3, so months 3, 2 and 1 are checked. With thisMonth below 5 the start
        // is 0 or less and the loop does not run.
        int currentMonth = thisMonth + 1;

        int monthFromPresent = currentMonth - (6);

        for (int m = monthFromPresent; m >= 1; m--) {

            if (Expense.getExpensesForMonth(m, carId1, calendar.get(Calendar.YEAR))[3] != 0) {
                loopYear = calendar.get(Calendar.YEAR);

                selectedValues.add(m);
                expenseYearArray.add(loopYear);
            }

        }

        // Upper bound, as a 1-based month, for the previous-year scan. If the fixed months already
        // reach into last year, the scan starts just before the oldest of them: thisMonth 2 fixes
        // months 3, 2, 1 of this year and 12, 11, 10 of last year, and gives 9, so months 9 down
        // to 1 of last year are checked. Otherwise all twelve months of last year are checked.
        if (thisMonth - 5 < 0) {
            month5 = thisMonth - 5 + 12;
        } else {

            month5 = 12;

        }


        for (int m = month5; m >= 1; m--) {

            if (Expense.getExpensesForMonth(m, carId1, calendar.get(Calendar.YEAR) - 1)[3] != 0) {
                loopYear = calendar.get(Calendar.YEAR) - 1;

                selectedValues.add(m);
                expenseYearArray.add(loopYear);
            }


        }


        // Extra months are appended after the six fixed ones, newest first, each with its year at
        // the matching index, so labels and years keep the same length and stay aligned.
        if (selectedValues.size() > 0) {

            for (int j = 0; j < selectedValues.size(); j++) {
                labels.add(AppUtils.upperMonths[selectedValues.get(j) - 1]);

                years.add(6 + j, expenseYearArray.get(j));

            }

        }


        // Reversing both lists together keeps them aligned and puts the oldest month first and the
        // current month at the last index. The listener's edge checks and the "max" handler depend
        // on that order.
        Collections.reverse(labels);
        Collections.reverse(years);

        final String[] monthNames = labels.toArray(new String[labels.size()]);

        monthPicker.setValues(monthNames);

        int[] monthWiseExpenses1 = Expense.getExpensesForMonth(selectedMonth + 1, selectedCarId, displayYear);

        showTotals(monthWiseExpenses1);

        // Replaces the listener set in onActivityCreated. This one also updates displayYear and
        // the edge circles, so the next onResume reloads the last picked year.
        monthPicker.setOnItemSelectedListener(new TLExpenseMonthHorizontalPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String monthCoded = monthNames[index];
                // A label maps back to a 0-based month by its position in AppUtils.upperMonths.
                // The same name can occur twice, once this year and once last year (the
                // previous-year scan may cover all twelve months), so the year is taken from years
                // by index.
                pickedMonth = Arrays.asList(AppUtils.upperMonths).indexOf(monthCoded);

                // Visibility follows how many items lie after the selection: none hides
                // monthCircleLeft4 and monthCircleLeft5, one shows only monthCircleLeft4, two or
                // more show both. The next block does the same with monthCircleLeft1 and
                // monthCircleLeft2 for the items before the selection.
                if (index == labels.size() - 1) {
                    monthCircleLeft4.setVisibility(View.GONE);
                    monthCircleLeft5.setVisibility(View.GONE);
                } else if (index == labels.size() - 2) {
                    monthCircleLeft4.setVisibility(View.VISIBLE);
                    monthCircleLeft5.setVisibility(View.GONE);
                } else if (index < labels.size() - 2) {
                    monthCircleLeft4.setVisibility(View.VISIBLE);
                    monthCircleLeft5.setVisibility(View.VISIBLE);

                }
                if (index == 0) {
                    monthCircleLeft1.setVisibility(View.GONE);
                    monthCircleLeft2.setVisibility(View.GONE);
                } else if (index == 1) {
                    monthCircleLeft1.setVisibility(View.GONE);
                    monthCircleLeft2.setVisibility(View.VISIBLE);
                } else if (index > 1) {
                    monthCircleLeft1.setVisibility(View.VISIBLE);
                    monthCircleLeft2.setVisibility(View.VISIBLE);
                }

                // Logs an analytics event carrying the 0-based picked month and the current screen
                // name.
                MyCarApplication.setGAEventTracker("expense", "manage", MyCarApplication.getCurrentScreenName(),
                        pickedMonth + "-ExpenseView", "expense" + "-" + pickedMonth + "-ExpenseView" + "-" + MyCarApplication.getCurrentScreenName());

                // displayYear is the year stored for this exact picker index, so a repeated month
                // name resolves to its own year.
                displayYear = years.get(index);
                Log.d(TAG, "expenseYear  " + displayYear);

                String selectedCar = AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID);

                int carId = -1;

                if (selectedCar != null) {
                    carId = Integer.parseInt(selectedCar);
                }

                int[] monthWiseExpenses = Expense.getExpensesForMonth(pickedMonth + 1, carId, displayYear);

                // The wheels show the total (index 3) digit by digit; true is passed through as
                // the animation flag of each wheel's setCurrentItem.
                setWheelDigits(wheelViews, monthWiseExpenses[3], true);

                showTotals(monthWiseExpenses);

                drawDonut(monthWiseExpenses);
                // selectedYear is reset to the calendar year, not the picked year. selectedMonth
                // is updated only after showPeriod has run, and the detail handlers send it as
                // selectedMonth + 1.
                selectedYear = calendar.get(Calendar.YEAR);
                showPeriod(pickedMonth, displayYear, false);
                selectedMonth = pickedMonth;


            }
        });

        AppUtils.animatePicker(getActivity(), monthPicker);


    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityCreated(Bundle savedState) {
        // Each view is found through the activity, not through this fragment's own view, so these
        // IDs must resolve in the activity's hierarchy once the fragment's layout is attached.
        super.onActivityCreated(savedState);

        blueDonutChart = (ExpenseChart) getActivity().findViewById(R.id.blueDonutChart);
        greenDonutChart = (ExpenseChart) getActivity().findViewById(R.id.greenDonutChart);
        purpleDonutChart = (ExpenseChart) getActivity().findViewById(R.id.purpleDonutChart);

        monthPicker = (TLExpenseMonthHorizontalPicker) getActivity()
                .findViewById(R.id.expenseMonthsBar);

        expenseWheel7 = (WheelView) getActivity().findViewById(
                R.id.expenseWheelView7);
        expenseWheel6 = (WheelView) getActivity().findViewById(
                R.id.expenseWheelView6);
        expenseWheel5 = (WheelView) getActivity().findViewById(
                R.id.expenseWheelView5);
        expenseWheel4 = (WheelView) getActivity().findViewById(
                R.id.expenseWheelView4);
        expenseWheel3 = (WheelView) getActivity().findViewById(
                R.id.expenseWheelView3);
        expenseWheel2 = (WheelView) getActivity().findViewById(
                R.id.expenseWheelView2);
        expenseWheel1 = (WheelView) getActivity().findViewById(
                R.id.expenseWheelView1);
        timePeriodWheel = (WheelView) getActivity().findViewById(
                R.id.wheelViewTimePeriod);
        // Clearing first keeps the list at exactly seven wheels if this method runs again on the
        // same instance.
        wheelViews.clear();
        wheelViews.addAll(Arrays.asList(expenseWheel1, expenseWheel2, expenseWheel3, expenseWheel4, expenseWheel5, expenseWheel6, expenseWheel7));

        firstCommaText = (AutoResizeTextView) getActivity().findViewById(
                R.id.expenseTextViewFirstComma);
        secondCommaText = (AutoResizeTextView) getActivity().findViewById(
                R.id.expenseTextViewSecondComma);
        rupeeIcon = (AutoResizeTextView) getActivity().findViewById(
                R.id.homeExpenseRupeeIcon);
        extraTextView = (TextView) getActivity().findViewById(R.id.expenseExtraTextView);

        addExpenseButton = (ButtonTextLetterSpacing) getActivity().findViewById(R.id.addNewExpenseButton);
        otherLabel = (AutoResizeTextView) getActivity().findViewById(R.id.textViewOtherLabel);
        fuelLabel = (AutoResizeTextView) getActivity().findViewById(R.id.textViewFuelLabel);
        serviceLabel = (AutoResizeTextView) getActivity().findViewById(R.id.textViewServiceLabel);
        selectedYearText = (AutoResizeTextView) getActivity().findViewById(R.id.selectedExpenseYear);
        monthCircleLeft1 = (ImageView) getActivity().findViewById(R.id.month_circle_from_left_1);
        monthCircleLeft2 = (ImageView) getActivity().findViewById(R.id.month_circle_from_left_2);

        monthCircleLeft4 = (ImageView) getActivity().findViewById(R.id.month_circle_from_left_4);
        monthCircleLeft5 = (ImageView) getActivity().findViewById(R.id.month_circle_from_left_5);

        monthCircleCenter = (ImageView) getActivity().findViewById(R.id.month_circle_center);
        fakeMonthCircleLeft4 = (ImageView) getActivity().findViewById(R.id.fake_month_circle_from_left_4);
        fakeMonthCircleLeft5 = (ImageView) getActivity().findViewById(R.id.fake_month_circle_from_left_5);

        addExpenseButton.setLetterSpacing(1);
        addExpenseButton.setText(R.string.add_new_expense);

        String selectYear = Integer.toString(calendar.get(Calendar.YEAR));
        selectedYearText.setText(selectYear);

        //Values for new month picker

        final ArrayList<String> labels = new ArrayList<String>();
        final ArrayList<Integer> years = new ArrayList<Integer>();


        // Builds the same six fixed months and years as onResume. earliestYear is not assigned
        // here, so the showPeriod call below uses whatever value the field holds at that time.
        selectedYear = calendar.get(Calendar.YEAR);
        int thisMonth = calendar.get(Calendar.MONTH);
        labels.add(AppUtils.upperMonths[thisMonth]);
        years.add(0, selectedYear);

        int month1 = thisMonth - 1;
        if (month1 < 0) {
            month1 += 12;
            years.add(1, selectedYear - 1);
        } else {
            month1 = thisMonth - 1;
            years.add(1, selectedYear);
        }
        labels.add(AppUtils.upperMonths[month1]);
        int month2 = thisMonth - 2;
        if (month2 < 0) {
            month2 += 12;
            years.add(2, selectedYear - 1);
        } else {
            month2 = thisMonth - 2;
            years.add(2, selectedYear);
        }
        labels.add(AppUtils.upperMonths[month2]);
        int month3 = thisMonth - 3;
        if (month3 < 0) {
            month3 += 12;
            years.add(3, selectedYear - 1);
        } else {
            month3 = thisMonth - 3;
            years.add(3, selectedYear);
        }
        labels.add(AppUtils.upperMonths[month3]);
        int month4 = thisMonth - 4;
        if (month4 < 0) {
            month4 += 12;
            years.add(4, selectedYear - 1);
        } else {
            month4 = thisMonth - 4;
            years.add(4, selectedYear);
        }
        labels.add(AppUtils.upperMonths[month4]);
        int month5 = thisMonth - 5;
        if (month5 < 0) {
            month5 += 12;
            years.add(5, selectedYear - 1);
        } else {
            month5 = thisMonth - 5;
            years.add(5, selectedYear);
        }
        labels.add(AppUtils.upperMonths[month5]);

        String selectedCar1 = AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID);

        int carId = -1;

        if (selectedCar1 != null) {
            carId = Integer.parseInt(selectedCar1);
        }

        List<Integer> selectedValues = new ArrayList<>();
        List<Integer> expenseYearArray = new ArrayList<>();

        int currentMonth = thisMonth + 1;

        int monthFromPresent = currentMonth - (6);

        // The same two scans as in onResume, but each result is stored in keyExpenses. showTotals
        // later replaces that array with the current month's, before the touch and click handlers
        // are attached.
        for (int m = monthFromPresent; m >= 1; m--) {

            keyExpenses = Expense.getExpensesForMonth(m, carId, calendar.get(Calendar.YEAR));

            if (keyExpenses[3] != 0) {
                loopYear = calendar.get(Calendar.YEAR);

                selectedValues.add(m);
                expenseYearArray.add(loopYear);

            }

        }


        if (thisMonth - 5 < 0) {
            month5 = thisMonth - 5 + 12;
        }  else {

            month5 = 12;

        }


        for (int m = month5; m >= 1; m--) {

            keyExpenses = Expense.getExpensesForMonth(m, carId, calendar.get(Calendar.YEAR) - 1);

            if (keyExpenses[3] != 0) {
                loopYear = calendar.get(Calendar.YEAR) - 1;

                selectedValues.add(m);
                expenseYearArray.add(loopYear);
            }


        }


        if (selectedValues.size() > 0) {

            for (int j = 0; j < selectedValues.size(); j++) {
                labels.add(AppUtils.upperMonths[selectedValues.get(j) - 1]);

                years.add(6 + j, expenseYearArray.get(j));

            }

        }

        Collections.reverse(labels);
        Collections.reverse(years);

        final String[] monthNames = labels.toArray(new String[labels.size()]);

        monthPicker.setValues(monthNames);

        // Selects the last item, which after the reversal is the current month.
        monthPicker.setSelectedItem(labels.size() - 1);

        // Sets the static selection to the current month and year, so the first period text and
        // amounts describe the current month.
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);


        showPeriod(selectedMonth, selectedYear, false);


        String selectedCar2 = AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID);
        int selectedCar3 = -1;

        if (selectedCar2 != null) {
            selectedCar3 = Integer.parseInt(selectedCar2);
        }


        selectYear = Integer.toString(selectedYear);
        selectedYearText.setText(selectYear);

        // Loads and shows the current month; showTotals leaves this array in keyExpenses for the
        // handlers attached below.
        keyExpenses = Expense.getExpensesForMonth(selectedMonth + 1, selectedCar3, calendar.get(Calendar.YEAR));
        showTotals(keyExpenses);
        drawDonut(keyExpenses);

        keyExpenses = Expense.getExpensesForMonth(selectedMonth + 1, selectedCar3, calendar.get(Calendar.YEAR));
        showTotals(keyExpenses);

        // Listener used until onResume replaces it. It passes the year at the picked index only to
        // Expense and showPeriod, and leaves displayYear and the edge circles unchanged.
        monthPicker.setOnItemSelectedListener(new TLExpenseMonthHorizontalPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String monthCoded = monthNames[index];
                pickedMonth = Arrays.asList(AppUtils.upperMonths).indexOf(monthCoded);

                int expenseYear = years.get(index);

                String selectedCar = AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID);

                int carId = -1;

                if (selectedCar != null) {
                    carId = Integer.parseInt(selectedCar);
                }

                int[] monthWiseExpenses = Expense.getExpensesForMonth(pickedMonth + 1, carId, expenseYear);

                setWheelDigits(wheelViews, monthWiseExpenses[3], true);

                showTotals(monthWiseExpenses);

                drawDonut(monthWiseExpenses);
                selectedYear = calendar.get(Calendar.YEAR);
                showPeriod(pickedMonth, expenseYear, false);

                selectedMonth = pickedMonth;
            }
        });

        // When extraTextView's whole text becomes exactly "max", the picker jumps back to its last
        // item, the current month, and scrolls to a fixed offset.
        extraTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if (extraTextView.getText().toString().equals("max")) {
                    monthPicker.setSelectedItem(labels.size() - 1);
                    monthPicker.scrollTo(10, 9);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });

        AppUtils.animatePicker(getActivity(), monthPicker);

        monthLabel1 = (TextView) getActivity().findViewById(R.id.month1);
        monthLabel2 = (TextView) getActivity().findViewById(R.id.month2);
        monthLabel3 = (TextView) getActivity().findViewById(R.id.month3);
        monthLabel4 = (TextView) getActivity().findViewById(R.id.month4);
        monthLabel5 = (TextView) getActivity().findViewById(R.id.month5);
        monthLabel6 = (TextView) getActivity().findViewById(R.id.month6);
        monthLabel7 = (TextView) getActivity().findViewById(R.id.month7);

        // The seven fixed labels count back from the current month: monthLabel7 is this month and
        // monthLabel1 is six months earlier, each wrapped into 0..11 by adding 12. Example:
        // keyMonth 2 gives labels 1 to 7 showing months 8, 9, 10, 11, 0, 1, 2.
        int keyMonth = calendar.get(Calendar.MONTH);
        selectedMonth = thisMonth;

        int sixthKeyMonth = keyMonth;
        monthLabel7.setText(AppUtils.upperMonths[sixthKeyMonth]);
        int fifthKeyMonth = keyMonth - 1;
        if (fifthKeyMonth < 0)
            fifthKeyMonth += 12;
        monthLabel6.setText(AppUtils.upperMonths[fifthKeyMonth]);
        int fourthKeyMonth = keyMonth - 2;
        if (fourthKeyMonth < 0)
            fourthKeyMonth += 12;
        monthLabel5.setText(AppUtils.upperMonths[fourthKeyMonth]);
        int thirdKeyMonth = keyMonth - 3;
        if (thirdKeyMonth < 0)
            thirdKeyMonth += 12;
        monthLabel4.setText(AppUtils.upperMonths[thirdKeyMonth]);
        int secondKeyMonth = keyMonth - 4;
        if (secondKeyMonth < 0)
            secondKeyMonth += 12;
        monthLabel3.setText(AppUtils.upperMonths[secondKeyMonth]);
        int firstKeyMonth = keyMonth - 5;
        if (firstKeyMonth < 0)
            firstKeyMonth += 12;
        monthLabel2.setText(AppUtils.upperMonths[firstKeyMonth]);
        int zeroKeyMonth = keyMonth - 6;
        if (zeroKeyMonth < 0)
            zeroKeyMonth += 12;
        monthLabel1.setText(AppUtils.upperMonths[zeroKeyMonth]);

        FontUtils.applyRobotoBoldStyle(getActivity().getAssets(), monthLabel1);
        FontUtils.applyRobotoBoldStyle(getActivity().getAssets(), monthLabel2);
        FontUtils.applyRobotoBoldStyle(getActivity().getAssets(), monthLabel3);
        FontUtils.applyRobotoBoldStyle(getActivity().getAssets(), monthLabel4);
        FontUtils.applyRobotoBoldStyle(getActivity().getAssets(), monthLabel5);
        FontUtils.applyRobotoBoldStyle(getActivity().getAssets(), monthLabel6);
        FontUtils.applyRobotoBoldStyle(getActivity().getAssets(), monthLabel7);

        FontUtils.applyRobotoBoldStyle(getActivity().getAssets(), firstCommaText);
        FontUtils.applyRobotoBoldStyle(getActivity().getAssets(), secondCommaText);

        // All seven labels use this fragment's onClick, which handles only month1 to month5.
        monthLabel7.setOnClickListener(this);
        monthLabel6.setOnClickListener(this);
        monthLabel5.setOnClickListener(this);
        monthLabel4.setOnClickListener(this);
        monthLabel3.setOnClickListener(this);
        monthLabel2.setOnClickListener(this);
        monthLabel1.setOnClickListener(this);


        OnTouchListener touchListener = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hit test on ACTION_DOWN only; other actions fall through and return false.
                boolean eventConsumed = false;

                // touch down code
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // setting initial radius, center points and so on

                    final int touchXPosition = (int) event.getX();
                    final int touchYPosition = (int) event.getY();

                    // Ring geometry comes from the three charts. The center is the middle of the
                    // blue chart, the gap between rings is the blue radius minus the green radius,
                    // and the inner band width is the purple radius minus that gap. Example: radii
                    // 300, 260, 220 give gap 40, width 180, paddingOutside 36 and paddingInside
                    // 144, so distances from 144 to 336 count as a ring hit.
                    int cx = (int) blueDonutChart.getWidth() / 2;
                    int cy = (int) blueDonutChart.getHeight() / 2;

                    int RadiusOfRing = (int) blueDonutChart.getRadius();
                    int ringWidthOutside = (int) greenDonutChart.getRadius();
                    int spaceBetweenRings = RadiusOfRing - ringWidthOutside;
                    int ringWidthInside = (int) purpleDonutChart.getRadius() - spaceBetweenRings;
                    float paddingOutside = spaceBetweenRings * paddingFactor;
                    float paddingInside = ringWidthInside
                            - spaceBetweenRings * paddingFactor;

                    // r is the distance from the chart center to the touch, truncated to an int by
                    // the cast.
                    int touchXRelativeToCircle = cx - touchXPosition;
                    int touchYRelativeToCircle = cy - touchYPosition;
                    int r = (int) Math.sqrt((touchXRelativeToCircle)
                            * (touchXRelativeToCircle)
                            + (touchYRelativeToCircle)
                            * (touchYRelativeToCircle));

                    // Debug code
                    Log.i(TAG, "R:" + RadiusOfRing + "::r:" + ringWidthInside
                            + ":distance:" + r + "padding" + paddingInside);

                    // decimal touch angle
                    double touchAngleRelativeToCircle = Math.round(
                            (Math.toDegrees(Math.atan2(
                                    touchXPosition - cx, cy - touchYPosition)) + 360.0)
                                    % 360.0);

                    // The touch angle is atan2(dx, upward dy) in degrees, so it runs clockwise
                    // from 12 o'clock and is rounded (359.6 rounds to 360). Only touches inside
                    // the widened ring band are tested against the segments.
                    if (r >= paddingInside && r <= RadiusOfRing + paddingOutside) {
                        // we have a touch within one of the donut's rings
                        // Calculate the angle for the different components = sweep % 360  =>>  ( X * 359.9 ) / total
                        float otherAngle = (float) keyExpenses[0];
                        float fuelAngle = (float) keyExpenses[1];
                        float serviceAngle = (float) keyExpenses[2];
                        float totalAngle = (float) keyExpenses[3];
                        // Recomputes the drawDonut split from keyExpenses, so the segments match
                        // the amounts last drawn. With a zero total the raw zeros remain; the
                        // delayed checks then see no positive amount and nothing opens.
                        if (totalAngle > 0) {
                            fuelAngle = 359.9999f * fuelAngle / totalAngle;
                            serviceAngle = 359.9999f * serviceAngle / totalAngle;
                            otherAngle = 359.9999f - (fuelAngle + serviceAngle);
                        }

                        // rotate the touch angle by 90 degrees
                        double theta = touchAngleRelativeToCircle - 90;
                        // Subtracting 90 moves the origin to 3 o'clock, the direction of start
                        // angle 0 used by drawDonut. Touches between 12 and 3 o'clock go negative
                        // and wrap to the end of the circle: an angle of 45 becomes 315. Straight
                        // below the center gives 180, so theta is 90.
                        if (theta < 0) theta += 360;

                        //Touch within first part
                        if (theta <= otherAngle) {
                            // Segments are tested in drawing order: other up to otherAngle, fuel
                            // after it, service for the rest. The detail opens after 1000 ms, only
                            // if that category's amount is positive and the fragment still has an
                            // activity, which must be a TLExpenseViewActivity for the cast. The
                            // month sent is selectedMonth + 1, read when the delay ends.
                            v.setClickable(true);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (keyExpenses[0] > 0 && getActivity() != null)
                                        ((TLExpenseViewActivity) getActivity()).showExpenseDetail("others", selectedMonth + 1);
                                }
                            }, 1000);

                        }

                        //Touch within second part
                        if (theta > otherAngle
                                && theta <= (otherAngle + fuelAngle)) {
                            v.setClickable(true);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (keyExpenses[1] > 0 && getActivity() != null) //Check for fuel expense
                                        ((TLExpenseViewActivity) getActivity()).showExpenseDetail("fuel", selectedMonth + 1);
                                }
                            }, 1000);

                        }

                        //Touch within third part
                        if (theta > (otherAngle + fuelAngle)) {
                            v.setClickable(true);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (keyExpenses[2] > 0 && getActivity() != null)
                                        ((TLExpenseViewActivity) getActivity()).showExpenseDetail("service", selectedMonth + 1);
                                }
                            }, 1000);

                        }

                    }

                    // Every ACTION_DOWN returns true whether it hit a ring or not, so the chart's
                    // own onTouchEvent does not receive that down event.
                    eventConsumed = true;
                }


                return eventConsumed;
            }


        };

        blueDonutChart.setOnTouchListener(touchListener);

        costGroupsLayout = (LinearLayout) getActivity().findViewById(R.id.linearLayoutCostGroups);
        blueCircle = (ImageView) getActivity().findViewById(R.id.blueCircle);
        greenCircle = (ImageView) getActivity().findViewById(R.id.GreenCircle);
        violetCircle = (ImageView) getActivity().findViewById(R.id.violetCircle);

        // applyFonts and layoutCircles use assets, the cost layout and the circle views, so these
        // calls must stay after the lookups above.
        assets = getResources().getAssets();
        applyFonts();
        layoutCircles();

        // Sets a static flag on MyCarApplication before starting the add-expense activity, then
        // applies the slide transition.
        addExpenseButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                MyCarApplication.setGAEventTracker("expense", "attempt", MyCarApplication.getCurrentScreenName(),
                        "ExpenseView", "expense" + "-" + "ExpenseView" + "-" + MyCarApplication.getCurrentScreenName());
                MyCarApplication.isAddExpenseFromExpense = true;
                Intent expense = new Intent(getActivity(), TLExpenseAddActivity.class);
                startActivity(expense);
                AppUtils.slideToNextScreen(getActivity());

            }
        });

        // The three cost rows open the same detail screens as the donut segments, after 500 ms
        // instead of 1000. They use the same checks for a positive amount and an attached
        // activity, and they read keyExpenses and selectedMonth when the delay ends.
        getActivity().findViewById(R.id.linearLayoutOtherCost).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                v.setClickable(true);
                v.setBackgroundResource(R.drawable.ripple_generic);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (keyExpenses[0] > 0 && getActivity() != null)
                            ((TLExpenseViewActivity) getActivity()).showExpenseDetail("others", selectedMonth + 1);
                    }
                }, 500);
            }
        });
        getActivity().findViewById(R.id.linearLayoutFuelCost).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                v.setClickable(true);
                v.setBackgroundResource(R.drawable.ripple_generic);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (keyExpenses[1] > 0 && getActivity() != null) //Check for fuel expense
                            ((TLExpenseViewActivity) getActivity()).showExpenseDetail("fuel", selectedMonth + 1);
                    }
                }, 500);
            }
        });

        getActivity().findViewById(R.id.linearLayoutServicesCost).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                v.setClickable(true);
                v.setBackgroundResource(R.drawable.ripple_generic);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (keyExpenses[2] > 0 && getActivity() != null)
                            ((TLExpenseViewActivity) getActivity()).showExpenseDetail("service", selectedMonth + 1);
                    }
                }, 500);
            }
        });

    }

    // Draws the three category arcs for the given four-value array, starting from an empty state
    // so the previous month does not remain.
    private void drawDonut(int[] monthWiseExpenses) {

        // Each chart is first reset to a full-circle span with zero sweep and redrawn, clearing
        // the last month before the new spans are set.
        greenDonutChart.setStartAngle(0f);
        greenDonutChart.setTotalAngle(359.9999f);
        greenDonutChart.setSweepAngle(0);
        greenDonutChart.invalidate();

        purpleDonutChart.setStartAngle(0f);
        purpleDonutChart.setTotalAngle(359.9999f);
        purpleDonutChart.setSweepAngle(0f);
        purpleDonutChart.invalidate();

        blueDonutChart.setStartAngle(0f);
        blueDonutChart.setTotalAngle(359.9999f);
        blueDonutChart.setSweepAngle(0f);
        blueDonutChart.invalidate();

        // Calculate the angle for the different components = sweep % 360  =>>  ( X * 359.9 ) / total
        float otherAngle = (float) monthWiseExpenses[0];
        float fuelAngle = (float) monthWiseExpenses[1];
        float serviceAngle = (float) monthWiseExpenses[2];
        float totalAngle = (float) monthWiseExpenses[3];

        // Angles are proportional shares of 359.9999 degrees; other takes the remainder, so the
        // three spans add up to that value. Example: other 200, fuel 500, service 300, total 1000
        // give fuel 179.99995, service 107.99997 and other about 71.99998. With a zero total the
        // raw zero amounts are used as angles.
        if (totalAngle > 0) {
            fuelAngle = 359.9999f * fuelAngle / totalAngle;
            serviceAngle = 359.9999f * serviceAngle / totalAngle;
            otherAngle = 359.9999f - (fuelAngle + serviceAngle);
        }

        // Spans are laid end to end from angle 0: blue for other, green for fuel from otherAngle,
        // purple for service from otherAngle + fuelAngle. The touch handler assumes this order.
        blueDonutChart.setStartAngle(0f);
        blueDonutChart.setTotalAngle(otherAngle);
        greenDonutChart.setStartAngle(otherAngle);
        greenDonutChart.setTotalAngle(fuelAngle);
        purpleDonutChart.setStartAngle(otherAngle + fuelAngle);
        purpleDonutChart.setTotalAngle(serviceAngle);

        //Prepare animations
        if (totalAngle > 0) {
            ExpenseChartAnimation otherAnimation = new ExpenseChartAnimation(blueDonutChart, otherAngle);
            otherAnimation.setDuration(1000);
            blueDonutChart.startAnimation(otherAnimation);

            ExpenseChartAnimation fuelAnimation = new ExpenseChartAnimation(greenDonutChart, fuelAngle);
            fuelAnimation.setDuration(1000);
            greenDonutChart.startAnimation(fuelAnimation);


            ExpenseChartAnimation serviceAnimation = new ExpenseChartAnimation(purpleDonutChart, serviceAngle);
            serviceAnimation.setDuration(1000);
            purpleDonutChart.startAnimation(serviceAnimation);


        } else {
            purpleDonutChart.invalidate();
            greenDonutChart.invalidate();
            blueDonutChart.invalidate();
        }
    }

    // Writes the four amounts to their text views and, last, stores the array in keyExpenses for
    // the handlers that read it later.
    private void showTotals(int[] monthWiseExpenses) {


        AutoResizeTextView homeTotalExpenseValue = (AutoResizeTextView) getActivity().findViewById(R.id.textViewTotalCost);


        // The total's text size drops from 42 to 30 once its formatted text is longer than four
        // characters. It is set before the text itself, on the same textViewTotalCost view looked
        // up again below.
        String formattedTotal = AppUtils.formatAmountDefault(monthWiseExpenses[3]);
        if (formattedTotal.length() > 4) {
            homeTotalExpenseValue.setTextSize(30.0f);
        } else {
            homeTotalExpenseValue.setTextSize(42.0f);
        }

        // The three category amounts get the R.string.Rs prefix; the total is set without it.
        String other = getString(R.string.Rs)
                + AppUtils.formatAmountDefault(monthWiseExpenses[0]);
        String fuelCost = getString(R.string.Rs)
                + AppUtils.formatAmountDefault(monthWiseExpenses[1]);
        String service = getString(R.string.Rs)
                + AppUtils.formatAmountDefault(monthWiseExpenses[2]);


        TextView totalCostTotalTextView = (AutoResizeTextView) getActivity()
                .findViewById(R.id.textViewTotalCost);
        totalCostTotalTextView.setText(AppUtils.formatAmountDefault(monthWiseExpenses[3]));
        TextView totalCostOthersTextView = (AutoResizeTextView) getActivity()
                .findViewById(R.id.textViewOtherCost);
        totalCostOthersTextView.setText(other);
        TextView totalCostFuelTextView = (AutoResizeTextView) getActivity()
                .findViewById(R.id.textViewFuelCost);
        totalCostFuelTextView.setText(fuelCost);
        TextView totalCostServicesTextView = (AutoResizeTextView) getActivity()
                .findViewById(R.id.textViewServicesCost);
        totalCostServicesTextView.setText(service);

        // Only the reference is kept, so keyExpenses refers to the same array the screen now
        // shows.
        keyExpenses = monthWiseExpenses;

    }

    // Sets the period text and wheel for a 0-based month and a year, and records the choice in
    // MyCarApplication's static fields.
    private void showPeriod(int pickedMonth, int expenseYear, Boolean highlight) {

        //displaying the period
        Date date = null;
        // Any exception from parsing or the view updates is caught and dropped, which leaves the
        // period text, the wheel and the static fields as they were.
        try {
            // Parses the picked month's first day, such as "3/01/" plus the year for pickedMonth
            // 2. It is used only to get the month's day count. With the "yy" pattern,
            // SimpleDateFormat reads a year that is not exactly two digits literally.
            date = new SimpleDateFormat("MM/dd/yy").parse((pickedMonth + 1) + "/01/" + expenseYear);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM-dd-yyyy", Locale.ENGLISH);
            // Oldest of the six fixed months: the current month minus 5, wrapped by 12. Example:
            // current month 2 gives -3, then 9.
            int sixthMonth = calendar.get(Calendar.MONTH) - (6 - 1);
            int firstMonth = sixthMonth;
            if (sixthMonth < 0) {
                sixthMonth += 12;
                firstMonth = sixthMonth;
            }

            // Built and parsed with "MMM-dd-yyyy" in English, so both parses need the
            // AppUtils.upperMonths entries to be month names SimpleDateFormat accepts; a failure
            // ends in the catch. The window's year comes from earliestYear and is also copied to
            // MyCarApplication.perviousSelectedYear.
            String first_DateofLastFiveMonths = AppUtils.upperMonths[firstMonth] + "-" + 1 + "-" + earliestYear;
            MyCarApplication.perviousSelectedYear = earliestYear;

            Date diffDate = simpleDateFormat.parse(first_DateofLastFiveMonths);

            String firstDateforPickedMonths = AppUtils.upperMonths[pickedMonth] + "-" + 1 + "-" + expenseYear;

            Date diffDatePicked = simpleDateFormat.parse(firstDateforPickedMonths);

            // This compares with the field this.pickedMonth, the last picker choice, not with the
            // parameter. If the check passes, the stored month is the parameter unless its first
            // day falls before the window start, in which case it is the current month; if it
            // fails, it is the current month too. Example: current month 8 and field value 4 give
            // 2 < 4, so the check passes.
            if (calendar.get(Calendar.MONTH) - 6 < this.pickedMonth) {
                MyCarApplication.selectMonthFromExpense = pickedMonth;
                if (diffDatePicked.before(diffDate)) {
                    MyCarApplication.selectMonthFromExpense = calendar.get(Calendar.MONTH);
                }
            } else {
                MyCarApplication.selectMonthFromExpense = calendar.get(Calendar.MONTH);
            }

            // The year is stored as given, even when the month above fell back to the current one.
            MyCarApplication.selectedYearFromExpense = expenseYear;

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            String selectYear = Integer.toString(expenseYear);
            selectedYearText.setText(selectYear);
            // The same text is used three times: the visible period, the wheel's content
            // description and periodLabel. getActualMaximum gives the month's real length, so
            // pickedMonth 1 in a leap year gives shortMonths[1] + " 1 - " + shortMonths[1] + " 29,
            // " + the year.
            String periodTwo = AppUtils.shortMonths[pickedMonth] + " 1 - " + AppUtils.shortMonths[pickedMonth] + " " + cal.getActualMaximum(Calendar.DAY_OF_MONTH) + ", " + expenseYear;
            TextView periodDate = (AutoResizeTextView) getActivity()
                    .findViewById(R.id.textViewTimePeriod);
            periodDate.setText(periodTwo);

            timePeriodWheel.setContentDescription(AppUtils.shortMonths[pickedMonth] + " 1 - " + AppUtils.shortMonths[pickedMonth] + " " + cal.getActualMaximum(Calendar.DAY_OF_MONTH) + ", " + expenseYear);

            periodLabel = AppUtils.shortMonths[pickedMonth] + " 1 - " + AppUtils.shortMonths[pickedMonth] + " " + cal.getActualMaximum(Calendar.DAY_OF_MONTH) + ", " + expenseYear;

            // A new adapter is made on every call, and periodLabel must already hold the new text
            // because the adapter copies it when constructed. The wheel shows one row, is moved to
            // item 2 (the second argument is the inverse of highlight), and is then disabled.
            timePeriodWheel.setVisibleItems(1);
            timePeriodWheel.setViewAdapter(new ExpenseMonthAdapter(getActivity()));
            if (highlight) {
                timePeriodWheel.setCurrentItem(2, false);
            } else {
                timePeriodWheel.setCurrentItem(2, true);
            }
            timePeriodWheel.setEnabled(false);

        } catch (Exception e) {

        }
    }

    // Applies fonts to the totals, category labels, year and button. textViewTimePeriod is styled
    // twice, with Gobold first and Roboto regular last.
    private void applyFonts() {
        FontUtils.applyGoboldBold(assets, getActivity().findViewById(R.id.textViewTotalCost));
        FontUtils.applyGoboldBold(assets, getActivity().findViewById(R.id.textViewTimePeriod));
        FontUtils.applyRobotoRegular(assets, getActivity().findViewById(R.id.textViewOtherCost));
        FontUtils.applyRobotoRegular(assets, getActivity().findViewById(R.id.textViewFuelCost));
        FontUtils.applyRobotoRegular(assets, getActivity().findViewById(R.id.textViewServicesCost));

        FontUtils.applyRobotoMedium(assets, otherLabel);
        FontUtils.applyRobotoMedium(assets, fuelLabel);
        FontUtils.applyRobotoMedium(assets, serviceLabel);
        FontUtils.applyRobotoMedium(assets, selectedYearText);

        FontUtils.applyRobotoBoldStyle(assets, addExpenseButton);

        AutoResizeTextView timePeriodLabel = (AutoResizeTextView) getActivity()
                .findViewById(R.id.textViewTimePeriod);
        FontUtils.applyRobotoRegular(assets, timePeriodLabel);
    }



    // Sizes and places the three category circles against costGroupsLayout. All distances are
    // fractions of the screen size in ten-thousandths, the circle size in hundred-thousandths of
    // the height. Example on 1080 by 1920: side padding 1460 gives 157, bottom offset 300 gives
    // 57, layout height 1514 gives 290, circle size 2113 gives 40.
    private void layoutCircles() {

        int paddingFromSide = 1460;
        int bottomPadding = 300;

        int pixelHeight = AppUtils.getScreenHeight(getActivity());
        int pixelWidth = AppUtils.getScreenWidth(getActivity());

        int paddingFromSideRatioValue = (paddingFromSide * pixelWidth) / 10000;
        int bottomPaddingRatioValue = (bottomPadding * pixelHeight) / 10000;


        int heightRatioValue = (1514 * pixelHeight) / 10000;
        AppUtils.setViewSize(costGroupsLayout, 0, heightRatioValue);

        int circles = (2113 * pixelHeight) / 100000;

        // Every circle gets a negative bottom margin and its own flag pattern. Blue and green put
        // the side padding in the first margin position, violet in the third.
        AppUtils.applyRelativeLayout(blueCircle, circles, circles,
                paddingFromSideRatioValue, 0, 0, -bottomPaddingRatioValue, true, false, false, false, false, false, costGroupsLayout, null, null, null);

        // Only the green circle uses 1630 (176 on a 1080-wide screen); the value goes back to 1460
        // before the violet circle is placed.
        paddingFromSide = 1630;
        paddingFromSideRatioValue = (paddingFromSide * pixelWidth) / 10000;
        AppUtils.applyRelativeLayout(greenCircle, circles, circles,
                paddingFromSideRatioValue, 0, 0, -bottomPaddingRatioValue, false, false, false, false, false, true, costGroupsLayout, null, null, null);

        paddingFromSide = 1460;
        paddingFromSideRatioValue = (paddingFromSide * pixelWidth) / 10000;
        AppUtils.applyRelativeLayout(violetCircle, circles, circles,
                0, 0, paddingFromSideRatioValue, -bottomPaddingRatioValue, false, false, true, false, false, false, costGroupsLayout, null, null, null);


    }

    // Back presses get no handling of their own in this fragment.
    @Override
    public void onBackKeyPressed() {
    }

    @Override
    public String getFragmentName() {
        // Title taken from the string resource title_expence_view.
        return getString(R.string.title_expence_view);
    }

    // Positions 0 to 6 map to the seven fixed labels. Position 6 is the current month on
    // monthLabel7, each lower step is one month earlier, and 0 is six months back on monthLabel1.
    // A month below 0 wraps by 12 and moves selectedYear back one. Only the chosen label gets full
    // white; the others get whiteColorFiftyPercentOpacity. Example: currentMonth 1 and progress 3
    // give selectedMonth 10 of last year.
    @Override
    public void onProgressChanged(SeekBar seekBar, int progressValue, boolean isFromUser) {
        int progress = seekBar.getProgress();
        if (progress == 6) {
            selectedMonth = currentMonth;
            selectedYear = calendar.get(Calendar.YEAR);

            monthLabel7.setTextColor(getResources().getColor(R.color.white));
            monthLabel6.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel5.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel4.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel3.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel2.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel1.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));

        }
        if (progress == 5) {
            selectedMonth = currentMonth - 1;
            selectedYear = calendar.get(Calendar.YEAR);

            if (selectedMonth < 0) {
                selectedMonth = currentMonth - 1 + 12;
                selectedYear = calendar.get(Calendar.YEAR);
                selectedYear = selectedYear - 1;
            }
            monthLabel7.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel6.setTextColor(getResources().getColor(R.color.white));
            monthLabel5.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel4.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel3.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel2.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel1.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
        }
        if (progress == 4) {
            selectedYear = calendar.get(Calendar.YEAR);

            selectedMonth = currentMonth - 2;
            if (selectedMonth < 0) {
                selectedMonth = currentMonth - 2 + 12;
                selectedYear = calendar.get(Calendar.YEAR);
                selectedYear = selectedYear - 1;
            }
            monthLabel7.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel6.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel5.setTextColor(getResources().getColor(R.color.white));
            monthLabel4.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel3.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel2.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel1.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
        }

        if (progress == 3) {
            selectedMonth = currentMonth - 3;
            selectedYear = calendar.get(Calendar.YEAR);

            if (selectedMonth < 0) {
                selectedMonth = currentMonth - 3 + 12;
                selectedYear = calendar.get(Calendar.YEAR);
                selectedYear = selectedYear - 1;
            }
            monthLabel7.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel6.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel5.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel4.setTextColor(getResources().getColor(R.color.white));
            monthLabel3.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel2.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel1.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
        }
        if (progress == 2) {
            selectedMonth = currentMonth - 4;
            selectedYear = calendar.get(Calendar.YEAR);

            if (selectedMonth < 0) {
                selectedMonth = currentMonth - 4 + 12;
                selectedYear = calendar.get(Calendar.YEAR);
                selectedYear = selectedYear - 1;
            }
            monthLabel7.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel6.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel5.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel4.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel3.setTextColor(getResources().getColor(R.color.white));
            monthLabel2.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel1.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
        }
        if (progress == 1) {

            selectedMonth = currentMonth - 5;
            selectedYear = calendar.get(Calendar.YEAR);

            if (selectedMonth < 0) {
                selectedMonth = currentMonth - 5 + 12;
                selectedYear = calendar.get(Calendar.YEAR);
                selectedYear = selectedYear - 1;
            }
            monthLabel7.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel6.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel5.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel4.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel3.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel2.setTextColor(getResources().getColor(R.color.white));
            monthLabel1.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
        }
        if (progress == 0) {

            selectedMonth = currentMonth - 6;
            selectedYear = calendar.get(Calendar.YEAR);

            if (selectedMonth < 0) {
                selectedMonth = currentMonth - 6 + 12;
                selectedYear = calendar.get(Calendar.YEAR);
                selectedYear = selectedYear - 1;
            }
            monthLabel7.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel6.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel5.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel4.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel3.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel2.setTextColor(getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            monthLabel1.setTextColor(getResources().getColor(R.color.white));
        }

        // Redraws from keyExpenses, the array last shown, and sets the period to the newly
        // selected month and year; this method loads no new amounts.
        showTotals(keyExpenses);
        drawDonut(keyExpenses);
        showPeriod(selectedMonth, selectedYear, false);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    // Only month1 to month5 get the ripple background; month6 and month7 match no case. month1
    // skips the setClickable call that the other four cases make.
    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.month1:
                v.setBackgroundResource(R.drawable.ripple_generic);
                break;
            case R.id.month2:
                v.setClickable(true);
                v.setBackgroundResource(R.drawable.ripple_generic);
                break;
            case R.id.month3:
                v.setClickable(true);
                v.setBackgroundResource(R.drawable.ripple_generic);
                break;
            case R.id.month4:
                v.setClickable(true);
                v.setBackgroundResource(R.drawable.ripple_generic);
                break;
            case R.id.month5:
                v.setClickable(true);
                v.setBackgroundResource(R.drawable.ripple_generic);
                break;


        }
    }

    // The length of value's decimal string decides how many wheels show. Wheel i shows the digit
    // (value / 10^i) % 10 and the rest are hidden. Four or five digits show secondCommaText, six
    // or seven show both commas, fewer hide both. Example: 45210 has five digits, so wheels 0 to 4
    // show 0, 1, 2, 5, 4 and wheels 5 and 6 are hidden. A length above seven matches no case and
    // leaves the wheels unchanged.
    private void setWheelDigits(ArrayList<WheelView> wheels, int value, Boolean highlight) {
        int numDigits = Integer.toString(value).length();
        // Each shown wheel gets font size 42 and a height of 74/1000 of the screen height, for
        // example 142 pixels on a 1920-pixel screen.
        int pixelHeight = AppUtils.getScreenHeight(getActivity());

        switch (numDigits) {
            case 1:
                for (int i = 0; i < wheels.size(); i++) {
                    if (i == 0) {
                        setWheelValue(wheels.get(i), highlight, value % 10, 42, (74 * pixelHeight) / 1000);
                    } else {
                        wheels.get(i).setVisibility(View.GONE);
                    }
                    firstCommaText.setVisibility(View.GONE);
                    secondCommaText.setVisibility(View.GONE);
                }
                break;
            case 2:
                for (int i = 0; i < wheels.size(); i++) {
                    if (i == 0) {
                        setWheelValue(wheels.get(i), highlight, value % 10, 42, (74 * pixelHeight) / 1000);
                    } else if (i == 1) {
                        setWheelValue(wheels.get(i), highlight, (value / 10) % 10, 42, (74 * pixelHeight) / 1000);
                    } else {
                        wheels.get(i).setVisibility(View.GONE);
                    }
                    firstCommaText.setVisibility(View.GONE);
                    secondCommaText.setVisibility(View.GONE);
                }
                break;
            case 3:
                for (int i = 0; i < wheels.size(); i++) {
                    if (i == 0) {
                        setWheelValue(wheels.get(i), highlight, value % 10, 42, (74 * pixelHeight) / 1000);
                    } else if (i == 1) {
                        setWheelValue(wheels.get(i), highlight, (value / 10) % 10, 42, (74 * pixelHeight) / 1000);
                    } else if (i == 2) {
                        setWheelValue(wheels.get(i), highlight, (value / 100) % 10, 42, (74 * pixelHeight) / 1000);
                    } else {
                        wheels.get(i).setVisibility(View.GONE);
                    }
                    firstCommaText.setVisibility(View.GONE);
                    secondCommaText.setVisibility(View.GONE);
                }
                break;
            case 4:
                for (int i = 0; i < wheels.size(); i++) {
                    if (i == 0) {
                        setWheelValue(wheels.get(i), highlight, value % 10, 42, (74 * pixelHeight) / 1000);
                    } else if (i == 1) {
                        setWheelValue(wheels.get(i), highlight, (value / 10) % 10, 42, (74 * pixelHeight) / 1000);
                    } else if (i == 2) {
                        setWheelValue(wheels.get(i), highlight, ((value / 100) % 10), 42, (74 * pixelHeight) / 1000);
                    } else if (i == 3) {
                        setWheelValue(wheels.get(i), highlight, ((value / 1000) % 10), 42, (74 * pixelHeight) / 1000);
                    } else {
                        wheels.get(i).setVisibility(View.GONE);
                    }
                    firstCommaText.setVisibility(View.GONE);
                    secondCommaText.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                for (int i = 0; i < wheels.size(); i++) {
                    if (i == 0) {
                        setWheelValue(wheels.get(i), highlight, value % 10, 42, (74 * pixelHeight) / 1000);
                    } else if (i == 1) {
                        setWheelValue(wheels.get(i), highlight, (value / 10) % 10, 42, (74 * pixelHeight) / 1000);
                    } else if (i == 2) {
                        setWheelValue(wheels.get(i), highlight, ((value / 100) % 10), 42, (74 * pixelHeight) / 1000);
                    } else if (i == 3) {
                        setWheelValue(wheels.get(i), highlight, ((value / 1000) % 10), 42, (74 * pixelHeight) / 1000);
                    } else if (i == 4) {
                        setWheelValue(wheels.get(i), highlight, ((value / 10000) % 10), 42, (74 * pixelHeight) / 1000);
                    } else {
                        wheels.get(i).setVisibility(View.GONE);
                    }
                    firstCommaText.setVisibility(View.GONE);
                    secondCommaText.setVisibility(View.VISIBLE);
                }
                break;
            case 6:
                for (int i = 0; i < wheels.size(); i++) {
                    if (i == 0) {
                        setWheelValue(wheels.get(i), highlight, value % 10, 42, (74 * pixelHeight) / 1000);
                    } else if (i == 1) {
                        setWheelValue(wheels.get(i), highlight, (value / 10) % 10, 42, (74 * pixelHeight) / 1000);
                    } else if (i == 2) {
                        setWheelValue(wheels.get(i), highlight, ((value / 100) % 10), 42, (74 * pixelHeight) / 1000);
                    } else if (i == 3) {
                        setWheelValue(wheels.get(i), highlight, ((value / 1000) % 10), 42, (74 * pixelHeight) / 1000);
                    } else if (i == 4) {
                        setWheelValue(wheels.get(i), highlight, ((value / 10000) % 10), 42, (74 * pixelHeight) / 1000);
                    } else if (i == 5) {
                        setWheelValue(wheels.get(i), highlight, ((value / 100000) % 10), 42, (74 * pixelHeight) / 1000);
                    } else {
                        wheels.get(i).setVisibility(View.GONE);
                    }
                    firstCommaText.setVisibility(View.VISIBLE);
                    secondCommaText.setVisibility(View.VISIBLE);
                }
                break;
            case 7:
                for (int i = 0; i < wheels.size(); i++) {
                    if (i == 0) {
                        setWheelValue(wheels.get(i), highlight, value % 10, 42, (74 * pixelHeight) / 1000);
                    } else if (i == 1) {
                        setWheelValue(wheels.get(i), highlight, (value / 10) % 10, 42, (74 * pixelHeight) / 1000);
                    } else if (i == 2) {
                        setWheelValue(wheels.get(i), highlight, ((value / 100) % 10), 42, (74 * pixelHeight) / 1000);
                    } else if (i == 3) {
                        setWheelValue(wheels.get(i), highlight, ((value / 1000) % 10), 42, (74 * pixelHeight) / 1000);
                    } else if (i == 4) {
                        setWheelValue(wheels.get(i), highlight, ((value / 10000) % 10), 42, (74 * pixelHeight) / 1000);
                    } else if (i == 5) {
                        setWheelValue(wheels.get(i), highlight, ((value / 100000) % 10), 42, (74 * pixelHeight) / 1000);
                    } else if (i == 6) {
                        setWheelValue(wheels.get(i), highlight, ((value / 1000000) % 10), 42, (74 * pixelHeight) / 1000);
                    } else {
                        wheels.get(i).setVisibility(View.GONE);
                    }
                    firstCommaText.setVisibility(View.VISIBLE);
                    secondCommaText.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    // Turns a wheel into a cyclic roll of 0 to 9 that cannot be turned by hand. A new
    // NumericWheelAdapter is made on each call, and the wheel moves to value with highlight as the
    // animation flag. Comma text sizes and the rupee icon font are set again for every wheel
    // shown.
    private void setWheelValue(WheelView wheel, Boolean highlight, int value, int font, int height) {
        wheel.setVisibility(View.VISIBLE);
        wheel.setEnabled(false);
        wheel.setFilterTouchesWhenObscured(false);
        wheel.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 9, font));
        wheel.setCyclic(true);
        wheel.setCurrentItem((int) (value), highlight);
        wheel.invalidate();

        AppUtils.setViewSize(wheel, 0, height);

        firstCommaText.setTextSize(font);
        secondCommaText.setTextSize(font);
        FontUtils.applyGoboldBold(getResources().getAssets(), rupeeIcon);
    }

    // Two-item adapter for the period wheel: item 0 is periodLabel at construction, item 1 is
    // MyCarApplication.lastSelectedMonth from before. Field initializers run before the
    // constructor body, so items takes the old value before the constructor replaces
    // lastSelectedMonth with the new label.
    private class ExpenseMonthAdapter extends AbstractWheelTextAdapter {

        private String items[] = {periodLabel, MyCarApplication.lastSelectedMonth};

        protected ExpenseMonthAdapter(Context context) {
            // Rows inflate R.layout.country_item and place their text in R.id.country_name.
            super(context, R.layout.country_item, 0);
            MyCarApplication.lastSelectedMonth = periodLabel;
            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Uses the base class row unchanged.
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            // Always two, the new period and the one before it.
            return items.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Indexes the array directly, so index must be 0 or 1; anything else throws
            // ArrayIndexOutOfBoundsException.
            return items[index];
        }
    }
}
