/*
 * Hosts the quick guide screen as a ViewPager with up to two tabs, a quick guide list and an
 * owner's manual, each added only when its data is present. onCreate first checks that the current
 * user has a name and that at least one car is stored. If either is missing, it sends the user to
 * the name screen or to brand selection. Only when both hold does it set the layout and set up the
 * nudge view, menu button, toolbar and tabs. The last created instance is kept in a static field.
 * The back key finishes any open detail wizard and full answer activities before returning home.
 */
package com.albenia.carbuddy.Modules.quickGuide.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.albenia.carbuddy.Modules.AboutCar.Mappers.OwnersManualObject;
import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.Car_Select_Activity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.GetNameActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SelectCarModelActivity;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrandResponseCalss;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideMain;
import com.albenia.carbuddy.Modules.Search.Views.SearchActivity;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.bimal.postEnquiry.FragmentTab;
import com.albenia.carbuddy.Modules.quickGuide.adapter.PostEnquiryPagerAdapter;
import com.albenia.carbuddy.Modules.quickGuide.quickGuideDetailWizard.QuickGuideDetailWizardSwipeMainActivity;
import com.albenia.carbuddy.PushEventTracker;
import com.albenia.dealer.noveltyHyundai.R;
import com.moengage.widgets.NudgeView;

import java.util.ArrayList;
import java.util.List;

public class QuickGuideActivity extends MyCarBaseActivity {

    /**
     * Assigned in onCreate for every instance, whichever branch onCreate then takes.
     */
    public static Activity currentActivity = null;

    /**
     * Returns the last created instance of this activity.
     */
    public static Activity getCurrentActivity(){
        return currentActivity;
    }

    /**
     * The page to show first, read from the "tabPosition" extra and 0 when the extra is absent.
     */
    int initialTab = 0 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentActivity = this ;

        //Show the Quick Guide only once the user's name and a car are set
        if( MyCarApplication.getCurrentUser().getName() == null){
            Intent intent = new Intent(this, GetNameActivity.class);
            startActivity(intent);
            // finish follows startActivity so that this activity leaves the back stack and the
            // name screen takes its place.
            finish();
        }

        else if( Car.getAllCar().size() == 0){
                // goToBrands is inherited. On this path the layout is never set, so the toolbar
                // and tabs are not set up.
                goToBrands(this);
        }
        else{
            // Every findViewById call below depends on this layout, which is only set on this
            // path.
            setContentView(R.layout.activity_quick_guide);

            Bundle b = getIntent().getExtras();
            if (b != null) {
                initialTab = b.getInt("tabPosition", 0);
            }

            NudgeView view = (NudgeView) findViewById(R.id.nudge);
            view.initialiseNudgeView(this);

            ImageView menuButton = (ImageView) findViewById(R.id.menu_buttonQuickGuide);
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while the menu drawer is already showing.
                    if(!isMenuVisible){
                        showDrawer(view);
                    }
                }
            });
            setupToolbar();
            setupTabs();
        }
    }

    /**
     * Returns 0; the layout is set with setContentView in onCreate instead.
     */
    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "KnowYourCar";
    }

    /**
     * Configures tabs in the main screen
     */
    private void setupTabs(){
        //region Declarations

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabBarQuickGuide);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpagerQuickGuide);
        // Filled by the loop below before setAdapter is called on the ViewPager. It holds only
        // tabs whose data exists, so it ends with zero, one or two entries.
        List<FragmentTab> fragments=new ArrayList<>();
        QuickGuideMain quickGuideMain = QuickGuideMain.getQuickGuideData();
        OwnersManualObject ownersManualObject = null;

        //endregion

        PostEnquiryPagerAdapter adapter1 =
                new PostEnquiryPagerAdapter(getSupportFragmentManager(), fragments);

        // Pass 0 builds the quick guide tab and pass 1 the owner's manual tab. A tab is skipped
        // when its data is null or empty. For example, with categories but no manual sections,
        // only the quick guide tab is added.
        for(int i=0 ; i<2 ; i++){
            FragmentTab fragmentTab=null;
            if( i == 0){
                if(quickGuideMain != null
                        && quickGuideMain.getQuickGuideCategories()!= null
                        && !(quickGuideMain.getQuickGuideCategories().size() <= 0 )){
                    fragmentTab = new FragmentTab();
                    fragmentTab.setFragment(new QuickGuideFragment());
                    fragmentTab.setTitle("Quick Guide");
                }
            }
            else{
                if(MyCarApplication.getOwnersManualObject() != null){
                    // An exception from the getter is logged only when it carries a message.
                    // ownersManualObject then stays null, so the manual tab is skipped.
                    try {
                        ownersManualObject = MyCarApplication.getOwnersManualObject();

                    } catch (Exception e){
                        if (e.getMessage() != null)
                            Log.e("Kyc Exception", e.getMessage());
                    }
                }

                if(ownersManualObject != null
                        && ownersManualObject.getOwnersManual() != null
                        && !( ownersManualObject.getOwnersManual().getSection().size() <= 0)){
                    fragmentTab = new FragmentTab();
                    fragmentTab.setFragment(new OwnerManualFragment());
                    fragmentTab.setTitle("Owner's Manual");
                }
            }
            if (fragmentTab!=null){
                fragments.add(fragmentTab);
            }
        }

        viewPager.setAdapter(adapter1);
        tabLayout.setupWithViewPager(viewPager);

        // This runs before the page listener is added, so the initial jump to initialTab sends no
        // tracking event.
        viewPager.setCurrentItem(initialTab);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Each page selection sends a tracking event under the "Section" category. The
                // value is chosen by position: 0 gives "Quick Guide" and 1 gives "Owner Manual",
                // and no value is set for other positions.
                PushEventTracker tracker = new PushEventTracker(QuickGuideActivity.this,"Know Your Car");
                tracker.setCategoryKey("Section");
                if (i == 0)
                    tracker.setCategoryValue("Quick Guide");
                else if (i == 1)
                    tracker.setCategoryValue("Owner Manual");
                tracker.trackEvent();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Switches screen if more car brands are available to select.
     * @param carBrandReceived, List of car brands received.
     */
    @Override
    public void onDataReceived(List<CarBrandResponseCalss> carBrandReceived) {
        // Several brands open the brand chooser with the whole list, copied into an ArrayList for
        // the intent extra. Otherwise the first brand's name goes straight to model selection. The
        // list must hold at least one brand, because get(0) on an empty list throws.
        if (carBrandReceived.size()>1){
            Intent intent = new Intent(QuickGuideActivity.this, Car_Select_Activity.class);
            intent.putExtra(AppConstants.brandsKey, new ArrayList(carBrandReceived));
            startActivity(intent);
        }
        else{
            Intent intent = new Intent(QuickGuideActivity.this, SelectCarModelActivity.class);
            String carBrandName = carBrandReceived.get(0).getName();
            intent.putExtra(AppConstants.brandsKey, carBrandName);
            startActivity(intent);
        }
    }

    /**
     * Method for setting the toolbar and tool bar title
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionbar = getSupportActionBar();
        assert actionbar != null;

        actionbar.setHomeButtonEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setTitle("");

        AutoResizeTextView textViewToolbarTitle = (AutoResizeTextView) findViewById(R.id.toolbar_titleQ);
        // The title text follows the app variant; any other variant keeps the title from the
        // layout.
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
            textViewToolbarTitle.setText(R.string.title_activity_quick_guide);
        } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
            textViewToolbarTitle.setText(R.string.title_activity_quick_guide_bike);
        }

    }

    /**
     * Method for inflating the the 'menu' into action bar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_quick_guide, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Triggered click of any item in action bar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean isHandled;
        switch (item.getItemId()) {
            // The home item is consumed without action, matching the home button disabled in
            // setupToolbar.
            case android.R.id.home:
                isHandled = true;
                break;
            case R.id.action_search:
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                startActivity(intent);

                // Set after the search screen is started, clearing the owner-manual-only flag.
                MyCarApplication.setOwnerManualSearchOnly(false);

                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }

    /**
     * Triggered click of back button in screen
     */
    @Override
    public void onBackPressed() {
        // A throwaway view, needed only because closeFragment takes a View argument.
        View view = new View(this);
        // A back press first closes an open menu drawer. Only when no drawer is open does back
        // leave the screen.
        if(isMenuVisible){
            closeFragment(view);
            isMenuVisible = false;
        }
        else{
            // Those activities expose their live instance through static getters, and finishing
            // them here closes them along with this screen.
            if(QuickGuideDetailWizardSwipeMainActivity.getCurrentActivity() != null)
                QuickGuideDetailWizardSwipeMainActivity.getCurrentActivity().finish();

            if(QuickGuideFullAnswerActivity.getCurrentActivity() != null)
                QuickGuideFullAnswerActivity.getCurrentActivity().finish();

            returnToHome();
        }
    }

    /**
     * Back to Carbuddy home screen
     */
    private void returnToHome(){
        // When this is the only activity left in the task, the home screen is started first so
        // that finishing does not leave the task empty.
        if(this.isTaskRoot()){
            Intent i = new Intent(this, TLHomeWizardActivity.class);
            startActivity(i);
        }

        finish();
        // Plays the slide-back transition after finish.
        AppUtils.slideToPreviousScreen(this);
    }

    //region LifeCycle Methods

    @Override
    protected void onResume() {
        super.onResume();
    }

    //endregion

}
