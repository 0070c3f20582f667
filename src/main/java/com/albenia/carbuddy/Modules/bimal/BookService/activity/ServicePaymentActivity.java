/*
 * Lets the user pay for a finished service online or in cash, showing details passed as intent
 * extras. Pressing submit reads the checked radio button. "Pay Online" opens the online payment
 * screen with request code 1003. "Cash" posts a completed cash payment, updates the local record
 * and opens the cash confirmation with request code 1002. When either screen returns RESULT_OK,
 * this activity also finishes with RESULT_OK, so success passes back to whoever started it.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceRequestModel;
import com.albenia.carbuddy.Modules.bimal.BookService.rest.response.PostServiceResponse;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.HashMap;
import java.util.Map;

public class ServicePaymentActivity extends MyCarBaseActivity {

    /**
     * Set to the most recently created instance in onCreate, and public so other classes can reach
     * this screen.
     */
    public static Activity currentActivity = null;
    private Toolbar toolbar;
    private TextView carModelText, serviceDateText, serviceTypeText, billAmountText;

    private RadioGroup paymentModeGroup;

    private RadioButton selectedPaymentButton;

    private Button submitButton;
    /**
     * Both strings come only from extras; they stay null without extras and are forwarded
     * unchanged to the next screens.
     */
    private String serviceId;
    private String serviceAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_payment);
        currentActivity = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar();

        carModelText = (TextView)findViewById(R.id.car_model);
        serviceDateText = (TextView)findViewById(R.id.service_date);
        serviceTypeText = (TextView)findViewById(R.id.service_type);
        paymentModeGroup = (RadioGroup)findViewById(R.id.rg_payment_mode);
        submitButton = (Button)findViewById(R.id.btn_payment_submit);
        billAmountText = (TextView)findViewById(R.id.bill_amount);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            serviceId = bundle.getString("service_id");
            // String concatenation prints "null" for any missing extra.
            carModelText.setText(bundle.getString("carModel") + " " + bundle.getString("carVariant"));
            serviceDateText.setText(bundle.getString("serviceDate"));
            serviceTypeText.setText(bundle.getString("serviceType"));
            serviceAmount = bundle.getString("serviceAmount");
            // The amount string is inserted into the formatted bill label resource.
            billAmountText.setText(String.format(getResources().getString(R.string.your_bill_amount_rs),serviceAmount));
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked this returns -1, findViewById then gives null, and the
                // toast below is shown.
                int selectedId = paymentModeGroup.getCheckedRadioButtonId();
                selectedPaymentButton = (RadioButton)findViewById(selectedId);
                // The branch is picked by comparing the button label with literal text, so
                // changing the labels in the layout changes which path runs.
                if(selectedPaymentButton != null && selectedPaymentButton.getText().equals("Pay Online")){
                    MyCarApplication.setGAEventTracker("BookService", "clicked",MyCarApplication.getCurrentScreenName(), "OnlinePaymentSubmit", "BookService-OnlinePaymentSubmit-" + MyCarApplication.getCurrentScreenName());
                    Intent intent = new Intent(ServicePaymentActivity.this, ServicePaymentOnlineWebActivity.class);
                    intent.putExtra("service_id",serviceId);
                    intent.putExtra("serviceAmount", serviceAmount);
                    // 1003 is the code onActivityResult matches for the online flow.
                    startActivityForResult(intent,1003);
                }
                else if(selectedPaymentButton != null && selectedPaymentButton.getText().equals("Cash")){
                    MyCarApplication.setGAEventTracker("BookService", "clicked",MyCarApplication.getCurrentScreenName(), "CashPaymentSubmit",
                            "BookService-CashPaymentSubmit-"+MyCarApplication.getCurrentScreenName());
                    payInCash();
                }
                else
                    Toast.makeText(ServicePaymentActivity.this,getResources().getString(R.string.please_select_a_payment_method),Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as leaving a child screen with Back, keeps this screen open.
        super.onActivityResult(requestCode, resultCode, data);
        // Cash payment screen finished
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

        // Online payment screen finished
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        // No screen name is reported for this activity.
        return null;
    }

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
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:{
              // Finishing without setResult gives the caller RESULT_CANCELED.
              finish();
                break;
            }

        }
        return true;
    }

    /**
     * Marks the service as paid in cash ("COD", "success", "Complete") on the server, then mirrors
     * the same values locally.
     */
    void payInCash(){
        Map<String,String> payParams = new HashMap<>();
        payParams.put("service_id", serviceId);
        payParams.put("payment_mode", "COD");
        payParams.put("paid_status","success");
        payParams.put("status","Complete");
        payParams.put("bill_amount", serviceAmount);

        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.CustomDialogTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        // Non-cancelable, so the user cannot act again until a callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("");
        progressDialog.show();

        BimalApiClient.getService().updateServiceDetail(payParams).enqueue(new BimalResponseCallback() {
            @Override
            public void success(Object object) {
                handleSuccess((PostServiceResponse) object);
            }

            @Override
            public void failure(ApiParams error) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Toast.makeText(ServicePaymentActivity.this, getResources().getString(R.string.toast_error_please_try_again), Toast.LENGTH_SHORT).show();
            }

            public void handleSuccess(PostServiceResponse response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // The local record is only changed after the server reports success; otherwise a
                // retry toast is shown.
                if (response.isStatus()) {
                    // Integer.parseInt requires the service id extra to be numeric.
                    ServiceRequestModel servicedata = ServiceRequestModel.findServiceRequestByDetailId(Integer.parseInt(serviceId));
                    servicedata.setpayment_mode("COD");
                    servicedata.setpaid_status("success");
                    servicedata.setAppointmentStatus("Complete");
                    servicedata.setCost(serviceAmount);
                    servicedata.save();

                    Intent intent = new Intent(ServicePaymentActivity.this, ServicePaymentCashActivity.class);
                    intent.putExtra("service_id", serviceId);
                    intent.putExtra("serviceAmount",serviceAmount);
                    // The confirmation screen returns RESULT_OK through code 1002, which finishes
                    // this screen too.
                    startActivityForResult(intent, 1002);
                }
                else{
                    Toast.makeText(ServicePaymentActivity.this, getResources().getString(R.string.toast_error_please_try_again), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
