/*
 * Shows one quick guide question with its full answer as HTML in a WebView, and records that the
 * question has been read. onCreate first redirects to name entry when the user has no name, or to
 * brand selection when no car is stored. Otherwise it builds the screen and runs initViews,
 * setupContent, applyFonts and applyLayoutSizes in that order. The category comes from
 * MyCarApplication.quickGuideCategories, the question index from the "tabPosition" extra, and a
 * QuickGuideGetStarted record stores the full-reading-mode flag. That flag is set on entry and
 * cleared on back or up navigation.
 */
package com.albenia.carbuddy.Modules.quickGuide.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.CarProfile.Activities.GetNameActivity;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideCategories;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideCategoryDescription;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideGetStarted;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.quickGuide.quickGuideDetailWizard.QuickGuideDetailWizardSwipeMainActivity;
import com.albenia.dealer.noveltyHyundai.R;
import com.moengage.widgets.NudgeView;

import java.util.ArrayList;

/**
 * <h1>QuickGuide FullAnswer Screen</h1>
 * <p>
 * QuickGuideFullAnswerActivity shows the selected question with its full answer.
 * </p>
 */

public class QuickGuideFullAnswerActivity extends MyCarBaseActivity {

    private RelativeLayout mainLayout;
    private Toolbar toolbar;
    /**
     * Static reference to the live instance, exposed through getCurrentActivity so other screens
     * can reach this one, the same way this class finishes QuickGuideActivity and the wizard
     * activity through their static getters.
     */
    public static Activity currentActivity;
    AutoResizeTextView titleView;
    AutoResizeTextView subTitleView;
    QuickGuideCategories categories;
    int readCount = 0;
    /**
     * Starts at 1 and is replaced by the category's description count when that count is nonzero.
     */
    int descriptionCount = 1;
    ArrayList<QuickGuideCategoryDescription> descriptions;
    private WebView webView;
    private ProgressDialog progressDialog;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * For Load HTML content in WebView.
     */
    public static void loadHtmlContent(final Context context, final WebView webView, final String rawHTMLString, final ProgressDialog progressDialog) {


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error dismisses the spinner if it is showing and shows a toast; the page
                // is left as it is.
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Toast.makeText(context, context.getResources().getString(R.string.server_api_not_response_toast), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    // Each page start re-checks connectivity: online shows the spinner, offline
                    // shows a toast and closes the screen.
                    if(AppUtils.isOnline(context))
                    {
                        progressDialog.show();
                    }
                    else {
                        Toast.makeText(context,context.getResources().getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();

                    }
                }
                catch (Exception ex){
                    if(ex.getMessage()!=null) {
                        Log.d("Quick Guide", "" + ex.getMessage());
                    }
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url.contains("popupdialog")) {
                        if (!AppUtils.isOnline(context)) {
                            Toast.makeText(context,context.getResources().getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                            ((Activity) context).finish();
                        }
                    } else if (AppUtils.isOnline(context)) {
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        }

                        if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:") || url.startsWith("geo:0,0?q=") || url.startsWith("maps:")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                    }

                }
                catch (Exception ex){
                    if(ex.getMessage()!=null) {
                        Log.d("Quick guide", "" + ex.getMessage());
                    }
                }

                return true;
            }
        });
        if(!rawHTMLString.equals("")) {

            try {
                if (AppUtils.isOnline(context)) {
                    // A null base URL, because the HTML comes from a string and not from a page
                    // address; the content is declared as UTF-8 HTML.
                    webView.loadDataWithBaseURL(null, rawHTMLString, "text/html", "utf-8", null);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                    ((Activity) context).finish();
                }
            } catch (Exception ex) {
                if (ex.getMessage() != null) {
                    Log.d("Quick guide", "" + ex.getMessage());
                }
            }

        }
        else
        {
            webView.setVisibility(View.INVISIBLE);
        }
    }



    @Override
    protected int getLayoutResource() {
        // These base-class hooks return 0 and "", and onCreate calls setContentView itself after
        // its redirect checks.
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two redirect branches skip setContentView and view setup, so none of the view fields
        // are assigned on those paths.
        if(MyCarApplication.getCurrentUser().getName()==null){
            Intent loginActivity = new Intent(this, GetNameActivity.class);
            startActivity(loginActivity);
            finish();
        }
        else if(Car.getAllCar().size()==0) {

            goToBrands(this);

        }else {
            setContentView(R.layout.activity_quick_guide_full_answer);
            // Assigned only on the path that builds the screen.
            currentActivity = this;
            initViews();
            setupContent();
            applyFonts();
            applyLayoutSizes();
        }

    }

    /**
     * For Load and Initialize Views.
     */
    private void initViews() {

        mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        webView = (WebView)findViewById(R.id.webViewShortDescription);
        progressDialog = new ProgressDialog(this, R.style.CustomDialogTheme);
        titleView = (AutoResizeTextView)findViewById(R.id.toolbar_title);
        subTitleView = (AutoResizeTextView)findViewById(R.id.toolbar_sub_title);
        descriptions = new ArrayList<>();
        NudgeView nudge = (NudgeView) findViewById(R.id.nudge);
        nudge.initialiseNudgeView(this);



    }

    /**
     * For Setup Initial data.
     */
    private void setupContent() {
        setupToolbar();
        QuickGuideGetStarted quickGuideGetStarted = QuickGuideGetStarted.getQuickGuideFirstTimeData();
        // Saved at once, so the stored record shows full-reading mode while this screen is open;
        // both exit paths set it back to false.
        quickGuideGetStarted.setIsFullReadingMode(true);
        quickGuideGetStarted.save();
        Bundle getBundle = this.getIntent().getExtras();
        int tabPosition = 0;
        if(getBundle != null) {
            // Defaults to 0, the first question, when the extras are missing or have no
            // "tabPosition" key.
            tabPosition= getBundle.getInt("tabPosition",0);
        }
        titleView.setText(MyCarApplication.quickGuideCategories.getCategoryName());
        subTitleView.setText(R.string.quick_guide);
        categories = MyCarApplication.quickGuideCategories;

        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("");
        // A fully transparent color, so the layout background shows behind the HTML.
        webView.setBackgroundColor(0x00000000);
        if(categories.getQuickGuideCategoriesDescription()!=null && categories.getQuickGuideCategoriesDescription().size()!=0)
        {
            // The question is wrapped in a bold 22px paragraph and the answer HTML is appended
            // after it.
            loadHtmlContent(this,webView,"<p dir=\"ltr\"> <span style=\"font-size:22px\"><strong>"+ MyCarApplication.quickGuideCategories.getQuickGuideCategoriesDescription().get(tabPosition).getQuestion()+"</strong></span></p>\n\n"+MyCarApplication.quickGuideCategories.getQuickGuideCategoriesDescription().get(tabPosition).getAnswer(),progressDialog);
        }
        // The WebView renders in software.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);



        if(categories.getQuickGuideCategoriesDescription().size()!=0)
        {
            descriptionCount = categories.getQuickGuideCategoriesDescription().size();
        }

        if(categories.getQuickGuideCategoriesDescription()!=null &&categories.getQuickGuideCategoriesDescription().size()!=0)
        {
            // Copies all of the category's descriptions, so descriptions.get(tabPosition) lines up
            // with the index used for the HTML above.
            for(int i=0; i< descriptionCount;i++)
                descriptions.add(categories.getQuickGuideCategoriesDescription().get(i));
        }
        else
        {
            // With no descriptions, any open QuickGuideActivity is finished and a fresh one is
            // started. The return skips the read-count update, which would otherwise index an
            // empty list.
            if(QuickGuideActivity.getCurrentActivity() !=null)
            {
                QuickGuideActivity.getCurrentActivity().finish();
            }
            Intent loginActivity = new Intent(this, QuickGuideActivity.class);
            startActivity(loginActivity);
            finish();
            return;
        }


        // A null status counts as unread. Only the first opening of a question raises the category
        // total: a total of 3 becomes 4, and reopening the same question leaves it at 4 because
        // its status is then true.
        if(descriptions.get(tabPosition).getReadStatus()==null || !descriptions.get(tabPosition).getReadStatus()) {
            descriptions.get(tabPosition).setReadStatus(true);
            descriptions.get(tabPosition).save();
            readCount = categories.getCategoryTotalRead();
            readCount++;
            categories.setCategoryTotalRead(readCount);
            categories.save();

        }


    }

    /**
     * For set specific Fonts to Views.
     */
    private void applyFonts() {
        // Font failures are caught and printed, so a missing font asset does not stop the screen
        // from opening.
        try {
            AssetManager am = getResources().getAssets();
            FontUtils.applyRobotoMedium(am,titleView);
            FontUtils.applyRobotoMedium(am,subTitleView);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * For set size to Views depend on screen resolution.
     */
    private void applyLayoutSizes() {
        int deviceWidth =  AppUtils.getScreenWidth(this);
        int deviceHeight =  AppUtils.getScreenHeight(this);
        // The main layout's first and third offsets are 445/10000 of the screen width. At a width
        // of 1080 that is 480600/10000, truncated to 48 px. The toolbar is passed as the related
        // view.
        AppUtils.applyRelativeLayout(mainLayout,RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT,((445*deviceWidth)/10000),0,((445*deviceWidth)/10000),0,false, false, false, false, false, false,null,toolbar,null,null);

        // The WebView's only nonzero offset is 105/10000 of the screen height. For a height of
        // 1920 that is 20 px after truncation.
        AppUtils.applyRelativeLayout(webView,RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT,((0*deviceWidth)/1080),((105*deviceHeight)/10000),((0*deviceWidth)/1080),0,false, false, false, false, false, false,null,null,null,null);

    }

    /**
     * For setup and show the toolbar.
     */
    private void setupToolbar() {
        try {
            // Any failure while installing the toolbar is caught and printed, so the screen still
            // opens without the up button.
            setSupportActionBar(toolbar);
            toolbar.setTitle("");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up navigation repeats the onBackPressed logic. It returns true so the super call below
        // runs only for other menu items.
        switch (item.getItemId()) {
            case android.R.id.home:
                QuickGuideGetStarted quickGuideGetStarted =  QuickGuideGetStarted.getQuickGuideFirstTimeData();
                // With a stored category object, any existing wizard screen is finished and a new
                // one is started with the saved selected question. Otherwise this screen just
                // closes after full-reading mode is cleared.
                if(quickGuideGetStarted.getCategoryObject()!=null) {
                    quickGuideGetStarted.setIsFullReadingMode(false);
                    quickGuideGetStarted.save();
                    if(QuickGuideDetailWizardSwipeMainActivity.getCurrentActivity()!=null)
                    {
                        QuickGuideDetailWizardSwipeMainActivity.getCurrentActivity().finish();
                    }
                    Intent intent = new Intent(this, QuickGuideDetailWizardSwipeMainActivity.class);
                    intent.putExtra("selectedQuestion", quickGuideGetStarted.getSelectedQuestion());
                    startActivity(intent);
                    finish();
                }
                else
                {
                    quickGuideGetStarted.setIsFullReadingMode(false);
                    quickGuideGetStarted.save();
                    finish();
                }

                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onBackPressed()
    {
        QuickGuideGetStarted quickGuideGetStarted =  QuickGuideGetStarted.getQuickGuideFirstTimeData();
        // Full-reading mode is cleared and saved on both paths before the screen finishes.
        if(quickGuideGetStarted.getCategoryObject()!=null) {
            quickGuideGetStarted.setIsFullReadingMode(false);
            quickGuideGetStarted.save();
            if(QuickGuideDetailWizardSwipeMainActivity.getCurrentActivity()!=null)
            {
                QuickGuideDetailWizardSwipeMainActivity.getCurrentActivity().finish();
            }
            Intent intent = new Intent(this, QuickGuideDetailWizardSwipeMainActivity.class);
            intent.putExtra("selectedQuestion", quickGuideGetStarted.getSelectedQuestion());
            startActivity(intent);
            finish();
        }
        else
        {
            quickGuideGetStarted.setIsFullReadingMode(false);
            quickGuideGetStarted.save();
            finish();
        }


    }



}
