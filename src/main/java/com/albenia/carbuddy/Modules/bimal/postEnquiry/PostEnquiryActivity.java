/*
 * Hosts a two-page tabbed pager for posting an enquiry: page 0 is for the user and page 1 refers a
 * friend. The starting page comes from the "tabPosition" extra. onCreate wires a nudge view, a
 * menu button that opens the drawer, and a toolbar with a custom title, then builds the tabs. Each
 * later page change sends a push tracking event. onDataReceived sends a brand list to a brand
 * picker, or a single brand straight to the model picker.
 */
package com.albenia.carbuddy.Modules.bimal.postEnquiry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.albenia.carbuddy.PushEventTracker;
import com.albenia.carbuddy.Modules.CarProfile.Activities.Car_Select_Activity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SelectCarModelActivity;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrandResponseCalss;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.quickGuide.adapter.PostEnquiryPagerAdapter;
import com.albenia.dealer.noveltyHyundai.R;
import com.moengage.widgets.NudgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Enquiry of a new car
 * Enquiry of a new car for my self or a friend
 */

public class PostEnquiryActivity extends MyCarBaseActivity {

    /**
     * Holds the most recently created instance. It is overwritten each time onCreate runs.
     */
    public static Activity currentActivity;
    private int selectedTab = 0;

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "PostAnEnqniry";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_enqniry);

        currentActivity = this;
        Bundle extra = getIntent().getExtras();
        // With no extras or no "tabPosition" key, the pager starts on page 0, the tab for the
        // user.
        if (extra != null)
            selectedTab = extra.getInt("tabPosition", 0);

        NudgeView mNudgeView = (NudgeView) findViewById(R.id.nudge);
        mNudgeView.initialiseNudgeView(PostEnquiryActivity.this);

        //Handling ActionBar
        ImageView menuButton = (ImageView) findViewById(R.id.menu_buttonPostEnqniry);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An analytics event is sent on each menu tap. The drawer opens in both branches,
                // and the flag is set to true after the first open.
                MyCarApplication.setGAEventTracker("Hmenu", "open", "PostAnEnqniry", "",
                        "Hmenu--PostAnEnqniry");
                if (isMenuVisible) {
                    showDrawer(view);
                } else {
                    showDrawer(view);
                    isMenuVisible = true;
                }
            }
        });

        setupToolbar();
        setupTabs();

    }

    private void setupTabs() {
        //Create tabs and its fragments
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabBarPostEnqniry);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpagerPostEnqniry);
        List<FragmentTab> fragmentTabs = new ArrayList<>();
        // Builds exactly two tabs, so pager indexes 0 and 1 match the list order. The analytics
        // events here fire once per tab while the screen is being set up, not on user taps.
        for (int i = 0; i < 2; i++) {
            FragmentTab tab = new FragmentTab();
            if (i == 0) {
                MyCarApplication.setGAEventTracker("Post an enquiry", "clicked", MyCarApplication
                                .getCurrentScreenName(), "For myself",
                        "Post an enquiry-For myself-" + MyCarApplication.getCurrentScreenName());
                tab.setFragment(new PostEnquiryMyselfFragment());
                tab.setTitle(getString(R.string.Tab_MySelf));
            } else {
                MyCarApplication.setGAEventTracker("Post an enquiry", "clicked", MyCarApplication
                                .getCurrentScreenName(), "Refer a Friend",
                        "Post an enquiry-Refer a Friend-" + MyCarApplication.getCurrentScreenName());
                tab.setFragment(new ReferFriendFragment());
                tab.setTitle(getString(R.string.Tab_ReferFriend));
            }
            fragmentTabs.add(tab);
        }
        //set up the view pager
        viewPager.setAdapter(new PostEnquiryPagerAdapter(getSupportFragmentManager(), fragmentTabs));
        tabLayout.setupWithViewPager(viewPager);

        // The starting page is set before the change listener is attached, so the initial
        // selection sends no tracking event. Only later page changes are tracked.
        viewPager.setCurrentItem(selectedTab);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                PushEventTracker eventTracker = new PushEventTracker(PostEnquiryActivity.this, "Know Your Car");
                eventTracker.setCategoryKey("Post an Enqniry");
                // Only indexes 0 and 1 exist, so every selection gets one of the two category
                // values.
                if (i == 0) {
                    eventTracker.setCategoryValue("My Self");
                } else if (i == 1) {
                    eventTracker.setCategoryValue("Refer a Friend");
                }
                eventTracker.trackEvent();
            }

        });

    }

    @Override
    public void onDataReceived(List<CarBrandResponseCalss> response) {
        Intent i;
        // More than one brand sends the whole list to the brand picker as an ArrayList extra.
        // Exactly one brand sends only its name to the model picker. The else branch needs at
        // least one element, because get(0) on an empty list throws.
        if (response.size() > 1) {
            i = new Intent(this, Car_Select_Activity.class);

            i.putExtra(AppConstants.brandsKey, new ArrayList<CarBrandResponseCalss>(response));
            startActivity(i);

        } else {
            i = new Intent(this, SelectCarModelActivity.class);
            i.putExtra(AppConstants.brandsKey, response.get(0).getName());
            startActivity(i);
        }
    }

    //  CUSTOM FUNCTIONS
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        // Home and up are disabled and the built-in title is blanked, so only the custom resizing
        // title and the menu button appear in the toolbar.
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("");
        AutoResizeTextView toolbarTitle = (AutoResizeTextView) findViewById(R.id.toolbar_title_PostEnqniry);
        toolbarTitle.setText(R.string.title_activity_post_enquiry);
    }

    @Override
    public void onBackPressed() {
        // The activity is finished before slideToPreviousScreen runs.
        this.finish();
        AppUtils.slideToPreviousScreen(this);
    }
}
