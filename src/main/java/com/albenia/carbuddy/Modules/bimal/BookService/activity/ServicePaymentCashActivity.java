/*
 * Confirms a cash payment by thanking the current user by name and showing the amount passed in
 * the "serviceAmount" extra. Done returns RESULT_OK, which ServicePaymentActivity takes as the end
 * of the payment flow and finishes too. Up only closes this screen. onStart reports a screen view
 * when an analytics tracker exists.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.HitBuilders;

public class ServicePaymentCashActivity extends MyCarBaseActivity {

    private TextView userNameText, amountText;
    private Button doneButton;
    private Toolbar toolbar;
    private String serviceId;
    private String serviceAmount;

    @Override
    protected int getLayoutResource() {
        // The layout is set directly in onCreate with setContentView.
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_payment_cash);

        userNameText = (TextView) findViewById(R.id.tv_user_name);
        amountText = (TextView)findViewById(R.id.tv_service_amout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar();

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            serviceId = bundle.getString("service_id");
            // Without extras this stays null, and String.format below then prints "null" in the
            // amount message.
            serviceAmount = bundle.getString("serviceAmount");
        }

        // Needs a current user to be present, because its name is read here.
        userNameText.setText(String.format(getResources().getString(R.string.thanks_mr), MyCarApplication.getCurrentUser().getName()));
        amountText.setText(String.format(getResources().getString(R.string.service_amount_message), serviceAmount));
        doneButton = (Button)findViewById(R.id.btn_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is exactly what ServicePaymentActivity checks for request code 1002.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen view hit is skipped when the application has no tracker.
        if (MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName("PaymentCash ");
            MyCarApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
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
                // Ends without setResult, so the payment screen gets RESULT_CANCELED and stays
                // open.
                finish();
                break;
            }

        }
        return true;
    }
}
