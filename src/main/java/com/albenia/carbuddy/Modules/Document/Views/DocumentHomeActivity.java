/*
 * Shows one tab of stored documents per car and walks the user through adding a new document with
 * an optional expiry date. onCreate first sends the user to name entry or brand selection when
 * there is no name or no car, and otherwise sets up the toolbar and reads an optional car id from
 * the launching intent. onResume reloads the car list and rebuilds the pager, whose page listener
 * keeps the static selectedCarId in step with the visible tab. showAddDocumentDialog saves a
 * document under that car with no expiry, then showExpiryDatePicker lets the user pick or skip a
 * date, saves again and opens DocumentAddMoreActivity. Back and the toolbar home item close the
 * drawer when it is open, and otherwise leave, starting the home wizard first if nothing lies
 * beneath this activity in its task.
 */
package com.albenia.carbuddy.Modules.Document.Views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.Car_Select_Activity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.GetNameActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SelectCarModelActivity;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrandResponseCalss;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.Document;
import com.albenia.carbuddy.Modules.Document.Views.Pojo.DocumentDetail;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.HitBuilders;
import com.moengage.widgets.NudgeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Uses the inherited drawer state isMenuVisible together with showDrawer, closeFragment and
 * goToBrands. The cars list must be filled before setupViewPager runs, because pager positions
 * index straight into it.
 */
public class DocumentHomeActivity extends MyCarBaseActivity {

    /**
     * Replaced with a new adapter on every setupViewPager call, so it always belongs to the pager
     * that was built last.
     */
    DocumentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    ArrayList<Car> cars;
    /**
     * Tab position to show. setupViewPager sets it from the preferred car, and onResume may then
     * override it with the position of currentCarId.
     */
    int currentIndex=0;
    /**
     * Last car id reported by onPageScrolled. It starts at 0, so onResume's override of
     * currentIndex applies only once a page has scrolled or if some car really has id 0.
     */
    int currentCarId=0;
    /**
     * Car id of the selected tab. The add-document flow saves new documents under it and looks up
     * the car model for the next screen with it.
     */
    public static int selectedCarId = 0;
    List<Document> documentList;
    /**
     * Name typed in the add dialog; later copied into the DocumentDetail handed to
     * DocumentAddMoreActivity.
     */
    String documentName = null;
    int documentId;
    ArrayList<String> imagePaths;
    String imagePath;

    /**
     * Both set by the skip and done buttons of the expiry picker; skip stores a null date and a
     * single-space text.
     */
    Date expiryDate;
    String expiryDateText;
    /**
     * Rebuilt each time the picker opens; its pattern has to match the text the done button
     * assembles from the three pickers.
     */
    static SimpleDateFormat dateFormat;
    private InputMethodManager inputMethodManager;
    /**
     * Assigned in onCreate only on the path that actually shows this screen.
     */
    public static Activity currentActivity;
    /**
     * -1 means the launching intent named no car, and setupViewPager then falls back to the
     * application's current car.
     */
    private int intentCarId = -1;

    /**
     * Bounds used when the pickers are first configured; the year listener later overwrites
     * minMonth and maxMonth.
     */
    int maxDay;
    int minDay;
    int minMonth;
    int maxMonth;
    int maxYear;
    int minYear;

    /**
     * Returns the static set in onCreate, which stays null until an instance reaches the
     * layout-setting branch.
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    protected int getLayoutResource() {
        // Returns 0 here because onCreate calls setContentView itself, and only when a name and at
        // least one car exist.
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "Documents";
    }

    public DocumentHomeActivity () {
    }

    /**
    * Returns 30 for April, June, September and November, 28 or 29 for February,
    * and the given day count for every other month.
    */
    public static int daysInMonth(int day, int month, int year) {
        if (month == 4 || month == 6 || month == 9 || month == 11) {
            day = 30;
        }
        if (month == 2) {
            // && binds tighter than ||, so a year is leap when divisible by 4 and not by 100, or
            // when divisible by 400; a year divisible by 100 but not 400 gets 28.
            if ((year % 4 == 0 && year % 100 != 0 || year % 400 == 0)) {
                day = 29;
            } else {
                day = 28;
            }
        }
        return day;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.noOpActivity(this);
        // A user without a name is sent to name entry and this screen closes before any view is
        // created.
        if(MyCarApplication.getCurrentUser().getName() == null ){
            startActivity(new Intent(this, GetNameActivity.class));
            finish();
        }
        else {
            // With no stored car, brand selection starts and no layout is set on this activity.
            if(Car.getAllCar().size() == 0){
                goToBrands(DocumentHomeActivity.this);
            }else {

                setContentView(R.layout.activity_document_home);

                // Published only after the layout is set, so getCurrentActivity never returns an
                // instance without views.
                currentActivity = this;
                setupActionBar();

                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    boolean tempBoolean = extras.getBoolean("intentFromNavigation");
                    // An intent flagged intentFromNavigation keeps intentCarId at -1; other
                    // intents carry the car id as a string, and a missing or empty string also
                    // leaves -1.
                    if (!tempBoolean) {
                        String tempId = extras.getString("carId");
                        if (tempId == null || tempId.isEmpty()) {
                            intentCarId = -1;
                        } else {
                            intentCarId = Integer.valueOf(tempId);
                        }
                    } else{
                        Log.e("Jordan== ", ""+extras.getBoolean("intentFromNavigation"));
                    }
                    Log.d("document", "Car ID from Notification : " + intentCarId);
                    Log.d("document", "Car ID from Notification : " + intentCarId);
                }
                NudgeView nudgeView = (NudgeView)findViewById(R.id.nudge);
                nudgeView.initialiseNudgeView(this);
                // Kept for the toolbar home item, which toggles the soft keyboard.
                inputMethodManager =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Created empty here and filled in onResume, which always runs after onCreate.
                cars = new ArrayList<>();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen view is reported only when the application has an Analytics tracker.
        if (MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName("Documents");
            MyCarApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * With more than one brand the whole list goes to the brand chooser; otherwise the first
     * brand's name goes straight to model selection, skipping the brand step.
     */
    @Override
    public void onDataReceived(List<CarBrandResponseCalss> carBrandResponseCalssList) {
        if (carBrandResponseCalssList.size() > 1) {
            Intent brandIntent = new Intent(this, Car_Select_Activity.class);
            brandIntent.putExtra(AppConstants.brandsKey, new ArrayList(carBrandResponseCalssList));
            startActivity(brandIntent);
        }else {
            Intent brandIntent = new Intent(this, SelectCarModelActivity.class);
            brandIntent.putExtra(AppConstants.brandsKey, carBrandResponseCalssList.get(0).getName());
            startActivity(brandIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to this screen, so the list is cleared first to avoid
        // adding each car twice.
        cars.clear();

        // Copies the stored cars in database order; that order defines both the tab order and the
        // meaning of every pager position.
        for (int i = 0; i< Car.getAllCar().size(); i++){
            cars.add(Car.getAllCar().get(i));
        }

        ImageView menuDocument = (ImageView) findViewById(R.id.menu_buttonDocument);
        menuDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCarApplication.setGAEventTracker("Hmenu","open","Documents","","Hmenu--Documents");
                if(!isMenuVisible){
                    showDrawer(v);

                }
            }
        });

        // Rebuilds adapter, fragments and tabs so cars or documents added on other screens appear.
        setupViewPager();
        // Syncs selectedCarId with the tab setupViewPager selected and looks up currentCarId's
        // position. Example: with cars of ids 4 and 9 and the pager on item 1, selectedCarId
        // becomes 9; if currentCarId is 4, currentIndex becomes 0.
        for (int i = 0; i< Car.getAllCar().size(); i++){
            if(viewPager.getCurrentItem() == i){
                selectedCarId = cars.get(i).getCarId();
            }
            if(cars.get(i).getCarId() == currentCarId){
                currentIndex = i;
            }
        }
        // Restores the chosen tab after the rebuild, which would otherwise keep setupViewPager's
        // choice.
        viewPager.setCurrentItem(currentIndex);
        pagerAdapter.notifyDataSetChanged();
    }

    public void showAddDocumentDialog() {
        final Dialog nameDocumentDialog = new Dialog(this);
        nameDocumentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nameDocumentDialog.setContentView(R.layout.document_add_name_dialog);
        nameDocumentDialog.show();

        final AutoResizeTextView nameOfDocumentLabel = (AutoResizeTextView) nameDocumentDialog.findViewById(R.id.nameOfDocumentLabel);

        final AutoResizeTextView next = (AutoResizeTextView) nameDocumentDialog.findViewById(R.id.addDocument_NextText);
        final EditText nameDocument = (EditText) nameDocumentDialog.findViewById(R.id.addNewDocumentEditText);
        final AutoResizeTextView nextImage  = (AutoResizeTextView) nameDocumentDialog.findViewById(R.id.addDocument_NextImage);

        AssetManager assetManager = getResources().getAssets();
        FontUtils.applyRobotoMedium(assetManager,next);
        FontUtils.applyRobotoMedium(assetManager,nameDocument);

        nameDocument.requestFocus();
        // The field starts empty, so the "add characters" error shows at once and the next
        // controls stay hidden until at least two real characters exist.
        nameDocument.setError(getString(R.string.name_add_2_character));

        nameDocument.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Lengths are counted after trim, so spaces alone count as empty. Example: "a"
                // shows the one-more-character error and hides the next controls, while "ab"
                // clears the error and shows them.
                if(nameDocument.getText().toString().trim().length()==0)
                {
                    nameDocument.setError(getString(R.string.name_add_2_character));
                }

                if(nameDocument.getText().toString().trim().length()==1)
                {
                    nameDocument.setError(getString(R.string.name_add_1_character));
                }

                if(nameDocument.getText().toString().trim().length()>1)
                {
                    next.setVisibility(View.VISIBLE);
                    nameOfDocumentLabel.setVisibility(View.VISIBLE);
                    nextImage.setVisibility(View.VISIBLE);
                    nameDocument.setError(null);
                }
                else {

                    next.setVisibility(View.GONE);
                    nameOfDocumentLabel.setVisibility(View.GONE);
                    nextImage.setVisibility(View.GONE);

                }

            }

        });

        // Both next controls create the document the same way; only this image control also sends
        // an analytics event carrying the typed name.
        nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                documentName = nameDocument.getText().toString();
                MyCarApplication.setGAEventTracker("Document","add more",MyCarApplication.getCurrentScreenName(),documentName,"Document-"+documentName+"-"+MyCarApplication.getCurrentScreenName());
                documentList = Document.getDocumentListForCar(selectedCarId);
                // Every document added through this dialog gets the fixed id 6.
                documentId =  6;
                try {
                    Document document = new Document();
                    document.setCarId(selectedCarId);
                    document.setDocumentName(documentName);
                    document.setDocumentId(documentId);
                    document.setExpiryDate(null);
                    // The document is saved before a date is chosen, so it already exists with a
                    // null expiry if the picker is cancelled; the picker then updates this same
                    // object.
                    document.save();
                    showExpiryDatePicker(document);
                    // The dialog closes only after the picker opens; if saving throws, the
                    // exception is swallowed and the name dialog stays open.
                    nameDocumentDialog.dismiss();
                }catch (Exception e){

                }

            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                documentName = nameDocument.getText().toString();
                documentList = Document.getDocumentListForCar(selectedCarId);
                documentId =  6;

                try {
                    Document document = new Document();
                    document.setCarId(selectedCarId);
                    document.setDocumentName(documentName);
                    document.setDocumentId(documentId);
                    document.setExpiryDate(null);
                    document.save();
                    showExpiryDatePicker(document);
                    nameDocumentDialog.dismiss();
                }catch (Exception e){

                }
            }
        });
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager_document);
        pagerAdapter = new DocumentPagerAdapter(getSupportFragmentManager());
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_document);

        // The tab to preselect is the car named by the intent when there is one, otherwise the
        // application's current car.
        int carId = MyCarApplication.getCar().getCarId();
        if (intentCarId != -1) carId = intentCarId;
        // Adds one DocumentListFragment per car, titled "model - variant", and records the
        // position of the preferred car.
        for (int i = 0; i< Car.getAllCar().size(); i++){

            if(cars.get(i).getCarId() == carId){
                currentIndex = i;
            }
            DocumentListFragment documentListFragment= DocumentListFragment.newInstance(cars.get(i).getCarId());
            pagerAdapter.addFragment(documentListFragment, cars.get(i).getModel() + " - " + cars.get(i).getCarVariant());
        }
        pagerAdapter.notifyDataSetChanged();
        // The adapter is fully filled before being attached, so the tab layout below picks up
        // every title at once.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(currentIndex);

        // Listeners attach to the new pager on every rebuild; selectedCarId follows the selected
        // page and currentCarId follows the page reported while scrolling.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentCarId = cars.get(position).getCarId();
            }

            @Override
            public void onPageSelected(int position) {
                selectedCarId = cars.get(position).getCarId();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                Log.e("====2", "onPageScrollStateChanged "+" "+MyCarApplication.getCar().getCarId());
            }
        });
    }

    /**
     * Month labels for the month picker, shared with the picker listeners. It is empty until
     * showExpiryDatePicker first assigns a slice of the months array.
     */
    String[] displayedMonths = {};

    private void setupActionBar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);

        if(getSupportActionBar() != null){
            // Clears the default title because the text is shown in the custom toolbar_title view
            // instead.
            getSupportActionBar().setTitle("");
        }
        AutoResizeTextView title = (AutoResizeTextView) findViewById(R.id.toolbar_title);
        title.setText(R.string.document_label);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_document_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        return true;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:

                // Toggles the keyboard before leaving or closing the drawer, so a keyboard still
                // open from a dialog is dismissed.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                // An open drawer is closed first; only a second press leaves the screen.
                if (isMenuVisible)
                {
                    closeFragment(new View(this));
                    isMenuVisible =false;

                }
                else
                {

                    finishActivity();
                }

                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Shows day, month and year pickers bounded from today up to six years ahead, then saves the
     * chosen or skipped date on the already-saved document and opens DocumentAddMoreActivity. The
     * pickers receive NumberPicker listeners and month values are zero-based, matching Calendar
     * and GregorianCalendar.
     */
    private void showExpiryDatePicker(final Document document){
        final Calendar cal = Calendar.getInstance();
        // Day 10 exists in every month, so a GregorianCalendar built with it never rolls over;
        // building February with day 31 would land in March and report March's length.
        final int defaultDay = 10;
        // One-element arrays let the anonymous listeners below write the current selection even
        // though the captured variables are final.
        final int[] year = {cal.get(Calendar.YEAR)};
        final int[] month = {cal.get(Calendar.MONTH)};
        final int[] day = {cal.get(Calendar.DATE)};
        // Indexed by zero-based month, so picker value m shows and parses months[m].
        final String[] months = getResources().getStringArray(R.array.months_list_document);

        dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        try {

            Calendar calendar = Calendar.getInstance();


            View view = getLayoutInflater().inflate(R.layout.custom_datepicker_for_document, null);

            final DocumentsDatePicker datePickerDay = (DocumentsDatePicker) view.findViewById(R.id.documentDatePicker);
            final DocumentsDatePicker datePickerMonth = (DocumentsDatePicker) view.findViewById(R.id.documentMonthPicker);
            final DocumentsDatePicker datePickerYear = (DocumentsDatePicker) view.findViewById(R.id.documentYearPicker);


            /////////////// MIN & MAX DATE OF DATE PICKER  ///////////////
        minDay = 1;
        // Initial day bounds: maximum is the current month's length and minimum is today's date.
        // Example: on the 20th of a 30-day month the day picker offers 20 to 30.
        maxDay = 31;
        // Calendar months are zero-based, daysInMonth expects 1-12
        maxDay = daysInMonth(maxDay,month[0] + 1,year[0]);
        // month[0] was just read from cal, so this is true on entry and days before today are
        // never offered at first.
        if(month[0] == cal.get(Calendar.MONTH) ){
            minDay = cal.get(Calendar.DATE);
        }

            datePickerDay.setMinValue(minDay);
            datePickerDay.setMaxValue(maxDay);
            datePickerDay.setValue(day[0]);
            datePickerDay.setWrapSelectorWheel(false);
            datePickerDay.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            datePickerDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    day[0] =newVal;
                    // Recomputes the day maximum from all three pickers, so a day change keeps the
                    // range tied to the chosen month and year.
                    java.util.Calendar calendar = new GregorianCalendar(datePickerYear.getValue(), datePickerMonth.getValue(), datePickerDay.getValue());

                    datePickerDay.setMaxValue(calendar.getActualMaximum(Calendar.DATE));
                    datePickerDay.setWrapSelectorWheel(false);

                }
            });

            // The month range runs from the current month to the last entry of the months array,
            // so past months of this year are not offered.
            minMonth = cal.get(Calendar.MONTH);
            maxMonth = months.length - 1;
            datePickerMonth.setMinValue(minMonth);
            datePickerMonth.setMaxValue(maxMonth);
            datePickerMonth.setValue(month[0]);

            // Picker labels are indexed by value minus the minimum value, so the slice starts at
            // minMonth. Example: with minMonth 5 the slice holds months[5..11], seven labels, and
            // value 5 shows months[5].
            if (year[0] == cal.get(Calendar.YEAR)) {
                displayedMonths = new String[maxMonth - minMonth + 1];
                System.arraycopy(months, minMonth + 0, displayedMonths, 0, displayedMonths.length);
            }
            datePickerMonth.setDisplayedValues(displayedMonths);

            datePickerMonth.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            datePickerMonth.setWrapSelectorWheel(false);

            datePickerMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    month[0] = newVal;
                    java.util.Calendar calendar = null;
                    // In the current year and current month the day floor is today; any other
                    // month or year allows from day 1. In every branch the maximum is the length
                    // of the newly chosen month.
                    if(datePickerYear.getValue() == cal.get(Calendar.YEAR)){
                        if(datePickerMonth.getValue() == cal.get(Calendar.MONTH)){
                            calendar = new GregorianCalendar(datePickerYear.getValue(), newVal, defaultDay);
                            datePickerDay.setMinValue(cal.get(Calendar.DATE));
                            datePickerDay.setMaxValue(calendar.getActualMaximum(Calendar.DATE));
                            datePickerDay.setWrapSelectorWheel(false);
                        }else {
                            calendar = new GregorianCalendar(datePickerYear.getValue(), newVal, defaultDay);
                            datePickerDay.setMinValue(1);
                            datePickerDay.setMaxValue(calendar.getActualMaximum(Calendar.DATE));
                            datePickerDay.setWrapSelectorWheel(false);
                        }
                    }else{
                        calendar = new GregorianCalendar(datePickerYear.getValue(), newVal, defaultDay);
                        datePickerDay.setMinValue(1);
                        datePickerDay.setMaxValue(calendar.getActualMaximum(Calendar.DATE));
                        datePickerDay.setWrapSelectorWheel(false);
                    }

                }
            });

            // Years run from the current year to six years later, seven choices in all, with no
            // wraparound.
            maxYear = calendar.get(Calendar.YEAR) + 6;
            minYear = calendar.get(Calendar.YEAR);
            datePickerYear.setMaxValue(maxYear);
            datePickerYear.setMinValue(minYear);
            datePickerYear.setValue(year[0]);

            datePickerYear.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            datePickerYear.setWrapSelectorWheel(false);
            datePickerYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    year[0] = newVal;
                    java.util.Calendar calendar;

                    // Coming back to the current year resets the month floor to the current month
                    // and forces the month to it, with the day floor at today.
                    if (datePickerYear.getValue() == cal.get(Calendar.YEAR)) {
                        calendar = new GregorianCalendar(datePickerYear.getValue(), cal.get(Calendar.MONTH), defaultDay);
                        maxMonth = 11;
                        minMonth = cal.get(Calendar.MONTH);
                        // The month minimum is narrowed before the shorter label slice is
                        // assigned, so every value in the picker's range has a label during the
                        // change.
                        displayedMonths = new String[maxMonth - minMonth + 1];
                        System.arraycopy(months, minMonth + 0, displayedMonths, 0, displayedMonths.length);
                        datePickerMonth.setMinValue(cal.get(Calendar.MONTH));
                        // The day maximum is set from the current month's length, since the month
                        // is forced to the current month below.
                        datePickerDay.setMaxValue(calendar.getActualMaximum(Calendar.DATE));
                        datePickerDay.setMinValue(cal.get(Calendar.DATE));
                        datePickerMonth.setDisplayedValues(displayedMonths);
                        datePickerMonth.setValue(cal.get(Calendar.MONTH));

                        datePickerDay.setWrapSelectorWheel(false);
                    } else {

                        calendar = new GregorianCalendar(datePickerYear.getValue(), datePickerMonth.getValue(), defaultDay);
                        // The full twelve labels go in before the month minimum is widened to 0,
                        // again so the range never exceeds the labels. The chosen month is kept
                        // and the day maximum follows it.
                        displayedMonths = new String[12];
                        System.arraycopy(months , 0, displayedMonths, 0, displayedMonths.length);
                        datePickerMonth.setDisplayedValues(displayedMonths);
                        datePickerMonth.setMinValue(0);
                        datePickerDay.setMinValue(1);

                        datePickerDay.setMaxValue(calendar.getActualMaximum(Calendar.DATE));

                        datePickerMonth.setWrapSelectorWheel(false);
                        datePickerDay.setWrapSelectorWheel(false);
                    }

                }
            });



            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DocumentHomeActivity.this);

            // set the date picker layout to the AlertDialog builder
            alertDialogBuilder.setView(view);
            final AlertDialog alertDialogAndroid = alertDialogBuilder.create();

            // The animation is set on the window attributes before show, so it applies when the
            // dialog opens.
            alertDialogAndroid.getWindow().getAttributes().windowAnimations = R.style.dialog_enter_animation;
            alertDialogAndroid.show();


            // Cancelling restarts this activity with the same intent to reload the tabs; the
            // document saved earlier keeps its null expiry.
            alertDialogAndroid.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    DocumentHomeActivity.this.finish();
                    startActivity(getIntent());
                }
            });

            final TextView skipDatePicker = (TextView) view.findViewById(R.id.skipDatePicker);
            final TextView doneDatePicker = (TextView) view.findViewById(R.id.doneDocumentDatePicker);
            final AssetManager assetManager = getResources().getAssets();
            FontUtils.applyRobotoMedium(assetManager, skipDatePicker);
            FontUtils.applyRobotoMedium(assetManager, doneDatePicker);
            skipDatePicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyCarApplication.setGAEventTracker("Document", "clicked", MyCarApplication.getCurrentScreenName(), "dateSkip", "Document-dateSkip-" + MyCarApplication.getCurrentScreenName());

                    // Skipping stores a null expiry on the same document and still continues to
                    // the add-more screen.
                    expiryDateText = " ";
                    expiryDate = null;
                    try {
                        document.setExpiryDate(expiryDate);
                        document.save();
                        // Puts the saved document into the application-wide field.
                        MyCarApplication.document = document;
                    }catch(Exception e){

                    }
                    imagePaths = null;
                    // imagePaths is cleared first, so the detail object always carries null paths
                    // from this screen.
                    DocumentDetail docObj = new DocumentDetail(documentId,selectedCarId, documentName, expiryDate,imagePaths);
                    Intent i = new Intent(DocumentHomeActivity.this, DocumentAddMoreActivity.class);
                    i.putExtra("newDoc", "newDoc");
                    i.putExtra("image_path", imagePath);
                    i.putExtra("myObj", docObj);
                    i.putExtra("carName", Car.getData(selectedCarId).getModel());
                    Log.e("MoEngage","CarName : "+ Car.getData(selectedCarId).getModel());
                    startActivity(i);
                    alertDialogAndroid.dismiss();
                    // Rebuilds the tabs with new fragments after the dialog closes.
                    setupViewPager();

                }
            });

            doneDatePicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyCarApplication.setGAEventTracker("Document", "clicked", MyCarApplication.getCurrentScreenName(), "dateDone", "Document-dateDone-" + MyCarApplication.getCurrentScreenName());
                    // Assembles text such as "<month label> 7, <year>" from the pickers; the parse
                    // succeeds only when the month label is one that the English MMM pattern
                    // accepts, and "dd" also accepts a single digit when parsing.
                    expiryDateText = months[datePickerMonth.getValue()] + " " + datePickerDay.getValue() + ", " + datePickerYear.getValue();
                    expiryDate = null;
                    try {
                        expiryDate = dateFormat.parse(expiryDateText);
                        try {
                            document.setExpiryDate(expiryDate);
                            document.save();
                            MyCarApplication.document = document;
                        }catch (Exception e){

                        }
                        imagePaths = null;
                        DocumentDetail docObj = new DocumentDetail(documentId,selectedCarId, documentName, expiryDate,imagePaths);
                        Intent i = new Intent(DocumentHomeActivity.this, DocumentAddMoreActivity.class);
                        i.putExtra("newDoc", "newDoc");
                        i.putExtra("image_path", imagePath);
                        i.putExtra("myObj", docObj);
                        i.putExtra("carName", Car.getData(selectedCarId).getModel());
                        Log.e("MoEngage","CarName : "+ Car.getData(selectedCarId).getModel());
                        startActivity(i);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    alertDialogAndroid.dismiss();
                    setupViewPager();

                }
            });

        } catch (Exception e) {
            Log.e("Calendar Parsing", e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the toolbar home item: the first press closes an open drawer and the next one
        // leaves.
        if (isMenuVisible)
        {
            closeFragment(new View(this));
            isMenuVisible = false;
        }
        else
        {
            finishActivity();
        }
    }

    private void finishActivity() {
        // When nothing lies beneath this activity in its task, the home wizard starts first so
        // leaving does not close the app.
        if(isTaskRoot()){
            startActivity(new Intent(this, TLHomeWizardActivity.class));
        }
        this.finish();
        // Runs after finish to play the slide-back transition.
        AppUtils.slideToPreviousScreen(this);
    }
}
