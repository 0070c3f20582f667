/*
 * Hosts the service booking flow in one container and decides at launch whether to show the
 * booking form or the list of existing requests. The choice depends on the intent's bundle,
 * whether a fragment was restored, the service requests stored locally and a preference flag.
 * While that flag is unset, the user's service history is fetched, saved locally and shown as a
 * list when any was found. Payment modes load alongside into a static field. Back and Up pop the
 * fragment back stack first and only then leave, opening the home screen when this activity is the
 * root of its task.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceRequestModel;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.SharedPrefManager;
import com.albenia.carbuddy.Modules.bimal.BookService.AppointmentPriority;
import com.albenia.carbuddy.Modules.bimal.BookService.cancel.ServiceAppointmentFragment;
import com.albenia.carbuddy.Modules.bimal.BookService.cancel.ServiceDetailFragment;
import com.albenia.carbuddy.Modules.bimal.BookService.rest.response.PaymentsModeResponse;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClientV2;
import com.albenia.carbuddy.Modules.network.bimal.Response.ServiceRequestResponse;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceAppointmentActivity extends MyCarBaseActivity {
    /**
     * Returned by getCurrentScreenName.
     */
    private String screenName = "BookService";
    private Toolbar toolbar;
    private SharedPrefManager preferences;

    public String getScreenName() {
        return screenName;
    }


    private Bundle extraBundle;
    /**
     * Set in onDestroy so the network callbacks skip dismissing the dialog and replacing fragments
     * once the activity is gone.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_appointment);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar();
        preferences = SharedPrefManager.getInstance(this);

        // Fragment arguments come only from the nested bundle under "bundle"; of the other
        // top-level extras, only ServiceDueReminder is read.
        extraBundle = null;
        if (getIntent().getExtras() != null) {
            extraBundle = getIntent().getBundleExtra("bundle");
        }
        // A fragment already in the container means the fragment manager restored it, for example
        // after rotation, so no new fragment is placed.
        boolean restored = getSupportFragmentManager().findFragmentById(R.id.container) != null;
        // A bundle with service_status goes straight to the booking form, unless one was restored,
        // and skips the payment-mode load and the history checks.
        if (extraBundle != null && extraBundle.containsKey("service_status")) {
            if (!restored) {
                showBookingForm(extraBundle);
            }
        } else if (restored) {
            // After a restore, only the payment modes are reloaded, because the restored fragment
            // stays in place.
            loadPaymentModes();
        } else {
            loadPaymentModes();
            // Locally saved requests take priority. Otherwise the history is fetched until a
            // successful fetch has set the isUserCameAfterLoggingInService flag, and after that
            // the booking form is shown.
            List<ServiceRequestModel> allServiceRequests = ServiceRequestModel.getAllServiceRequests();
            boolean containAppointment = allServiceRequests.size() > 0 ? true : false;
            if (containAppointment) {
                showRequestList(extraBundle);
            } else if (!preferences.getFlag("isUserCameAfterLoggingInService")) {
                fetchServiceLogs();
            } else {
                showBookingForm(extraBundle);
            }
            // A launch from a service-due reminder replaces whatever was placed above with the
            // booking form. If a history fetch is still running, its callback replaces the
            // container again when it returns.
            boolean serviceReminder = getIntent().getBooleanExtra("ServiceDueReminder", false);
            if (serviceReminder) {
                showBookingForm(extraBundle);
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return getScreenName();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    private void setupToolbar() {
        try {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("");
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    private void loadPaymentModes() {
        // On success the response's payment data is stored in AppConstants.defaultAnswer; failures
        // are only logged.
        BimalApiClient.getService().getPayMentMode(getString(R.string.website_id_number))
                .enqueue(new BimalResponseCallback<PaymentsModeResponse>() {
            @Override
            public void success(PaymentsModeResponse paymentsModeResponse) {
                showPaymentModes(paymentsModeResponse);
            }

            public void showPaymentModes(PaymentsModeResponse paymentsModeResponse) {
                if (paymentsModeResponse != null)
                    AppConstants.defaultAnswer = paymentsModeResponse.getData().getPayment();
            }

            @Override
            public void failure(ApiParams error) {
                if (error != null && error.getName() != null)
                    Log.i("ServiceAppointment", error.getName());
            }
        });
    }

    void fetchServiceLogs() {
        // A dialog the user cannot cancel covers the screen until the fetch succeeds or fails.
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.CustomDialogTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("");
        progressDialog.show();
        BimalApiClientV2.getService().getServiceLogs(MyCarApplication.getCurrentUser().getUserId(), getString(R.string.website_id_number))
                .enqueue(new BimalResponseCallback<ServiceRequestResponse>() {
            @Override
            public void success(ServiceRequestResponse serviceRequestResponse) {
                handleServiceLogs(serviceRequestResponse);
            }

            public void handleServiceLogs(ServiceRequestResponse serviceRequestResponse) {
                if (destroyed) {
                    return;
                }
                progressDialog.dismiss();
                // A successful status sets the flag, so later launches rely on the local records.
                // Each returned request gets its dealer id as its outlet id and a priority from
                // its appointment status before it is saved, and then the list is shown. An empty
                // history, or a status that is not successful, opens the booking form.
                if (serviceRequestResponse.isStatus()) {
                    preferences.saveBoolean("isUserCameAfterLoggingInService", true);
                    ArrayList<ServiceRequestModel> serviceRequestModels = serviceRequestResponse.getData().getService_history();
                    if (serviceRequestModels != null && serviceRequestModels.size() > 0) {
                        Log.e("rtf", "serviceRequestModels size : " + serviceRequestModels.size());
                        for (ServiceRequestModel model : serviceRequestModels) {
                            model.setOutletId(model.getCd_dealer_id());
                            model.setPriority(String.valueOf(AppointmentPriority.getPriority(model.getAppointmentStatus())));
                            model.save();
                        }
                        showRequestList(extraBundle);
                    } else {
                        showBookingForm(extraBundle);
                    }
                } else {
                    showBookingForm(extraBundle);
                }
            }

            @Override
            public void failure(ApiParams error) {
                // A failed call falls back to the booking form without setting the flag, so the
                // next launch fetches again.
                if (destroyed) {
                    return;
                }
                progressDialog.dismiss();
                showBookingForm(extraBundle);
            }
        });
    }

    /**
     * Places ServiceAppointmentFragment, the booking form.
     */
    private void showBookingForm(Bundle args) {

        FragmentManager fm = getSupportFragmentManager();
        ServiceAppointmentFragment fragment = new ServiceAppointmentFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, fragment);
        // The replace adds no back-stack entry. commitAllowingStateLoss lets the change go through
        // even when a network callback arrives after the state was saved, though the change can
        // then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();

    }

    /**
     * Places ServiceDetailFragment, the request list.
     */
    private void showRequestList(Bundle args) {

        FragmentManager fm = getSupportFragmentManager();
        ServiceDetailFragment fragment = new ServiceDetailFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the two fragment types this activity places; any other fragment in
        // the container does not receive them.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);

        if (currentFragment instanceof ServiceAppointmentFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }else if (currentFragment instanceof ServiceDetailFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // showBookingForm and showRequestList add no back-stack entries, so when only those
            // have run, Up exits to home.
            if(getSupportFragmentManager().getBackStackEntryCount()>0) {
                getSupportFragmentManager().popBackStackImmediate();
            }else{
                exitToHome();
            }
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }else{
            exitToHome();
        }
    }
    private void exitToHome() {
        // When this activity is the root of its task, the home screen is started first, so
        // finishing does not close the task.
        if (isTaskRoot()) {
            Intent intent = new Intent(ServiceAppointmentActivity.this, TLHomeWizardActivity.class);
            startActivity(intent);
        }
        finish();
        AppUtils.slideToPreviousScreen(ServiceAppointmentActivity.this);
    }


}
