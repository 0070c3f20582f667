/*
 * Shows the roadside assistance service in a WebView, after checking that the user has a name and
 * at least one car. onCreate sets up the toolbar and WebView, then loads the onboarding page for
 * the current user and car through loadPage. The WebViewClient that loadPage installs checks each
 * finished URL and updates three static flags: onboardingPage, reloadPending and showErrorToast.
 * The back button and the toolbar home item read these flags to choose between closing the screen,
 * reloading onboarding, going back in the web history or returning home. Because the flags are
 * static, their values outlive a single activity instance.
 */
package com.albenia.carbuddy.Modules.CarHome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.albenia.carbuddy.PushEventTracker;
import com.albenia.carbuddy.Modules.CarProfile.Activities.GetNameActivity;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.EventLogger;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.dealer.noveltyHyundai.R;
import com.moengage.widgets.NudgeView;

public class RoadSideAssistanceActivity extends MyCarBaseActivity {

    /**
     * The base URL can be overridden by a system property. The onboarding URL is built from it, so
     * the two change together.
     */
    private static final String RSA_URL = System.getProperty("carbuddy.rsa.url", "https://m.autoportal.example/");
    private static final String RSA_ONBOARDING_URL = RSA_URL + "carbuddy-rsa-onboarding/";

    private ProgressDialog progressDialog;
    // Set after a paid RSA or payment retry page; the next back press reloads the onboarding page.
    private static Boolean reloadPending = false;
    /**
     * True while the onboarding page is showing. Back then closes the activity instead of stepping
     * through web history.
     */
    private static Boolean onboardingPage = true;
    /**
     * Cleared once the user leaves the onboarding page. After that, load errors close the activity
     * without a toast.
     */
    private static Boolean showErrorToast = true;
    private WebView webView;
    private static Context appContext;

    /**
     * Installs a new WebViewClient, replacing any earlier one, and loads the url. The method is
     * static, so every load gets the same setup. An empty url loads nothing and hides the WebView
     * instead.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void loadPage(final Context context, final WebView wv, final String url, final ProgressDialog pDialog) {
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    if (showErrorToast) {
                        Toast.makeText(context, context.getResources().getString(R.string.server_api_not_response_toast), Toast.LENGTH_SHORT).show();
                    }
                    ((Activity) context).finish();
                } catch (Exception e) {
                    if (e.getMessage() != null)
                        Log.d("Rsa", "" + e.getMessage());
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    // Errors from showing the dialog are only logged, so the page load continues.
                    pDialog.show();
                } catch (Exception e) {
                    if (e.getMessage() != null)
                        Log.d("Rsa", "" + e.getMessage());

                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    // The checks run in this order. A payment page sets reloadPending and clears
                    // the other two flags. The onboarding page sets onboardingPage. A URL
                    // containing popupdialog leaves all flags unchanged. Any other page clears
                    // onboardingPage and showErrorToast.
                    if (url.contains(RSA_URL + "paidRSA.do?parameter=generateRSA") || url.contains("http://testing.autoportal.example:8085/mobicar/paidRSA.do?parameter=generateRSA") || url.contains("https://secure.payu.in/_payment_options?retry")) {
                        reloadPending = true;
                        showErrorToast = false;
                        onboardingPage = false;
                    } else if (url.contains(RSA_ONBOARDING_URL)) {
                        onboardingPage = true;
                    } else if (url.contains("popupdialog")) {
                        Log.d("Rsa", "popupdialog");
                    } else {
                        onboardingPage = false;
                        showErrorToast = false;
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null)
                        Log.d("Rsa", "" + e.getMessage());
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // popupdialog URLs are not loaded here. When the device is offline, a network
                    // toast is shown and the activity closes. Either way the method returns true,
                    // so the WebView does not load them.
                    if (url.contains("popupdialog")) {
                        if (AppUtils.isOnline(context)) {
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                            ((Activity) context).finish();
                        }
                    } else if (url.startsWith("http:") || url.startsWith("https:")) {
                        // Returning false lets the WebView load plain web links in place.
                        return false;
                    } else if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:") || url.startsWith("geo:0,0?q=") || url.startsWith("maps:")) {
                        Intent intent;
                        try {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null)
                        Log.d("Rsa", "" + e.getMessage());
                }
                return true;
            }
        });

        if (!url.equals("")) {
            try {
                // File access is turned off before JavaScript is turned on and the page loads.
                wv.getSettings().setAllowFileAccess(false);
                wv.getSettings().setJavaScriptEnabled(true);
                wv.loadUrl(url);

            } catch (Exception e) {
                if (e.getMessage() != null)
                    Log.d("Rsa", "" + e.getMessage());
            }
        } else {
            wv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.noOpActivity(this);
        // Users without a name are sent to GetNameActivity, and this screen closes before any
        // layout is set.
        if (MyCarApplication.getCurrentUser().getName() == null) {
            Intent intent = new Intent(RoadSideAssistanceActivity.this, GetNameActivity.class);
            startActivity(intent);
            finish();
        } else {
            if (Car.getAllCar().size() == 0) {
                // With no stored cars, goToBrands is called and the WebView is never set up.
                goToBrands(this);
            } else {
                setContentView(R.layout.activity_road_side_assistance);
                new EventLogger(this, "RSA22");
                setupToolbar();
                initWebView();
                // initWebView must run first, because loading uses the webView and progressDialog
                // it creates.
                loadOnboardingUrl();
                final ImageView menuButton = (ImageView) findViewById(R.id.menu_buttonRSA);
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The drawer opens only when it is not already open; onBackPressed reads
                        // and clears the same flag.
                        if (!isMenuVisible) {
                            showDrawer(v);
                        }
                    }
                });
                new PushEventTracker(this, "RSA").trackEvent();
            }
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) this.findViewById(R.id.webViewRoad);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        progressDialog = new ProgressDialog(this, R.style.CustomDialogTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        // The user cannot cancel the dialog. loadPage shows it when each page starts and dismisses
        // it when the page finishes.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("");
        NudgeView nudge = (NudgeView) findViewById(R.id.nudge);
        nudge.initialiseNudgeView(this);
    }


    private void loadOnboardingUrl() {
        appContext = getApplicationContext();
        // A fully transparent background lets the layout behind the WebView show through.
        webView.setBackgroundColor(0x00000000);
        // The onboarding URL ends with the user id and car id. For user 42 and car 7 it ends
        // "carbuddy-rsa-onboarding/42/7".
        String url = RSA_ONBOARDING_URL + MyCarApplication.getCurrentUser().getUserId() + "/" + MyCarApplication.getCar().getCarId();
        loadPage(this, webView, url, progressDialog);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item follows the same steps as onBackPressed, without the drawer check.
        boolean toReturn = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // On the onboarding page, the web history is cleared and the activity closes.
                if (onboardingPage) {
                    webView.clearHistory();
                    String url = RSA_ONBOARDING_URL + MyCarApplication.getCurrentUser().getUserId() + "/" + MyCarApplication.getCar().getCarId();
                    loadPage(this, webView, url, progressDialog);
                    finish();
                } else {
                    // After a payment page, the first back press clears reloadPending and loads
                    // onboarding again, instead of stepping back into the payment flow.
                    if (reloadPending) {
                        reloadPending = false;
                        webView.reload();
                        String url = RSA_ONBOARDING_URL + MyCarApplication.getCurrentUser().getUserId() + "/" + MyCarApplication.getCar().getCarId();
                        loadPage(this, webView, url, progressDialog);
                    } else if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        returnToHome();
                    }
                }
                break;

            default:
                toReturn = super.onOptionsItemSelected(item);
                break;
        }
        return toReturn;

    }

    private void setupToolbar() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("");
            AutoResizeTextView toolbarTitleTextView = (AutoResizeTextView) findViewById(R.id.toolbar_title);
            FontUtils.applyRobotoBoldStyle(getResources().getAssets(), toolbarTitleTextView);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                // The toolbar's own home/up arrow stays hidden.
                getSupportActionBar().setHomeButtonEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        View view = new View(this);
        // An open drawer is closed first; only a later back press acts on the web content.
        if (isMenuVisible) {
            closeFragment(view);
            isMenuVisible = false;
        } else {
            if (onboardingPage) {
                webView.clearHistory();
                String url = RSA_ONBOARDING_URL + MyCarApplication.getCurrentUser().getUserId() + "/" + MyCarApplication.getCar().getCarId();
                loadPage(this, webView, url, progressDialog);
                finish();
            } else {
                if (reloadPending) {
                    reloadPending = false;
                    webView.reload();
                    String url = RSA_ONBOARDING_URL + MyCarApplication.getCurrentUser().getUserId() + "/" + MyCarApplication.getCar().getCarId();
                    loadPage(this, webView, url, progressDialog);
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    returnToHome();

                }
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        // Returns 0 because onCreate sets the layout itself with setContentView.
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "RoadSideAssistance";
    }

    private void returnToHome() {
        // If this is the only activity in the task, the home activity starts first, so closing
        // this screen does not leave the app.
        if (isTaskRoot()) {
            Intent intent = new Intent(RoadSideAssistanceActivity.this, TLHomeWizardActivity.class);
            startActivity(intent);
        }
        finish();
        AppUtils.slideToPreviousScreen(RoadSideAssistanceActivity.this);
    }

}
