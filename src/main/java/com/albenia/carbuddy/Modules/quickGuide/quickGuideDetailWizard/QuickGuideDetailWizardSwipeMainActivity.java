package com.albenia.carbuddy.Modules.quickGuide.quickGuideDetailWizard;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.CarProfile.Activities.GetNameActivity;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideCategories;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideCategoryDescription;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideGetStarted;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.quickGuide.views.QuickGuideActivity;
import com.albenia.dealer.noveltyHyundai.R;
import com.moengage.widgets.NudgeView;

import java.util.ArrayList;

public class QuickGuideDetailWizardSwipeMainActivity extends MyCarBaseActivity {

    /**
     * Set in onCreate only on the path that shows the pages; onClickIKnow reads it through
     * getCurrentActivity for the online check and the toast.
     */
    public static Activity currentActivity;
    ArrayList<QuickGuideCategoryDescription> categoryDescriptions;
    QuickGuideWizardAdapter pagerAdapter;
    /**
     * dotCount starts at 1 and becomes the number of descriptions when that list is not empty;
     * currentPosition follows the selected page; totalRead is only a working copy of the
     * category's stored total.
     */
    int screenWidth, screenHeight, dotCount = 1, currentPosition = 0, totalRead = 0;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ArrayList<ImageView> indicatorDots;
    Toolbar toolbar;
    AutoResizeTextView titleView, subtitleView;
    QuickGuideCategories quickGuideCategories;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    protected int getLayoutResource() {
        // Returns 0 because onCreate sets the layout itself with setContentView, and only when the
        // user has a name and at least one car.
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "Documents";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.noOpActivity(this);
        // A missing name sends the user to GetNameActivity and closes this screen; with no saved
        // cars goToBrands runs instead; only when both checks pass is the pager screen built.
        if (MyCarApplication.getCurrentUser().getName() == null) {
            startActivity(new Intent(this, GetNameActivity.class));
            finish();
        } else {
            if (Car.getAllCar().size() == 0) {
                goToBrands(this);
            } else {
                setContentView(R.layout.activity_quick_guide_detail);
                // Stored after setContentView, so the static reference only points at an instance
                // that has its views.
                currentActivity = this;
                initViews();
                setupData();
                applyFonts();
                setupIndicatorLayout();
            }
        }
    }


    private void initViews() {
        // The screen size is cached here because the dot sizes and the indicator offset are
        // fractions of it.
        screenWidth = AppUtils.getScreenWidth(this);
        screenHeight = AppUtils.getScreenHeight(this);
        indicatorDots = new ArrayList<>();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        indicatorLayout = (LinearLayout) findViewById(R.id.wizardIndicatorLayout);
        titleView = (AutoResizeTextView) findViewById(R.id.toolbar_title);
        subtitleView = (AutoResizeTextView) findViewById(R.id.toolbar_sub_title);
        ((NudgeView) findViewById(R.id.nudge)).initialiseNudgeView(this);
    }


    private void setupData() {
        quickGuideCategories = MyCarApplication.quickGuideCategories;

        // When a get-started record exists it is saved with this category, question 0 and reading
        // mode off, recording the start of this category.
        QuickGuideGetStarted quickGuideGetStarted = QuickGuideGetStarted.getQuickGuideFirstTimeData();
        if (quickGuideGetStarted != null) {
            quickGuideGetStarted.setCategoryObject(quickGuideCategories);
            quickGuideGetStarted.setSelectedQuestion(0);
            quickGuideGetStarted.setIsFullReadingMode(false);
            quickGuideGetStarted.save();
        }

        titleView.setText(quickGuideCategories.getCategoryName());
        subtitleView.setText(R.string.quick_guide);


        // The extras are read now but used only after the pager exists, since setCurrentItem needs
        // the adapter in place.
        Bundle args = getIntent().getExtras();
        // With an empty list dotCount stays 1, so one dot is still built before the empty-list
        // check below leaves the screen.
        if (quickGuideCategories.getQuickGuideCategoriesDescription().size() != 0)
            dotCount = quickGuideCategories.getQuickGuideCategoriesDescription().size();

        // The first dot is drawn larger as the initially selected page
        for (int i = 0; i < dotCount; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.oval_shape_blue_background);
            if (i == 0) {
                // Sizes are ten-thousandths of the screen width with integer division: at width
                // 1080 the large dot is 1080*294/10000 = 31 px, a small dot 19 px and the left
                // margin 23 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 294 / 10000, screenWidth * 294 / 10000);
                params.setMargins(screenWidth * 222 / 10000, 0, 0, 0);
                imageView.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 180 / 10000, screenWidth * 180 / 10000);
                params.setMargins(screenWidth * 222 / 10000, 0, 0, 0);
                imageView.setLayoutParams(params);
            }
            indicatorDots.add(imageView);
        }
        for (int i = 0; i < indicatorDots.size(); i++) {
            indicatorLayout.addView(indicatorDots.get(i));
        }

        categoryDescriptions = new ArrayList<>();

            // A null or empty description list finishes any open QuickGuideActivity, starts a new
            // one, and returns before the toolbar and pager are set up.
            if (quickGuideCategories.getQuickGuideCategoriesDescription() == null || quickGuideCategories.getQuickGuideCategoriesDescription().size() == 0) {


                if (QuickGuideActivity.getCurrentActivity() != null) {
                    QuickGuideActivity.getCurrentActivity().finish();
                }
                startActivity(new Intent(QuickGuideDetailWizardSwipeMainActivity.this, QuickGuideActivity.class));
                finish();
                return;

            } else {
                // Copies the first dotCount descriptions, so the pager, the dots and
                // categoryDescriptions all have the same length and a page index is valid in each.
                for (int i = 0; i < dotCount; i++) {
                    categoryDescriptions.add(quickGuideCategories.getQuickGuideCategoriesDescription().get(i));
                }
            }

            // A null or false read status counts as unread: the page is saved as read and the
            // category total goes up by one (for example 3 becomes 4). A page already read is
            // skipped, so each description is counted at most once.
            if (categoryDescriptions.get(currentPosition).getReadStatus() == null || !categoryDescriptions.get(currentPosition).getReadStatus()) {
                categoryDescriptions.get(currentPosition).setReadStatus(true);
                categoryDescriptions.get(currentPosition).save();
                totalRead = quickGuideCategories.getCategoryTotalRead();
                ++totalRead;
                quickGuideCategories.setCategoryTotalRead(totalRead);
                quickGuideCategories.save();
            }


        setupToolbar();
        setupViewPager();

        // The "selectedQuestion" extra defaults to 0, so with no value the pager stays on the
        // first page.
        if (args != null) {
            int selectedPosition = args.getInt("selectedQuestion", 0);
            viewPager.setCurrentItem(selectedPosition);
        }
    }

    private void applyFonts() {
        AssetManager assetManager = getResources().getAssets();
        FontUtils.applyRobotoMedium(assetManager, titleView);
        FontUtils.applyRobotoMedium(assetManager, subtitleView);
    }

    private void setupIndicatorLayout() {
        // The vertical offset is screenHeight * 531 / 10000 (101 px at height 1920) and is passed
        // to AppUtils.applyRelativeLayout together with the toolbar view.
        AppUtils.applyRelativeLayout(indicatorLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, screenHeight * 531 / 10000, 0, 0, false, false, false, false, false, true, null, toolbar, null, null);
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager_document);
        pagerAdapter = new QuickGuideWizardAdapter(getSupportFragmentManager());
        for (int i = 0; i < dotCount; i++) {
            // Each fragment gets only its index; the page title is the same index as a string,
            // e.g. "2" for the third step.
            QuickGuideStepFragment fragment = QuickGuideStepFragment.newInstance(i);
            pagerAdapter.addFragment(fragment, i + "");
        }
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The listener is attached before setupData calls setCurrentItem with the extra's
        // position.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPosition must be updated first, because the progress record, the dot
                // rebuild and the read marking all use it.
                currentPosition = position;
                QuickGuideGetStarted quickGuideGetStarted = QuickGuideGetStarted.getQuickGuideFirstTimeData();
                if (quickGuideGetStarted != null) {
                    quickGuideGetStarted.setCategoryObject(quickGuideCategories);
                    quickGuideGetStarted.setSelectedQuestion(currentPosition);
                    quickGuideGetStarted.setIsFullReadingMode(false);
                    quickGuideGetStarted.save();
                }

                // Rebuild the indicator dots with the selected page's dot enlarged
                indicatorDots = new ArrayList<>();
                for (int i = 0; i < dotCount; i++) {
                    ImageView imageView = new ImageView(QuickGuideDetailWizardSwipeMainActivity.this);
                    imageView.setBackgroundResource(R.drawable.oval_shape_blue_background);
                    if (i == position) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 294 / 10000, screenWidth * 294 / 10000);
                        params.setMargins(screenWidth * 222 / 10000, 0, 0, 0);
                        imageView.setLayoutParams(params);
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 180 / 10000, screenWidth * 180 / 10000);
                        params.setMargins(screenWidth * 222 / 10000, 0, 0, 0);
                        imageView.setLayoutParams(params);
                    }
                    indicatorDots.add(imageView);
                }

                // The old dots are removed first; without this each page change would add a second
                // row of dots after the first.
                indicatorLayout.removeAllViews();
                for (int i = 0; i < indicatorDots.size(); i++) {
                    indicatorLayout.addView(indicatorDots.get(i));
                }
                // Same first-view rule as in setupData, so swiping back to a page already read
                // does not raise the total again.
                if (categoryDescriptions.get(currentPosition).getReadStatus() == null || !categoryDescriptions.get(currentPosition).getReadStatus()) {
                    categoryDescriptions.get(currentPosition).setReadStatus(true);
                    categoryDescriptions.get(currentPosition).save();
                    totalRead = quickGuideCategories.getCategoryTotalRead();
                    ++totalRead;
                    quickGuideCategories.setCategoryTotalRead(totalRead);
                    quickGuideCategories.save();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void setupToolbar() {
        // setSupportActionBar is called before getSupportActionBar is used. The title is left
        // empty because titleView shows the category name, and the up button sends
        // android.R.id.home to onOptionsItemSelected.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
        // Always returns true, so the inflated menu is always shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean status = true;
        switch (id) {
            // Home does the same as onBackPressed: when the record has a category, any open
            // QuickGuideActivity is finished and a new one is started; otherwise the selected
            // question is set to -1 and QuickGuideActivity is restarted only if one was open.
            case android.R.id.home:
                QuickGuideGetStarted quickGuideGetStarted = QuickGuideGetStarted.getQuickGuideFirstTimeData();
                if (quickGuideGetStarted != null && quickGuideGetStarted.getCategoryObject() != null) {
                    quickGuideGetStarted.setIsFullReadingMode(false);
                    quickGuideGetStarted.save();

                    if (QuickGuideActivity.getCurrentActivity() != null) {
                        QuickGuideActivity.getCurrentActivity().finish();
                    }
                    startActivity(new Intent(QuickGuideDetailWizardSwipeMainActivity.this, QuickGuideActivity.class));
                    finish();

                } else {
                    if (quickGuideGetStarted != null) {
                        quickGuideGetStarted.setSelectedQuestion(-1);
                        quickGuideGetStarted.save();
                    }

                    if (QuickGuideActivity.getCurrentActivity() != null) {
                        QuickGuideActivity.getCurrentActivity().finish();
                        startActivity(new Intent(QuickGuideDetailWizardSwipeMainActivity.this, QuickGuideActivity.class));
                    }
                    finish();
                }
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the pager to refresh its pages each time the screen comes back to the front.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        QuickGuideGetStarted quickGuideGetStarted = QuickGuideGetStarted.getQuickGuideFirstTimeData();
        // With a category on the record, reading mode is turned off and the user always lands on a
        // new QuickGuideActivity; without one, the selected question is reset to -1 and this
        // screen just closes unless a QuickGuideActivity instance was already open.
        if (quickGuideGetStarted != null && quickGuideGetStarted.getCategoryObject() != null) {
            quickGuideGetStarted.setIsFullReadingMode(false);
            quickGuideGetStarted.save();

            if (QuickGuideActivity.getCurrentActivity() != null) {
                QuickGuideActivity.getCurrentActivity().finish();
            }
            startActivity(new Intent(QuickGuideDetailWizardSwipeMainActivity.this, QuickGuideActivity.class));
            finish();

        } else {
            if (quickGuideGetStarted != null) {
                quickGuideGetStarted.setSelectedQuestion(-1);
                quickGuideGetStarted.save();
            }

            if (QuickGuideActivity.getCurrentActivity() != null) {
                QuickGuideActivity.getCurrentActivity().finish();
                startActivity(new Intent(QuickGuideDetailWizardSwipeMainActivity.this, QuickGuideActivity.class));
            }
            finish();
        }

    }

    public void onClickIKnow(View v) {
        try {
            // Offline, the read status is not changed and only a no-connection toast is shown; any
            // exception is logged under the "quick guide i Know" tag.
            if (AppUtils.isOnline(getCurrentActivity())) {
                // The last page is found by comparing against the size of the application-wide
                // category's description list: with 5 descriptions, position 4 gives 4 + 1 == 5.
                if ((currentPosition + 1) == MyCarApplication.quickGuideCategories.getQuickGuideCategoriesDescription().size()) {

                    // On the last page the read status is updated only when a QuickGuideActivity
                    // instance exists, and that instance is replaced with a new one; this screen
                    // closes either way.
                    if (QuickGuideActivity.getCurrentActivity() != null) {
                        if (categoryDescriptions.get(currentPosition).getReadStatus() == null || !categoryDescriptions.get(currentPosition).getReadStatus()) {
                            categoryDescriptions.get(currentPosition).setReadStatus(true);
                            categoryDescriptions.get(currentPosition).save();
                            totalRead = quickGuideCategories.getCategoryTotalRead();
                            ++totalRead;
                            quickGuideCategories.setCategoryTotalRead(totalRead);
                            quickGuideCategories.save();
                        }
                        QuickGuideActivity.getCurrentActivity().finish();
                        startActivity(new Intent(QuickGuideDetailWizardSwipeMainActivity.this, QuickGuideActivity.class));
                    }
                    this.finish();
                } else {
                    if (categoryDescriptions.get(currentPosition).getReadStatus() == null || !categoryDescriptions.get(currentPosition).getReadStatus()) {
                        categoryDescriptions.get(currentPosition).setReadStatus(true);
                        categoryDescriptions.get(currentPosition).save();
                        totalRead = quickGuideCategories.getCategoryTotalRead();
                        ++totalRead;
                        quickGuideCategories.setCategoryTotalRead(totalRead);
                        quickGuideCategories.save();
                    }
                    // On any other page the current page is marked read first, then the pager
                    // moves forward one page, which also runs onPageSelected for the next page.
                    viewPager.setCurrentItem((currentPosition + 1));
                }
            } else {
                Toast.makeText(getCurrentActivity(), getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.d("quick guide i Know", e.getMessage());
        }
    }
}
