/*
 * Collects a user's name, email, mobile number and feedback message and posts them to the feedback
 * endpoint of the Bimal API. onCreate first sends users without a name to the name screen and
 * users without a car to the brand flow, and only otherwise builds the form. The build order
 * matters: the toolbar and view lookups must run before assignViews, which prefills the fields and
 * attaches the listeners. The submit listener validates all four fields, shows a blocking loader,
 * sends the request and closes the screen on success. Back navigation from the toolbar and the
 * hardware key both go through doBackButtonWork.
 */
package com.albenia.carbuddy.Modules.FeedBack;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.GetNameActivity;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.permission.PermissionDialogs;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.Utility.ValidationUtils;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.carbuddy.PushEventTracker;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.moengage.widgets.NudgeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackActivity extends MyCarBaseActivity {
    private EditText feedbackNameEditText;
    private EditText feedbackEmailEditText;
    private EditText feedbackMobileEditText;
    private EditText feedbackMessageEditText;

    private RelativeLayout feedbackMainLayout;
    private RelativeLayout feedbackNameLayout;
    private RelativeLayout feedbackEmailLayout;
    private RelativeLayout feedbackMobileLayout;
    private RelativeLayout feedbackMessageLayout;

    private Button feedbackSubmitButton;
    /**
     * Taken from the runtime class, so a subclass would log under its own simple name.
     */
    private String TAG = getClass().getSimpleName();

    private TextView feedbackNameLabel;
    private TextView feedbackEmailLabel;
    private TextView feedbackMobileLabel;
    private TextView feedbackMessageLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.noOpActivity(this);
        // A missing name takes priority over a missing car; this screen is closed so that back
        // from the name screen does not return to an unfilled form.
        if (MyCarApplication.getCurrentUser().getName() == null) {
            Intent _myIntent = new Intent(FeedbackActivity.this, GetNameActivity.class);
            FeedbackActivity.this.startActivity(_myIntent);
            finish();
        } else if (Car.getAllCar().size() == 0) {
            goToBrands(this);
        } else {
            // The layout is set here rather than through getLayoutResource, which returns 0.
            setContentView(R.layout.activity_feedback);
            setupToolbar();
            initializeViews();
            assignViews();
            setFonts();
            setViews();

        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen view hit is only sent when the application-wide tracker exists; otherwise
        // this step is silently skipped.
        if (MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName("Feedback");
            MyCarApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    private void doBackButtonWork() {
        // When this screen is the only one in its task, the home wizard is started first so that
        // going back does not leave the app.
        if (isTaskRoot()) {
            Intent _myIntent = new Intent(this, TLHomeWizardActivity.class);
            this.startActivity(_myIntent);
        }
        this.finish();
        AppUtils.slideToPreviousScreen(this);
    }

    /**
     * Every field looked up here is used later without null checks, so each id must exist in
     * activity_feedback.
     */
    private void initializeViews() {
        feedbackMainLayout = (RelativeLayout) findViewById(R.id.feedbackMainLayout);
        feedbackNameLayout = (RelativeLayout) findViewById(R.id.feedbackNameLayout);
        feedbackEmailLayout = (RelativeLayout) findViewById(R.id.feedbackEmailLayout);
        feedbackMobileLayout = (RelativeLayout) findViewById(R.id.feedbackMobileLayout);
        feedbackMessageLayout = (RelativeLayout) findViewById(R.id.feedbackMessageLayout);
        feedbackNameEditText = (EditText) findViewById(R.id.feedbackNameEditText);
        feedbackEmailEditText = (EditText) findViewById(R.id.feedbackEmailEditText);
        feedbackMobileEditText = (EditText) findViewById(R.id.feedbackMobileEditText);
        feedbackMessageEditText = (EditText) findViewById(R.id.feedbackMessageEditText);


        feedbackNameLabel = (TextView) findViewById(R.id.feedbackNameLabel);
        feedbackEmailLabel = (TextView) findViewById(R.id.feedbackEmailLabel);
        feedbackMobileLabel = (TextView) findViewById(R.id.feedbackMobileLabel);
        feedbackMessageLabel = (TextView) findViewById(R.id.feedbackMessageLabel);

        feedbackNameEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        feedbackSubmitButton = (Button) findViewById(R.id.feedbackSubmitButton);

        // The nudge view is given this activity to initialise against; the call is made on every
        // successful onCreate.
        NudgeView nudge = (NudgeView)findViewById(R.id.nudge);
        nudge.initialiseNudgeView(this);
    }

    /**
     * Prefills the form from the current user, picks the focus, and wires the label toggles, the
     * submit action and the mobile-number watcher.
     */
    private void assignViews() {

        if (MyCarApplication.getCurrentUser().getName() != null) {
            feedbackNameEditText.setText(MyCarApplication.getCurrentUser().getName());
        }
        if (MyCarApplication.getCurrentUser().getEmail() != null) {
            feedbackEmailEditText.setText(MyCarApplication.getCurrentUser().getEmail());
        }
        // A stored number is prefilled only when it is longer than 9 characters, so a 10-digit
        // number qualifies and a 9-digit one leaves the field empty.
        if (MyCarApplication.getCurrentUser().getMobNumber() != null && MyCarApplication.getCurrentUser().getMobNumber().length() > 9) {
            String _mobNumber = MyCarApplication.getCurrentUser().getMobNumber();
            // The country code string is prepended only when absent, so a stored number that
            // already carries it is not doubled.
            if (!_mobNumber.contains(getString(R.string.country_code))) {
                _mobNumber = getString(R.string.country_code) + _mobNumber;
            }
            feedbackMobileEditText.setText(_mobNumber);
        }

       // Focus goes to the first empty field in form order; if all four are filled, focus is left
       // where the layout puts it.
       if (feedbackNameEditText.getText().toString().length() == 0) {
            feedbackNameEditText.requestFocus();
        } else if (feedbackEmailEditText.getText().toString().length() == 0) {
            feedbackEmailEditText.requestFocus();
        } else if (feedbackMobileEditText.getText().toString().length() == 0) {
            feedbackMobileEditText.requestFocus();
        } else if (feedbackMessageEditText.getText().toString().length() == 0) {
           feedbackMessageEditText.requestFocus();
        }


        // These watchers are attached after the prefill above, so a label's visibility only
        // changes on the next edit of its field.
        checkValue(feedbackNameEditText, feedbackNameLabel);
        checkValue(feedbackEmailEditText, feedbackEmailLabel);
        checkValue(feedbackMobileEditText, feedbackMobileLabel);
        checkValue(feedbackMessageEditText, feedbackMessageLabel);

        feedbackSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isOnline(FeedbackActivity.this)) {
                    // The keyboard is hidden from whichever view has focus; with no focused view
                    // this is skipped.
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    Boolean isFeedbackNameValid = false;
                    Boolean isfeedbackEmailValid = false;
                    Boolean isfeedbackMobileValid = false;
                    Boolean isfeedbackFeedbackValid = false;

                    // Each validator runs on its own line rather than inside one && chain, so all
                    // four are evaluated on every tap before the combined check.
                    isFeedbackNameValid = ValidationUtils.isNotEmpty(feedbackNameEditText);
                    isfeedbackEmailValid = ValidationUtils.validateEmail(feedbackEmailEditText, true, getString(R.string.email_message));
                    // A number containing the literal "+91" goes to the long-number validator,
                    // anything else to the plain one.
                    if (feedbackMobileEditText.getText().toString().contains("+91")) {
                        isfeedbackMobileValid = ValidationUtils.validateLongMobileNumber(feedbackMobileEditText, true);
                    } else {
                        isfeedbackMobileValid = ValidationUtils.validateMobileNumber(feedbackMobileEditText, true);
                    }
                    isfeedbackFeedbackValid = ValidationUtils.isNotEmpty(feedbackMessageEditText);


                    // When any field fails, nothing is sent and no loader appears.
                    if (isFeedbackNameValid && isfeedbackEmailValid && isfeedbackMobileValid && isfeedbackFeedbackValid) {
                        JSONObject _formBody = new JSONObject();
                        try {
                            _formBody.put("Name", feedbackNameEditText.getText().toString());
                            _formBody.put("Email", feedbackEmailEditText.getText().toString());
                            // The country code is stripped before sending, so the server receives
                            // only the local number.
                            _formBody.put("Mobile", feedbackMobileEditText.getText().toString().replace(getString(R.string.country_code), ""));
                            _formBody.put("Message", feedbackMessageEditText.getText().toString());
                            // Concatenating with an empty string stores the user id as a string,
                            // which the Feedback model is then read from.
                            _formBody.put("UserId",""+ MyCarApplication.getCurrentUser().getUserId());
                            _formBody.put("Created_TS", System.currentTimeMillis());
                        } catch (Exception ex) {
                            Log.e(TAG, ex.getMessage());
                        }
                        // The JSON is turned into a Feedback object with Gson, and the request
                        // fields below are read back from its getters; Created_TS goes into the
                        // JSON but is not copied into the request map.
                        Feedback feedback = new Gson().fromJson(_formBody.toString(), Feedback.class);
                        // loader Init
                        final ProgressDialog loader = new ProgressDialog(FeedbackActivity.this, R.style.CustomDialogTheme);
                        loader.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                        // The loader cannot be dismissed by the user, so it stays up until one of
                        // the callbacks below closes it.
                        loader.setCancelable(false);
                        loader.setMessage(getResources().getString(R.string.message_please_wait));
                        loader.show();

                        Map<String,String> fields =new HashMap<>();

                        fields.put("name", feedback.getName());
                        fields.put("email", feedback.getEmail());
                        fields.put("mobile_no", feedback.getMobile());
                        fields.put("cust_id", feedback.getUserId());
                        // The website id comes from a string resource rather than from the form.
                        fields.put("website_id", getString(R.string.website_id_number));
                        fields.put("comment", feedback.getMessage());


                        BimalApiClient.getService().sendFeedback(fields).enqueue(new BimalResponseCallback<FeedBackResponse>() {
                            @Override
                            public void success(FeedBackResponse data) {
                                // Checked before dismissing so a loader that is no longer shown is
                                // left alone.
                                if(loader.isShowing())
                                {
                                    loader.dismiss();
                                }
                                // The analytics event and thank-you toast run before finish, which
                                // closes the form once the feedback has been accepted.
                                new PushEventTracker(FeedbackActivity.this, "Add Feedback").trackEvent();
                                Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.toast_thanks_for_your_valuable_feedback), Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            @Override
                            public void failure(ApiParams data) {

                                if (loader.isShowing()) {
                                    loader.dismiss();
                                }
                                Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.toast_error_please_try_again), Toast.LENGTH_SHORT).show();


                            }
                        });
                    }
                } else {
                    // When offline, no validation runs and the keyboard stays as it is.
                    Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
                }


            }
        });


        // Keeps the country code prefix and drops a leading digit 0-6
        feedbackMobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Calling setText here re-enters this same watcher; the nested pass sees the
                // prefix and moves on, and the cursor is then placed after the prefix.
                if (!s.toString().contains(getString(R.string.country_code))) {
                    feedbackMobileEditText.setText(getString(R.string.country_code));
                    Selection.setSelection(feedbackMobileEditText.getText(), feedbackMobileEditText.getText().length());
                }

                // The text is re-read from the field instead of using s, because the branch above
                // may have replaced it.
                String lastFeedbackText = feedbackMobileEditText.getText().toString();
                Log.d(TAG, "lastFeedbackText  " + lastFeedbackText);
                if (feedbackMobileEditText.getText().length() > 0) {
                    String firstChar = String.valueOf(feedbackMobileEditText.getText().charAt(0));
                    // Only the first character is inspected; when it is any digit from 0 to 6, it
                    // is removed.
                    if (firstChar.equals("0") || firstChar.equals("1") ||
                            firstChar.equals("2") || firstChar.equals("3") ||
                            firstChar.equals("4") || firstChar.equals("5") ||
                            firstChar.equals("6")) {
                        if (feedbackMobileEditText.getText().length() > 1) {
                            // Setting the shortened text triggers this watcher again, so a run of
                            // leading digits 0 to 6 is stripped one per pass.
                            feedbackMobileEditText.setText(lastFeedbackText.substring(1, lastFeedbackText.length()));
                        } else {
                            // Clearing a one-character field re-enters the watcher, whose first
                            // check then restores the country code.
                            feedbackMobileEditText.setText("");
                        }
                    }
                }
            }
        });
    }

    private void setFonts() {
        // Only the four input fields get the medium font; labels and the button keep the layout's
        // font.
        AssetManager mgr = getResources().getAssets();
        FontUtils.applyRobotoMedium(mgr, feedbackNameEditText);
        FontUtils.applyRobotoMedium(mgr, feedbackEmailEditText);
        FontUtils.applyRobotoMedium(mgr, feedbackMobileEditText);
        FontUtils.applyRobotoMedium(mgr, feedbackMessageEditText);
    }

    private void setViews() {
        int screenWidth = AppUtils.getScreenWidth(this);
        int screenHeight = AppUtils.getScreenHeight(this);
        // Sizes are only adjusted when the screen is taller than wide; in landscape or on a square
        // screen the layout's own sizes stay.
        if (screenHeight > screenWidth) {
            // Heights are fixed fractions of the screen height with integer division; for a
            // 1920-pixel-high screen the button gets 1920*1014/10000 = 194, each row 297, each
            // input 86, and the message input 1728.
            AppUtils.setViewSize(feedbackSubmitButton, 0, (screenHeight * 1014) / 10000);
            AppUtils.setViewSize(feedbackNameLayout, 0, (screenHeight * 1549) / 10000);
            AppUtils.setViewSize(feedbackNameEditText, 0, (screenHeight * 45) / 1000);
            AppUtils.setViewSize(feedbackEmailLayout, 0, (screenHeight * 1549) / 10000);
            AppUtils.setViewSize(feedbackEmailEditText, 0, (screenHeight * 45) / 1000);
            AppUtils.setViewSize(feedbackMobileLayout, 0, (screenHeight * 1549) / 10000);
            AppUtils.setViewSize(feedbackMobileEditText, 0, (screenHeight * 45) / 1000);
            AppUtils.setViewSize(feedbackMessageLayout, 0, (screenHeight * 1549) / 10000);
            AppUtils.setViewSize(feedbackMessageEditText, 0, (screenHeight * 900) / 1000);

            // The main layout fills its parent with left and right margins of 4% of the width,
            // e.g. 1080*4/100 = 43 pixels on a 1080-pixel-wide screen.
            AppUtils.applyRelativeLayout(feedbackMainLayout, RelativeLayout.LayoutParams.MATCH_PARENT
                    , RelativeLayout.LayoutParams.MATCH_PARENT
                    , (screenWidth * 4) / 100, 0, (screenWidth * 4) / 100, 0
                    , false, false, false, false, false, false, null, null, null, null);
        }
    }

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "Feedback";
    }

    private void setupToolbar() {
        // Any failure here is only logged, so the form still appears, but without the action bar
        // home button.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // The toolbar's own title is cleared so that only the auto-resizing title view shows
            // text.
            toolbar.setTitle("");
            AutoResizeTextView toolbarTitle = (AutoResizeTextView) findViewById(R.id.toolbar_title);
            AssetManager mgr = getResources().getAssets();
            FontUtils.applyRobotoBoldStyle(mgr, toolbarTitle);
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = false;
        switch (item.getItemId()) {
            // The action bar home button uses the same path as the hardware back key.
            case android.R.id.home:
                doBackButtonWork();
                retVal = true;
                break;
            default:
                // Every other item is left to the base activity, whose result is returned as is.
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    /**
     * Shows the label while its field holds any text and hides it with GONE when empty, so the
     * label takes no space in the layout.
     */
    private void checkValue(final EditText editText, final TextView textView) {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The text is read from the captured field rather than from s; both refer to the
                // same content.
                if (editText.getText().toString().length() > 0) {
                    textView.setVisibility(View.VISIBLE);

                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        doBackButtonWork();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 131 is handled here; every other code is passed to the base activity.
        switch (requestCode) {
            case 131: {
                // An empty permissions array skips the check, and only the first permission's
                // result is examined.
                if (permissions.length > 0) {
                    // A denial for which the system no longer offers a rationale leads to a dialog
                    // pointing the user to the settings screen, since asking again in-app would
                    // not show a prompt.
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED && !shouldShowRequestPermissionRationale(permissions[0])) {
                        PermissionDialogs.showPermissionSettingsDialog(this, getString(R.string.permission_contacts));
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
