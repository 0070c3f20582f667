/*
 * Drives a form that records a new vehicle expense or edits an existing one: date, cost, odometer
 * reading, notes and up to five receipt images. onCreateView takes the expense from the fragment
 * arguments in "EDIT" mode, or builds one from the passed ExpenseType. onActivityCreated binds the
 * views, seeds the date and odometer, and wires the listeners. Text watchers show and hide the
 * save bar as values change, and each focus change reinstalls the save handler through
 * setupSaveButton. That handler checks the odometer, stores the expense and receipts locally, then
 * uploads them and finishes the activity. The receipts and receiptViews lists must keep matching
 * indexes.
 */
package com.albenia.carbuddy.Modules.Expense.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.Common.AppConfigType;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Common.MyCarBaseFragment;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.albenia.carbuddy.Modules.Database.DBModel.Receipt;
import com.albenia.carbuddy.Modules.Expense.ExpenseKind;
import com.albenia.carbuddy.Modules.Expense.pojo.ExpenseType;
import com.albenia.carbuddy.Modules.Expense.pojo.PostExpenseResponse;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.permission.PermissionDialogs;
import com.albenia.carbuddy.Modules.Utility.permission.PermissionRequester;
import com.albenia.carbuddy.Modules.Utility.EventLogger;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.PushEventTracker;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.HitBuilders;
import com.kbeanie.imagechooser.api.ImageChooserListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Fragment to add or edit an Expense.
 */

@SuppressLint("SimpleDateFormat")
@TargetApi(16)
public class ExpenseAddFragment extends MyCarBaseFragment implements View.OnFocusChangeListener, ImageChooserListener {
    /**
     * Type names checked case-insensitively against the expense type after a save, to choose the
     * event label. The first match ends the loop.
     */
    private static final String[] expenseTypes = {"Fuel", "Service", "Insurance", "Tyres", "Car Wash", "Battery"};
    //int
    int screenHeight, screenWidth;
    //boolean
    public static boolean keyboardVisible = false;
    //layout
    private LinearLayout costLayout, odometerLayout, noteLayout, saveButtonLayout;
    //textviews
    private TextView dateView, odometerUnitLabel;
    //edittexts
    private EditText costInput, odometerInput, noteInput;
    //imageview
    private ImageView addReceiptButton;
    //scroll view
    private ScrollView scrollView;
    //inputmethodmanager
    private InputMethodManager inputMethodManager;
    //String
    private String expenseMode,mediaPath,originalPath,initialPrice;
    /**
     * Absolute path of the most recently written receipt PNG, set by addReceiptAt from
     * saveBitmapToFile. It is null when that write failed before a name was built.
     */
    String lastReceiptPath = "";
    //class
    private Expense expense;

    /**
     * Multipart bodies keyed "document1", "document2" and so on, in the order of the receipts
     * list. The save handler fills them and createExpense or updateExpense sends them.
     */
    HashMap<String, RequestBody> documentParts = new HashMap<>();
    /**
     * Collects the path of each image returned through onActivityResult with request code 294 and
     * RESULT_OK.
     */
    List<String> receiptPaths = new ArrayList<>();
    /**
     * Parent layouts of the receipt thumbnails, in the same order as receipts. Click and delete
     * handlers find their own position with indexOf and use it to index receipts, so both lists
     * must always be changed together.
     */
    private List<View> receiptViews = new ArrayList<>();

    /**
     * Map from Expense.getMinMaxOdometerForGivenDate with keys "min" and "max" for the displayed
     * date. It is refreshed by the date watcher, the minus button and setupSaveButton, and
     * validateOdometer reads it.
     */
    private HashMap<String, Long> odometerRange;
    //int
    private int editMode = 0,chooserType;
    /**
     * True for insurance expenses. The odometer row is then hidden, and validateOdometer skips its
     * range check.
     */
    private boolean isInsurance = false;
    /**
     * Starts at 80 and is first used for the right margin, as one fifth: 80 / 5 = 16 px.
     * createReceiptView then sets it to screenWidth / 8, so later margins on a 1080 px wide screen
     * are 135 / 5 = 27 px.
     */
    private int receiptThumbSize = (int) (80);
    //list
    private List<Receipt> receipts;
    //boolean
    private boolean chooserResultOver=false;

    /**
     * Simple class name, used as the log tag throughout.
     */
    private String logTag = getClass().getSimpleName();


    /**
     * Moves the view from its place down by 20% of the screen height over 500 ms and keeps it at
     * the end position. On a 1920 px screen that is 1920 * 20 / 100 = 384 px. con must be an
     * Activity, because it is cast for the screen height.
     */
    public static void animateSlideUp(Context con, LinearLayout view, long startOffset) {

        AnimationSet set = new AnimationSet(true);
        int clienttopY = AppUtils.getScreenHeight((Activity) con);

        clienttopY = clienttopY * 20 / 100;
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, clienttopY);
        animate.setDuration(500);
        animate.setFillAfter(true);
        animate.setStartOffset(startOffset);

        set.addAnimation(animate);

        view.startAnimation(set);
    }

    /**
     * Mirror of animateSlideUp. The view starts 20% of the screen height lower and ends at its
     * laid-out place, taking the same 500 ms after startOffset.
     */
    public static void animateSlideDown(Context con, LinearLayout view, long startOffset) {

        AnimationSet set = new AnimationSet(true);
        int clienttopY = AppUtils.getScreenHeight((Activity) con);

        clienttopY = clienttopY * 20 / 100;
        TranslateAnimation animate = new TranslateAnimation(0, 0, clienttopY, 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        animate.setStartOffset(startOffset);

        set.addAnimation(animate);

        view.startAnimation(set);
    }


    /**
     * In edit mode the serialized expense and the Edit_Mode int come from the arguments, and
     * receipts stays unset until fillEditFields. In add mode a fresh Expense gets its type,
     * reference ids and an empty receipt list from the passed ExpenseType. Any exception is logged
     * and the layout is inflated anyway.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        try {
            AppUtils.logMessage("w", logTag, "OnCreateView Call of TLFragmentExpenseAdd");
            AppUtils.emptyHandler(getClass().getName());
            // ExpenseMode is compared ignoring case here. onActivityCreated compares it with
            // equals("EDIT"), so only the exact upper-case value also fills the edit fields.
            expenseMode = (String) getArguments().get("ExpenseMode");
            assert expenseMode != null;
            if (expenseMode.equalsIgnoreCase("EDIT")) {
                expense = (Expense) getArguments().getSerializable("expense");
                editMode = getArguments().getInt("Edit_Mode");
            } else {
                expense = new Expense();
                ExpenseType objExpenseType = (ExpenseType) getArguments().getSerializable("ExpenseType");
                getArguments().getString("ExpenseNotificationType");
                // An optional price argument. onActivityCreated puts it into the cost field and
                // shows the save bar right away.
                initialPrice = getArguments().getString("ExpensePrice");
                if (objExpenseType != null && expense != null) {
                    expense.setType(objExpenseType.getValue());
                    expense.setRefTypeId(objExpenseType.getRefTypeId());
                    expense.setCustomRefTypeId(objExpenseType.getCustomRefTypeId());
                    receipts = new ArrayList<>();
                }
            }
        } catch (Exception ignored) {
            if (ignored.getMessage() != null)
                Log.e(getClass().getSimpleName(), ignored.getMessage());
        }

        return inflater.inflate(R.layout.fragment_expense_add, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The tracker may be null. When present, a screen view is sent under the name
        // "ExpenseAdd".
        if (MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName("ExpenseAdd");
            MyCarApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

    }

    /**
     * Views are looked up through the activity, because the fragment layout is attached by this
     * point. They must be bound before applyFonts and fillEditFields run, since both dereference
     * these fields.
     */
    @Override
    @SuppressLint("NewApi")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a MyCarBaseActivity, or this cast throws.
        android.support.v7.app.ActionBar actionBar = ((MyCarBaseActivity) (getActivity())).getSupportActionBar();
        if (actionBar != null) {
            // The title is set only for the DEALER and BIKE_DEALER variants. The bike variant
            // swaps "Car" for "Bike", so a "Car Wash" type becomes "Add Bike Wash Expense".
            if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
                actionBar.setTitle("Add " + expense.getType() + " Expense");
            else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
                actionBar.setTitle("Add " + expense.getType().replace("Car", "Bike") + " Expense");
        }

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        screenHeight = AppUtils.getScreenHeight(getActivity());
        screenWidth = AppUtils.getScreenWidth(getActivity());

        LinearLayout dateLayout = (LinearLayout) getActivity().findViewById(R.id.layoutAddExpenseDate);
        costLayout = (LinearLayout) getActivity().findViewById(R.id.layoutExpenseCost);
        LinearLayout odoLayout = (LinearLayout) getActivity().findViewById(R.id.layoutExpenseOdo);
        noteLayout = (LinearLayout) getActivity().findViewById(R.id.layoutExpenseNote);
        dateView = (TextView) getActivity().findViewById(R.id.textViewAddExpenseDate);
        TextView odometerLabel = (TextView) getActivity().findViewById(R.id.textViewExpenseOdoLabel);
        costInput = (EditText) getActivity().findViewById(R.id.editTextExpenseCost);
        saveButtonLayout = (LinearLayout) getActivity().findViewById(R.id.linearLayoutAddExpenseSave);

        // A pre-filled price moves the cursor to the end of the text and shows the save bar
        // without waiting for a text change.
        if (initialPrice != null && initialPrice.length() > 0)
        {
            costInput.setText(initialPrice);
            costInput.setSelection(costInput.getText().length());
            saveButtonLayout.setVisibility(View.VISIBLE);
        }

        odometerInput = (EditText) getActivity().findViewById(R.id.EditTextExpenseOdometer);
        odometerUnitLabel = (TextView) getActivity().findViewById(R.id.textViewKM);
        noteInput = (EditText) getActivity().findViewById(R.id.editTextExpenseNote);
        odometerLayout = (LinearLayout) getActivity().findViewById(R.id.linearLayoutOdometerView);
        scrollView = (ScrollView) getActivity().findViewById(R.id.scrollViewAddExpense);
        addReceiptButton = (ImageView) getActivity().findViewById(R.id.imageViewExpenseAddNewReceipt);

        // Fetch the max odometer reading
        long currentMaxOdometer = Expense.getMaxOdometerReading();
        // A new entry starts from the highest odometer reading stored so far. A result of zero or
        // less leaves the field empty, and in edit mode fillEditFields replaces this value later.
        if (currentMaxOdometer > 0) {

            String maxOdoStr = "" + currentMaxOdometer;
            odometerInput.setText(maxOdoStr);
            odometerUnitLabel.setText(getResources().getString(R.string.km));
        }

        // Insurance is matched against ExpenseKind's toString ignoring case. Its odometer row is
        // hidden and the range check is switched off.
        if (this.expense.getType().compareToIgnoreCase(ExpenseKind.EXPENSE_TYPE_INSURANCE.toString()) == 0) {
            odometerLayout.setVisibility(View.GONE);
            isInsurance = true;
        }

        // The date is written as "<short month> <day>, <year>", which toSlashDate later parses
        // back. When the form is opened from the expense list and the selected month is the
        // current one, today's day and the calendar year are used. Otherwise the form uses day 1
        // of the selected month in the selected year.
        Calendar c = Calendar.getInstance();
        if (MyCarApplication.isAddExpenseFromExpense) {
            int currDate, currYear;
            if (MyCarApplication.selectMonthFromExpense == c.get(Calendar.MONTH)) {
                currDate = c.get(Calendar.DATE);
                currYear = c.get(Calendar.YEAR);
            } else {
                currDate = 1;
                currYear = MyCarApplication.selectedYearFromExpense;
            }
            String initialDate = AppUtils.shortMonths[MyCarApplication.selectMonthFromExpense] + " " + currDate + ", " + currYear;
            dateView.setHint(initialDate);
            dateView.setText(initialDate);
        } else {
            String initialDate = AppUtils.shortMonths[c.get(Calendar.MONTH)] + " " + c.get(Calendar.DATE) + ", " + c.get(Calendar.YEAR);
            dateView.setHint(initialDate);
            dateView.setText(initialDate);
        }

        // Must run after all the fields above are bound.
        applyFonts();

        // Runs after the date and odometer seeding, so an edited expense's own values overwrite
        // them.
        if (expenseMode.equals("EDIT")) {
            fillEditFields();
        }

        // Every focus change on these four views goes to onFocusChange. That method is what
        // installs the save bar's click handler, so the bar does nothing until one of them has
        // changed focus.
        dateView.setOnFocusChangeListener(this);
        costInput.setOnFocusChangeListener(this);
        noteInput.setOnFocusChangeListener(this);
        odometerInput.setOnFocusChangeListener(this);

        odometerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // Tapping anywhere in the date row forwards to the date button, which opens the picker.
        dateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().findViewById(R.id.buttonAddExpenseDate).performClick();
            }
        });

        // Moves focus to the cost field and calls toggleSoftInput. The flags differ depending on
        // the static keyboardVisible, which the root layout's keyboard callbacks keep up to date.
        costLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                costInput.requestFocus();
                if (!keyboardVisible) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }
        });

        // Enter on the cost field sends focus to the odometer field and returns true, so the key
        // goes no further. The note field is hidden for 50 ms during the move and then shown
        // again.
        costInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v1, int keyCode, KeyEvent event) {

                boolean consumed = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {

                    noteInput.setVisibility(View.GONE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            noteInput.setVisibility(View.VISIBLE);
                        }
                    }, 50);

                    costInput.clearFocus();
                    odometerInput.requestFocus();
                    consumed = true;

                }

                return consumed;
            }
        });

        // Focuses the note field and forces the keyboard only when it is not already showing.
        noteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noteInput.requestFocus();

                if (!keyboardVisible) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        // Same as the note row, but for the odometer field.
        odoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                odometerInput.requestFocus();

                if (!keyboardVisible) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        // Runs after fillEditFields has loaded receipts, and hides the add button once five
        // receipts exist. The same limit is enforced again in the add button's click handler.
        if (editMode == 2) {
            if (receipts.size() == 5) {
                addReceiptButton.setVisibility(View.GONE);
            } else {
                addReceiptButton.setVisibility(View.VISIBLE);
            }
        }

        // Hides the keyboard, then passes dateView to the picker. Any text the picker sets on it
        // fires the date watcher below, which reloads odometerRange.
        getActivity().findViewById(R.id.buttonAddExpenseDate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(costInput.getWindowToken(), 0);

                AppUtils.showDatePickerDialog(getActivity(), dateView, 1, saveButtonLayout,editMode,costInput);
            }
        });




        // Below five receipts, storage read and write permission is requested with code 501. The
        // chooser opens here only when requestIfNeeded returns false. onRequestPermissionsResult
        // does not open it after a later grant.
        addReceiptButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if(receipts.size() <5)
                {
                    List<String> args = new ArrayList<>();
                    args.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    args.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if( ! PermissionRequester.requestIfNeeded(getActivity(), 501, args)) {
                        openReceiptChooser();
                    }
                }
                else{

                    Toast.makeText(getActivity(),R.string.receipt_Limit_message,Toast.LENGTH_SHORT).show();
                }

            }
        });

        // To increase odometer reading by 1.
        getActivity().findViewById(R.id.imageViewPlusOdo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Adds one as long as the reading is below 999999. For example 999998 becomes
                // 999999, and further taps leave it there. The text must be plain digits for
                // parseInt.
                if (odometerInput.getText() != null
                        && odometerInput.getText().toString().length() > 0) {
                    if (Integer.parseInt(odometerInput.getText().toString()) < 999999) {
                        odometerInput.setText(String.valueOf(Integer.parseInt(odometerInput.getText()
                                .toString()) + 1));
                    }
                }
            }
        });
        // To decrease odometer reading by 1.
        getActivity().findViewById(R.id.imageViewMinusOdo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The range is reloaded for the shown date before decrementing. The value then
                // drops by one only while it is above both 0 and the range minimum. With min 1000,
                // a reading of 1001 becomes 1000 and then stops.
                if (dateView.getText().toString().length() > 0) {
                    odometerRange = Expense.getMinMaxOdometerForGivenDate(parseDisplayDate(toSlashDate(dateView.getText().toString())));
                }
                if (odometerInput.getText() != null
                        && odometerInput.getText().toString().length() > 0) {
                    if (Integer.parseInt(odometerInput.getText().toString()) > 0 && Integer.parseInt(odometerInput.getText().toString()) > odometerRange.get("min")) {
                        odometerInput.setText(String.valueOf(Integer.parseInt(odometerInput.getText()
                                .toString()) - 1));
                    }
                }
            }
        });



        // The root view must be a SoftKeyboardHandledLinearLayout. Its callbacks keep the static
        // keyboardVisible flag in step with the keyboard, and the row click handlers and the save
        // handler read that flag.
        SoftKeyboardHandledLinearLayout rootLayout = (SoftKeyboardHandledLinearLayout) getActivity().findViewById(R.id.root);
        rootLayout.setOnSoftKeyboardVisibilityChangeListener(new SoftKeyboardHandledLinearLayout.SoftKeyboardListener() {

            @Override
            public void onKeyboardShown() {

                keyboardVisible = true;
            }

            @Override
            public void onKeyboardHidden() {

                keyboardVisible = false;
            }
        });

        if (this.expense.getType().compareToIgnoreCase(ExpenseKind.EXPENSE_TYPE_SERVICE.toString()) == 0) {
            odometerLabel.setText(odometerLabel.getText());
        }

        // Editing the note shows the save bar only in edit mode 2 with a positive cost. Otherwise
        // visibility is left as it is. The cost text must parse as a plain int.
        noteInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                int cost;
                if (costInput.getText().toString().equals(null) || costInput.getText().toString().equals("")) {
                    cost = 0;
                } else {
                    //On Addition of every character extracting no. from edit text.
                    cost = Integer.parseInt(costInput.getText().toString());
                }
                if ((cost <= 0) || editMode != 2){
                    // do nothing
                }else if(editMode == 2 && cost>0){
                    saveButtonLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Visibility first follows the cost alone: shown when it is above 0, hidden otherwise. For
        // non-insurance types, a cost of 0 or less also plays animateSlideUp on the bar as it is
        // hidden.
        costInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int cost;
                if (costInput.getText().toString().equals(null) || costInput.getText().toString().equals("")) {
                    cost = 0;
                } else {
                    //On Addition of every character extracting no. from edit text.
                    cost = Integer.parseInt(costInput.getText().toString());
                }
                if (cost > 0) {
                    saveButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    saveButtonLayout.setVisibility(View.GONE);
                }

                if (expense.getType().equals(ExpenseKind.values()[ExpenseKind.EXPENSE_TYPE_INSURANCE.ordinal()].toString())) {
                    if (cost > 0) {
                        saveButtonLayout.setVisibility(View.VISIBLE);
                    }

                } else {


                    if (s.length() >= 1) {


                        if ((saveButtonLayout.getVisibility()) == View.GONE && cost > 0) {


                            if (dateView.getText().toString().length() > 0) {


                                animateSlideDown(getActivity(), saveButtonLayout, 0);
                                saveButtonLayout.setVisibility(View.VISIBLE);
                            } else {

                                saveButtonLayout.setVisibility(View.GONE);
                            }

                        }



                    }

                    if (cost <= 0) {

                        animateSlideUp(getActivity(), saveButtonLayout, 0);
                        saveButtonLayout.setVisibility(View.GONE);

                    }

                }
            }
        });

        // The cost here goes through normalizePrice, so grouping separators are removed before
        // parsing. While the odometer has text, a hidden bar is shown again with animateSlideDown
        // only if the cost text, the date and a positive cost are all present.
        odometerInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int cost;
                if (costInput.getText().toString().equals(null) || costInput.getText().toString().equals("")) {
                    cost = 0;
                } else {
                    // On Addition of every character extracting no. from edit text.
                    cost = Integer.parseInt(normalizePrice(costInput.getText().toString()));

                }

                if (s.length() >= 1) {


                    if ((saveButtonLayout.getVisibility() == View.GONE) && costInput.getText().toString().length() > 0) {


                        if (dateView.getText().toString().length() > 0) {

                            if (cost > 0) {


                                animateSlideDown(getActivity(), saveButtonLayout, 0);

                                saveButtonLayout.setVisibility(View.VISIBLE);
                            } else {

                                saveButtonLayout.setVisibility(View.GONE);
                            }

                        } else {

                            saveButtonLayout.setVisibility(View.GONE);
                        }

                    }



                }

                // Clearing the odometer keeps the bar visible when the cost is positive, while
                // animateSlideUp plays on it.
                if (s.length() == 0) {

                    if (cost > 0) {


                        animateSlideUp(getActivity(), saveButtonLayout, 0);

                        saveButtonLayout.setVisibility(View.VISIBLE);
                    }


                }
            }
        });

        // Every date change reloads the allowed odometer range. The display text is converted to
        // d/m/yyyy and then parsed into a Date for the lookup.
        dateView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (dateView.getText().toString().length() > 0) {
                    odometerRange = Expense.getMinMaxOdometerForGivenDate(parseDisplayDate(toSlashDate(dateView.getText().toString())));
                }


            }
        });

    }


    /**
     * Parses with the default-locale number format, so grouping marks are dropped. With comma
     * grouping, "1,200" gives 1200 and then "1200". Parsing stops at the first unusable character,
     * so "12abc" gives "12". A ParseException returns the input unchanged.
     */
    private String normalizePrice(String priceToValidate) {
        String validatedPrice = priceToValidate;
        try {
            NumberFormat nf = NumberFormat.getNumberInstance();
            Number parsed = nf.parse(priceToValidate);
            validatedPrice = parsed.toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        AppUtils.logMessage("d", logTag, "Validated Price : " + validatedPrice);
        return validatedPrice;
    }

    /**
     * Back presses are not handled by this fragment.
     */
    @Override
    public void onBackKeyPressed() {
    }

    /**
     * Only RESULT_OK with request code 294 adds a receipt, using the "path" extra. The "Upload
     * Reciept" event is tracked for every result that reaches this point. Any exception, such as a
     * null result intent, shows the camera toast instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {

        super.onActivityResult(requestCode, resultCode, result);


        try {
            if (resultCode == Activity.RESULT_OK && requestCode == 294) {
                String filePath1 = result.getStringExtra("path");
                receiptPaths.add(filePath1);
                processPickedImage(filePath1);
            }
            PushEventTracker eventTracker = new PushEventTracker(this.getActivity(), "Upload Reciept");
            eventTracker.setCategoryKey("Type");
            eventTracker.setCategoryValue(expense.getType());
            eventTracker.trackEvent();
        } catch (Exception e1) {

            Toast.makeText(getActivity(), "Device Camera issue, Please contact manufacturer", Toast.LENGTH_SHORT).show();

        }


    }


    /**
     * Writes the bitmap to app storage, then builds the thumbnail at index, then inserts the
     * Receipt at that same index. If the write or the view creation fails, nothing is added to
     * either list. Callers pass receipts.size(), so in practice this appends.
     */
    private void addReceiptAt(Bitmap bmp1, int index) {
        lastReceiptPath = saveBitmapToFile(bmp1);
        if (lastReceiptPath != null) {
            ImageView receiptView = createReceiptView(index);
            if (receiptView != null) {

                // Create and add new Receipt to the list
                Receipt newReceipt = new Receipt();
                newReceipt.setmReceiptName(lastReceiptPath);
                newReceipt.setExpense(expense);
                // The list index must match the thumbnail's position, which the delete and enlarge
                // handlers use to find this receipt.
                receipts.add(index, newReceipt);
                // Show thumbnail
                if (showReceiptFromPath(lastReceiptPath, receiptView)) {
                    getActivity().findViewById(R.id.textViewExpenseReceiptHint).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Loads the edited expense into the form. The stored date is formatted as dd/MM/yyyy and
     * converted to the display form. The cost is formatted as an integer and its commas removed,
     * so 12345 appears as 12345 rather than 12,345. The save bar is shown at once.
     */
    private void fillEditFields() {


        dateView.setText(formatDateForDisplay(expense.getFormattedDate("dd/MM/yyyy")));

        if (expense.getOdometer() > 0) {
            // The reading is shown as plain digits, so 12345 becomes "12345".
            odometerInput.setText(String.valueOf(expense.getOdometer()));
        }

        costInput.setText(AppUtils.removeCommas(NumberFormat.getIntegerInstance().format(expense.getCost())));
        costInput.setSelection(costInput.getText().length());
        saveButtonLayout.setVisibility(View.VISIBLE);
        noteInput.setText(expense.getNotes());
        odometerUnitLabel.setText(getResources().getString(R.string.km));

        android.support.v7.app.ActionBar actionBar = ((MyCarBaseActivity) (getActivity())).getSupportActionBar();
        if (actionBar != null) {
            if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER))
                actionBar.setTitle("Edit " + expense.getType() + " Expense");
            else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
                actionBar.setTitle("Edit " + expense.getType().replace("Car", "Bike") + " Expense");
        }
        if (expense.getType() == ExpenseKind.values()[ExpenseKind.EXPENSE_TYPE_INSURANCE.ordinal()].toString()) {
            ((LinearLayout) getActivity().findViewById(R.id.linearLayoutOdometerView)).setVisibility(View.GONE);
            isInsurance = true;
        }

        // Fill Receipts Here
        receipts = expense.getReceipts();

        // Fill Receipt UI
        for (int i = 0; i < receipts.size(); i++) {
            Receipt receipt = receipts.get(i);
            ImageView receiptView = createReceiptView(i);

            if (showReceiptFromPath(receipt.getmReceiptName(), receiptView)) {
                getActivity().findViewById(R.id.textViewExpenseReceiptHint).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes a PNG into the app's private "receiptDir" directory, which getDir creates if needed.
     * The name is "receipt_" plus a timestamp down to the second, so two saves in the same second
     * share a name. PNG ignores the quality value of 100.
     */
    private String saveBitmapToFile(Bitmap bitmapImage) {

        String path = null;
        try {
            ContextWrapper cw = new ContextWrapper(getActivity().getApplicationContext());
            File directory = cw.getDir("receiptDir", Context.MODE_PRIVATE);
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String timeStamp = timeStampFormat.format(new Date());
            path = "receipt" + "_" + timeStamp + ".png";

            File mypath = new File(directory, path);

            FileOutputStream fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the
            // OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();

            path = mypath.getAbsolutePath();
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
        return path;
    }

    /**
     * Sets the image file as the view's background and returns true unless an exception is thrown.
     * Drawable.createFromPath gives null for a file it cannot decode, which clears the background
     * rather than throwing.
     */
    private boolean showReceiptFromPath(String path, ImageView targetView) {
        boolean found = false;
        try {
            ContextWrapper cw = new ContextWrapper(getActivity().getApplicationContext());
            cw.getDir("receiptDir", Context.MODE_PRIVATE);
            targetView.setBackground(Drawable.createFromPath(path));
            found = true;
        } catch (Exception e) {
            Log.i("AddExpense", "Not able to find image:" + path);
        }
        return found;
    }

    /**
     * Decodes in two passes. The first reads only the bounds. The second decodes with a
     * power-of-two sample size, chosen so that neither side falls below 200 px.
     */
    private boolean showScaledReceipt(String path, ImageView targetView) {
        boolean found = false;
        try {
            ContextWrapper cw = new ContextWrapper(getActivity().getApplicationContext());
            cw.getDir("receiptDir", Context.MODE_PRIVATE);

            // Get the dimensions of the View
            int targetW = 200;
            int targetH = 200;

            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = 1;

            // For a 1600x1200 image: scale 1 gives 800 and 600, so scale 2; that gives 400 and
            // 300, so scale 4; that gives 200 and 150, so the loop stops and the result is decoded
            // at 400x300. A missing file reports negative bounds, so the scale stays 1.
            while ((photoW / scaleFactor / 2) >= targetW && (photoH / scaleFactor / 2) >= targetH) {
                scaleFactor *= 2;
            }
            // Decode the image file into a Bitmap sized to fill the View
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inJustDecodeBounds = false;

            targetView.setImageBitmap(BitmapFactory.decodeFile(path, bmOptions));
            found = true;
        } catch (Exception e) {
            Log.i("AddExpense", "Not able to find image:" + path);
        }
        return found;
    }

    /**
     * Builds a vertical holder with a thumbnail above a delete icon. It appends the holder to the
     * receipt strip and inserts it into receiptViews at index, which must lie between 0 and that
     * list's size. Returns the thumbnail, or null if anything throws.
     */
    private ImageView createReceiptView(final int index) {

        ImageView receiptImageView = null;
        try {
            // Add receipt image to linear layout in scroll
            final LinearLayout receiptAll = (LinearLayout) getActivity().findViewById(R.id.linearLayoutAddedReceiptAll);
            final LinearLayout receiptViewParent = new LinearLayout(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = (receiptThumbSize) / 5;

            receiptViewParent.setLayoutParams(params);
            receiptViewParent.setOrientation(LinearLayout.VERTICAL);

            // Key : receiptViews tracks the index of each receipt and is kept in step on deletion
            receiptImageView = new ImageView(getActivity());
            // Square thumbnails one eighth of the screen width, for example 1080 / 8 = 135 px.
            receiptThumbSize = (screenWidth) / 8;
            LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(receiptThumbSize, receiptThumbSize);
            receiptImageView.setLayoutParams(lllp);

            //add imageview inside linearlayout
            receiptViewParent.addView(receiptImageView);

            // Opens a borderless dialog at full screen width and 70% of the screen height, for
            // example 0.7 * 1920 = 1344 px, showing the receipt scaled down to about 200 px.
            receiptImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    int dialogHeight = (int) (0.7 * screenHeight);
                    int dialogWidth = screenWidth;
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
                    LayoutInflater inflater1;

                    inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View pop1 = inflater1.inflate(R.layout.enlarge_imageview, null);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.setContentView(pop1, lp);


                    dialog.show();
                    ImageView imageView = (ImageView) dialog.findViewById(R.id.enlarge_ImageView);
                    ImageView btnCancel = (ImageView) dialog.findViewById(R.id.btnCancel);
                    // The position is looked up when the click happens, not taken from the
                    // creation index, so it stays correct after earlier thumbnails are deleted.
                    int index = receiptViews.indexOf(receiptViewParent);
                    if (editMode == 2) {
                        Receipt receipt;
                        if (receipts.size() == 0 || receipts == null) {
                            receipt = receipts.get(index);
                        } else {
                            receipt = receipts.get(index);
                        }


                        showScaledReceipt(receipt.getmReceiptName(), imageView);
                    } else {
                        Receipt receipt = receipts.get(index);
                        showScaledReceipt(receipt.getmReceiptName(), imageView);
                    }


                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });


                }

            });

            // The delete icon is 55x55 px. Its tag holds the creation index, which is never
            // updated after deletions.
            ImageView deleteIcon = new ImageView(getActivity());
            LinearLayout.LayoutParams deleteIconLp = new LinearLayout.LayoutParams(55, 55);
            deleteIconLp.gravity = Gravity.CENTER_HORIZONTAL;
            deleteIcon.setImageResource(R.drawable.delete_icn);
            deleteIcon.setTag(index);

            receiptViewParent.addView(deleteIcon);
            receiptAll.addView(receiptViewParent);
            receiptViews.add(index, receiptViewParent);

            // Inline click handler to delete
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Removes the thumbnail, then the list entry at the thumbnail's current
                        // position.
                        receiptAll.removeView(receiptViewParent);
                        int index = receiptViews.indexOf(receiptViewParent);
                        receiptViews.remove(index);
                        if (receipts != null) {
                            receipts.remove(index);
                        }
                        // In edit mode 2, removing a receipt counts as a change, so the save bar
                        // appears.
                        if (editMode == 2) {
                            saveButtonLayout.setVisibility(View.VISIBLE);
                        }

                        assert (receipts != null);
                        // Below five receipts the add button comes back.
                        if (receipts.size() < 5) {
                            addReceiptButton.setVisibility(View.VISIBLE);
                        } else {
                            addReceiptButton.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.e(logTag, e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
            receiptImageView = null;
        }
        return receiptImageView;
    }

    /**
     * Labels get Roboto Medium and the value fields get Gobold Bold. Every view used here must
     * already be bound.
     */
    private void applyFonts() {
        AssetManager assetMgr = getResources().getAssets();

        FontUtils.applyRobotoMedium(assetMgr, getActivity().findViewById(R.id.textViewAddExpenseDateLabel));

        FontUtils.applyRobotoMedium(assetMgr, getActivity().findViewById(R.id.textViewExpenseCostLabel));

        FontUtils.applyRobotoMedium(assetMgr, getActivity().findViewById(R.id.textViewExpenseOdoLabel));
        FontUtils.applyRobotoMedium(assetMgr, getActivity().findViewById(R.id.textViewExpenseNoteLabel));
        FontUtils.applyRobotoMedium(assetMgr, getActivity().findViewById(R.id.textViewExpenseReceiptLabel));
        FontUtils.applyGoboldBold(assetMgr, dateView);
        FontUtils.applyGoboldBold(assetMgr, costInput);
        FontUtils.applyGoboldBold(assetMgr, odometerUnitLabel);
        FontUtils.applyGoboldBold(assetMgr, odometerInput);
        FontUtils.applyGoboldBold(assetMgr, noteInput);


        FontUtils.applyGoboldBold(assetMgr, getActivity().findViewById(R.id.textViewExpenseReceiptHint));

    }

    /**
     * Copies date, odometer, cost and notes into the expense in that order, and stops with false
     * at the first empty required field. A toast is shown only when validate is true. Any parse
     * error is swallowed, skips the remaining fields, and still returns true.
     */
    public boolean fillExpenseFromForm(boolean validate) {
        try {
            // Date
            if (dateView.getText() != null && dateView.getText().length() != 0) {
                expense.setDate(parseDisplayDate(toSlashDate(dateView.getText().toString())));
            } else {
                if (validate) {
                    Toast.makeText(getActivity(), "Please fill expense date", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
            // Odometer
            if (odometerInput.getText() != null && odometerInput.getText().length() != 0) {
                // Commas are stripped here, so "12,345" is stored as 12345. The cost below is
                // parsed without stripping.
                expense.setOdometer(Integer.parseInt(odometerInput.getText().toString().replaceAll(",", "")));
            } else {
                if (validate) {
                    Toast.makeText(getActivity(), "Please fill odometer value", Toast.LENGTH_SHORT).show();
                }
                return false;
            }

            // Total Cost
            if (costInput.getText() != null
                    && costInput.getText().toString() != null
                    && costInput.getText().length() != 0) {
                expense.setCost(Integer.parseInt(costInput.getText().toString()));
            } else {
                if (validate) {
                    Toast.makeText(getActivity(), "Please fill Cost", Toast.LENGTH_SHORT).show();
                }
                return false;
            }

            // Expense Notes
            if (noteInput.getText() != null
                    && noteInput.getText().toString() != null
                    && noteInput.getText().length() != 0) {
                expense.setNotes(noteInput.getText().toString());
            } else {
                // Set the empty value here
                expense.setNotes("");
            }


        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Reloads odometerRange for the shown date and installs a fresh click handler on the save bar,
     * replacing the one from the previous focus change.
     */
    private void setupSaveButton(View v) {

        if (dateView.getText().toString().length() > 0) {
            odometerRange = Expense.getMinMaxOdometerForGivenDate(parseDisplayDate(toSlashDate(dateView.getText().toString())));
        }
        getActivity().findViewById(R.id.linearLayoutAddExpenseSave).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyCarApplication.setGAEventTracker("expense",
                        "added", MyCarApplication.getCurrentScreenName(),
                        expense.getType(),
                        "expense" + "-" + expense.getType() + "-" + MyCarApplication.getCurrentScreenName());


                PushEventTracker eventTracker = new PushEventTracker(getActivity(), "Add Expense");
                eventTracker.setCategoryKey("Expense Type");
                eventTracker.setCategoryValue(expense.getType());
                eventTracker.trackEvent();

                // An empty odometer is filled with the zero string resource, so the parse below
                // has digits to read.
                if (odometerInput.getText().toString().equals("")) {
                    odometerInput.setText(getResources().getString(R.string.zero));
                }


                int intOdometerValue = Integer.parseInt(AppUtils.removeCommas(odometerInput.getText().toString()));


                // Nothing is saved unless the reading passes the range check. validateOdometer
                // shows its own toast on failure.
                if (validateOdometer(intOdometerValue)) {

                    if (odometerInput.getText().toString().equals("")) {
                        expense.setOdometer(0);
                    }

                    if (expense.getType().toLowerCase() == ExpenseKind.values()[ExpenseKind.EXPENSE_TYPE_INSURANCE.ordinal()].toString().toLowerCase()) {
                        expense.setOdometer(-1);
                    }


                    // Fuel Category
                    if (expense.getType().toLowerCase().equals("fuel")) {
                        expense.setCategory("fuel");

                        //Service Category
                    } else if (expense.getType().toLowerCase().equals("service")) {
                        expense.setCategory("service");
                        //Other Category
                    } else {
                        expense.setCategory("others");
                    }
                    expense.setNotes(noteInput.getText().toString());

                    if (AppUtils.removeCommas(costInput.getText().toString()) == null && !AppUtils.removeCommas(costInput.getText().toString()).equals("")) {
                        expense.setCost(0);
                    } else {
                        expense.setCost(Integer.parseInt(AppUtils.removeCommas(costInput.getText().toString())));

                    }
                    //Setting local time zone date
                    expense.setDate(new Date());
                    // A missing default car id becomes -1.
                    String tempCarId = AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID);
                    int carId = tempCarId != null ? Integer.parseInt(tempCarId) : -1;
                    expense.setCarId(carId);

                    // The first save stores the values set above. fillExpenseFromForm then
                    // replaces the date with the displayed one, and the expense is saved again.
                    expense.save();

                    if (fillExpenseFromForm(true)) {

                        expense.save();
                        // getReceipts must return an ArrayList, or this cast throws.
                        ArrayList<Receipt> newReceipt = (ArrayList<Receipt>) expense.getReceipts();

                        // Save receipts not stored yet and attach every receipt as a document
                        int documentNumber = 1;
                        // A receipt is saved only when no stored receipt has the same path,
                        // compared ignoring case. Every receipt in the form is attached, so three
                        // receipts become document1 to document3.
                        for (Receipt receipt : receipts) {
                            boolean alreadySaved = false;
                            for (Receipt savedReceipt : newReceipt) {
                                if (receipt.getmReceiptName().equalsIgnoreCase(savedReceipt.getmReceiptName())) {
                                    alreadySaved = true;
                                    break;
                                }
                            }
                            if (!alreadySaved) {
                                receipt.save();
                            }

                            File file = new File(receipt.getmReceiptName());

                            // The body refers to the file and reads it when the request is sent,
                            // so the PNG must still exist at upload time.
                            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), file);

                            documentParts.put("document" + documentNumber, reqFile);
                            documentNumber++;
                        }

                        // Stored receipts whose path is no longer in the form are deleted. This is
                        // where deletions made in the thumbnail strip reach storage.
                        for (Receipt savedReceipt : newReceipt) {
                            boolean stillPresent = false;
                            for (Receipt receipt : receipts) {
                                if (savedReceipt.getmReceiptName().equalsIgnoreCase(receipt.getmReceiptName())) {
                                    stillPresent = true;
                                    break;
                                }
                            }
                            if (!stillPresent) {
                                savedReceipt.delete(); // delete old receipts
                            }
                        }

                        // Edit mode sends the existing server id through editExpense. Other modes
                        // create a new expense on the server.
                        if (expenseMode.equalsIgnoreCase("EDIT")) {
                            updateExpense();
                        } else createExpense();


                        // Matching ignores case, so "Car Wash" matches "CAR WASH". The upload
                        // event is logged only when the expense has stored receipts.
                        for (String eventType:expenseTypes) {
                            if (expense.getType().toUpperCase().equals(eventType.toUpperCase())) {
                                if(((ArrayList<Receipt>) expense.getReceipts()).size()>0) {
                                    new EventLogger(getActivity(), "Upload Reciept22","Type",eventType );
                                }
                                new EventLogger(getActivity(), "Add Expense22","Expense Type",eventType );
                                break;
                            }
                        }

                        MyCarApplication.isAddExpenseFromExpense = false;
                        // The keyboard is toggled once more to close it, and the static flag is
                        // cleared.
                        if (keyboardVisible) {
                            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            keyboardVisible = false;
                        }
                        // When this activity is the task root, TLHomeWizardActivity is started.
                        // The network callback then finishes this activity.
                        if (getActivity().isTaskRoot()) {
                            Intent mainActivity = new Intent(getActivity(), TLHomeWizardActivity.class);

                            startActivity(mainActivity);
                        }
                        MyCarApplication.isExpenseUpdated = true;
                        AppUtils.hideKeyboard(saveButtonLayout,getActivity());
                    }
                }
            }
        });
    }


    /**
     * Fires both on gaining and on losing focus, because hasFocus is not checked. Each call
     * scrolls the matching row to the top and reinstalls the save handler.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {

            case R.id.editTextExpenseCost:
                scrollView.scrollTo(0, costLayout.getTop());
                setupSaveButton(v);
                break;

            case R.id.EditTextExpenseOdometer:
                scrollView.scrollTo(0, odometerLayout.getTop());
                setupSaveButton(v);
                break;

            case R.id.editTextExpenseNote:
                scrollView.scrollTo(0, noteLayout.getTop());
                setupSaveButton(v);
                break;

            case R.id.textViewAddExpenseDate:
                setupSaveButton(v);
                break;
        }
    }

    /**
     * Turns dd/MM/yyyy into "<short month> dd, yyyy". The month number minus one indexes
     * AppUtils.shortMonths, so month 03 uses entry 2. On a parse failure the input is returned
     * unchanged.
     */
    public String formatDateForDisplay(String date) {
        try {
            Date d1 = new SimpleDateFormat("dd/MM/yyyy").parse(date);
            SimpleDateFormat format1 = new SimpleDateFormat("MM");
            int month = Integer.parseInt(format1.format(d1));
            format1 = new SimpleDateFormat("dd");

            date = AppUtils.shortMonths[month - 1] + " " + format1.format(d1);
            format1 = new SimpleDateFormat("yyyy");
            date += ", " + format1.format(d1);
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
        return date;
    }

    /**
     * Takes yyyy-MM-dd and rebuilds it with the month unpadded but the day padded, so month 03 and
     * day 07 give "<year>-3-07". On a parse failure the input is returned unchanged.
     */
    public String formatDateForApi(String date) {
        try {
            Date d1 = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy");
            date = format1.format(d1) + "-";
            format1 = new SimpleDateFormat("MM");
            int month = Integer.parseInt(format1.format(d1));

            date += month + "-";
            format1 = new SimpleDateFormat("dd");
            date += format1.format(d1);

        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
        return date;
    }

    /**
     * Parses dd/MM/yyyy leniently, so single-digit parts such as "7/3/" are accepted. Returns null
     * when parsing fails.
     */
    public Date parseDisplayDate(String date) {
        Date targetDate = null;
        try {
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
            targetDate = targetFormat.parse(date);
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
        return targetDate;
    }

    /*
        mmm dd, yyyy  ->  dd/m/yyyy
    */
    private String toSlashDate(String date) {
        // Expects "<month name> <day>, <year>". The month becomes its 1-based position among the
        // first case-insensitive match in shortMonths, so entry 2 with day 7 gives "7/3/<year>".
        // An unknown month name stays as text, and the later parse then returns null. Input
        // without a space or comma throws.
        String monthStr = date.substring(0, date.indexOf(" ")).trim();
        int i = 0;
        while (i < AppUtils.shortMonths.length) {
            if (AppUtils.shortMonths[i].equalsIgnoreCase(monthStr)) {
                monthStr = (Integer.valueOf(i + 1).toString());
                break;
            }
            i++;
        }
        String dateStr = date.substring(date.indexOf(" ") + 1, date.indexOf(",")).trim();
        String slashDate = dateStr + "/" + monthStr + "/" + date.substring(date.indexOf(",") + 1).trim();
        return slashDate;
    }


    @Override
    public String getFragmentName()
    {
        return getClass().getName();
    }


    /**
     * Shows the pick-image dialog with default settings on the host activity.
     */
    private void openReceiptChooser() {
        com.vansuita.pickimage.dialog.PickImageDialog.build(new com.vansuita.pickimage.bundle.PickSetup()).show(getActivity());

    }

    /**
     * The check passes outright when the only stored expense is being edited in mode 2, or when
     * the current car has no expenses. Otherwise the reading must fall within odometerRange unless
     * the expense is insurance. For example, with min 1000 and max 5000, a reading of 6000 fails
     * with the "less than 5000" message.
     */
    private boolean validateOdometer(int odometerValue) {
        boolean isValid;
        if (Expense.getAllExpense().size() == 1 && editMode == 2) {
            isValid = true;
        } else if (Expense.getCurrentExpense(MyCarApplication.getCar().getCarId()).size() == 0) {
            isValid = true;
        } else {
            int maxOdometer = odometerRange.get("max").intValue();
            int minOdometer = odometerRange.get("min").intValue();
            Log.i("Add Expense Validation", odometerValue + "," + maxOdometer + "," + minOdometer);
            if (!isInsurance && (odometerValue > maxOdometer || odometerValue < minOdometer)) {
                // A max of Integer.MAX_VALUE or a min of 0 means that side has no bound, so the
                // message names the other limit. Otherwise the message names whichever limit was
                // crossed.
                if (maxOdometer == Integer.MAX_VALUE) {
                    Toast.makeText(getActivity(),
                            getString(R.string.odometer_greater_than_old_message) + " " + minOdometer, Toast.LENGTH_LONG).show();
                } else if (minOdometer == 0) {
                    Toast.makeText(getActivity(),
                            getString(R.string.odometer_less_than_old_message) + " " + maxOdometer, Toast.LENGTH_LONG).show();
                } else if (odometerValue < minOdometer) {
                    Toast.makeText(getActivity(),
                            getString(R.string.odometer_greater_than_old_message) + " " + minOdometer, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(),
                            getString(R.string.odometer_less_than_old_message) + " " + maxOdometer, Toast.LENGTH_LONG).show();
                }
                isValid = false;
            } else {
                isValid = true;
            }
        }
        return isValid;
    }


    /**
     * Work is posted to the UI thread before touching views. The thumbnail path becomes the
     * receipt, and the original path is only kept for the saved state.
     */
    @Override
    public void onImageChosen(final com.kbeanie.imagechooser.api.ChosenImage image) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chooserResultOver = true;
                originalPath = image.getFilePathOriginal();
                String filePath = image.getFileThumbnail();


                processPickedImage(filePath);
            }
        });
    }

    @Override
    public void onImagesChosen(com.kbeanie.imagechooser.api.ChosenImages images) {
    }

    /**
     * Downsamples with the same 200 px power-of-two rule as showScaledReceipt and appends the
     * result as a new receipt. In edit mode 2 with a positive cost, the save bar is then shown.
     */
    private void processPickedImage(String filePath) {

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
        int targetW = 200;
        int targetH = 200;

        int scaleFactor = 1;
        while ((photoW / scaleFactor / 2) >= targetW && (photoH / scaleFactor / 2) >= targetH) {
            scaleFactor *= 2;
        }
        // Decode the image file into a Bitmap sized to fill the View
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inJustDecodeBounds = false;
        Bitmap bit = BitmapFactory.decodeFile(filePath, bmOptions);

        addReceiptAt(bit, receipts.size());
        int cost;
        if (costInput.getText().toString().equals(null) || costInput.getText().toString().equals("")) {
            cost = 0;
        } else {
            cost = Integer.parseInt(costInput.getText().toString());
        }
        if (editMode == 2 && cost > 0) {
            saveButtonLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onError(String s) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Chooser state is written under fixed keys before the superclass call.
        outState.putBoolean("activity_result_over", chooserResultOver);
        outState.putInt("chooser_type", chooserType);
        outState.putString("media_path", mediaPath);
        outState.putString("orig", originalPath);

        super.onSaveInstanceState(outState);
    }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
   {
       switch (requestCode) {

           // Only the first permission's result is checked. A denial that should not show a
           // rationale opens the settings dialog. A grant does nothing here.
           case 501: {
               // If request is cancelled, the result arrays are empty.
               if (permissions.length > 0 &&
                       grantResults[0] == PackageManager.PERMISSION_DENIED) {

                   if( ! shouldShowRequestPermissionRationale(permissions[0])) {
                       // User selected do not ask again
                       PermissionDialogs.showSettingsDialog(getActivity(), getString(R.string.permission_call));
                   }

               }
               return;
           }
           default: {
               super.onRequestPermissionsResult(requestCode, permissions, grantResults);
           }
       }

   }
    /**
     * Shows a non-cancelable progress dialog and sends the expense fields as plain-text parts,
     * with the receipt documents, to the API service's addExpense.
     */
    private void createExpense() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.CustomDialogTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("");
        progressDialog.show();
        RequestBody category = RequestBody.create(MediaType.parse("text/plain"), expense.getCategory());
        RequestBody expenseType = RequestBody.create(MediaType.parse("text/plain"), expense.getType());
        RequestBody notes = RequestBody.create(MediaType.parse("text/plain"), expense.getNotes());
        RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), getResources().getString(R.string.website_id_number));
        RequestBody expenseDate = RequestBody.create(MediaType.parse("text/plain"), formatDateForApi(expense.getFormattedDate("yyyy-MM-dd")));
        BimalApiClient.getService().addExpense(MyCarApplication.getCurrentUser().getUserId(), expenseType, category, expense.getCost(), expense.getCarId(), expenseDate, notes, expense.getOdometer(), appId, documentParts).enqueue(new BimalResponseCallback() {

            @Override
            public void success(Object obj) {
                    PostExpenseResponse postExpenseResponse=(PostExpenseResponse)obj;
                    handleResponse(postExpenseResponse);
            }

            @Override
            public void failure(ApiParams params) {

                    // A failure dismisses the dialog, and the retry toast appears only while the
                    // device is online.
                    progressDialog.dismiss();
                    if (AppUtils.isOnline(getActivity())) {
                        Toast.makeText(getActivity(), "Please try after some time", Toast.LENGTH_LONG).show();
                    }
            }


            // The server's expense id is saved on the local record, so later edits can send it to
            // editExpense. The activity then finishes.
            public void handleResponse(PostExpenseResponse response) {
                progressDialog.dismiss();
                long tempId = response.getData().getExpenseId().intValue();
                expense.setExpenseId(tempId);
                expense.save();
                getActivity().finish();
            }
        });

    }

    /**
     * Same request as createExpense, plus the existing expense id, sent to editExpense. On success
     * the local record is saved again and the activity finishes. A failure only dismisses the
     * dialog and, when online, shows a toast.
     */
    private void updateExpense() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.CustomDialogTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("");
        progressDialog.show();
        RequestBody category = RequestBody.create(MediaType.parse("text/plain"), expense.getCategory());
        RequestBody expenseType = RequestBody.create(MediaType.parse("text/plain"), expense.getType());
        RequestBody notes = RequestBody.create(MediaType.parse("text/plain"), expense.getNotes());
        RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), getResources().getString(R.string.website_id_number));
        RequestBody expenseDate = RequestBody.create(MediaType.parse("text/plain"), formatDateForApi(expense.getFormattedDate("yyyy-MM-dd")));
        BimalApiClient.getService().editExpense(expense.getExpenseId(), MyCarApplication.getCurrentUser().getUserId(), expenseType, category, expense.getCost(), expense.getCarId(), expenseDate, notes, expense.getOdometer(), appId, documentParts).enqueue(new BimalResponseCallback() {
            @Override
            public void success(Object obj) {
                PostExpenseResponse postExpenseResponse = (PostExpenseResponse) obj;
                handleResponse(postExpenseResponse);
            }

            @Override
            public void failure(ApiParams params) {

                progressDialog.dismiss();
                if (AppUtils.isOnline(getActivity())) {
                    Toast.makeText(getActivity(), "Please try after some time", Toast.LENGTH_LONG).show();
                }
            }

            public void handleResponse(PostExpenseResponse response) {
                progressDialog.dismiss();

                expense.save();
                getActivity().finish();
            }
        });
    }


}
