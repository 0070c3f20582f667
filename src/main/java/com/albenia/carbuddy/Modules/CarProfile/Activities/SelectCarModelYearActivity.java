/*
 * Lets the user pick the month and year of manufacture, then sends the current car to the server:
 * editCar with the old id when a variant is being changed, sendCarDetails otherwise. Only after
 * the server accepts does it write locally. A new car is saved with default documents and becomes
 * the default car; an edited car takes over the old car's expenses, documents and image. The image
 * file is named from the car's id, month and year. Home then opens in a fresh task.
 */
package com.albenia.carbuddy.Modules.CarProfile.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.ApiResponse.GetCarDetailResponse;
import com.albenia.carbuddy.Modules.Common.AppConfigType;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.Document;
import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideGetStarted;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.dealer.noveltyHyundai.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Last step of adding a car, and of changing a car's variant (MyCarApplication.isCarUpdationOn):
 * the month and year of manufacture. The current car (brand, variant, fuel type and id set by the
 * steps before, the model in the "carModel" extra) is sent to the server, saved locally with its
 * image, and home opens.
 */
public class SelectCarModelYearActivity extends Activity {

    /**
     * Years offered, counting back from the current one.
     */
    private static final int YEARS_OFFERED = 30;

    private NumberPicker monthPicker, yearPicker;
    /**
     * Model label from the caller; when null, the car's stored model is used at save time.
     */
    private String carModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.carprofile_activity_select_car_year);

        carModel = getIntent().getStringExtra("carModel");
        TextView title = (TextView) findViewById(R.id.getStartedSelectCarModel);
        FontUtils.applyRobotoMedium(getResources().getAssets(), title);
        title.setText(String.format(getString(R.string.select_car_year), carModel));

        Car car = MyCarApplication.getCar();
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        monthPicker = (NumberPicker) findViewById(R.id.numberPickerMonth);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(AppUtils.shortMonths);
        yearPicker = (NumberPicker) findViewById(R.id.numberPickerYear);
        // Offers the 30 years before the current year up to the current one; the year wheel does
        // not wrap from the oldest year to the newest.
        yearPicker.setMinValue(currentYear - YEARS_OFFERED);
        yearPicker.setMaxValue(currentYear);
        yearPicker.setWrapSelectorWheel(false);
        // A car being edited starts at its stored date, a new car at the current month.
        boolean hasDate = car.getYrOfManufacture() >= yearPicker.getMinValue() && car.getMonthOfManufacture() >= 1;
        // Calendar.MONTH counts from 0, hence the + 1 to match the picker's 1–12. A stored year
        // older than the picker's minimum counts as no date.
        monthPicker.setValue(hasDate ? car.getMonthOfManufacture() : calendar.get(Calendar.MONTH) + 1);
        yearPicker.setValue(hasDate ? car.getYrOfManufacture() : currentYear);

        Button saveButton = (Button) findViewById(R.id.buttonSaveCar);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCar(monthPicker.getValue(), yearPicker.getValue());
            }
        });
    }

    private void saveCar(int month, int year) {
        // Checked before anything is changed, so an offline tap leaves the car untouched.
        if (!AppUtils.isOnline(this)) {
            Toast.makeText(this, R.string.no_internet_connection_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        final Car car = MyCarApplication.getCar();
        // Boolean.TRUE.equals treats a null flag as not editing.
        final boolean isEdit = Boolean.TRUE.equals(MyCarApplication.isCarUpdationOn);
        // Month and year are set on the car because saveCarImage later builds the image file name
        // from these fields.
        car.setMonthOfManufacture(month);
        car.setYrOfManufacture(year);
        // The model is stored without the brand, as VerificationActivity stores server cars.
        String model = carModel != null ? carModel : car.getModel();
        // Every occurrence of the brand is removed; for example, brand B with model "B Name"
        // becomes " Name", then "Name" after trim.
        if (car.getBrand() != null && model.contains(car.getBrand())) {
            model = model.replace(car.getBrand(), "");
        }
        car.setModel(model.trim());

        // All values are integers; website_id is parsed from a numeric string resource.
        Map<String, Integer> params = new HashMap<>();
        params.put("website_id", Integer.valueOf(getString(R.string.website_id_number)));
        params.put("cust_id", MyCarApplication.getCurrentUser().getUserId());
        params.put("car_id", car.getCarId());
        params.put("monthOfManufacture", month);
        params.put("yrOfManufacture", year);
        // Only an edit sends old_car_id, the id the car had before its variant changed.
        if (isEdit) {
            params.put("old_car_id", MyCarApplication.toBeUpdatedCarId);
        }

        final ProgressDialog progressDialog = AppUtils.showProgressDialog(this);
        BimalResponseCallback<GetCarDetailResponse> callback = new BimalResponseCallback<GetCarDetailResponse>() {
            @Override
            public void success(GetCarDetailResponse response) {
                // Local storage and navigation happen only on success. NEW_TASK | CLEAR_TASK
                // removes the car setup screens from the back stack.
                AppUtils.dismissProgressDialog(progressDialog);
                if (isEdit) {
                    storeEditedCar(car);
                } else {
                    storeNewCar(car);
                }
                Intent home = new Intent(SelectCarModelYearActivity.this, TLHomeWizardActivity.class);
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(home);
                finish();
                AppUtils.slideToNextScreen(SelectCarModelYearActivity.this);
            }

            @Override
            public void failure(ApiParams params) {
                // On failure the dialog closes and nothing is stored, so the user can tap save
                // again.
                AppUtils.dismissProgressDialog(progressDialog);
                Toast.makeText(SelectCarModelYearActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        };
        // Both requests share one callback; only the endpoint differs.
        if (isEdit) {
            BimalApiClient.getService().editCar(params).enqueue(callback);
        } else {
            BimalApiClient.getService().sendCarDetails(params).enqueue(callback);
        }
    }

    /**
     * Saves the new car with its default documents and quick-guide state, and makes it the
     * current car.
     */
    private void storeNewCar(Car car) {
        // The user is linked before save, so the row is stored together with its owner.
        car.setUser(MyCarApplication.getCurrentUser());
        car.setUserId(MyCarApplication.getCurrentUser().getUserId());
        car.save();
        // A new car also gets its quick-guide state and five documents numbered 1 to 5.
        new QuickGuideGetStarted(car.getCarId(), false, null, 0, false).save();
        new Document(car.getCarId(), 1, "Pollution Certificate (PUC)", null).save();
        new Document(car.getCarId(), 2, "Registration Certificate", null).save();
        new Document(car.getCarId(), 3, "Insurance", null).save();
        new Document(car.getCarId(), 4, "Driving License", null).save();
        new Document(car.getCarId(), 5, "Battery Warranty Card", null).save();
        // A null previous file means the loaded model bitmap is written.
        saveCarImage(car, null);

        // The new car becomes the default before MyCarApplication reloads its current car from the
        // database.
        AppConfig.updateAppConfig(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID, Integer.toString(car.getCarId()));
        if (AppConfig.isFirstLaunch(this)) {
            AppConfig.disableFirstLaunch();
        }
        MyCarApplication.setCarFromDB();
        MyCarApplication.currentSelectedCarId = car.getCarId();
        MyCarApplication.updateCarAttributes();
    }

    /**
     * The edited car keeps its row but takes the new variant's id; its expenses and documents
     * move to that id, and the car that was current before the edit is current again.
     */
    private void storeEditedCar(Car car) {
        // Read before save: toBeUpdatedCarId is the id before the variant change, while car
        // already holds the new id.
        int oldCarId = MyCarApplication.toBeUpdatedCarId;
        car.save();
        // When the id is unchanged, expenses, documents and the default setting already point at
        // this car.
        if (oldCarId != car.getCarId()) {
            for (Expense expense : Expense.getCurrentExpense(oldCarId)) {
                expense.setCarId(car.getCarId());
                expense.save();
            }
            for (Document document : Document.getDocumentListForCar(oldCarId)) {
                document.setCarId(car.getCarId());
                document.save();
            }
            // The default setting moves only if it named the old id, so a different default car
            // stays the default.
            if (Integer.toString(oldCarId).equals(AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID))) {
                AppConfig.updateAppConfig(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID, Integer.toString(car.getCarId()));
            }
        }
        // The old image file is renamed to the name for the new id and date.
        saveCarImage(car, MyCarApplication.updatedPreviousFile);

        // Clears the edit flag in memory and in preferences; commit writes the preference before
        // returning.
        MyCarApplication.isCarUpdationOn = false;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isFromEdit", false).commit();
        MyCarApplication.setCarFromDB();
        MyCarApplication.updateCarAttributes();
    }

    /**
     * The image is kept as TravelLog/carModel_<carId>_<month>_<year>.png, where the home, drawer
     * and manage-car screens look for it. An edited car's existing image file is renamed;
     * otherwise the model image loaded on the variant screen is written.
     */
    private void saveCarImage(Car car, File previousFile) {
        // getDir creates TravelLog in the app's private storage if it does not exist yet.
        File directory = new ContextWrapper(getApplicationContext()).getDir("TravelLog", Context.MODE_PRIVATE);
        // Example: car 12 made in month 3 of year Y is stored as carModel_12_3_Y.png; changing the
        // id, month or year changes the name.
        File carImage = new File(directory, "carModel_" + car.getCarId() + "_" + car.getMonthOfManufacture() + "_" + car.getYrOfManufacture() + ".png");
        // When editing, the existing image is moved to the new name; if that file is gone, the
        // current bitmap is written instead.
        if (previousFile != null && previousFile.exists()) {
            previousFile.renameTo(carImage);
            return;
        }
        Bitmap bitmap = MyCarApplication.carModelBitmap;
        // Nothing is written when no model image was loaded.
        if (bitmap == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(carImage);
            // PNG is lossless, so the quality value 85 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
            out.close();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "car image not saved: " + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Returns to the previous step without saving anything.
        finish();
        AppUtils.slideToPreviousScreen(this);
    }
}
