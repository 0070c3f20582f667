/*
 * Detail screen for one knowledge item. onCreate sends users with no name to GetNameActivity and
 * users with no saved car to goToBrands. Otherwise it inflates the layout, reads the intent
 * extras, titles the toolbar and builds pager pages. loadIntentData must run before setupToolbar
 * and setupTabs, since both read the fields it sets. Owner's-manual items get one page per
 * subcategory, with tabs. The troubleshoot, DIY and how-to types get one page that holds the
 * answer text, with no tab strip. Back and the toolbar home button both go through finishToHome.
 */
package com.albenia.carbuddy.Modules.AboutCar.Views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.AboutCar.Mappers.Diy;
import com.albenia.carbuddy.Modules.AboutCar.Mappers.FAQSection;
import com.albenia.carbuddy.Modules.AboutCar.Mappers.OMCategories;
import com.albenia.carbuddy.Modules.AboutCar.Mappers.OMSubcategories;
import com.albenia.carbuddy.Modules.AboutCar.Mappers.Troubleshoot;
import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.GetNameActivity;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.gson.Gson;
import com.moengage.widgets.NudgeView;

import java.util.HashMap;
import java.util.List;

public class TLKYCDetailActivity extends MyCarBaseActivity {

    /**
     * Assigned in onCreate once the name and car checks pass.
     */
    public static Activity currentActivity=null;
    public static String logTag = TLKYCDetailActivity.class.getSimpleName();

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Selects the page layout in setupTabs. It is null when the extra is missing, and the switch
     * then throws; setupTabs catches and logs it.
     */
    private AppConstants.KycType screenType;
    private OMCategories category;
    private Diy diy;
    private FAQSection faqSection;

    private Troubleshoot troubleshoot;


    @Override
    protected int getLayoutResource() {
        // The layout is set with setContentView in onCreate, and only on the path that passes the
        // checks.
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "KnowYourCarDetail";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            // super.onCreate runs inside the try, so its failures are logged too.
            super.onCreate(savedInstanceState);
            AppUtils.noOpActivity(this);
            // A user without a name is sent to GetNameActivity, and this screen closes.
            if (MyCarApplication.getCurrentUser().getName()== null ){
                startActivity(new Intent(this, GetNameActivity.class));
                finish();
            } else if (Car.getAllCar().size()==0)
            {
                goToBrands(this);
            }
            else {

                setContentView(R.layout.kyc_activity_detail);
                Log.e(logTag,"Lounch "+logTag);
                currentActivity = this;
                NudgeView nudgeView = (NudgeView) findViewById(R.id.nudge);
                nudgeView.initialiseNudgeView(this);
                // Order matters: the toolbar and tabs read the category and item fields filled
                // here.
                loadIntentData();

                setupToolbar();
                setupTabs();

            }
        }catch (Exception ex)
        {
            if(ex.getMessage()!=null) {
                Log.e(getClass().getSimpleName(), ex.getMessage());
            }
        }
    }

    /**
     * When this screen is the task root, the home wizard is started first, so closing the screen
     * still leaves the user inside the app.
     */
    private void finishToHome() {
        if (isTaskRoot()) {
            startActivity(new Intent(this, TLHomeWizardActivity.class));
        }

        finish();
        AppUtils.slideToPreviousScreen(this);
    }


    /**
     * The category is resolved from the owner's manual in this order: section list, then the map
     * keyed by the title, then "Categories", then the category index. Missing indexes default to
     * 0. diy, faqSection and troubleshoot are parsed first, so a failed lookup leaves only the
     * category null. Gson returns null for an absent JSON extra.
     */
    private void loadIntentData() {
        try {
            Intent intent = getIntent();
            screenType = (AppConstants.KycType) intent.getSerializableExtra(getString(R.string.kyc_screen_type_intent_key));
            diy = new Gson().fromJson(intent.getStringExtra(getString(R.string.kyc_diy_detail_intent_key)), Diy.class);
            faqSection = new Gson().fromJson(intent.getStringExtra(getString(R.string.kyc_faq_detail_intent_key)), FAQSection.class);
            troubleshoot = new Gson().fromJson(intent.getStringExtra(getString(R.string.kyc_troubleshoot_detail_intent_key)), Troubleshoot.class);

            String title = intent.getStringExtra("strTitle");
            int indexOfwhichSection = getIntent().getIntExtra("sectionIndex", 0);
            List<OMCategories> categroies = (List<OMCategories>) ((HashMap) ((HashMap) MyCarApplication.getOwnersManualObject().getOwnersManual().getSection().get(indexOfwhichSection)).get(title)).get("Categories");
            int catagoriesIndex = getIntent().getIntExtra("categoryIndex", 0);

            category = categroies.get(catagoriesIndex);
        }catch (Exception ex)
        {
            if(ex.getMessage()!=null) {
                Log.e(getClass().getSimpleName(), ex.getMessage());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_kyc_detail, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is consumed, and other items go to the base class.
        boolean proceed = true;

        if (item.getItemId() == android.R.id.home) {
            finishToHome();
            proceed = true;

        } else {
            proceed = super.onOptionsItemSelected(item);
        }

        return proceed;
    }

    private void setupToolbar() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarKYCDetail);
            setSupportActionBar(toolbar);


            // The first non-null source titles the toolbar: category, then DIY, then FAQ, then
            // troubleshoot.
            TextView toolbarText = (TextView) findViewById(R.id.owner_manual_title);





            if (category != null) {
                toolbarText.setText(category.getCategorieName());
            } else if (diy != null) {
                toolbarText.setText(diy.getQuestion());
            } else if (faqSection != null) {
                toolbarText.setText(faqSection.getQuestion());
            } else if (troubleshoot != null) {
                toolbarText.setText(troubleshoot.getQuestion());
            }


            // The up arrow is shown and the built-in title hidden, since owner_manual_title holds
            // the text.
            if (getSupportActionBar() != null) {

                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);

            }
        }catch (Exception ex)
        {
            if(ex.getMessage()!=null) {
                Log.e(getClass().getSimpleName(), ex.getMessage());
            }
        }
    }

    private void setupTabs() {
        try {
            ViewPager viewPager = (ViewPager) findViewById(R.id.viewpagerKYCDetail);

            Fragment fragment;
            KycTabPagerAdapter adapter = new KycTabPagerAdapter(getSupportFragmentManager());
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsKYCDetail);

            switch (screenType) {
                case KYC_TYPE_OWNERS_MANUAL:

                    // With no subcategories there is one untitled page with an empty bundle, and
                    // the tab strip is hidden.
                    if (category.getSubcategories().size() == 0) {
                        OwnersManualDetailFragment ownersManual = new OwnersManualDetailFragment();
                        Bundle bundle = new Bundle();
                        ownersManual.setArguments(bundle);
                        adapter.addFragment(ownersManual, "");
                        tabLayout.setVisibility(View.GONE);
                    } else {
                        List<OMSubcategories> subCategories = category.getSubcategories();
                        // One page per subcategory, titled with its name. Three subcategories give
                        // three tabs, with subcategoriesIndex set to 0, 1 and 2.
                        for (int i = 0; i < subCategories.size(); i++) {
                            OwnersManualDetailFragment ownersManual = new OwnersManualDetailFragment();
                            Bundle bundle = new Bundle();

                            // Index defaults are 0, matching loadIntentData, so each page finds
                            // the same category.
                            bundle.putInt("sectionIndex", getIntent().getIntExtra("sectionIndex", 0));
                            bundle.putInt("categoryIndex", getIntent().getIntExtra("categoryIndex", 0));
                            bundle.putInt("subcategoriesIndex", i);
                            bundle.putString("strTitle", getIntent().getStringExtra("strTitle"));
                            ownersManual.setArguments(bundle);
                            adapter.addFragment(ownersManual, subCategories.get(i).getSubCategorieName());
                        }
                    }
                    break;
                // The answer text goes under kyc_tab_data, so the fragment skips the manual
                // lookup.
                case KYC_TYPE_FIX_YOURSELF:
                    fragment = new OwnersManualDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.kyc_tab_data), troubleshoot.getAnswer());
                    fragment.setArguments(bundle);
                    adapter.addFragment(fragment, "");
                    tabLayout.setVisibility(View.GONE);
                    break;
                case KYC_TYPE_DIY:
                    fragment = new OwnersManualDetailFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString(getString(R.string.kyc_tab_data), diy.getAnswer());
                    fragment.setArguments(bundle1);
                    adapter.addFragment(fragment, "");
                    tabLayout.setVisibility(View.GONE);
                    break;
                case KYC_TYPE_HOW_TO:
                    fragment = new OwnersManualDetailFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString(getString(R.string.kyc_tab_data), faqSection.getAnswer());
                    fragment.setArguments(bundle2);
                    adapter.addFragment(fragment, "");
                    tabLayout.setVisibility(View.GONE);
                    break;
                // Other types add no pages, which leaves the pager empty.
                default:
                    break;
            }
            // The adapter is set only after every page is added, because KycTabPagerAdapter does
            // not report later changes.
            viewPager.setAdapter(adapter);
            // Tab labels come from KycTabPagerAdapter.getPageTitle.
            tabLayout.setupWithViewPager(viewPager);

        }catch (Exception ex)
        {
            if(ex.getMessage()!=null) {
                Log.e(getClass().getSimpleName(), ex.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the same path as the home button, so it can also open the home wizard.
        finishToHome();
    }
}
