/*
 * Collects a first name and phone number, checks them, and posts them to the login service
 * together with the site id and the device's ANDROID_ID. On a true status it saves the name and
 * phone in the default SharedPreferences, starts the verification screen with both values as
 * extras, and finishes. Focus and text listeners restyle the phone field and show the send hint
 * once the number is long enough. selectedPhone is captured at click time and read again when the
 * response arrives.
 */
package com.albenia.carbuddy.Modules.bimal.login.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.bimal.login.rest.response.LoginResponse;
import com.albenia.carbuddy.Modules.bimal.verification.activity.VerificationActivity;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.HitBuilders;

/**
 * The activity registers itself as the click, focus and editor-action listener in initViews, so
 * each callback switches on the view id.
 */
public class LoginActivity extends MyCarBaseActivity implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {
    EditText firstNameInput;
    EditText phoneInput;
    Button getCodeButton;
    TextView sendText, phoneLabel, welcomeText;
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Set in onClick from the raw field text. The request gets a trimmed copy, while the extra and
     * the saved preference get this untrimmed value.
     */
    private String selectedPhone = null;
    private View phoneDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run after setContentView, because every findViewById call in initViews depends on
        // the inflated layout.
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A screen view is sent only when the application's tracker exists.
        if (MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName("Login");
            MyCarApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }


    @Override
    protected int getLayoutResource() {
        // Returns 0 because this class sets its layout directly in onCreate with setContentView.
        return 0;
    }

    private void initViews() {
        RelativeLayout loginLayout = (RelativeLayout) findViewById(R.id.rl_login_main);
        getCodeButton = (Button) findViewById(R.id.btn_getcode);
        getCodeButton.setOnClickListener(this);
        sendText = (TextView) findViewById(R.id.txt_send);
        welcomeText = (TextView) findViewById(R.id.textViewWelcome);
        phoneLabel = (TextView) findViewById(R.id.tv_phone_no);
        phoneDivider = findViewById(R.id.view_phone);

        FontUtils.applyRobotoRegular(getResources().getAssets(), welcomeText);

        firstNameInput = (EditText) findViewById(R.id.et_first_name);
        firstNameInput.setOnFocusChangeListener(this);
        phoneInput = (EditText) findViewById(R.id.et_phone_no);
        phoneInput.setOnFocusChangeListener(this);
        phoneInput.setOnEditorActionListener(this);

        String appId = getString(R.string.app_id);
        // For two specific app_id values the screen uses a light style, with a white background
        // and black text, hints, label and divider.
        if (appId.equals("HillviewAutos") || appId.equals("LakesideMotors")) {
            loginLayout.setBackgroundColor(getResources().getColor(R.color.white));
            firstNameInput.setTextColor(getResources().getColor(R.color.black));
            firstNameInput.setHintTextColor(getResources().getColor(R.color.black));
            phoneInput.setTextColor(getResources().getColor(R.color.black));
            phoneInput.setHintTextColor(getResources().getColor(R.color.black));
            phoneLabel.setTextColor(getResources().getColor(R.color.black));
            phoneDivider.setBackgroundResource(R.color.black);
            welcomeText.setTextColor(getResources().getColor(R.color.black));
        }
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable mEdit) {
                // Once more than 9 characters are typed (for example 10 digits), the keyboard is
                // hidden, the send hint is shown and the button is relabelled to login. At 9 or
                // fewer characters the hint is hidden again.
                if (phoneInput.getText().length() > 9) {
                    AppUtils.hideKeyboard(phoneInput, LoginActivity.this);
                    sendText.setVisibility(View.VISIBLE);
                    getCodeButton.setText(getResources().getString(R.string.login));
                }
                if (phoneInput.getText().length() <= 9) {
                    sendText.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * The name is checked before the phone. The first failing check shows its toast and takes
     * focus, so each click shows at most one validation message. Returns true only when both
     * checks pass.
     */
    private boolean validateInputs() {
        boolean isOk = false;
        if (AppUtils.hasMinLength(firstNameInput.getText().toString())) {
            if (AppUtils.isValidMobileNumber(phoneInput.getText().toString())) {
                isOk = true;
            } else {
                AppUtils.showToast(LoginActivity.this, getResources().getString(R.string.no_phone_number));
                phoneInput.requestFocus();
            }
        } else {
            AppUtils.showToast(LoginActivity.this, getResources().getString(R.string.no_first_name));
            firstNameInput.requestFocus();
        }
        return isOk;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the phone field is handled. Focus changes on the first-name field match no case and
        // do nothing.
        switch (v.getId()) {
            case R.id.et_phone_no:
                if (hasFocus) {
                    // A focused phone field gets the widget colour on its divider. The label
                    // colour follows the same two-app_id light style as initViews.
                    phoneDivider.setBackgroundResource(R.color.colorWidgets);
                    String appId = getString(R.string.app_id);
                    if (appId.equals("HillviewAutos") || appId.equals("LakesideMotors")) {
                        phoneLabel.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        phoneLabel.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    String appId = getString(R.string.app_id);
                    if (appId.equals("HillviewAutos") || appId.equals("LakesideMotors")) {
                        phoneDivider.setBackgroundResource(R.color.black);
                        phoneLabel.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        phoneDivider.setBackgroundResource(R.color.white);
                        phoneLabel.setTextColor(getResources().getColor(R.color.white));
                    }
                    // Losing focus also hides the soft keyboard for the field.
                    AppUtils.hideKeyboard(v, this);
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.et_phone_no:
                // Returning true for DONE or UNSPECIFIED consumes the action, so the editor's
                // default handling does not run. Login is started only from the button.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    return true;
                }
                break;
        }
        return false;
    }


    @Override
    protected String getCurrentScreenName() {
        return "Login";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                // The analytics event is sent on every tap, before any validation or connectivity
                // check.
                MyCarApplication.setGAEventTracker("slider", "clicked", MyCarApplication
                                .getCurrentScreenName(), "Next",
                        "slider-Next-" + MyCarApplication.getCurrentScreenName());
                selectedPhone = phoneInput.getText().toString();
                // validateInputs runs first and shows its own toast on bad input. The else branch
                // then checks connectivity again, so offline users also see the no-internet toast.
                if (validateInputs() && AppUtils.isOnline(this)) {
                    requestLogin(selectedPhone.trim());
                } else {
                    if (!AppUtils.isOnline(this)) {
                        AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection_toast));
                    }
                }
                break;
        }
    }

    public void requestLogin(String phoneNumber) {
        final ProgressDialog progressDialog = AppUtils.showProgressDialog(this);
        // The Settings.Secure ANDROID_ID is sent as the device identifier.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Arguments are passed in the order phone, website id, first name, device id. The callback
        // runs later, after the request completes.
        BimalApiClient.getService().postLoginDetails(phoneNumber, getResources().getString(R.string.website_id_number), firstNameInput.getText().toString(), deviceId).enqueue(new BimalResponseCallback<LoginResponse>() {

            @Override
            public void success(LoginResponse loginResponse) {
                handleLoginResponse(loginResponse);
            }

            // The dialog is dismissed before the status is checked, so it closes on both outcomes.
            public void handleLoginResponse(LoginResponse loginResponse) {
                AppUtils.dismissProgressDialog(progressDialog);
                // A null body or a false status is logged and a generic server error is shown. The
                // dialog closes and the user stays on this screen.
                if (loginResponse != null && loginResponse.getStatus()) {
                    Intent intent = new Intent(getApplicationContext(), VerificationActivity.class);
                    // The first name is read from the field again when the response arrives, not
                    // reused from request time.
                    intent.putExtra("firstName", firstNameInput.getText().toString());
                    intent.putExtra("phoneNumber", selectedPhone);
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("username", firstNameInput.getText().toString());
                    editor.putString("phoneNumber", selectedPhone);
                    // commit writes synchronously, so the preferences are stored before the
                    // verification screen starts.
                    editor.commit();
                    startActivity(intent);
                    // Finishing removes login from the back stack, so Back from verification does
                    // not return here.
                    finish();
                } else {
                    AppUtils.logMessage("d", TAG, "Failure Login : " + (loginResponse != null ? loginResponse.getStatus() : null));
                    AppUtils.showToast(LoginActivity.this, getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void failure(ApiParams apiParams) {
                // On a transport or API failure the dialog is closed and a server-error toast is
                // shown. The user stays on this screen to retry.
                AppUtils.dismissProgressDialog(progressDialog);
                AppUtils.showToast(LoginActivity.this, getResources().getString(R.string.server_error));

            }
        });
    }
}
