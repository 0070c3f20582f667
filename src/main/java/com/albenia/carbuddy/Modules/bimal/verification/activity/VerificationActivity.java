/*
 * Runs the one-time-code step of sign-in. It shows the phone number passed in by the previous
 * screen, lets the user type the code or ask for a new one, and posts the code to the server. A
 * verified response saves the user and then fetches the user's saved cars. If cars come back, up
 * to five are copied into the local database with their document and guide records, the first
 * car's image is fetched and saved, and the home screen opens as a new task. Otherwise the user
 * alone is stored and the brand list is requested, and onDataReceived routes to brand or model
 * selection.
 */
package com.albenia.carbuddy.Modules.bimal.verification.activity;

import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.Car_Select_Activity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SelectCarModelActivity;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrandResponseCalss;
import com.albenia.carbuddy.Modules.Common.AppConfigType;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.Document;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideGetStarted;
import com.albenia.carbuddy.Modules.Database.DBModel.User;
import com.albenia.carbuddy.Modules.Database.DBModel.UserCar;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.UserPreferences;
import com.albenia.carbuddy.Modules.bimal.login.rest.response.LoginResponse;
import com.albenia.carbuddy.Modules.bimal.verification.rest.response.VerificationResponse;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VerificationActivity extends MyCarBaseActivity implements View.OnClickListener, View.OnFocusChangeListener{
    /**
     * Tag passed with the debug message logged after a successful verification.
     */
    private final String logTag = VerificationActivity.class.getSimpleName();

    /**
     * Chooses the next screen from the brand list. More than one brand opens the car selection
     * screen with the whole list. Otherwise the model selection screen opens with only the first
     * brand's name. That branch reads index 0, so it needs at least one entry. Both paths finish
     * this activity, so back navigation does not return here.
     */
    @Override
    public void onDataReceived(List<CarBrandResponseCalss> getCarBrandResponseCalsses) {
        if(getCarBrandResponseCalsses.size()>1){
            Intent intent = new Intent(VerificationActivity.this, Car_Select_Activity.class);
            intent.putExtra(AppConstants.brandsKey, new ArrayList<>(getCarBrandResponseCalsses));
            startActivity(intent);
            finish();
        }
        else{
            Intent intent = new Intent(VerificationActivity.this, SelectCarModelActivity.class);
            intent.putExtra(AppConstants.brandsKey, getCarBrandResponseCalsses.get(0).getName());
            startActivity(intent);
            finish();
        }
    }

    Boolean pendingFlag = false;

    EditText otpEditText;
    Button submitButton;
    TextView resendTextView, infoTextView;
    /**
     * Both values come from the intent extras in onCreate. They are sent with the verify and
     * resend requests and copied into the saved user.
     */
    private String firstName = null;
    private String phoneNumber = null;

    /**
     * Holds the id of the first car read back from the local database, as text, after the saved
     * cars are stored.
     */
    private String savedCarId;

    /**
     * Created by verifyOtp and shared with the later callbacks, which dismiss it on failure or
     * just before the home screen opens.
     */
    ProgressDialog progressDialog;
    /**
     * Filled with the platform's device id each time a new code is requested, and sent with that
     * request.
     */
    private String deviceId;

    /**
     * Used by the resend link. It asks for a fresh code with the same name and number this screen
     * was opened with.
     */
    public void resendOtp() {
        // Resend OTP
        requestOtp();
    }

    /**
     * Called from onFocusChange for the code field, so the keyboard closes once the field loses
     * focus.
     */
    public void hideKeyboardOnBlur(View v, boolean hasfocus){
        if(!hasfocus){
            AppUtils.hideKeyboard(v, VerificationActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        initViews();
        // The previous screen passes the user's first name and number. The number must be present,
        // because the contains check below reads it without a null check.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            firstName = bundle.getString("firstName");
            phoneNumber = bundle.getString("phoneNumber");
        }

        // Puts the cursor in the code field at once, so the user can type without tapping it
        // first.
        otpEditText.requestFocus();
        otpEditText.setCursorVisible(true);
        otpEditText.setFocusable(true);

        // The number is shown with the country code. For example, a plain local number gets the
        // code string from resources placed in front of it, while a number that already contains
        // that string is shown as it is.
        String toShowNumber = phoneNumber;
        if (!phoneNumber.contains(getString(R.string.country_code))) {
            toShowNumber = getString(R.string.country_code) + phoneNumber;
        }

        // Appends the number to the layout's info text rather than replacing it.
        infoTextView.setText(infoTextView.getText().toString() + " " + toShowNumber);
        // Underlines the whole resend label, from index 0 to its length, so it reads as a link.
        SpannableString content = new SpannableString(getResources().getString(R.string.resend_Verification_Code));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        resendTextView.setText(content);
    }

    /**
     * The content view is set directly in onCreate with setContentView, and this returns 0.
     */
    @Override
    protected int getLayoutResource() {
        return 0;
    }

    /**
     * Used both as the analytics screen name in onStart and as part of event labels through the
     * application.
     */
    @Override
    protected String getCurrentScreenName() {
        return "Verification";
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Screen views are sent only when the application's analytics tracker has been created.
        if(MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName(getCurrentScreenName());
            MyCarApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Binds the views and attaches this activity as the click and focus listener. Both callbacks
     * use view ids, so every view here must keep the ids used in onClick and onFocusChange.
     */
    private void initViews() {
        otpEditText = (EditText) findViewById(R.id.et_otp);
        otpEditText.setOnFocusChangeListener(this);
        otpEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once six or more characters are in the field, the keyboard is hidden so the
                // submit button is visible. Shorter input leaves the keyboard open.
                if (otpEditText.getText().length() > 5) {
                    AppUtils.hideKeyboard(otpEditText, VerificationActivity.this);
                }
            }
        });

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        resendTextView = (TextView) findViewById(R.id.txt_resend);
        resendTextView.setOnClickListener(this);

        infoTextView = (TextView) findViewById(R.id.txt_info);

        // The code label and root layout are looked up only for the colour change below.
        TextView verificationCode = (TextView) findViewById(R.id.txt_verification_code);
        RelativeLayout verificationMain = (RelativeLayout) findViewById(R.id.rl_verification_main);
        String appId = getString(R.string.app_id);
        // Two specific app ids get a white background and black text. Every other app id keeps the
        // colours from the layout.
        if (appId.equals("MosaramMahindra") || appId.equals("NirmalCars")) {
            verificationMain.setBackgroundColor(getResources().getColor(R.color.white));
            otpEditText.setTextColor(getResources().getColor(R.color.black));
            otpEditText.setHintTextColor(getResources().getColor(R.color.black));
            verificationCode.setTextColor(getResources().getColor(R.color.black));
            infoTextView.setTextColor(getResources().getColor(R.color.black));
            resendTextView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Shows the shared progress dialog before the request. On success it stays up while the car
     * lookup runs, and the failure paths dismiss it.
     */
    private void verifyOtp(String otp) {
        // If verification failed, obviously, it keep on waiting on the Verification activity.
        progressDialog = AppUtils.showProgressDialog(VerificationActivity.this);
        // Sends the code along with the number, the site id from resources, the stored push token,
        // the stored referral code and the platform name.
        BimalApiClient.getService().postVerificationDetails(otp, phoneNumber,
                getResources().getString(R.string.website_id_number),
                UserPreferences.getGcmToken(this), UserPreferences.getReferCode(this),
                "Android").enqueue(new BimalResponseCallback() {
            @Override
            public void success(Object object) {
                handleVerificationResponse((VerificationResponse) object);
            }

            // A null response or a false status counts as a wrong code. The user then stays on
            // this screen, with a toast, and can try again.
            public void handleVerificationResponse(VerificationResponse verficationResponse) {
                if(verficationResponse != null && verficationResponse.getStatus()) {
                    AppUtils.logMessage("d", logTag, "User Name on Varification Sucess :" + firstName);
                    // Updates the current user in place and saves it, so the server's user id is
                    // stored before loadUserData reads it for the car request.
                    MyCarApplication.getCurrentUser().setName(firstName);
                    MyCarApplication.getCurrentUser().setMobNumber(phoneNumber);
                    MyCarApplication.getCurrentUser().setUserId(verficationResponse.getUserInfo().getUserId());
                    MyCarApplication.getCurrentUser().save();
                    // Also keeps the server user id in preferences under the customer_id key.
                    preferenceUtils.saveInt("customer_id", verficationResponse.getUserInfo().getUserId());

                    if (TextUtils.isEmpty(verficationResponse.getUserInfo().getConnectoId())) {
                        String connectoIdText = "" + MyCarApplication.getCurrentUser().getUserId();
                    }

                    // Fetch the user's saved cars
                    loadUserData(phoneNumber);
                } else {
                    // The dialog is dismissed before the toast, so the user can edit the code and
                    // submit again.
                    AppUtils.dismissProgressDialog(progressDialog);
                    AppUtils.showToast(VerificationActivity.this, getResources().getString(R.string.enter_correct_otp));
                }
            }

            // A transport or server failure only dismisses the dialog and shows a generic error,
            // and the typed code stays in the field.
            @Override
            public void failure(ApiParams apiParams) {
                AppUtils.dismissProgressDialog(progressDialog);
                AppUtils.showToast(VerificationActivity.this, getResources().getString(R.string.server_error));
            }
        });
    }

    /**
     * Asks the server for the cars saved under the current user's id, which verifyOtp has just
     * stored. The response decides whether the home screen opens or the brand request starts.
     */
    private void loadUserData(String mobileNumber){
        BimalApiClient.getService().getUserSavedCars(getString(R.string.website_id_number),
                MyCarApplication.getCurrentUser().getUserId()).enqueue(new BimalResponseCallback() {
            @Override
            public void success(Object object) {
                handleUserCarResponse((UserCar) object);
            }

            // The first-launch default configuration is applied before anything else, because the
            // steps below update the app configuration and turn first-launch mode off.
            public void handleUserCarResponse(UserCar userCarResponse) {
                if (AppConfig.isFirstLaunch(VerificationActivity.this)) {
                    AppConfig.setDefaultAppConfigOnFirstLaunch(); //first time initialisation
                }

                // The isFromEdit preference is set to true here and reset to false once the cars
                // are stored.
                if (userCarResponse != null && userCarResponse.getStatus()) {
                    preferenceUtils.saveBoolean("isFromEdit", userCarResponse.getStatus());

                    // Get saved cars
                    List<Car> savedCar;
                    // The server may send no car array. That is treated like an empty list, so the
                    // user-only branch below runs.
                    Car[] carsFromServer = userCarResponse.getCar();
                    if (carsFromServer != null) {
                        savedCar = Arrays.asList(carsFromServer);
                    } else {
                        savedCar = null;
                    }

                    // The account manager and the current location are looked up once and reused
                    // for every car's user record.
                    AccountManager accountManager = AccountManager.get(VerificationActivity.this);

                    Location currLocation = initLocation();
                    // if save car is not null
                    if(savedCar != null && savedCar.size() > 0){
                        // The city name stays empty when no location is available.
                        String cityName = "";
                        if(currLocation != null) {
                            cityName = getLocationName(currLocation.getLatitude(), currLocation.getLongitude());
                        }

                        // The image of the first car is requested before the loop stores the cars.
                        // The loader's listener dismisses the dialog and opens the home screen
                        // whether the image loads, fails or is cancelled.
                        loadCarImageThenOpenHome(savedCar.get(0), progressDialog);

                        // Each pass builds a fresh application car from one server car, saves it
                        // with the user, and adds its guide and document records. The index check
                        // at the end stops after index 4. For example, a list of seven cars stores
                        // only the first five.
                        for (int i = 0; i < savedCar.size(); i++) {
                            Car car = savedCar.get(i);
                            // Replaces the application's current car with a new one, so the
                            // setters below do not overwrite the car saved in the previous pass.
                            MyCarApplication.setNewCar();
                            MyCarApplication.getCar().setBrand(car.getBrand());
                            String car_model = car.getModel();
                            // Removes the brand from the model text. For example, brand "Brandx"
                            // and model "Brandx City" become " City", which the trim below turns
                            // into "City".
                            if (car_model.contains(MyCarApplication.getCar().getBrand())) {
                                car_model = car_model.replace(MyCarApplication.getCar().getBrand(), "");
                            }

                            MyCarApplication.getCar().setModel(car_model.trim());
                            MyCarApplication.getCar().setFuelType(car.getFuelType());
                            MyCarApplication.getCar().setCarVariant(car.getCarVariant());
                            MyCarApplication.getCar().setCarId(car.getCarId());
                            MyCarApplication.getCar().setUserId(car.getUserId());
                            MyCarApplication.getCar().setMeterReading(car.getMeterReading());
                            MyCarApplication.getCar().setMileage(car.getMileage());
                            MyCarApplication.getCar().setImageUrl(car.getImageUrl());
                            MyCarApplication.getCar().setYrOfManufacture(car.getYrOfManufacture());
                            MyCarApplication.getCar().setYrOfPurchase(car.getYrOfPurchase());
                            MyCarApplication.getCar().setMonthOfManufacture(car.getMonthOfManufacture());
                            MyCarApplication.getCar().setMonthOfPurchase(car.getMonthOfPurchase());
                            MyCarApplication.getCar().setCarRegistrationNumber(car.getCarRegistrationNumber());

                            //Logged in user data
                            User user = MyCarApplication.getCurrentUser();
                            // The same user record is filled again on every pass. The user id
                            // comes from the car, the name from the intent, and the email and
                            // other account names from the device accounts.
                            user.userId = car.getUserId(); // user id from server
                            user.name = firstName; // first name from Otp activity
                            user.email = AppUtils.getGoogleAccountName(VerificationActivity.this);
                            user.appVersion = AppConstants.selectedBrand;
                            // The platform's per-device id is read afresh for each car and stored
                            // on the user.
                            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                            user.deviceId = deviceId;
                            user.installedApps ="";
                            user.secEmail = AppUtils.getGoogleAccountNames(accountManager);
                            user.gpsLocation = cityName;
                            user.gcmId = UserPreferences.getGcmToken(VerificationActivity.this);
                            user.deviceOs = AppUtils.getOsRelease();
                            user.platform = "Android";
                            user.mobNumber = "" + mobileNumber;
                            user.city = cityName;
                            user.deviceModel = AppUtils.getDeviceName();
                            user.deviceManufacturer =AppUtils.getManufacturer();
                            // The user is attached to the car and saved before the car itself is
                            // saved.
                            MyCarApplication.getCar().setUser(user);
                            user.save();
                            MyCarApplication.getCar().save();

                            // Saves a quick-guide record for this car id, with its flags set to
                            // false and its count set to 0.
                            new QuickGuideGetStarted(car.getCarId(), false, null, 0, false)
                                .save();

                            // When car updating is off, five fixed document slots numbered 1 to 5
                            // are saved for each car, each without a file. The stored documents
                            // are then displayed from the database.
                            if(MyCarApplication.isCarUpdationOn == false) {
                                new Document(car.getCarId(), 1, "Pollution Certificate (PUC)", null).save();
                                new Document(car.getCarId(), 2, "Registration Certificate", null).save();
                                new Document(car.getCarId(), 3,"Insurance",null).save();
                                new Document(car.getCarId(), 4, "Driving License", null).save();
                                new Document(car.getCarId(), 5, "Battery Warranty Card", null).save();
                                Document.displayDocumentsFromDB();
                            }

                            if (i == 4)
                                break;
                        }

                        // After the loop, the current car is reloaded from the database using the
                        // first server car's id.
                        MyCarApplication.setCar(Car.getData(savedCar.get(0).getCarId()));
                        AppConfig.disableFirstLaunch();

                        // The default car id is taken from the first car in the local table, not
                        // from the server list. The loop above has just stored at least one car,
                        // so the table is not empty here.
                        List<Car> carListFromDB = Car.getAllCar();
                        savedCarId = Integer.toString(carListFromDB.get(0).getCarId());

                        // Stores that id as the default car in the app configuration and reloads
                        // the current car from the database.
                        if (!savedCarId.equals("") && savedCarId != null && savedCarId.length() > 0) {
                            // car id is not null so there is a car
                            AppConfig.updateAppConfig(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID, savedCarId);
                            MyCarApplication.setCarFromDB();
                        }

                        // Resets the edit flags and records the current car id as the selected car
                        // before the other activities are finished.
                        MyCarApplication.isCarUpdationOn = false;
                        preferenceUtils.saveBoolean("isFromEdit", false);
                        MyCarApplication.currentSelectedCarId = MyCarApplication.getCar().getCarId();
                        // Closes the other open activities, while the image listener started above
                        // still opens the home screen.
                        AppUtils.finishAllActivities();
                    } else {
                        // No saved car: store only the user's details
                        String cityName = "";
                        if(currLocation != null) {
                            cityName = getLocationName(currLocation.getLatitude(), currLocation.getLongitude());
                        }

                        // Without saved cars, the same device and account fields are stored on the
                        // user. The server user id is not set again, and no car is linked to the
                        // user.
                        User user = MyCarApplication.getCurrentUser();
                        user.name = firstName; // first name from Otp activity
                        user.email = AppUtils.getGoogleAccountName(VerificationActivity.this);
                        user.appVersion = AppConstants.selectedBrand;
                        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        user.deviceId = deviceId;
                        user.installedApps = "";
                        user.secEmail = AppUtils.getGoogleAccountNames(accountManager);
                        user.gpsLocation = cityName;
                        user.gcmId = UserPreferences.getGcmToken(VerificationActivity.this);
                        user.deviceOs = AppUtils.getOsRelease();
                        user.platform = "Android";
                        user.mobNumber = "" + mobileNumber;
                        user.city = cityName;
                        user.deviceModel = AppUtils.getDeviceName();
                        user.deviceManufacturer =AppUtils.getManufacturer();
                        user.save();
                    }
                } else {
                    // if the response is missing or its status is false
                    getBrand(getString(R.string.website_id_number), VerificationActivity.this);
                }

                // Runs after every response, including a false status, so the brand counts as
                // selected before the next screen.
                MyCarApplication.isBrandSelected = true;

                // if user DOESN't has any saved car
                MyCarApplication.getCar();
                // The local car table is checked, not the server response. For example, a true
                // status with no cars leaves the table empty, so the brand list is requested. A
                // table that still has cars instead marks that the user arrived after logging in.
                List<Car> carListFromDB = Car.getAllCar();

                if (carListFromDB.size() == 0) {
                    // A missing or false response has already requested the brands above.
                    if (userCarResponse != null && userCarResponse.getStatus()) {
                        getBrand(getString(R.string.website_id_number), VerificationActivity.this);
                    }
                } else {
                    preferenceUtils.saveBoolean("isUserCameAfterLoggingIn", true);
                }
            }

            // A failed car lookup only dismisses the dialog, so the user stays on this screen even
            // though verification succeeded.
            @Override
            public void failure(ApiParams apiParams) {
                AppUtils.dismissProgressDialog(progressDialog);
            }
        });
    }

    /**
     * Loads the car's image through the shared image loader. All three outcomes end on the home
     * screen, and only a successful load saves the bitmap first.
     */
    void loadCarImageThenOpenHome(final Car car, final ProgressDialog dialog) {
        imageLoader.loadImage(car.getImageUrl(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                Log.e("rtf", "onLoadingStarted");
            }

            // Without an image, the dialog is closed and the home screen opens directly.
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }

                Intent carHome = new Intent(getApplicationContext(), TLHomeWizardActivity.class);
                // The new-task and clear-task flags make the home screen the only activity in the
                // task, so back does not lead here.
                carHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(carHome);
                finish();
                AppUtils.slideToNextScreen(VerificationActivity.this);
            }

            // Saving the bitmap and opening the home screen both happen in
            // saveCarImageAndOpenHome.
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                saveCarImageAndOpenHome(bitmap, car, dialog);
            }

            // A cancelled load is handled the same way as a failed one.
            @Override
            public void onLoadingCancelled(String s, View view) {
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }

                Intent carHome = new Intent(getApplicationContext(), TLHomeWizardActivity.class);
                carHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(carHome);
                finish();
                AppUtils.slideToNextScreen(VerificationActivity.this);
            }
        });
    }

    /**
     * Writes the bitmap as a PNG into the app's private directory, then always closes the dialog
     * and opens the home screen. A failed write is only logged.
     */
    private void saveCarImageAndOpenHome(Bitmap bitmap, Car car, ProgressDialog dialog) {
        File directory = null;
        try {
            // The directory is private to the app. getDir creates it if needed, and the exists
            // check below is a second guard.
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            directory = cw.getDir("TravelLog", Context.MODE_PRIVATE);
            // Create the directory
            if (!directory.exists())
                directory.mkdirs();

            // The file name joins the car id, manufacture month and manufacture year with
            // underscores. For example, car id 12 gives a name starting with carModel_12_. A
            // second save for the same car and date replaces the file.
            File carPicPath = new File(directory, "carModel_" + car.getCarId() + "_" + car.getMonthOfManufacture() + "_" + car.getYrOfManufacture() + ".png");
            if(carPicPath != null) {
                try {
                    // Errors while opening or writing the file are printed and skipped, so the
                    // home screen still opens.
                    FileOutputStream fileOutputStream = new FileOutputStream(carPicPath);
                    if(fileOutputStream != null) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 85, fileOutputStream);
                        fileOutputStream.close();
                    }
                } catch (Exception exception){
                    exception.printStackTrace();
                }
            }
        } catch (Exception e){
            // An error with no message is dropped without logging.
            if(e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }

        // The dialog is checked before dismissing, so one already closed elsewhere is left alone.
        if(dialog.isShowing()) {
            dialog.dismiss();
        }

        Intent carHome = new Intent(getApplicationContext(), TLHomeWizardActivity.class);
        carHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(carHome);
        finish();
        AppUtils.slideToNextScreen(VerificationActivity.this);
    }

    /**
     * Sends the same login request the previous screen would send, with the name, number, site id
     * and this device's id, so the server issues a new code. A true status shows the code-sent
     * toast.
     */
    private void requestOtp() {
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        BimalApiClient.getService().postLoginDetails(phoneNumber,
                getResources().getString(R.string.website_id_number),
                firstName, deviceId).enqueue(new BimalResponseCallback() {
            @Override
            public void success(Object object) {
                handleLoginResponse((LoginResponse) object);
            }

            public void handleLoginResponse(LoginResponse loginResponse) {
                // A false status and a network failure both show the same server-error toast. This
                // request uses no progress dialog.
                if(loginResponse.getStatus()) {
                    AppUtils.showToast(VerificationActivity.this, getResources().getString(R.string.sent_otp_msg));
                } else {
                    AppUtils.showToast(VerificationActivity.this, getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void failure(ApiParams apiParams) {
                AppUtils.showToast(VerificationActivity.this, getResources().getString(R.string.server_error));
            }
        });
    }

    /**
     * Each tap on submit or resend is sent to analytics first, before any check, so every tap is
     * counted.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                MyCarApplication.setGAEventTracker("slider", "clicked", MyCarApplication.getCurrentScreenName(), "Submit", "slider-Submit-"+MyCarApplication.getCurrentScreenName());
                // An empty field only shows a prompt. A non-empty code is sent only when the
                // device is online, and otherwise a no-internet toast is shown.
                if (otpEditText.getText().toString().isEmpty()) {
                    AppUtils.showToast(this, getResources().getString(R.string.Verification_message));
                } else {
                    if (AppUtils.isOnline(this)) {
                        verifyOtp(otpEditText.getText().toString());
                    } else {
                        Toast.makeText(this, R.string.no_internet_connection_toast, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Resending needs no typed input and requests a new code right away.
            case R.id.txt_resend:
                MyCarApplication.setGAEventTracker("slider", "clicked", MyCarApplication.getCurrentScreenName(), "Resend", "slider-Resend-"+MyCarApplication.getCurrentScreenName());
                resendOtp();
                break;
        }
    }

    /**
     * Only the code field reacts to focus changes. Any other view passed here is ignored.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch(v.getId()){
            case R.id.et_otp:
                hideKeyboardOnBlur(v, hasFocus);
                break;
            default:
                break;
        }
    }
}
