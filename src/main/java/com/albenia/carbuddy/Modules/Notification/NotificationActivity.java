/*
 * Shows the user's notifications as swipeable tabs, one per category. Users with no name are first
 * sent to the name screen, and users with no car are sent to brand selection. onCreate runs those
 * checks in order, then builds the toolbar, tabs and pager. If the launch carries a
 * "notificationType" extra, it opens NotificationDetailActivity on top with the same extras.
 * Selecting a tab sends an analytics event, resuming the screen clears the stored unread count,
 * and both Back and the toolbar Up button leave through exitToHome.
 */
package com.albenia.carbuddy.Modules.Notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.GetNameActivity;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.NotificationModel;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.Utility.UserPreferences;
import com.albenia.dealer.noveltyHyundai.R;
import com.moengage.widgets.NudgeView;

public class NotificationActivity extends MyCarBaseActivity {

    NotificationPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private String logTag = getClass().getSimpleName();
    /**
     * This reference is static, so it is shared by all instances and holds whichever instance
     * assigned it last.
     */
    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    @Override
    protected int getLayoutResource() {
        // Returns 0; the layout is instead set directly by setContentView in onCreate, and only on
        // the path that shows the tabs.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so getActivity already returns this instance while the
        // base class's onCreate runs.
        activity = this;
        super.onCreate(savedInstanceState);

        if (MyCarApplication.getCurrentUser().getName() == null) {
            // If user has still not set the name, then name will first be asked
            startActivity(new Intent(NotificationActivity.this, GetNameActivity.class));
            // finish keeps this screen from staying under the name screen. None of the tab setup
            // below runs on this path.
            finish();
        }
        else {
            if (Car.getAllCar().size() == 0) {
                // if user has not added any car yet, then brands screen will open first
                goToBrands(this);
            }
            else {
                setContentView(R.layout.activity_notification);
                setupToolbar();
                activity = this;

                setupViews();
                setupTabs();
                refreshData();
                loadData();
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("notificationType")) {
                        // The extras are copied whole, so the detail screen reads
                        // notificationDetailURL, notificationCategory and any other keys from the
                        // same bundle that launched this one.
                        Intent i1 = new Intent(NotificationActivity.this, NotificationDetailActivity.class);
                        i1.replaceExtras(getIntent().getExtras());
                        startActivity(i1);
                    }
                }
            }
        }
    }

    @Override
    protected String getCurrentScreenName() {
        return "Notification";
    }
    @Override
    protected void onStart()
    {
        super.onStart();
        // The tracker may be null, in which case no screen view is sent.
        if (MyCarApplication.tracker != null)
        {
            MyCarApplication.tracker.setScreenName("Notification");
            MyCarApplication.tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, not only on first launch, so the unread count
        // is cleared whenever the list becomes visible.
        UserPreferences.resetNotificationCount(this);
    }

    private void setupViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager_notification);
        NudgeView nudgeView = (NudgeView) findViewById(R.id.nudge);
        nudgeView.initialiseNudgeView(this);

    }

    private void setupTabs() {
        pagerAdapter = new NotificationPagerAdapter(getSupportFragmentManager());

        // Bind the tabs to the ViewPager
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_notification);


        // Example: for categories [2, 100] and a blogCategories array of 7 titles, only category 2
        // gets a tab, titled blogCategories[2].
        for (int category : NotificationModel.getNotificationCategory2()) {
            // only categories that have a title get a tab
            if ((category >= 0) && (category < AppUtils.blogCategories.length)) {
                NotificationCategoryFragment notificationCategoryFragment = NotificationCategoryFragment.newInstance(category);
                pagerAdapter.addFragment(notificationCategoryFragment, AppUtils.blogCategories[category]);
            }
        }
        pagerAdapter.notifyDataSetChanged();

        viewPager.setAdapter(pagerAdapter);
        // The adapter is set on the pager before setupWithViewPager so that the TabLayout can
        // build its tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // category 100 is not tracked
                if (NotificationModel.getNotificationCategory2().get(position) != 100) {
                    // The selected position is looked up in getNotificationCategory2 again. The
                    // event label is built as notification-<title>-<screen>; for example, a title
                    // "Offers" on screen "Notification" gives "notification-Offers-Notification".
                    Integer category = NotificationModel.getNotificationCategory2().get(position);
                    String categoryText = AppUtils.blogCategories[category];
                    MyCarApplication.setGAEventTracker("notification", "clicked", MyCarApplication.getCurrentScreenName(), categoryText, "notification"+"-"+
                            categoryText+"-"+MyCarApplication.getCurrentScreenName());
                }

            }
        });

    }

    private void refreshData() {

    }

    private void loadData() {


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves exactly like Back and goes through exitToHome.
                exitToHome();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        exitToHome();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is blanked so that only the custom AutoResizeTextView heading
        // shows.
        toolbar.setTitle("");

        AutoResizeTextView headingTextView;

        headingTextView = (AutoResizeTextView)findViewById(R.id.toolbar_title);

        FontUtils.applyRobotoBoldStyle(this.getResources().getAssets(), headingTextView);

        try {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            // A failure while installing the action bar is logged, and onCreate carries on.
            Log.e(logTag, e.getMessage());
        }
        return;
    }

    private void exitToHome() {
        // Starting the home wizard before finish means that closing a root screen lands on home
        // instead of ending the task.
        if (NotificationActivity.this.isTaskRoot())
        {
            // this means it is the first activity in application
            startActivity(new Intent(NotificationActivity.this, TLHomeWizardActivity.class));

        }
        finish();
        AppUtils.slideToPreviousScreen(NotificationActivity.this);

    }

}
