/*
 * Shows the car's owner's manual as swipeable tabs, one per section key, under a header that moves
 * with a parallax effect as the content scrolls. onCreate first checks that the current user has a
 * name and that at least one car exists, and otherwise redirects instead of building the screen.
 * It then reads the intent extras and calls computeLayoutOffsets, which must run before
 * setupViewPager because it sets the inherited sectionCount that the adapter and offscreen limit
 * use. The static appContext must also be assigned before the adapter is built, since the adapter
 * reads a string resource through getAppContext(). The owner's manual data comes from the
 * application-wide object on MyCarApplication.
 */
package com.albenia.carbuddy.Modules.AboutCar.Views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenia.carbuddy.PushEventTracker;
import com.albenia.carbuddy.Modules.AboutCar.Mappers.OwnersManualObject;
import com.albenia.carbuddy.Modules.AboutCar.Views.customSlidingTab.SlidingTabLayout;
import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.GetNameActivity;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Expense.TLExpenseAddActivity;
import com.albenia.carbuddy.Modules.Search.Views.SearchActivity;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.EventLogger;
import com.albenia.carbuddy.Modules.Utility.base.BaseActivity;
import com.albenia.carbuddy.Modules.Utility.base.BaseFragmentPagerAdapter;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.moengage.widgets.NudgeView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TLKYCActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout ownersLayout;

    /**
     * Holds this activity once onCreate reaches the full setup branch; the pager adapter's
     * constructor reads resources through it.
     */
    private static Context appContext;

    private SlidingTabLayout tabLayout;

    /**
     * Tab to open when the "category position" extra is non-zero; zero means the first tab.
     */
    private int categoryPosition = 0;
    /**
     * Set from the "isFromQuickGuide" extra or by a "KYCFragment" extra; when true, the sub-header
     * is hidden and the parallax offsets are zero.
     */
    private Boolean fromQuickGuide = false;
    public static Activity currentActivity;

    // Header
    private AutoResizeTextView titleText;
    private AutoResizeTextView subtitleText;
    /**
     * Chooses the header content; it defaults to the owner's manual type when the intent carries
     * no value.
     */
    private AppConstants.KycType kycType;

    public static Context getAppContext() {
        return appContext;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public AppConstants.KycType getKycType() {
        return kycType;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The screen view is sent only when the application tracker exists, so a missing tracker
        // skips analytics without failing.
        if (MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName("KnowYourCarList");
            MyCarApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    protected int getLayoutResource() {
        // Returns 0 because onCreate sets the layout itself with setContentView.
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "KnowYourCar";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.noOpActivity(this);

        // A user without a name goes to the name screen and this activity ends before any view is
        // set up.
        if (MyCarApplication.getCurrentUser().getName() == null) {
            startActivity(new Intent(this, GetNameActivity.class));

            finish();
        } else if (Car.getAllCar().size() == 0) {
            // With no cars stored, the user is sent to brand selection and the layout is never
            // inflated.
            goToBrands(this);
        } else {
            // Set up the view
            setContentView(R.layout.activity_main);

            Log.e("TLKYCActivity ", "Lounch " + launchSource);
            // Handle intent extras
            Bundle b = getIntent().getExtras();
            if (b != null) {
                // Bundle.getInt returns 0 for a missing key, so only a non-zero position overrides
                // the default first tab.
                if (b.getInt("category position") != 0)
                    categoryPosition = b.getInt("category position");

                if (b.getBoolean("isFromQuickGuide")) {
                    fromQuickGuide = true;
                }
            }

            currentActivity = this;
            appContext = this;

            // Only fromQuickGuide values set before this call affect the offsets. The later
            // "KYCFragment" branch sets the flag after the offsets have already been computed.
            computeLayoutOffsets();

            ((NudgeView) findViewById(R.id.nudge)).initialiseNudgeView(this);

            TextView header = (TextView) findViewById(R.id.textViewKycListHeader);
            AutoResizeTextView carName = (AutoResizeTextView) findViewById(R.id.kycHeaderCarName);


            ownersLayout = (RelativeLayout) findViewById(R.id.relativeLayoutKYCOwners);
            viewPager = (ViewPager) findViewById(R.id.view_pager);
            tabLayout = (SlidingTabLayout) findViewById(R.id.navig_tab);

            headerView = findViewById(R.id.header);

            LinearLayout subHeader = (LinearLayout) findViewById(R.id.subHeaderLayout);

            titleText = (AutoResizeTextView) findViewById(R.id.toolbar_title1);
            subtitleText = (AutoResizeTextView) findViewById(R.id.toolbar_sub_title1);

            // Restores the parallax positions saved in onSaveInstanceState, so a recreated screen
            // keeps its scrolled header.
            if (savedInstanceState != null) {
                ownersLayout.setTranslationY(savedInstanceState.getFloat("image_translation_y"));
                headerView.setTranslationY(savedInstanceState.getFloat("header_translation_y"));
            }
            kycType = (AppConstants.KycType) getIntent().getSerializableExtra(getString(R.string.kyc_screen_type_intent_key));
            if (kycType == null) {
                kycType = AppConstants.KycType.KYC_TYPE_OWNERS_MANUAL;
            }

            setupViewPager();
            setupToolbar();
            setupHeaderImage();

            carName.setText(MyCarApplication.getCar().getModel().toUpperCase());
            FontUtils.applyGoboldBold(getAssets(), carName);
            FontUtils.applyGoboldBold(getAssets(), header);

            new EventLogger(appContext, "Owner Manual22", "Category", "Exterior");

            // Select the tab requested by the arguments passed
            if (b != null) {
                // A "KYCFragment" extra picks the tab from the string "tabid". For example, "3"
                // opens item 2, "2" opens item 1, and anything else, including text that fails to
                // parse, opens item 0.
                String openFragmentName = b.getString("fragment");
                int tabIndex = 0;
                try {
                    tabIndex = Integer.parseInt(b.getString("tabid"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (openFragmentName != null && openFragmentName.equalsIgnoreCase("KYCFragment")) {
                    fromQuickGuide = true;
                    switch (tabIndex) {
                        case 2: {
                            viewPager.setCurrentItem(1);
                            break;
                        }
                        case 3: {
                            viewPager.setCurrentItem(2);
                            break;
                        }
                        default: {
                            viewPager.setCurrentItem(0);
                            break;
                        }
                    }
                }
            }

            titleText.setText("Exterior");
            subtitleText.setText(getResources().getString(R.string.kyc_default_title));

            // Runs after the tabid handling, so a non-zero category position wins over the tab
            // chosen from "tabid".
            if (categoryPosition != 0) viewPager.setCurrentItem(categoryPosition);

            // The global isFromQuickGuide flag is overwritten every time this screen is set up, so
            // it reflects the latest launch.
            if (fromQuickGuide) {
                MyCarApplication.isFromQuickGuide = true;
                subHeader.setVisibility(View.GONE);
            } else {
                MyCarApplication.isFromQuickGuide = false;
                subHeader.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_kyc_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            exitToHome();
        } else if (id == R.id.action_add) {
            // The flag is cleared before the expense screen opens, so that screen knows it was not
            // started from the expense list.
            MyCarApplication.isAddExpenseFromExpense = false;
            startActivity(new Intent(this, TLExpenseAddActivity.class));
            AppUtils.slideToNextScreen(this);
        } else if (id == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
            MyCarApplication.setOwnerManualSearchOnly(false);
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void setupToolbar() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("");
            // The title is blanked before the toolbar becomes the action bar, because the custom
            // title views in the header show the text instead.
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(this.getClass().getSimpleName(), ex.getMessage());
            }
        }
    }

    private void setupHeaderImage() {
        try {
            ImageView carImage = (ImageView) findViewById(R.id.imageViewKYCCarOM);
            RelativeLayout ownerImage = (RelativeLayout) findViewById(R.id.relativeLayoutKYCOwners);
            // The owners layout starts hidden, and only the owner's manual type shows it and loads
            // the car image; every other kycType leaves it gone.
            ownerImage.setVisibility(View.GONE);
            // Load an image from the internal storage
            switch (kycType) {
                case KYC_TYPE_OWNERS_MANUAL: {
                    ownerImage.setVisibility(View.VISIBLE);
                    loadCarImage(carImage);
                    break;
                }
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(this.getClass().getSimpleName(), ex.getMessage());
            }
        }
    }

    /**
     * Looks in the app-private "TravelLog" directory for "carModel_<carId>_<month>_<year>.png",
     * built from the current car. For example, car 12 made in month 3 of 2018 gives
     * "carModel_12_3_2018.png".
     */
    private void loadCarImage(ImageView carImage) {
        try {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());

            File directory = cw.getDir("TravelLog", Context.MODE_PRIVATE);

            // If an image is available locally, load it
            if (MyCarApplication.getCar() != null) {

                File mypath = new File(directory, "carModel_" + MyCarApplication.getCar().getCarId() + "_" +
                        MyCarApplication.getCar().getMonthOfManufacture() + "_" + MyCarApplication.getCar().getYrOfManufacture() + ".png");

                // Load the image from the stored file if possible.
                // If it is not there, load the default.
                if (mypath.exists()) {
                    // Load it directly
                    Bitmap loadedBitmap = BitmapFactory.decodeFile(mypath.getAbsolutePath());
                    carImage.setBackgroundDrawable(new BitmapDrawable(getResources(), loadedBitmap));
                } else {
                    // With no stored file, a placeholder is used only for the DEALER and
                    // BIKE_DEALER variants; other variants keep the existing background.
                    if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
                        carImage.setBackgroundResource(R.drawable.no_car_image);
                    } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                        carImage.setBackgroundResource(R.drawable.no_bike_image);
                    }

                }
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(this.getClass().getSimpleName(), ex.getMessage());
            }
        }
    }

    @Override
    protected void computeLayoutOffsets() {
        // Stays 0 when launched from the quick guide, which makes maxHeaderOffset 0 so the header
        // cannot move up.
        int headerHeight = 0;
        try {
            // Offsets are fixed fractions of the screen height
            int screenHeight;

            ownersOffset = 0;
            headerOffset = 0;
            if (!fromQuickGuide) {
                screenHeight = AppUtils.getScreenHeight(this);

                // The header height is 8.8% of the screen, and both offsets are 42.01%. For a 2000
                // px screen: header 176, owners offset 840, and maxHeaderOffset = 176 − 840 =
                // −664.
                headerHeight = screenHeight * 880 / 10000;
                ownersOffset = screenHeight * 4201 / 10000;
                headerOffset = screenHeight * 4201 / 10000;
            }
            maxHeaderOffset = headerHeight + -ownersOffset;
            OwnersManualObject ownersManualObject = null;
            if (MyCarApplication.getOwnersManualObject() != null) {
                ownersManualObject = MyCarApplication.getOwnersManualObject();
            }

            // Without loaded owner's manual data the screen cannot build tabs, so it starts the
            // home wizard and finishes. sectionCount keeps its previous value.
            if (ownersManualObject != null && ownersManualObject.getOwnersManual() != null) {
                sectionCount = ownersManualObject.getOwnersManual().getSection().size();
            } else {
                startActivity(new Intent(this, TLHomeWizardActivity.class));
                finish();
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(this.getClass().getSimpleName(), ex.getMessage());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // The translations are saved here and read back in onCreate under the same two keys.
            outState.putFloat("image_translation_y", ownersLayout.getTranslationY());
            outState.putFloat("header_translation_y", headerView.getTranslationY());
            super.onSaveInstanceState(outState);
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(this.getClass().getSimpleName(), ex.getMessage());
            }
        }
    }

    @Override
    protected void setupViewPager() {
        try {
            // An existing adapter is reused, so its fragments are built only once per activity
            // instance.
            if (pagerAdapter == null) {
                pagerAdapter = new OwnersManualPagerAdapter(getSupportFragmentManager(), sectionCount);
            }
            viewPager.setAdapter(pagerAdapter);
            // Setting the offscreen limit to the section count keeps every section page alive, so
            // swiping between tabs does not recreate fragments.
            viewPager.setOffscreenPageLimit(sectionCount);
            tabLayout.setOnPageChangeListener(getPageChangeListener());
            tabLayout.setViewPager(viewPager);


            // Add a custom page change listener so we can track the selected category
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                    // Defined as a mandatory method by ViewPager
                }

                @Override
                public void onPageSelected(int index) {
                    // Track the newly-selected category and show its title

                    String title = "";
                    // Each selection sends an "Owner Manual" event keyed "Category". Only indexes
                    // 0 to 2 have names; a higher index gets an empty title and no category value.
                    PushEventTracker tracker = new PushEventTracker(TLKYCActivity.this, "Owner Manual");
                    tracker.setCategoryKey("Category");

                    if (index == 0) {
                        title = "Exterior";
                        tracker.setCategoryValue("Exterior");
                    } else if (index == 1) {
                        title = "Interior";
                        tracker.setCategoryValue("Interior");
                    } else if (index == 2) {
                        title = "Engine";
                        tracker.setCategoryValue("Engine");
                    }

                    tracker.trackEvent();


                    titleText.setText(title);
                    subtitleText.setText(getResources().getString(R.string.kyc_default_title));
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                    // Defined as a mandatory method by ViewPager
                }
            });

            // ViewPager does not call onPageSelected for the page shown first, so the initial
            // "Exterior" event is sent here by hand.
            PushEventTracker tracker = new PushEventTracker(this, "Owner Manual");
            tracker.setCategoryKey("Category");
            tracker.setCategoryValue("Exterior");
            tracker.trackEvent();


        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(this.getClass().getSimpleName(), ex.getMessage());
            }
        }
    }

    @Override
    protected void onHeaderOffsetChanged(int value) {
        try {

            // The incoming scroll offset is negated, and Math.max then limits the header to
            // maxHeaderOffset. With maxHeaderOffset −664, a value of 300 moves the header to −300
            // and the owners image to +100, while 1000 stops the header at −664 and the image at
            // about +221.
            value = -value;

            float headerMaxOffset = value;

            float translationHeader;
            translationHeader = Math.max(headerMaxOffset, maxHeaderOffset);
            headerView.setTranslationY(translationHeader);
            // The owners image moves one third as far as the header, in the opposite direction,
            // which gives the parallax effect.
            ownersLayout.setTranslationY(-translationHeader / 3.0f);

        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(this.getClass().getSimpleName(), ex.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The menu event is logged on every click, before the switch checks which view was
            // clicked.
            MyCarApplication.setGAEventTracker("Hmenu", "open", "KnowYourCar", "", "Hmenu--KnowYourCar");
            switch (v.getId()) {
                case R.id.kycMenuIconImageView: {
                    showDrawer(v);
                    break;
                }
                default: {
                }
            }

        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(this.getClass().getSimpleName(), ex.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The base class handles the back press first; exitToHome then also finishes the screen
        // and applies the back slide animation.
        super.onBackPressed();
        exitToHome();
    }

    private void exitToHome() {
        // The home wizard is started only when this is the last activity in the task, so backing
        // out never leaves the app without a screen.
        if (this.isTaskRoot()) {
            startActivity(new Intent(this, TLHomeWizardActivity.class));
        }

        finish();
        AppUtils.slideToPreviousScreen(this);
    }

    // Adapter for the view pager: one tab per owner's manual section

    private static class OwnersManualPagerAdapter extends BaseFragmentPagerAdapter {

        /**
         * fragments and tabTitles are filled together, so the same index gives a page and its tab
         * title.
         */
        private List<Fragment> fragments = new ArrayList<>();
        private List<String> tabTitles = new ArrayList<>();

        private OwnersManualObject ownersManual;

        public OwnersManualPagerAdapter(FragmentManager fm, int numItems) {
            super(fm, numItems);
            try {
                if (MyCarApplication.getOwnersManualObject() != null) {
                    ownersManual = MyCarApplication.getOwnersManualObject();
                }
                if (ownersManual != null) {
                    Fragment fragment;
                    int liCtr = 0;
                    // Each section is a map keyed by title. Every key becomes its own tab, so a
                    // section with two keys adds two pages.
                    for (int i = 0; i < ownersManual.getOwnersManual().getSection().size(); i++) {
                        for (String keys : (Set<String>) ((HashMap) ownersManual.getOwnersManual().getSection().get(i)).keySet()) {
                            Log.d("owners title", keys);
                            Bundle args = new Bundle();
                            // liCtr counts tabs across all sections, while the "index" argument
                            // holds the section number. For example, with sections {A} and {B, C},
                            // the counter gives 0, 1, 2 and the indexes are 0, 1, 1.
                            fragment = com.albenia.carbuddy.Modules.AboutCar.Views.KycCategoryListFragment.newInstance(liCtr);
                            args.putString("title", keys);
                            args.putInt("index", i);
                            // The key's "Categories" value is passed to the fragment as JSON under
                            // the kyc_tab_data resource string, which the fragment reads back from
                            // its arguments.
                            args.putString(getAppContext().getString(R.string.kyc_tab_data), new Gson().toJson(((HashMap) ((HashMap) ownersManual.getOwnersManual().getSection().get(i)).get(keys)).get("Categories")));
                            fragment.setArguments(args);

                            fragments.add(fragment);
                            tabTitles.add(keys);
                            liCtr++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Positions come from the pager and index directly into the list built in the
            // constructor.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return tabTitles.get(position);
        }

    }


}
