/*
 * Runs an online service payment inside a WebView. On creation it reads the service id from the
 * launching intent and the customer's name, email and phone from the current user, then asks the
 * backend for payment settings. When those arrive, the fields are filled and a form-encoded,
 * hash-signed body from buildPayuParams is POSTed to the returned payment URL. The WebViewClient
 * checks every finished page, and reaching the success or failure URL triggers onPaymentComplete,
 * which reloads the service history from the server into the local database and closes the screen.
 * Every exit path, including errors, sets RESULT_OK.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceRequestModel;
import com.albenia.carbuddy.Modules.bimal.BookService.AppointmentPriority;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.Response.PayOnlineRequestResponse;
import com.albenia.carbuddy.Modules.network.bimal.Response.ServiceRequestResponse;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.HitBuilders;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class ServicePaymentOnlineWebActivity extends MyCarBaseActivity {

    private String userName;
    private String email;
    private String mobileNumber;
    /**
     * These are filled from the payment-settings response in onPayOnlineResponse; until then
     * successUrl and failureUrl are null, so no finished page can match them. amount is first
     * taken from the intent and then replaced by the server's value.
     */
    private String serviceId,merchantCode,secretKey,amount,successUrl,failureUrl,websiteId;
    private Bundle extrasBundle;
    private Toolbar toolbar;
    private WebView webView;
    /**
     * Registered with the page under the JavaScript name PayUMoney; it declares no methods of its
     * own.
     */
    private final class PayUJsBridge{
        PayUJsBridge(){

        }
    }
    /**
     * Converts a digest to lowercase hex, two characters per byte. Masking with 0xff turns a
     * negative byte into its unsigned value, so -1 becomes ff rather than a sign-extended
     * ffffffff, and single-digit results are zero-padded, so 10 becomes 0a. A 64-byte SHA-512
     * digest therefore gives 128 characters.
     */
    private static String toHex(byte[] bytes){
        StringBuffer buf = new StringBuffer();
        String tmp;

        for(int i = 0; i<bytes.length;i++){
            tmp = Integer.toHexString(bytes[i]&0xff);
            if(tmp.length() == 1)
                buf.append('0');
            buf.append(tmp);
        }
        return buf.toString();
    }
    /**
     * URL-encodes one form value as UTF-8. String.valueOf turns a null field into the text null
     * instead of throwing, and if UTF-8 were unsupported the raw value would be returned
     * unencoded.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
    /**
     * Reads intent extras and user details, configures the WebView, then requests payment
     * settings. The POST to the gateway happens only inside the response callback, so every field
     * buildPayuParams reads must be set before that point.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_online_web);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            serviceId = b.getString("service_id");
            amount = b.getString("serviceAmount");
        }
        extrasBundle=null;
        if(getIntent().getExtras()!=null){
            extrasBundle = getIntent().getBundleExtra("bundle");
        }

        websiteId = getString(R.string.website_id_number);
        userName = MyCarApplication.getCurrentUser().getName();
        email = MyCarApplication.getCurrentUser().getEmail();
        mobileNumber = MyCarApplication.getCurrentUser().getMobNumber();
        // Every occurrence of the configured country code is removed, so the phone number is sent
        // without it.
        if (mobileNumber.contains(getString(R.string.country_code))) {
            mobileNumber = mobileNumber.replace(getString(R.string.country_code), "");
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar();
        webView = (WebView) findViewById(R.id.wv_payment_online);

// Enable javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Caching is turned off, so each gateway page is loaded from the network rather than from
        // the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Multiple windows and automatic window opening are allowed for the page's scripts, while
        // shouldOverrideUrlLoading below keeps link navigation in this one WebView.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface(new PayUJsBridge(), "PayUMoney");

// Set WebView client
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Matching is exact on the full URL string, so any extra query string or trailing
                // slash would not match. Success and failure both take the same completion path,
                // which reloads server data either way.
                if (url.equals(successUrl)) {
                    onPaymentComplete();
                } else if (url.equals(failureUrl)) {
                    onPaymentComplete();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this same WebView and returns true, so navigation never
                // leaves for an external app and onPageFinished sees each URL.
                view.loadUrl(url);
                return true;
            }
        });
        // Fetches the payment settings for this website and service. The response callback fills
        // the merchant and URL fields and then starts the gateway POST.
        BimalApiClient.getService().getPayOnline(websiteId, serviceId).enqueue(new BimalResponseCallback() {
            @Override
            public void success(Object response) {
                onPayOnlineResponse((PayOnlineRequestResponse) response);
            }

            public void onPayOnlineResponse(PayOnlineRequestResponse response) {
                if (response != null && response.getStatus()) {
                    merchantCode = response.getData().getPayu().getMerchantCode();
                    secretKey = response.getData().getPayu().getSecretKey();
                    amount = response.getData().getPayu().getAmount();
                    successUrl = response.getData().getPayu().getSuccessUrl();
                    failureUrl = response.getData().getPayu().getFailureUrl();
                    String callUrl = response.getData().getPayu().getPaymentUrl();

                    Log.e("ServicePaymentOnline", "call url " + callUrl);

                    // POSTs the form body as UTF-8 bytes, so the gateway page receives the
                    // parameters in its request body rather than in the URL.
                    webView.postUrl(callUrl, EncodingUtils.getBytes(buildPayuParams(), "utf-8"));

                } else {
                    // A null or false-status response shows a retry toast and closes the screen
                    // with RESULT_OK.
                    Toast.makeText(ServicePaymentOnlineWebActivity.this, getResources().getString(R.string.toast_error_please_try_again), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void failure(ApiParams error) {
                Log.e("Error","Please Try Again");
                // A network or API error only logs and closes the screen, with no message shown to
                // the user.
                setResult(RESULT_OK);
                finish();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Screen tracking runs only when the application tracker exists.
        if (MyCarApplication.tracker != null){
            MyCarApplication.tracker.setScreenName("PaymentOnline ");
            MyCarApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }


    /**
     * After payment complete call this method
     */
    void onPaymentComplete() {
        preferenceUtils.saveBoolean("isUserCameAfterLoggingIn", false);
        // A non-cancelable progress dialog blocks the screen until the service-log request ends;
        // both callbacks dismiss it before finishing.
        final ProgressDialog dialog = new ProgressDialog(this, R.style.CustomDialogTheme);
        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        dialog.setCancelable(false);
        dialog.setMessage("");
        dialog.show();

        // Rows removed by deleteAllServiceRequestsForPayment are dropped before the server's list
        // is saved below, so the fresh copy does not sit beside the old rows.
        ServiceRequestModel.deleteAllServiceRequestsForPayment();

        BimalApiClient.getService().getServiceLogs(MyCarApplication.getCurrentUser().getUserId(), getString(R.string.website_id_number)).enqueue(new BimalResponseCallback() {
            @Override
            public void success(Object response) {
                onServiceLogsResponse((ServiceRequestResponse) response);
            }

            public void onServiceLogsResponse(ServiceRequestResponse response) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                // Each key reads the first stored car, so Car.getAllCar() must hold at least one
                // car or get(0) throws.
                bundle.putInt("CARID", Car.getAllCar().get(0).getCarId());
                bundle.putString("CARMODEL", Car.getAllCar().get(0).getModel());
                bundle.putString("CARVARIANT", Car.getAllCar().get(0).getCarVariant());
                bundle.putString("CARREGISTRATIONNUMBER", Car.getAllCar().get(0).getCarRegistrationNumber());
                // Rows are saved only when the status is true; in either case the screen then
                // closes with RESULT_OK.
                if (response.isStatus()) {
                    ArrayList<ServiceRequestModel> serviceRequestModels = response.getData().getService_history();
                    if (serviceRequestModels != null && serviceRequestModels.size() > 0) {
                        for (ServiceRequestModel model : serviceRequestModels) {
                            // Before saving locally, each server row gets its outlet id from its
                            // dealer id and a priority computed from its appointment status.
                            model.setOutletId(model.getCd_dealer_id());
                            model.setPriority(String.valueOf(AppointmentPriority.getPriority(model.getAppointmentStatus())));
                            model.save();
                        }
                    }
                }
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void failure(ApiParams error) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * The layout is set with setContentView in onCreate; this hook returns 0.
     */
    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return null;
    }

    /**
     * Shows the toolbar as the action bar with an up arrow and a fixed title. Any exception is
     * only logged, and only when it has a message.
     */
    private void setupToolbar() {
        try {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("Service Payment");
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("Erroe :- " + this.getClass().getSimpleName(), e.getMessage());
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without setting a result. True is returned for every
        // item, so every menu selection counts as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Builds the form-urlencoded body from the fields set by the payment-settings response. Each
     * value is URL-encoded and followed by an ampersand, and service_provider is appended last
     * without one.
     */
    private String buildPayuParams() {
        //merchant key
        final String key = merchantCode;
        //merchant salt
        final String salt = secretKey;
        //Amount to be paid
        String paymentAmount = amount;
        //Customer name
        final String customerName = userName;
        //Customer email id
        String customerEmail = email;
        //Transaction id for the initiated transaction
        final String transactionNo = "TXN_1";
        //Product info.
        String carBuddyService = "Service-";
        // For example, serviceId 42 gives productinfo Service-42; the same string goes into both
        // the form and the hash.
        String productInfo = carBuddyService + serviceId;
        //Phone
        String customerPhone = mobileNumber;
        //URl on which the webview will be redirected in case of payment success.
        String sucUrl = successUrl;
        //URL on which the webview will be redirect on failure of the payment
        String failUrl = failureUrl;

        StringBuilder params = new StringBuilder();
        params.append("key=").append(encodeParam(key)).append("&");
        params.append("txnid=").append(encodeParam(transactionNo)).append("&");
        params.append("amount=").append(encodeParam(paymentAmount)).append("&");
        params.append("productinfo=").append(encodeParam(productInfo)).append("&");
        params.append("firstname=").append(encodeParam(customerName)).append("&");
        params.append("email=").append(encodeParam(customerEmail)).append("&");
        params.append("phone=").append(encodeParam(customerPhone)).append("&");
        params.append("surl=").append(encodeParam(sucUrl)).append("&");
        params.append("furl=").append(encodeParam(failUrl)).append("&");

        StringBuilder hexaDecimalHash = new StringBuilder();
        // The hash input uses the raw, unencoded values in this order: key, txnid, amount,
        // productinfo, firstname and email, then ten empty fields and the salt. If a form field
        // changes without the same change here, the hash no longer matches the form values.
        final String hashString = hexaDecimalHash.append(key).append("|").append(transactionNo).append("|").append(paymentAmount)
                .append("|").append(productInfo).append("|").append(customerName).append("|").append(customerEmail).append("|||||||||||").append(salt)
                .toString();

        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA-512");
            // getBytes uses the platform default charset to turn the hash input into bytes.
            algorithm.update(hashString.getBytes());
            hexaDecimalHash = new StringBuilder(toHex(algorithm.digest()));
            // The hash is added only when SHA-512 is available; otherwise the body is sent without
            // a hash parameter.
            params.append("hash=").append(hexaDecimalHash).append("&");
            Log.e("ServicePaymentOnline", "SHA result is " + hexaDecimalHash);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.append("service_provider=").append("payu_paisa");
        return params.toString();
    }

}
