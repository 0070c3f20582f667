/*
 * Runs at app start. On Android M and later it checks the account and location permissions,
 * requests any that are missing and, if any are refused, keeps sending the user to the app's
 * settings page until they are granted or the user quits. Once permissions are settled,
 * proceedAfterPermissions resets stored preferences on the first update, records the version code
 * and sizes the logo. launchNextScreen then picks the next screen from the stored users, cars,
 * first-launch flag and registration state: a brand picker, login, or the home wizard, the last
 * two after a 2-second delay. permissionDenied is shared state between the result handler and the
 * settings dialog.
 */
package com.albenia.carbuddy.Modules.CarProfile.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrand;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrandResponseCalss;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.NextServiceDB;
import com.albenia.carbuddy.Modules.Database.DBModel.NextServiceDetailDB;
import com.albenia.carbuddy.Modules.Database.DBModel.User;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.EventLogger;
import com.albenia.carbuddy.Modules.Utility.SharedPrefManager;
import com.albenia.carbuddy.Modules.Utility.UserPreferences;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.bimal.login.activity.LoginActivity;
import com.albenia.carbuddy.Modules.network.CardekhoApiClient;
import com.albenia.carbuddy.Modules.network.NetworkService;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.moe.pushlibrary.MoEHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity
{
    private static String logTag = SplashActivity.class.getSimpleName();
    /**
     * Request code for the permission request made in onCreate; 17 is used separately for the
     * settings page and its result.
     */
    private final int permissionRequestCode = 108;
    private TextView splashLogo;
    private String permissionMessage;
    /**
     * Set while scanning results under code 17 and cleared when the settings dialog is shown, so a
     * later round starts from false.
     */
    private boolean permissionDenied;
    Boolean pending = false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtils.noOpActivity(SplashActivity.this);

        setContentView(R.layout.activity_splash);

        int versionCode = UserPreferences.getVersionCode(SplashActivity.this);

        // Writes the fixed version code and name only when the stored code differs, so this runs
        // once after each change.
        if (versionCode != 7)
        {
            UserPreferences.setVersionCode(SplashActivity.this, 7);
            UserPreferences.setVersionName(SplashActivity.this, "5.2 - Example");
        }

        // Runtime permissions exist only from Android M, so earlier versions go straight to
        // proceedAfterPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            List<String> nameOfPermissionsToAskFor = new ArrayList<>();
            List<String> permissions = new ArrayList<>();

            // checkPermission appends each missing permission to permissions; the readable name is
            // added only when it returns false, meaning the permission is missing and no rationale
            // is to be shown.
            if (!checkPermission(permissions, Manifest.permission.GET_ACCOUNTS))
            {
                nameOfPermissionsToAskFor.add("Get Email");
            }
            if (!checkPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION))
            {
                nameOfPermissionsToAskFor.add("GPS");
            }
            if (!checkPermission(permissions, Manifest.permission.ACCESS_COARSE_LOCATION))
            {
                nameOfPermissionsToAskFor.add("Location");
            }

            // If any permission is missing, request it.  If all are already granted, proceed
            if (permissions.size() > 0)
            {
                // Example: with GPS and Location named, the message becomes "You need to grant
                // access to GPS, Location".
                if (nameOfPermissionsToAskFor.size() > 0)
                {
                    permissionMessage = "You need to grant access to " + nameOfPermissionsToAskFor.get(0);
                    for (int i = 1; i < nameOfPermissionsToAskFor.size(); i++)
                    {
                        permissionMessage = permissionMessage + ", " + nameOfPermissionsToAskFor.get(i);
                    }

                    // The outcome arrives in onRequestPermissionsResult under
                    // permissionRequestCode.
                    ActivityCompat.requestPermissions(SplashActivity.this, permissions.toArray(new String[permissions.size()]), permissionRequestCode);

                }
                else
                {
                    ActivityCompat.requestPermissions(SplashActivity.this, permissions.toArray(new String[permissions.size()]), permissionRequestCode);
                }
            }
            else
            {
                // All three are already granted, so startup continues with no dialog.
                proceedAfterPermissions();
            }
        }
        else
        {
            proceedAfterPermissions();
        }
    }

    /**
     * Returns false only when the permission is not granted and the system says no rationale
     * should be shown. A granted permission, or a missing one with a rationale, returns true. Any
     * missing permission is appended to result either way.
     */
    private boolean checkPermission(List<String> result, String permission)
    {
        if (ContextCompat.checkSelfPermission(SplashActivity.this, permission) != PackageManager.PERMISSION_GRANTED)
        {
            result.add(permission);
            if (ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, permission) == false)
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 17:
            {
                // A single denied entry sets permissionDenied, which sends the user to the
                // settings dialog instead of continuing.
                for (int i = 0; i < permissions.length; i++)
                {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    }
                    else if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                    {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        permissionDenied = true;
                    }
                }

                if (!permissionDenied)
                {
                    proceedAfterPermissions();
                }
                else
                {
                    showPermissionSettingsDialog();
                }
            }
            break;
            case permissionRequestCode:
            {
                // Every tracked permission starts as granted, so only those in this request can
                // fail the check below. Example: if only ACCESS_FINE_LOCATION was requested and
                // denied, its entry becomes PERMISSION_DENIED and the settings dialog is shown.
                Map<String, Integer> perms = new HashMap<>();

                // Initial
                perms.put(Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                {
                    // Names and results are matched by index, since the system returns both arrays
                    // in the same order.
                    perms.put(permissions[i], grantResults[i]);
                }

                // Check that all permissions are granted
                if (
                        perms.get(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                {
                    // All Permissions Granted
                    proceedAfterPermissions();
                }
                else
                {
                    // Permission Denied
                    showPermissionSettingsDialog();
                }
            }
            break;
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private void showPermissionSettingsDialog()
    {
        // Reset here so the next result scan under code 17 does not inherit an earlier denial.
        permissionDenied = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        builder.setTitle(getString(R.string.permission_never_ask_title));
        builder.setMessage(getString(R.string.permission_never_ask_description));

        builder.setPositiveButton(getString(R.string.permission_dialog_positive_button), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // Opens this app's details page in system settings; returning from it arrives in
                // onActivityResult with code 17.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 17);
            }
        });

        builder.setNegativeButton(getString(R.string.permission_dialog_negative_button), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                Toast.makeText(SplashActivity.this, "Permission is required to access the app.", Toast.LENGTH_SHORT).show();
                // Declining closes the splash screen, so the app does not go on without the
                // permissions.
                finish();
            }
        });

        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Rechecks only the three permissions asked for in onCreate. If any is still missing the
        // dialog appears again, repeating until all are granted or the user declines.
        if (requestCode == 17)
        {
            if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                proceedAfterPermissions();
            }
            else
            {
                showPermissionSettingsDialog();
            }
        }
    }

    private void proceedAfterPermissions()
    {
        // While the update flag is unset, the whole default SharedPreferences file is wiped and
        // the flag is then set, so the wipe happens once.
        if (!UserPreferences.isUpdate(SplashActivity.this))
        {
            PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().clear().commit();
            UserPreferences.setUpdate(SplashActivity.this, true);
        }

        // Stores the appVersion string resource as the selected brand value.
        AppConstants.selectedBrand = getResources().getString(R.string.appVersion);

        try
        {
            SharedPrefManager sharedPrefManager = SharedPrefManager.getInstance(SplashActivity.this);
            // Compares the stored code with the installed versionCode; any lookup failure is
            // printed and startup carries on.
            int savedVersionCode = sharedPrefManager.getInt("saved_version_code");
            int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

            if (currentVersion == savedVersionCode)
            {
                sharedPrefManager.saveInt("saved_version_code", currentVersion);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().hide();
        }
        // MOE integrate
        try
        {
            PackageInfo packageInfo = getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0);

            int verCode = packageInfo.versionCode;

            Log.e("MoEngage", "versionCode : " + verCode);

            // Sends the installed versionCode to MoEngage as a user attribute; a missing package
            // only prints the error.
            MoEHelper.getInstance(SplashActivity.this).setUserAttribute("versionCode", verCode);

        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // bindViews has to run before scaleLogo, which sizes the splashLogo view that bindViews
        // looks up.
        MyCarApplication.updateCarAttributes();
        bindViews();
        launchNextScreen();
        scaleLogo();
    }

    private void bindViews()
    {
        splashLogo = (TextView) findViewById(R.id.splashStartedLogo);
    }

    private void launchNextScreen()
    {
        try
        {
            // The rest of this method sits in one try. Any exception skips the remaining steps and
            // is logged when it has a message.
            new EventLogger(this, "App Launch22");

            // Restores a stored user, if any, into the application object before the routing
            // checks.
            User user = User.getRandom();
            if (null != user)
            {
                MyCarApplication.setUser(user);
            }

            Car car = new Car();
            int carSize = car.getAllCar().size();
            // Users exist but no car is saved. The dealer, demo and bike-dealer variants fetch
            // brands by website id, and other variants start no navigation here.
            if (User.getAll().size() > 0 && carSize == 0)
            {
                if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER) || AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.CARBUDDY_DEMO) || AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
                {

                    MyCarBaseActivity.getBrand(getString(R.string.website_id_number), SplashActivity.this);
                }
            }
            else
            {
                // On first launch the brand service is started and routing follows registration
                // state; later launches go to the home wizard.
                if (AppConfig.isFirstLaunch(SplashActivity.this))
                {
                    Intent serviceIntent = new Intent(SplashActivity.this, NetworkService.class);
                    serviceIntent.putExtra("msg", "BRAND");
                    SplashActivity.this.startService(serviceIntent);

                    String carbrand = (String) MyCarApplication.getCarBrandModelFlavorMap().get("carBrand");
                    String carmodel = (String) MyCarApplication.getCarBrandModelFlavorMap().get("carModel");

                    if ((!AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER) || !AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.CARBUDDY_DEMO)) && !AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
                    {
                        AppUtils.logMessage("e", logTag, "Get Owners manual CarBrand : " + carbrand + "  CarModel : " + carmodel);

                    }

                    if (UserPreferences.isRegistrationComplete(SplashActivity.this))
                    {
                        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER) || AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.CARBUDDY_DEMO) || AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER))
                        {
                            MyCarBaseActivity.getBrand(getString(R.string.website_id_number), SplashActivity.this);
                        }
                        else
                        {
                            // Non-dealer variants use MyCarApplication's cached brand list when it
                            // holds entries. The list is converted and passed to
                            // SelectCarBrandActivity, and the splash finishes.
                            ArrayList brandList = new ArrayList<>();

                            if (MyCarApplication.brandList.size() > 0)
                            {
                                brandList = MyCarApplication.brandList;

                                ArrayList<CarBrand> arrayList = convertToCarBrands(brandList);
                                Intent intent = new Intent(SplashActivity.this, SelectCarBrandActivity.class);
                                intent.putExtra("carName", arrayList);
                                startActivity(intent);
                                finish();
                                AppUtils.slideToNextScreen(SplashActivity.this);
                            }
                            else
                            {
                                // With no cached brands, a progress dialog is configured and the
                                // API client is obtained; this branch starts no navigation itself.
                                ProgressDialog progressDialog = new ProgressDialog(SplashActivity.this, R.style.CustomDialogTheme);

                                progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                                progressDialog.setCancelable(false);

                                String message = getResources().getString(R.string.message_please_wait);
                                progressDialog.setMessage(message);

                                CardekhoApiClient.getService();


                            }

                        }

                    }
                    else
                    {
                        // Remove stored documents and go to login
                        File cDir = new File(Environment.getExternalStorageDirectory(), "CarBuddyDocuments");

                        if (cDir.exists())
                        {
                            // Only an existing folder is deleted, and the result of
                            // deleteRecursive is not checked.
                            deleteRecursive(cDir);
                        }

                        // The 2000 ms delay keeps the splash visible before LoginActivity replaces
                        // it; finish removes the splash from the back stack.
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        }, 2000L);
                    }
                }
                else
                {

                    // Fetches the share message only when none is stored (null or empty) and the
                    // device is online.
                    if ((AppConfig.getShareAppMessage() == null || AppConfig.getShareAppMessage().equals("")) && AppUtils.isOnline(SplashActivity.this))
                    {
                        AppConfig.fetchShareAppMessage(SplashActivity.this);
                    }

                    NextServiceDB nextServiceData = NextServiceDB.getNextServiceData();
                    if (nextServiceData != null)
                    {
                        Date nextServiceDateValue = new Date(nextServiceData.getNextServiceDate());
                        // The reference time is moved back by 100000000 ms before it is compared
                        // with the stored next-service date.
                        Date CurrentDateValue = new Date(System.currentTimeMillis() - (100000000));
                        Map<TimeUnit, Long> timeLeftDetails = AppUtils.getTimeDifference(CurrentDateValue, nextServiceDateValue);

                        Long days = timeLeftDetails.get(TimeUnit.DAYS);

                        // A negative day count removes the stored record: its detail rows first,
                        // then the parent record itself.
                        if (days < 0)
                        {
                            if(NextServiceDB.getNextServiceData()!=null &&  nextServiceData.getNextServices().size() > 0)
                            {
                                for (int i=0; i< nextServiceData.getNextServices().size(); i++)
                                {
                                    NextServiceDetailDB nextService = nextServiceData.getNextServices().get(i);
                                    nextService.delete();
                                }

                            }
                            nextServiceData.delete();
                        }
                    }

                    // After the same 2000 ms delay the home wizard replaces the splash, which then
                    // finishes.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Intent intent = new Intent(SplashActivity.this, TLHomeWizardActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }, 2000L);
                }

                // Runs on both the first-launch and later-launch paths, but not when users exist
                // without any car.
                AppConfig.fetchExpenseType(SplashActivity.this);
            }
        }
        catch (Exception e)
        {
            if (null != e.getMessage())
            {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }


    // Each entry is expected to be a list holding the brand name and then its image url
    private ArrayList<CarBrand> convertToCarBrands(ArrayList arrayLists)
    {
        ArrayList<CarBrand> carBrands = new ArrayList<>();

        // A null outer entry stops the whole conversion, and entries that are not lists are
        // skipped. Inside an entry, a null element stops reading, and position counts the non-null
        // leading elements. Example: ["A", "u"] gives a brand named A with image u, while ["A",
        // null] stops at position 1 and is dropped. Only entries with at least two values are
        // kept, and elements after the second are counted but ignored.
        for (Object item : arrayLists)
        {
            if(item==null){
                break;
            }
            if (item instanceof ArrayList)
            {
                int position = 0;

                CarBrand carBrand = new CarBrand();

                for (Object s : (ArrayList) item)
                {
                    if(s==null){
                        break;
                    }
                    if (position == 0)
                    {
                        carBrand.setCarName(s.toString());
                    }
                    if (position == 1)
                    {
                        carBrand.setCarBrandImageUrl(s.toString());
                    }

                    position++;
                }
                if (position > 1)
                {
                    carBrands.add(carBrand);
                }
            }
        }
        return carBrands;
    }


    private void scaleLogo()
    {
        try
        {
            int screenHeight = AppUtils.getScreenHeight(SplashActivity.this);

            int logoHeight = 1866;
            // Integer arithmetic gives 18.66% of the screen height as the top margin. For a 1920
            // px screen, 1866 * 1920 / 10000 = 358.
            int margin = ((logoHeight * screenHeight) / 10000);

            // Gives the logo MATCH_PARENT width (-1), wrap-content height and only a top margin;
            // any error, such as an unbound splashLogo, is caught and logged.
            AppUtils.applyRelativeLayout(splashLogo, -1, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, margin, 0, 0,
                    false, false, false, false, false, false, null, null, null, null);

        }
        catch (Exception e)
        {
            if (null != e.getMessage())
            {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }


    @Override
    protected void onStart()
    {
        try
        {
            // super.onStart sits inside the try, so an exception from it or from the analytics
            // call is logged rather than thrown.
            super.onStart();
            // Google analytics
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
        catch (Exception e)
        {
            if (null != e.getMessage())
            {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    @Override
    protected void onStop()
    {
        try
        {
            // Same pattern as onStart: an exception from the stop call or analytics is caught and
            // logged.
            super.onStop();
            // Google analytics
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }
        catch (Exception e)
        {
            if (null != e.getMessage())
            {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Marks a brand as selected, then opens Car_Select_Activity with the whole list when there is
     * more than one brand, or SelectCarModelActivity with the single brand's name otherwise. The
     * list must hold at least one entry, because get(0) is reached for sizes 0 and 1. The splash
     * finishes after the slide transition is applied.
     */
    public void onBrandsFetched(List<CarBrandResponseCalss> carResponseList)
    {
        MyCarApplication.isBrandSelected = true;
        if (carResponseList.size() > 1)
        {
            Intent carSelectIntent = new Intent(SplashActivity.this, Car_Select_Activity.class);
            carSelectIntent.putExtra(AppConstants.brandsKey, new ArrayList<>(carResponseList));
            startActivity(carSelectIntent);
        }
        else
        {
            Intent carSelectIntent = new Intent(SplashActivity.this, SelectCarModelActivity.class);
            carSelectIntent.putExtra(AppConstants.brandsKey, carResponseList.get(0).getName());
            startActivity(carSelectIntent);
        }
        AppUtils.slideToNextScreen(SplashActivity.this);
        finish();
    }

    /**
     * Deletes children depth first and ignores their results. The returned value shows only
     * whether the top entry was deleted, which fails if any child remained. A missing path skips
     * the loop and returns false from delete. listFiles gives null for a plain file or an I/O
     * error, and the method then returns true at once without deleting anything.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            File[] files = fileOrDirectory.listFiles();
            if (null == files) return true;
            for (File child : files) {
                if (child.isDirectory()) {
                    deleteRecursive(child);
                } else {
                    //noinspection ResultOfMethodCallIgnored
                    child.delete();
                }

            }
        }
        return fileOrDirectory.delete();
    }
}
