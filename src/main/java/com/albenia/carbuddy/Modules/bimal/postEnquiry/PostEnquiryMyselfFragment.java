/*
 * Collects a "for myself" enquiry (name, email, mobile, message, chosen vehicle and dealer outlet)
 * and posts it to the enquiry service. The vehicle is picked in separate activities started by
 * openCarSelection, and the choice comes back through static fields on AppConstants (value1,
 * value2, value3, stepIndex): onCreateView clears two of them and onResume copies them into this
 * fragment's fields. The dealer spinner listener keeps outletId current. The submit handler checks
 * connectivity, then field validity, then that a model and variant are set, and only then builds
 * the request map and shows a blocking progress dialog until the callback returns.
 */
package com.albenia.carbuddy.Modules.bimal.postEnquiry;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrandModelCalss;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrandResponseCalss;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceCenterModel;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppConstants.AppVariant;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.ValidationUtils;
import com.albenia.carbuddy.Modules.bimal.BookService.rest.response.PostServiceResponse;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostEnquiryMyselfFragment extends Fragment{

    private EditText nameEditText, emailEditText, mobileEditText, messageEditText;
    private TextView modelTextView;
    private Button submitButton;
    private String websiteId;
    private Spinner dealerSpinner;
    private List<ServiceCenterModel> dealers;
    private String outletId = "";
    private String brandName = "" , modelName = "", variantName = "", variantId = "";
    private String logTag = getClass().getSimpleName();
    private View rootView;

    /**
     * Fetches the brands for the given website id and picks the next screen from the count. With
     * two or more brands it opens the brand picker with the whole list. With exactly one it skips
     * straight to model selection and passes only that brand's name. A null result, a false status
     * or an empty list opens nothing.
     */
    public static void openCarSelection(String websiteId, final Context context) {
        BimalApiClient.getService().getBrand(websiteId).enqueue(new BimalResponseCallback<CarBrandModelCalss>() {


            @Override
            public void success(CarBrandModelCalss result) {
                handleBrandModels(result);
            }

            public void handleBrandModels(CarBrandModelCalss result) {
                if (result != null && result.getStatus()) {
                    List<CarBrandResponseCalss> carBrandResponseCalsses = result.getData();
                    if (carBrandResponseCalsses != null && !carBrandResponseCalsses.isEmpty()) {
                        if (carBrandResponseCalsses.size() > 1) {

                            Intent carSelectionActivityIntent = new Intent(context, PostEnquriCarSelectActivity.class);
                            // The list is copied into an ArrayList, which is Serializable, so it
                            // fits the putExtra overload that a plain List would not.
                            carSelectionActivityIntent.putExtra(AppConstants.brandsKey, new ArrayList<>(carBrandResponseCalsses));
                            context.startActivity(carSelectionActivityIntent);
                        } else {

                            Intent carSelectModelIntent = new Intent(context, PostEnquirySelectCarModelActivity.class);
                            carSelectModelIntent.putExtra(AppConstants.brandsKey, carBrandResponseCalsses.get(0).getName());
                            context.startActivity(carSelectModelIntent);
                        }
                    }
                }
            }

            @Override
            public void failure(ApiParams apiPrams) {
                // On failure the shared brand-selected flag is reset so other screens do not
                // assume a brand was chosen.
                MyCarApplication.isBrandSelected = false;
                Toast.makeText(context, context.getResources().getString(R.string.unable_to_load_model_toast), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_post_enquiry_myself, null);
        websiteId = getActivity().getString(R.string.website_id_number);
        // Clearing the model and variant values stops onResume from showing a vehicle left over
        // from an earlier enquiry; value2 and stepIndex are not cleared here.
        AppConstants.value1 = "";
        AppConstants.value3 = "";
        initViews();
        setupForm();
        modelTextView.clearFocus();
        getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();
        if (MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName("PostAnEnquiryMySelf ");
            MyCarApplication.tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        brandName = AppConstants.value2;
        modelName = AppConstants.value1;
        variantName = AppConstants.value3;
        // Turns the numeric stepIndex into the string sent as variant_id, for example 42 becomes
        // "42".
        variantId = "" + AppConstants.stepIndex;

        if (modelName != "" && variantName != "") {
                // The brand is removed from the model name so it is not shown twice. For example,
                // brand "Hyundai", model "Hyundai i20" and variant "Asta" give "Hyundai" + " " + "
                // i20" + " " + "Asta", which is "Hyundai  i20 Asta".
                modelTextView.setText(brandName + " " + modelName.replace(brandName, "") + " " + variantName);
        }
    }

    private void initViews() {
        nameEditText = (EditText) rootView.findViewById(R.id.postanenquiryMySelfNameEditText);
        emailEditText = (EditText) rootView.findViewById(R.id.postanenquiryMySelfEmailEditText);
        mobileEditText = (EditText) rootView.findViewById(R.id.postanenquiryMySelfMobileEditText);
        messageEditText = (EditText) rootView.findViewById(R.id.postanenquiryMySelfMessageEditText);
        modelTextView = (TextView) rootView.findViewById(R.id.postanenquiryMySelfMOdalEditText);
        dealerSpinner = (Spinner) rootView.findViewById(R.id.PEMspinner);

        nameEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        submitButton = (Button) rootView.findViewById(R.id.postanenquiryMySelfSubmitButton);
    }

    private boolean validateMobile() {
        boolean mobileValidate;
        // A stored "+91" prefix is stripped first, so the prefilled "+919876543210" is checked as
        // "9876543210".
        String mobile = mobileEditText.getText().toString().replace("+91", "").trim();
        if (AppUtils.isValidMobileNumber(mobile)) {
            mobileValidate = true;
        } else {
            // Showing the error and moving focus here lets a false result stop the submit with a
            // visible reason.
            mobileEditText.setError(getString(R.string.mobile_message));
            mobileEditText.requestFocus();
            mobileValidate = false;
        }
        return mobileValidate;
    }

    private void setupForm() {

        if (AppUtils.getCarbuddyVariant().equals(AppVariant.DEALER)) {
            modelTextView.setHint(getResources().getString(R.string.select_car));
        } else if (AppUtils.getCarbuddyVariant().equals(AppVariant.BIKE_DEALER)) {
            modelTextView.setHint(getResources().getString(R.string.select_bike));
        }

        if (MyCarApplication.getCurrentUser().getName() != null) {
            nameEditText.setText(MyCarApplication.getCurrentUser().getName());
        }

        if (MyCarApplication.getCurrentUser().getEmail() != null) {
            emailEditText.setText(MyCarApplication.getCurrentUser().getEmail());
        }

        // Only stored numbers longer than 9 characters are prefilled, and the country code is
        // prepended when it is missing. For example, "9876543210" becomes the country code
        // followed by those ten digits.
        if (MyCarApplication.getCurrentUser().getMobNumber() != null && MyCarApplication.getCurrentUser().getMobNumber().length() > 9) {
            String mobile = MyCarApplication.getCurrentUser().getMobNumber();
            if (!mobile.contains(getString(R.string.country_code))) {
                mobile = getString(R.string.country_code) + mobile;
            }
          mobileEditText.setText(mobile);
        }

        modelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCarSelection(getString(R.string.website_id_number), getActivity());
            }
        });

        // Spinner positions match indexes in dealers one to one, which is why the listener can
        // read dealers.get(i). outletId keeps its empty starting value until this listener fires.
        dealers = ServiceCenterModel.getAllDealers();
        ServiceCenterAdapter dealersAdapter = new ServiceCenterAdapter(getActivity(), dealers);
        dealerSpinner.setAdapter(dealersAdapter);
        dealerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                outletId = dealers.get(i).getOutletId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params;
                // When offline, nothing is validated or sent, and only the no-connection toast
                // appears.
                if (AppUtils.isOnline(getActivity())) {
                    MyCarApplication.setGAEventTracker("Post an enquiry", "submit"
                            , MyCarApplication.getCurrentScreenName(),
                            "submit-For myself", "Post an enquiry-" + "submit-For myself-" + MyCarApplication.getCurrentScreenName());
                    // The checks short-circuit in order (name, then email, then mobile), so only
                    // the first failing field gets its error.
                    if (ValidationUtils.isNotEmptyWithMessage(nameEditText, getString(R.string.name_message)) &&
                            ValidationUtils.validateEmail(emailEditText, true, getString(R.string.email_message)) && validateMobile()) {
                        // Both model and variant must be non-empty before anything is sent.
                        // Otherwise a car or bike prompt is shown for those two app variants, and
                        // nothing is shown for any other variant.
                        if (!modelName.isEmpty() && !variantName.isEmpty()) {

                            params = new HashMap<>();
                            try {
                                params.put("name", nameEditText.getText().toString());
                                params.put("email", emailEditText.getText().toString());
                                // The country code is removed again, so the service receives the
                                // bare number that validateMobile accepted.
                                params.put("mobile_no", mobileEditText.getText().toString().replace(getString(R.string.country_code),""));
                                params.put("comment", messageEditText.getText().toString());
                                // The friend fields are sent empty because this form is the self
                                // enquiry.
                                params.put("friend_name", "");
                                params.put("friend_phone_no", "");
                                params.put("cust_id", ""+MyCarApplication.getCurrentUser().getUserId());
                                params.put("website_id", websiteId);
                                params.put("variant_id", variantId);
                                params.put("outlet_id", outletId);
                            } catch (Exception ex) {
                                Log.e(logTag, ex.getMessage());
                            }

                            // The dialog cannot be cancelled, so it blocks repeat taps; both
                            // callbacks dismiss it.
                            final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.CustomDialogTheme);
                            progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(getResources().getString(R.string.message_please_wait));
                            progressDialog.show();

                            BimalApiClient.getService().sendPostEnquiry(params).enqueue(new BimalResponseCallback<PostServiceResponse>() {

                                @Override
                                public void success(PostServiceResponse result) {
                                    handlePostResponse(result);
                                }

                                public void handlePostResponse(PostServiceResponse result) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // The fragment may be detached by the time the response
                                    // arrives. In that case getActivity() is null, so the code
                                    // returns before touching resources or the activity.
                                    if (getActivity() == null) {
                                        return;
                                    }

                                    // On success the host activity is finished; on a false status
                                    // the user stays on the form to retry.
                                    if (result.isStatus()) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.toast_thanks_for_your_valuable_post_enquiry), Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    } else {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.toast_error_please_try_again), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void failure(ApiParams params) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    Toast.makeText(getActivity(), getResources().getString(R.string.toast_error_please_try_again), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if (AppUtils.getCarbuddyVariant().equals(AppVariant.DEALER)) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.car_message), Toast.LENGTH_SHORT).show();
                        } else if (AppUtils.getCarbuddyVariant().equals(AppVariant.BIKE_DEALER)) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.bike_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
