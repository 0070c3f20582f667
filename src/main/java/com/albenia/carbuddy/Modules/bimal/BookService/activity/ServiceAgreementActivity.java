/*
 * Shows the service pickup agreement. The screen sets up its toolbar, requests the agreement text
 * for this site's id from the API and loads the returned HTML into a WebView. Up and back both
 * close the screen with a slide-back transition.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;

import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.bimal.BookService.Models.ServiceAgreementPojo;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.dealer.noveltyHyundai.R;

public class ServiceAgreementActivity extends MyCarBaseActivity  {

    private WebView agreementWebView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_service_agreement);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupActionBar();
        // The request only starts here; the WebView is looked up right after, and the callback
        // reads that field when the response arrives.
        loadAgreement();
        agreementWebView = (WebView) findViewById(R.id.webViewServiceAgreement);
    }

    private void loadAgreement() {
        BimalApiClient.getService().getAgreementText(getString(R.string.website_id_number))
                .enqueue(new BimalResponseCallback<ServiceAgreementPojo>() {
            @Override
            public void success(ServiceAgreementPojo serviceAgreementPojo) {
                showAgreement(serviceAgreementPojo);
            }

            public void showAgreement(ServiceAgreementPojo serviceAgreementPojo) {
                // Nothing is loaded unless the response, its data and the agreement text are all
                // non-null; the HTML is loaded with no base URL.
                if(serviceAgreementPojo!=null && serviceAgreementPojo.getServiceAgreementDataPojo()!=null && serviceAgreementPojo.getServiceAgreementDataPojo().getAgreementText()!=null)
                agreementWebView.loadDataWithBaseURL(null, serviceAgreementPojo.getServiceAgreementDataPojo().getAgreementText(), "text/html", "UTF-8", null);
            }

            @Override
            public void failure(ApiParams error) {

            }
        });

    }

    private void setupActionBar() {
        // An exception while setting up the toolbar is logged with its message, when it has one,
        // instead of ending onCreate.
        try {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("Service Pickup Agreement");
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, but only Up closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            AppUtils.slideToPreviousScreen(this);
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        AppUtils.slideToPreviousScreen(this);
    }
}
