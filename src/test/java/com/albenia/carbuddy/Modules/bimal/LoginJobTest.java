/*
 * Covers the path from start-up to home. It checks the application's start-up services and
 * database tables, the splash screen's permission request with its decline and settings paths, the
 * login form's checks and OTP request, and verification that restores the server's cars.
 * Onboarding's reach, type and until move between screens and wait for network answers. The
 * runner's SERVER records the OTP each mobile was sent, so tests read that value and enter it.
 */
package com.albenia.carbuddy.Modules.bimal;

import static com.albenia.carbuddy.Modules.bimal.Onboarding.reach;
import static com.albenia.carbuddy.Modules.bimal.Onboarding.type;
import static com.albenia.carbuddy.Modules.bimal.Onboarding.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.Common.AppConfigType;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.Document;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideGetStarted;
import com.albenia.carbuddy.Modules.Database.DBModel.User;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.bimal.login.activity.LoginActivity;
import com.albenia.carbuddy.Modules.bimal.verification.activity.VerificationActivity;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Start-up, splash routing, log in and OTP verification with the account's cars restored. */
@RunWith(AppTestRunner.class)
public class LoginJobTest {

    @Test
    public void firstLaunchStartsTheAppAndGoesToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(AppConstants.AppVariant.DEALER, AppUtils.getCarbuddyVariant());
        assertNotNull(MyCarApplication.carModelBitmap);
        List<String> sent = new ArrayList<>();
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            sent.add(service.getStringExtra("msg"));
        }
        // The services started by the application are told apart by their msg extra and must
        // appear in exactly this order.
        assertEquals(Arrays.asList("ActiveAndroid", "EventManager", "GoogleAnalytics", "Flurry"), sent);
        List<String> tables = new ArrayList<>();
        // Reads the table names from sqlite_master; SQLite's own bookkeeping tables are then
        // removed, so the count is only the app's 30 tables.
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        tables.removeAll(Arrays.asList("android_metadata", "sqlite_sequence"));
        assertEquals(30, tables.size());
        assertTrue(tables.containsAll(Arrays.asList("User", "Cars", "AppConfig", "Document", "QuickGuideGetStarted")));

        Activity showing = AppHost.launch();

        assertTrue(showing instanceof LoginActivity);
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.GET_ACCOUNTS));
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));
        // Still a first launch, and no user exists, since nothing was saved before login.
        assertTrue(AppConfig.isFirstLaunch(app));
        assertTrue(User.getAll().isEmpty());
    }

    @Test
    public void deniedPermissionsOfferSettingsAndDecliningCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // Started from the launcher intent rather than AppHost.launch, so the permission request
        // stays open for the test to answer.
        Activity splash = AppHost.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)));
        // Denies every permission asked, in the order asked, as the system's result would.
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(108, asked, denied);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button declines the offer to open settings.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();

        assertTrue(splash.isFinishing());
        // Drains every intent started: none may name a component, so declining opens no screen of
        // the app.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
        assertEquals("Permission is required to access the app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionsGrantedInSettingsLetTheStartGoOn() {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = AppHost.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(108, asked, denied);
        // Clears the intents started so far, so the next one read is the settings screen.
        shadowOf(splash).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        shadowOf(app).grantPermissions(asked);
        // Returns from settings with RESULT_CANCELED after the grants; login still starts, so the
        // grants decide and the result code does not.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AppHost.idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusesBadInputThenRequestsOtp() {
        Activity login = AppHost.launch();
        String mobile = "7042100001";

        // With the form empty, the name is checked before the phone.
        login.findViewById(R.id.btn_getcode).performClick();
        assertEquals(login.getString(R.string.no_first_name), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_first_name, "Asha");
        // Empty, five digits, and ten digits starting with 6 are all refused with the same toast.
        for (String wrong : new String[]{"", "70421", "6042100001"}) {
            type(login, R.id.et_phone_no, wrong);
            login.findViewById(R.id.btn_getcode).performClick();
            assertEquals(login.getString(R.string.no_phone_number), ShadowToast.getTextOfLatestToast());
        }
        type(login, R.id.et_phone_no, mobile);
        login.findViewById(R.id.btn_getcode).performClick();

        Activity verify = reach(login, VerificationActivity.class);
        assertNotNull(AppTestRunner.SERVER.sentOtp(mobile));
        // The refused number never reached the server, so it was sent no OTP.
        assertNull(AppTestRunner.SERVER.sentOtp("6042100001"));
        // The verify screen shows the number with +91 in front and gets it in the phoneNumber
        // extra.
        assertTrue(((TextView) verify.findViewById(R.id.txt_info)).getText().toString().endsWith("+91" + mobile));
        assertEquals(mobile, verify.getIntent().getStringExtra("phoneNumber"));
    }

    @Test
    public void verifyRestoresServerCarsAndNextLaunchGoesHome() throws Exception {
        String mobile = "7042100002";
        // The server account with two cars exists before the app has seen it; the returned id is
        // checked against the restored user.
        int customerId = Onboarding.signedUpElsewhere(mobile, 101, 201);
        Activity login = AppHost.launch();
        type(login, R.id.et_first_name, "Ravi");
        type(login, R.id.et_phone_no, mobile);
        login.findViewById(R.id.btn_getcode).performClick();
        final Activity verify = reach(login, VerificationActivity.class);

        verify.findViewById(R.id.btn_submit).performClick();
        // An empty OTP is refused locally with an immediate toast.
        assertEquals(verify.getString(R.string.Verification_message), ShadowToast.getTextOfLatestToast());
        type(verify, R.id.et_otp, "99999");
        verify.findViewById(R.id.btn_submit).performClick();
        // A wrong OTP and a resend are answered by the server, so the test waits for each toast.
        until(verify, a -> verify.getString(R.string.enter_correct_otp).equals(ShadowToast.getTextOfLatestToast()));
        verify.findViewById(R.id.txt_resend).performClick();
        until(verify, a -> verify.getString(R.string.sent_otp_msg).equals(ShadowToast.getTextOfLatestToast()));
        // No user is saved until a correct OTP is accepted.
        assertTrue(User.getAll().isEmpty());
        type(verify, R.id.et_otp, AppTestRunner.SERVER.sentOtp(mobile));
        verify.findViewById(R.id.btn_submit).performClick();
        Activity home = reach(verify, TLHomeWizardActivity.class);
        // The toolbar shows the default car's model in capitals, here "Sport".
        assertEquals("SPORT", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());

        User user = User.getAll().get(0);
        assertEquals("Ravi", user.getName());
        assertEquals(mobile, user.getMobNumber());
        assertEquals(customerId, user.getUserId());
        List<Car> cars = Car.getAllCar();
        assertEquals(2, cars.size());
        assertEquals("Alpha", cars.get(0).getBrand());
        assertEquals("Sport", cars.get(0).getModel());
        assertEquals("Trek 2.0 AT", cars.get(1).getCarVariant());
        for (Car car : cars) {
            // Each restored car gets five documents and a quick-guide row.
            assertEquals(5, Document.getDocumentListForCar(car.getCarId()).size());
            assertNotNull(QuickGuideGetStarted.getQuickGuideFirstTimeDataByCarId(car.getCarId()));
        }
        // The default car is 101, the first id given to signedUpElsewhere.
        assertEquals("101", AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID));
        assertFalse(AppConfig.isFirstLaunch(RuntimeEnvironment.getApplication()));

        // a stored user and car: the next launch goes straight to the home screen
        reach(AppHost.launch(), TLHomeWizardActivity.class);
        // Relaunching with a stored user does not add a second one.
        assertEquals(1, User.getAll().size());
    }
}
