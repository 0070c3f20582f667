/*
 * Shows the full text of one notification in a WebView, under a toolbar that carries the category
 * title and a share button. onCreate reads the launch extras in one of two layouts. It then either
 * renders detail text passed in the extras or, when online, fetches the text with You_DetailTask,
 * whose result arrives in onResult. showDetail renders the HTML and keeps the share text and
 * subject used by the share button. Back and Up both leave through exitToHome.
 */
package com.albenia.carbuddy.Modules.Notification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.NotificationModel;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.dealer.noveltyHyundai.R;
import com.moengage.widgets.NudgeView;

import java.util.List;

public class NotificationDetailActivity extends MyCarBaseActivity implements View.OnClickListener, DetailTextListener {

    private WebView webView;
    private String detailUrl;
    private String shareText;
    private String shareSubject;
    private String primaryTitle = null;
    /**
     * This is the default second toolbar line. A bundle keyed by "primary_title" overrides it with
     * its "secondary_title" value, which may be null.
     */
    private String secondaryTitle = "Notifications";
    private String timeStamp;
    private String logTag = getClass().getSimpleName();
    /**
     * This reference is static and holds whichever instance set it last. It is assigned before
     * super.onCreate.
     */
    private static Activity activity;
    ProgressDialog progressDialog;

    public static Activity getActivity() {
        return activity;
    }

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        // The WebView and the progress dialog must exist before any detail can be shown or fetched
        // below.
        setupWebView();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // onResult later uses this timestamp to find the stored notification to update.
            timeStamp = bundle.getString("notificationUniqueTimeStamp");
            // check whether standard bundle is passed or some custom bundle is passed
            if (bundle.containsKey("primary_title")) {
                // Bundles with "primary_title" use the keys detailURL, primary_title and
                // secondary_title. Other bundles use notificationDetailURL and
                // notificationCategory.
                detailUrl = bundle.getString("detailURL");
                primaryTitle = bundle.getString("primary_title");
                secondaryTitle = bundle.getString("secondary_title");
            }
            else {
                try {
                    detailUrl = bundle.getString("notificationDetailURL");
                    String category = bundle.getString("notificationCategory");

                    // A null or non-numeric category throws here and is logged at debug level,
                    // leaving primaryTitle null.
                    int index = Integer.parseInt(category);

                    // Only indexes 1 through 6 get a title. For example, "3" gives
                    // blogCategories[3], while "0" or "7" leaves the heading empty.
                    if ((index > 0) && (index < 7)) {
                        primaryTitle = AppUtils.blogCategories[index];
                    }
                }
                catch (Exception e) {
                    Log.d(logTag, e.getMessage());
                }
            }
            // Called after the titles are read so that the toolbar shows them. It runs even when
            // no URL was found.
            setupToolbar();


            if (detailUrl != null) {
                if (AppUtils.isOnline(this)) {
                    // Detail text already present in the extras is rendered directly, without a
                    // network call, but only while online.
                    if (bundle.containsKey("detailText")) {
                        String detailText = bundle.getString("detailText", null);
                        if (detailText != null) {
                            List<String> responseArray = NotificationModel.parseResponse(detailText);
                            showDetail(responseArray);
                        }
                        else {
                            loadDetailUrl(detailUrl);
                        }
                    }
                    else {
                        loadDetailUrl(detailUrl);
                    }
                } else {
                    // When offline, only a toast is shown and the WebView stays empty.
                    Toast t = Toast.makeText(NotificationDetailActivity.this, getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT);
                    t.show();
                }
            }
        }
    }


    // Call task to fetch details of notification from server
    private void loadDetailUrl(String detailUrl) {
        // The task receives this activity as its DetailTextListener, so its result comes back
        // through onResult.
        You_DetailTask task = new You_DetailTask(detailUrl, this);
        task.execute();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                exitToHome();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected String getCurrentScreenName() {
        return "NotificationDetail";
    }

    @Override
    public void onBackPressed() {
        exitToHome();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView = (WebView)findViewById(R.id.webViewNotificationDetail);
        // JavaScript is enabled so that scripts inside the rendered notification HTML run.
        webView.getSettings().setJavaScriptEnabled(true);


        webView.setWebViewClient(new NotificationDetailActivity.NotificationWebViewClient());
        progressDialog = new ProgressDialog(this, R.style.CustomDialogTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);

        // The dialog is not cancelable, so it stays on screen until the WebViewClient dismisses it
        // on page finish or error.
        progressDialog.setCancelable(false);
        NudgeView nudgeView = (NudgeView) findViewById(R.id.nudge);
        nudgeView.initialiseNudgeView(this);
    }

    private void setupToolbar() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("");
            AutoResizeTextView headingTextView;
            AutoResizeTextView headingSecondaryTextView;

            headingTextView = (AutoResizeTextView)findViewById(R.id.toolbar_title);
            headingTextView.setText(primaryTitle);
            headingSecondaryTextView = (AutoResizeTextView)findViewById(R.id.toolbar_secondary_title);
            headingSecondaryTextView.setText(secondaryTitle);
            ImageView imageView =  (ImageView)findViewById(R.id.imageViewShare);
            imageView.setOnClickListener(this);
            FontUtils.applyRobotoBoldStyle(this.getResources().getAssets(), headingTextView);
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imageViewShare:
                // Shares plain text. shareSubject and shareText stay null until showDetail has
                // stored a pair, so an early tap sends null extras.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                String Sub = shareSubject;
                i.putExtra(Intent.EXTRA_SUBJECT, Sub);
                String Text = shareText;
                i.putExtra(Intent.EXTRA_TEXT, Text);
                startActivity(i);
                break;
        }
    }


    // The detail text fetched from the server
    @Override
    public void onResult(String result) {
        // The extras are non-null here, because a fetch only starts inside onCreate's bundle !=
        // null branch.
        if (getIntent().getExtras().containsKey("primary_title")) {
            // this means it is standard bundle so lets save data received to DB
            NotificationModel notificationModel = NotificationModel.findNotificationByTimeStamp(timeStamp).get(0);
            notificationModel.setNotificationDetailText(result);
            notificationModel.save();
        }
        // lets now parse the result to get html text
        List<String> responseArray = NotificationModel.parseResponse(result);
        showDetail(responseArray);
    }

    private void showDetail(List<String> responseArray) {
        // The parsed list holds the HTML at index 0, the share text at index 1 and the subject at
        // index 2, so a non-empty list must have at least three entries.
        if (responseArray != null && responseArray.size() > 0) {
            final String detailHtml = responseArray.get(0);
            String Text = responseArray.get(1);
            String Sub = responseArray.get(2);
            // A null base URL loads the HTML against about:blank, so relative links in it do not
            // resolve against a server.
            webView.loadDataWithBaseURL(null, detailHtml, "text/html", "UTF-8", null);

            // The share values change only when both are present, so a partial result keeps the
            // previous pair.
            if (Text != null && Sub != null) {
                shareText = Text;
                shareSubject = Sub;
            }
        }
    }

    private class NotificationWebViewClient extends WebViewClient {
        // shows the progress dialog while a page loads

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressDialog.dismiss();

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
           progressDialog.show();

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            progressDialog.dismiss();
            // The error callback also dismisses the dialog, so a failed load does not leave the
            // non-cancelable dialog on screen.
            Toast.makeText(NotificationDetailActivity.this, "Error loading data.", Toast.LENGTH_SHORT).show();
        }

    };

    private void exitToHome() {
        // Starting the home wizard before finish keeps a root instance from closing the task.
        if (NotificationDetailActivity.this.isTaskRoot())
        {
            // this means it is the first activity in application
            startActivity(new Intent(NotificationDetailActivity.this, TLHomeWizardActivity.class));

        }
        finish();
        AppUtils.slideToPreviousScreen(NotificationDetailActivity.this);

    }
}
