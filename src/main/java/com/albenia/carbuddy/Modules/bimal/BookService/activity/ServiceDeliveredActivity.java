/*
 * Shows a delivered service's details and lets the user rate it once, or shows the stored rating
 * and comment read-only if one exists. onCreate takes the service id from the "service_id" intent
 * extra, or from preferences when there are no extras, then loads the local ServiceRequestModel
 * and fills the views. The rating bar listener keeps selectedRating, and the submit button checks
 * it is non-zero before posting the rating through BimalApiClient. On success the local record and
 * preferences are updated, a refresh broadcast is sent, a notification is cancelled and the screen
 * closes through goHome, which Back and Up also use.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceRequestModel;
import com.albenia.carbuddy.Modules.Offers.DateFormatUtils;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.SharedPrefManager;
import com.albenia.carbuddy.Modules.bimal.BookService.rest.response.SubmitRatingResponse;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.HashMap;
import java.util.List;

public class ServiceDeliveredActivity extends MyCarBaseActivity implements View.OnClickListener {

    LinearLayout ratingBackground;
    private RatingBar ratingBar, disabledRatingBar;
    private Button submitButton;
    private Toolbar toolbar;
    private EditText commentsField;
    private TextView carNameText, serviceTypeText, dateText, billAmountText, commentText;
    private LinearLayout billedAmountLayout;
    private TextView costText, rateText;
    private View commentDivider;
    private SharedPrefManager prefs;
    /**
     * Rating parsed from the stored record; 0 means not yet rated, and it also stays 0 when the
     * stored value is null or unparseable, so such services open in rating mode.
     */
    float rating=0;
    /**
     * Stays 0 when the extra is not a number, so the lookup below then searches for id 0.
     */
    private int serviceId = 0;
    private String comment = "";
    /**
     * Written only by the rating bar listener; while it is 0, validateAndSubmit refuses to send.
     */
    private float selectedRating = 0;

    @Override
    protected int getLayoutResource() {
        // The layout is set directly in onCreate with setContentView.
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "ServiceRating";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_delivered);
        // Must run before setSupportActionBar(toolbar) below, because it is what assigns the
        // toolbar field.
        setupToolbar();
        bindViews();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        prefs = SharedPrefManager.getInstance(ServiceDeliveredActivity.this);

        // An intent extra wins over the saved preference; for example, an extra "42" gives
        // serviceId 42, while "abc" logs the exception and leaves 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String strServiceId = bundle.getString("service_id");
            try {
                serviceId = Integer.parseInt(strServiceId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            serviceId = prefs.getInt("service_id");
        }

            // If no local record matches, every view keeps its layout defaults and the screen
            // stays in rating mode.
            ServiceRequestModel serviceDetail = ServiceRequestModel.findServiceRequestByDetailId(serviceId);
            if(serviceDetail!=null) {
                {
                    {
                        // Takes the first car with the record's car id; the list must be non-empty
                        // here or get(0) throws.
                        List<Car> carList = Car.getCarByCarId(serviceDetail.getCarId());
                        carList.get(0).getBrand();
                        carNameText.setText(carList.get(0).getBrand() + " " + serviceDetail.getCarModel() + " " + serviceDetail.getCarVariant());
                        Log.e("rtf","serviceDate : "+serviceDetail.getPickUpDate());

                        dateText.setText(DateFormatUtils.formatShortDate(serviceDetail.getPickUpDate()));
                        // Drops only one trailing comma from the joined service list, e.g. "Oil
                        // Change,Wash," becomes "Oil Change,Wash".
                        if (serviceDetail.getServiceLangId().endsWith(",")) {
                            serviceTypeText.setText(serviceDetail.getServiceLangId().substring(0, serviceDetail.getServiceLangId().length() - 1));
                        } else {
                            serviceTypeText.setText(serviceDetail.getServiceLangId());
                        }
                        if (serviceDetail.getCost() != null) {
                            // Appends the cost to the label text already in the layout, e.g. "Bill
                            // Amount" and "1500" give "Bill Amount 1500".
                            billAmountText.setText(billAmountText.getText().toString() + " " + serviceDetail.getCost());
                        } else {
                            billAmountText.setVisibility(View.GONE);
                        }
                        String strRating = serviceDetail.getRating();
                        try {
                          // Float.valueOf throws NumberFormatException for text like "abc" and
                          // NullPointerException for null; both are caught so rating keeps its
                          // value of 0.
                          rating = Float.valueOf(strRating);
                        }catch (NumberFormatException e) {
                            e.printStackTrace();
                        }catch (NullPointerException e){
                            e.printStackTrace();

                        }

                        // Already rated: show the rating read-only
                        if (rating != 0) {
                            // Read-only mode: swaps the editable bar for the disabled one and
                            // hides submit. Because ratingBar is GONE, selectedRating can never
                            // become non-zero here.
                            submitButton.setVisibility(View.INVISIBLE);
                            ratingBar.setVisibility(View.GONE);
                            disabledRatingBar.setVisibility(View.VISIBLE);
                            disabledRatingBar.setRating(rating);
                            disabledRatingBar.setEnabled(false);
                            toolbar.setTitle("Service Info");
                            rateText.setText(getString(R.string.your_rating));
                            commentDivider.setVisibility(View.GONE);
                            ratingBackground.setBackgroundColor(getResources().getColor(R.color.service_deliver_background));
                            billAmountText.setVisibility(View.GONE);
                            carNameText.setVisibility(View.GONE);
                            // In this mode the cost moves from billAmountText into
                            // billedAmountLayout, which is hidden again when there is no cost.
                            billedAmountLayout.setVisibility(View.VISIBLE);
                            if (serviceDetail.getCost() != null) {
                                costText.setText(costText.getText().toString() + " " + serviceDetail.getCost());
                            } else {
                                billedAmountLayout.setVisibility(View.GONE);
                            }
                            // This local variable shadows the comment field; the field is only set
                            // when submitting.
                            String comment = serviceDetail.getComment();
                            if (comment != null && !comment.isEmpty()) {
                                commentsField.setText(comment);

                                commentText.setVisibility(View.VISIBLE);
                                // The saved comment is shown but locked. With no comment, the
                                // field and its label are hidden entirely.
                                commentsField.setEnabled(false);
                                commentsField.setFocusable(false);
                                commentsField.setGravity(Gravity.CENTER_HORIZONTAL);
                                commentsField.setTextColor(getResources().getColor(R.color.comment_disable_color));
                            } else {
                                commentsField.setVisibility(View.GONE);
                                commentText.setVisibility(View.GONE);
                            }

                            AppUtils.hideKeyboard(getWindow().getDecorView(), this);
                        }

                    }
                }
            }

        AppUtils.hideKeyboard(commentsField, this);
        // Gives focus to the button so the comment field does not start focused.
        submitButton.requestFocus();
        // Registered after the stored rating is applied, so only later changes to the editable bar
        // update selectedRating.
        setRatingListener();
    }

    private void setupToolbar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Rate Service");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    private void bindViews() {
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        disabledRatingBar = (RatingBar) findViewById(R.id.rating_bar_disabled);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        commentsField = (EditText) findViewById(R.id.et_comments);
        carNameText = (TextView) findViewById(R.id.txt_car_name);
        serviceTypeText = (TextView) findViewById(R.id.txt_service_type);
        dateText = (TextView) findViewById(R.id.txt_date);
        billAmountText = (TextView) findViewById(R.id.txt_bill_amount);
        rateText = (TextView) findViewById(R.id.textViewRate);
        costText = (TextView) findViewById(R.id.textViewCost);
        commentText = (TextView) findViewById(R.id.txt_comment);
        billedAmountLayout = (LinearLayout) findViewById(R.id.linearLayoutBilledAmount);
        ratingBackground = (LinearLayout) findViewById(R.id.ll_rating_background);
        commentDivider = findViewById(R.id.view_comment);
    }

    private void setRatingListener() {
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Also fires on programmatic changes, because fromUser is ignored.
                selectedRating = rating;
            }
        });
    }

    /**
     * Sends the rating with site, language, customer and service ids. The progress dialog stays up
     * until one of the two callbacks dismisses it.
     */
    private void submitRating() {
        final ProgressDialog progressDialog = AppUtils.showProgressDialog(this);
        // The trimmed comment is what the request carries.
        comment = commentsField.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        params.put("website_id", getResources().getString(R.string.website_id_number));
        params.put("lang_code", getResources().getString(R.string.language_code));
        params.put("cust_id", String.valueOf(prefs.getInt("customer_id")));
        // Sent as a float string, e.g. 4 stars gives "4.0".
        params.put("rating", String.valueOf(selectedRating));
        params.put("service_id", String.valueOf(serviceId));
        params.put("comment", comment);
        BimalApiClient.getService().postRating(params).enqueue(new BimalResponseCallback() {
            @Override
            public void success(Object object) {
                handleSuccess((SubmitRatingResponse) object);
            }

            public void handleSuccess(SubmitRatingResponse response) {
                AppUtils.dismissProgressDialog(progressDialog);
                // A null response or a false status only dismisses the dialog, so the user stays
                // on the screen and can submit again.
                if (response != null && response.isStatus()) {
                    AppUtils.showToast(ServiceDeliveredActivity.this, getResources().getString(R.string.thanks_submitting_rating));
                    // Clearing these preferences means a later launch without extras falls back to
                    // service id 0 instead of this service.
                    prefs.saveBoolean("service_delivered", false);
                    prefs.saveInt("service_id", 0);

                    ServiceRequestModel dr = ServiceRequestModel.findServiceRequestByDetailId(serviceId);
                    if (dr != null) {
                        // Storing a non-zero rating such as "4.0" makes onCreate open this service
                        // in read-only mode next time.
                        dr.setRating(selectedRating + "");
                        dr.setComment(commentsField.getText().toString());
                        dr.save();
                    }

                    //Updating the service detail screen
                    Intent serviceBroadcast = new Intent("UpdateServiceDetail");
                    // Any receiver registered for the "UpdateServiceDetail" action can reload the
                    // service detail.
                    sendBroadcast(serviceBroadcast);
                    //Cancel notification
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Cancels this app's notification with id 1001.
                    notificationManager.cancel(1001);
                    goHome();
                }
            }

            @Override
            public void failure(ApiParams error) {
                AppUtils.dismissProgressDialog(progressDialog);
                // The screen stays open with the current inputs, so the user can press submit
                // again.
                AppUtils.showToast(ServiceDeliveredActivity.this, getResources().getString(R.string.server_error));
            }
        });
    }

    public void validateAndSubmit() {
        if (selectedRating == 0) {
            AppUtils.showToast(ServiceDeliveredActivity.this, getResources().getString(R.string.please_give_rating));
        } else {
            submitRating();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is routed here; other ids are ignored.
        switch (v.getId()) {
            case R.id.btn_submit:
                validateAndSubmit();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            goHome();
        }
        // Consumes every menu item, including ones other than Up.
        return true;
    }

    @Override
    public void onBackPressed() {
        goHome();
    }

    private void goHome() {
        // When nothing is beneath this screen in the task, for example after a launch from a
        // notification, the home screen is started so closing does not leave the app.
        if (isTaskRoot()) {
            //launches the home screen
            Intent intent = new Intent(this, TLHomeWizardActivity.class);
            startActivity(intent);
        }
        finish();
        //Animation
        AppUtils.slideToPreviousScreen(this);
    }
}
