/*
 * A form where the signed-in user refers a friend: it collects their own details, the friend's
 * name and number, a car and a dealer outlet, then posts them as an enquiry. The car is not picked
 * here. openCarSelection launches the brand, model and variant screens, and their choice comes
 * back through the static AppConstants.value1, value2, value3 and stepIndex. onCreateView clears
 * those values and onResume reads them back. onCreateView must call bindViews before setupViews,
 * since setupViews uses the views that bindViews finds. On submit the steps are an online check, a
 * chain of field checks, a check that a car was chosen, and then an asynchronous post under a
 * modal progress dialog.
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

/**
 * This Class have UI and Code to Post new enquiry
 *
 */
public class ReferFriendFragment extends Fragment {
    /**
     * The user's own number, with the country code added if it was missing. It stays empty when
     * the stored number is null or has 9 characters or fewer. It is compared with the friend's
     * number so the user cannot refer themselves.
     */
    String mobileNumber = "";
    private View rootView;
    private EditText nameInput;
    private EditText emailInput;
    private EditText mobileInput;
    private EditText messageInput;
    private EditText friendNameInput;
    private EditText friendMobileInput;
    private TextView carSelectorView;
    private Button submitButton;
    private Spinner dealerSpinner;
    private List<ServiceCenterModel> serviceCenters;
    /**
     * Filled in only by the dealer spinner's selection callback. It stays empty until the spinner
     * reports a selection.
     */
    private String outletId = "";
    private String carModel = "";
    private String carBrand = "";
    private String carId = "";
    private String variantId = "";
    private String logTag = getClass().getSimpleName();
    private String websiteId;

    /**
     * Looks up the brands for the given id and skips the brand list when there is only one: more
     * than one brand opens the brand picker, one opens the model picker with that brand's name.
     * Nothing opens when the response status is false or the list is empty.
     */
    public static void openCarSelection(final String brand, final Context context) {
        // The request runs asynchronously, so the context passed in is used later inside the
        // callback to start activities or show a toast.
        BimalApiClient.getService().getBrand(brand).enqueue(new BimalResponseCallback() {

            @Override
            public void success(Object response) {
                onBrandLoaded((CarBrandModelCalss) response);
            }

            public void onBrandLoaded(CarBrandModelCalss brandResponse) {
                // When the status is false, nothing opens and no message appears.
                if (brandResponse.getStatus()) {
                    List<CarBrandResponseCalss> carBrandResponseCalsses = brandResponse.getData();
                    if (brandResponse == null || brandResponse.getData() == null || carBrandResponseCalsses.isEmpty()) {
                        return;
                    }
                    // to show cars ..
                    if (carBrandResponseCalsses.size() > 1) {
                        Intent intent = new Intent(context, PostEnquriCarSelectActivity.class);
                        // The list is copied into an ArrayList because the List interface is not
                        // Serializable and putExtra needs a Serializable value.
                        intent.putExtra(AppConstants.brandsKey, new ArrayList(carBrandResponseCalsses));
                        context.startActivity(intent);
                    } else {
                        // to bypass brand selection screen ..
                        Intent intent = new Intent(context, PostEnquirySelectCarModelActivity.class);
                        // Only the brand's name is passed, under the same key the multi-brand path
                        // uses for the whole list.
                        intent.putExtra(AppConstants.brandsKey, carBrandResponseCalsses.get(0)
                                .getName());
                        context.startActivity(intent);
                    }
                }
            }

            @Override
            public void failure(ApiParams variantsResponse) {
                // On failure the shared brand-selected flag is reset and a toast tells the user
                // the models could not be loaded.
                MyCarApplication.isBrandSelected = false;
                Toast.makeText(context,
                        context.getResources().getString(R.string.unable_to_load_model_toast), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_post_enquiry_referfriend, null);
        websiteId = getActivity().getString(R.string.website_id_number);
        // Clears the shared car choice so that a car picked on an earlier visit is neither shown
        // nor submitted.
        AppConstants.value1 = "";
        AppConstants.value3 = "";
        AppConstants.value2 = "";
        bindViews();
        setupViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName("PostAnEnquiryReferAFriend ");
            MyCarApplication.tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs again after the selection screens close, so this is where the fragment
        // picks up the brand (value2), model (value1), car id (value3) and variant. For example, a
        // stepIndex of 42 gives a variantId of "42".
        carBrand = AppConstants.value2;
        carModel = AppConstants.value1;
        carId = AppConstants.value3;
        variantId = AppConstants.stepIndex + "";
        // The label is updated only when both the model and the id hold a value, and it shows the
        // brand, model and id separated by spaces.
        if (carModel != "" && carId != "") {
            carSelectorView.setText(carBrand + " " + carModel + " " + carId);
        }
    }

    private void bindViews() {
        friendMobileInput = (EditText) rootView.findViewById(R.id.postanenquiryReferfriend_friendMobileEditText);
        friendNameInput = (EditText) rootView.findViewById(R.id.postanenquiryReferfriendFriendNameEditText);
        carSelectorView = (TextView) rootView.findViewById(R.id.postanenquiryReferfriendMOdalEditText);
        nameInput = (EditText) rootView.findViewById(R.id.postanenquiryReferfriendNameEditText);
        emailInput = (EditText) rootView.findViewById(R.id.postanenquiryReferfriendEmailEditText);
        mobileInput = (EditText) rootView.findViewById(R.id.postanenquiryReferfriendMobileEditText);
        messageInput = (EditText) rootView.findViewById(R.id.postanenquiryReferfriendMessageEditText);
        dealerSpinner = (Spinner) rootView.findViewById(R.id.PEMspinner);
        nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        submitButton = (Button) rootView.findViewById(R.id.postanenquiryReferfriendSubmitButton);

    }

    /**
     * Removes "+91" and trims before checking the number, so "+91 9876543210" is checked as
     * "9876543210". On failure the message is shown on the field and the field takes focus.
     */
    private boolean validateMobile(String mobile, EditText text, String msg) {
        boolean status = false;
        mobile = mobile.replace("+91", "").trim();
        if (AppUtils.isValidMobileNumber(mobile)) {
            status = true;
        } else {
            text.setError(msg);
            text.requestFocus();
        }
        return status;
    }

    /**
     * Both numbers are stripped the same way before they are compared. A friend's "+919876543210"
     * against the user's own "+919876543210" becomes "9876543210" on both sides, so it fails with
     * the given message.
     */
    private boolean validateDistinctNumber(String mobile, EditText text, String msg, String mobile2) {
        boolean status = false;
        mobile = mobile.replace("+91", "").trim();
        if (AppUtils.isValidMobileNumber(mobile) && !mobile.equals(mobile2.replace("+91", "").trim())) {
            status = true;
        } else {
            text.setError(msg);
            text.requestFocus();
        }
        return status;
    }

    private void setupViews() {
        // The hint depends on the app variant. Any other variant keeps the hint from the layout.
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
            carSelectorView.setHint(getResources().getString(R.string.select_car));
        } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
            carSelectorView.setHint(getResources().getString(R.string.select_bike));
        }

        // setting user details ..
        if (MyCarApplication.getCurrentUser().getName() != null) {
            nameInput.setText(MyCarApplication.getCurrentUser().getName());
        }

        if (MyCarApplication.getCurrentUser().getEmail() != null) {
            emailInput.setText(MyCarApplication.getCurrentUser().getEmail());
        }

        // Only a stored number longer than 9 characters is filled in. A 10-digit "9876543210" gets
        // the country code resource put in front of it unless it already contains that code.
        if (MyCarApplication.getCurrentUser().getMobNumber() != null &&
                MyCarApplication.getCurrentUser().getMobNumber().length() > 9) {
            mobileNumber = MyCarApplication.getCurrentUser().getMobNumber();
            if (!mobileNumber.contains(getString(R.string.country_code))) {
                mobileNumber = getString(R.string.country_code) + mobileNumber;
            }
            mobileInput.setText(mobileNumber);
        }

        String name = friendNameInput.getText().toString();
        String mobile = friendMobileInput.getText().toString();
        String car = carSelectorView.getText().toString();

        carSelectorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The website id is passed as the brand argument of the lookup.
                openCarSelection(getString(R.string.website_id_number), getActivity());
            }
        });
        // The spinner position is used directly as an index into this list, so the adapter must
        // list the dealers in the same order.
        serviceCenters = ServiceCenterModel.getAllDealers();
        ServiceCenterAdapter adapter = new ServiceCenterAdapter(getActivity(), serviceCenters);
        dealerSpinner.setAdapter(adapter);

        dealerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                outletId = serviceCenters.get(position).getOutletId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without a connection, no analytics event is logged and no field is checked.
                if (AppUtils.isOnline((Context) getActivity())) {

                    // The event is logged on every online tap, before any field is checked, so
                    // failed attempts are counted too.
                    MyCarApplication.setGAEventTracker("Post an enquiry", "submit",
                            MyCarApplication.getCurrentScreenName(),
                            "submit-Refer a Friend",
                            "Post an enquiry-submit-Refer a Friend-" + MyCarApplication.getCurrentScreenName());

                    // validate form fields ..
                    if (ValidationUtils.isNotEmptyWithMessage(friendNameInput, getString(R.string.friend_name_message))
                            && validateMobile(friendMobileInput.getText()
                            .toString(), friendMobileInput, getString(R.string.friend_mobile_message))
                            && validateDistinctNumber(friendMobileInput.getText().toString(), friendMobileInput,
                            getString(R.string.same_number_message), mobileNumber)
                            && ValidationUtils.isNotEmptyWithMessage(nameInput, getString(R.string.name_message))
                            && ValidationUtils.validateEmail(emailInput, true,
                            getString(R.string.email_message))
                            && validateMobile(mobileInput.getText().toString(), mobileInput,
                            getString(R.string.mobile_message))) {
                        // This point is reached only when the && chain above passes. The chain
                        // stops at the first failing check, so only one field shows an error at a
                        // time, in this order: friend name, friend mobile, distinct number, own
                        // name, email, own mobile. The car is checked last.
                        if (!carModel.isEmpty() && !carId.isEmpty()) {
                            Map<String, String> params = new HashMap<>();
                            // If building the map throws, the exception is logged and the request
                            // is still sent with whatever keys were added before the error.
                            try {
                                params.put("name", nameInput.getText().toString());
                                params.put("email", emailInput.getText().toString());
                                // The user's own number is sent without the country code, while
                                // friend_phone_no is sent exactly as typed.
                                params.put("mobile_no", mobileInput.getText().toString()
                                        .replace(getString(R.string.country_code), ""));
                                params.put("comment", messageInput.getText().toString());
                                params.put("friend_name", friendNameInput.getText().toString());
                                params.put("friend_phone_no", friendMobileInput.getText().toString());
                                params.put("cust_id", MyCarApplication.getCurrentUser().getUserId() + "");
                                params.put("website_id", websiteId);
                                params.put("variant_id", variantId);
                                params.put("outlet_id", outletId);
                            } catch (Exception e) {
                                Log.e(logTag, e.getMessage());
                            }
                            // Not cancelable, so the form cannot be submitted twice while the
                            // request is running. Both callbacks dismiss it.
                            final ProgressDialog progressDialog = new ProgressDialog(getActivity(),
                                    R.style.CustomDialogTheme);
                            progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(getResources().getString(R.string.message_please_wait));
                            progressDialog.show();
                            BimalApiClient.getService().sendPostEnquiry(params).enqueue(new BimalResponseCallback() {
                                @Override
                                public void success(Object response) {
                                    onEnquirySent((PostServiceResponse) response);
                                }

                                public void onEnquirySent(PostServiceResponse enquiryResponse) {
                                    // The dialog is dismissed before the activity check, so it
                                    // closes even if the fragment has been detached while the
                                    // request was running.
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    if (enquiryResponse.isStatus()) {
                                        Toast.makeText(getActivity(),
                                                getResources().getString(R.string.toast_thanks_for_your_valuable_post_enquiry),
                                                Toast.LENGTH_SHORT).show();
                                        // A successful post closes the host activity. A false
                                        // status keeps the form open so the user can try again.
                                        getActivity().finish();
                                    } else {
                                        Toast.makeText(getActivity(),
                                                getResources().getString(R.string.toast_error_please_try_again)
                                                , Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void failure(ApiParams enquiryResponse) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    Toast.makeText(getActivity(),
                                            getResources().getString(R.string.toast_error_please_try_again),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
                            // Every field passed but no car was chosen. Only the DEALER and
                            // BIKE_DEALER variants get a message; any other variant gets no
                            // feedback.
                            Toast.makeText(getActivity(), getResources().getString(R.string.car_message),
                                    Toast.LENGTH_SHORT).show();
                        } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {

                            Toast.makeText(getActivity(), getResources().getString(R.string.bike_message),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The offline toast appears before any field is checked.
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_internet_connection_toast),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
