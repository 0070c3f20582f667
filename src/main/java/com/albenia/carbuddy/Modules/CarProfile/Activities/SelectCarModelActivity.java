/*
 * Lets the user pick a model of the brand passed in the launching intent from a horizontally
 * scrolling list, then opens the variant screen for that model. onCreate starts a request for the
 * brand's models; on success the list is written to a per-brand JSON file, the current car is
 * prepared and given the brand, and after a short delay showModels builds one entry per model name
 * that still has a variant not saved as a car and binds it to the recycler adapter. The select
 * button takes the first fully visible item and passes its model and brand to
 * SelectCarVariantActivity. State is shared with other screens through static fields of
 * MyCarApplication and AppConstants, notably isBrandSelected and modelsKey.
 */
package com.albenia.carbuddy.Modules.CarProfile.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.adapters.CarModelRecyclerAdapter;
import com.albenia.carbuddy.Modules.CarProfile.ManageCar.ManageCarActivity;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarModel;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarModelResponse;
import com.albenia.carbuddy.Modules.Common.AppConfigType;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.CenterSnapScrollListener;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.HitBuilders;
import com.moengage.widgets.NudgeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectCarModelActivity extends MyCarBaseActivity {
    /**
     * Static reference to the latest instance, set in onCreate; getActivity returns it, and
     * setupModelList and onBackPressed use it as the context for screen size and default
     * preferences.
     */
    public static Activity currentActivity;

    public static Activity getActivity() {
        return currentActivity;
    }

    private static int defaultCarSet = 0;
    private TextView titleText;
    private View dividerLine;
    private ImageView selectButton;
    private RecyclerView modelRecycler;
    private LinearLayoutManager layoutManager;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * One entry per model name, rebuilt from modelsByName each time the list is bound; its
     * positions match the adapter and selectedFlags, so openVariantScreen indexes it with the
     * layout manager's position.
     */
    ArrayList<CarModel> carModels;
    /**
     * Collects the upper-cased variant name of every fetched entry, one per loop pass in
     * setupModelList and showModels.
     */
    final ArrayList<String> variantNames = new ArrayList<String>();
    /**
     * Passed unchanged as the third argument of the model request in fetchModels.
     */
    public String allFlag = "true";
    /**
     * Read from the intent extra under AppConstants.brandsKey and also copied into
     * AppConstants.modelsKey, which openVariantScreen reads as the brand.
     */
    public String brandName;
    ProgressDialog progressDialog;

    Boolean serverError = false;

    private int screenWidth = 0;
    private int screenHeight = 0;
    private ArrayList<CarModel> allModels = new ArrayList<CarModel>();
    /**
     * Keyed by model name so that all variants of one model collapse into a single list entry; the
     * LinkedHashMap keeps first-seen order, and a later put for the same model replaces the value
     * without moving its position.
     */
    private LinkedHashMap<String, CarModel> modelsByName = new LinkedHashMap<String, CarModel>();
    private float topMargin = 0, leftMargin = 0, rightMargin = 0, bottomMargin = 0;
    /**
     * Parallel to carModels: one false is appended per listed model, and openVariantScreen sets
     * the chosen position to true; the same list is handed to the adapter.
     */
    private ArrayList<Boolean> selectedFlags = new ArrayList<Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.noOpActivity(this);

        setContentView(R.layout.carprofile_activity_select_car_model);
        currentActivity = this;
        // Cleared on entry; handleModelResponse sets it true only briefly around showing the
        // models.
        MyCarApplication.isBrandSelected = false;

        NudgeView nudge = (NudgeView) findViewById(R.id.nudge);
        nudge.initialiseNudgeView(SelectCarModelActivity.this);

        String carId = AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID);
        // A missing config value maps to -1, meaning no default car is set.
        int currentCarId = carId != null ? Integer.parseInt(carId) : -1;
        if (currentCarId == -1) {
            defaultCarSet = 0;
        }

        // This dialog stays open until fetchModels' success or failure callback, or its offline
        // branch, dismisses it.
        progressDialog = AppUtils.showProgressDialog(this);
        if (null != getSupportActionBar()) {
            getSupportActionBar().hide();
        }
        // Extras may be absent, in which case brandName stays null and is still passed to
        // fetchModels.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            brandName = bundle.getString(AppConstants.brandsKey);
            AppConstants.modelsKey = brandName;
            Log.e("SelectCarModelActivity", "Selected Car Brans :-" + brandName);
        }
        // Only starts the request; the list is filled later by handleModelResponse through
        // showModels.
        fetchModels(brandName);

        initViews();
        setupModelList();
        applyLayoutSizes();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != MyCarApplication.tracker) {
            MyCarApplication.tracker.setScreenName(getCurrentScreenName());
            MyCarApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    protected int getLayoutResource() {
        // Returns 0 because onCreate sets the content view itself with setContentView.
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "SelectCarmodel";
    }

    private void initViews() {
        try {

            titleText = (TextView) findViewById(R.id.getStartedSelectCarModel);
            dividerLine = (View) findViewById(R.id.getStartedSelectModelHorizontalLine);
            selectButton = (ImageView) findViewById(R.id.getStartedSelectButton);

            modelRecycler = (RecyclerView) findViewById(R.id.getStartedModelCarHorizontalScroll);

            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(getBaseContext()));
            // Images are cached in memory and on disk, downsampled by power-of-two factors,
            // decoded as RGB_565 (two bytes per pixel instead of four for ARGB_8888) and faded in
            // over 300 ms.
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
        } catch (Exception exc) {
            // The message can be null, so it is logged only when present.
            if (exc.getMessage() != null) {
                Log.e(getClass().getSimpleName(), exc.getMessage());
            }
        }
    }

    private void setupModelList() {

        try {

            // Worked case: if model Creta has variants with ids 5 and 6 and the only saved car has
            // id 5, the pass for variant 6 finds no match, temp becomes non-empty and Creta is
            // kept; if both ids were saved, Creta is never put.
            for (int i = 0; i < allModels.size(); i++) {
                variantNames.add(allModels.get(i).getVariant().toUpperCase());

                ArrayList<CarModel> ourModel = filterByModel(allModels, allModels.get(i).getModel());
                List<CarModel> temp = new ArrayList<>();
                List<Car> carList = Car.getAllCar();
                // a model is listed only while one of its variants is not yet a saved car
                if (carList != null && carList.size() > 0) {
                    for (int j = 0; j < ourModel.size(); j++) {
                        Boolean flag = false;
                        for (int k = 0; k < carList.size(); k++) {
                            if (ourModel.get(j).getId() == carList.get(k).getCarId()) {

                                flag = true;
                            }
                        }
                        if (!flag) {
                            temp.add(ourModel.get(j));
                        }
                        if (temp.size() != 0) {
                            // Every pass over an entry of the same model reaches the same result,
                            // so the stored value ends up being the last variant of that model in
                            // list order, while the map position stays where the model first
                            // appeared.
                            modelsByName.put(allModels.get(i).getModel(), allModels.get(i));
                        }
                    }
                } else {
                    modelsByName.put(allModels.get(i).getModel(), allModels.get(i));
                }


            }
            screenWidth = AppUtils.getScreenHeight(getActivity());
            screenHeight = AppUtils.getScreenWidth(getActivity());

            carModels = new ArrayList<CarModel>();


            // Copies the map's values in insertion order and appends an unselected flag for each,
            // keeping both lists the same length for this pass.
            for (Map.Entry<String, CarModel> entry : modelsByName.entrySet()) {
                carModels.add(entry.getValue());
                selectedFlags.add(false);
            }
            modelRecycler.setLayoutManager(layoutManager);
            // The adapter gets screenHeight as its size value plus the shared selectedFlags list.
            CarModelRecyclerAdapter carModelAdapter = new CarModelRecyclerAdapter(getApplicationContext(), carModels, screenHeight, selectedFlags);
            modelRecycler.setAdapter(carModelAdapter);
            // Only the DEALER and BIKE_DEALER variants replace the title; any other variant keeps
            // the layout's text.
            if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
                titleText.setText(getResources().getString(R.string.get_started_select_car_model));
            } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                titleText.setText(getResources().getString(R.string.get_started_select_bike_model));
            }
            ViewTreeObserver observer = titleText.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Computed after layout because view bounds read 0 before it; for example left
                    // 0 and right 1080 give a center of 540, the x position the scroll listener
                    // snaps items to.
                    int centerPosition = (titleText.getLeft() + titleText.getRight()) / 2;
                    modelRecycler.addOnScrollListener(new CenterSnapScrollListener(centerPosition));
                }
            });

            selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyCarApplication.setGAEventTracker("VehicleType", "add", MyCarApplication.getCurrentScreenName(), "step2-model",
                            "VehicleType-step2-model-" + MyCarApplication.getCurrentScreenName());
                    openVariantScreen();
                }
            });

        } catch (Exception exc) {
            if (exc.getMessage() != null) {
                Log.e(getClass().getSimpleName(), exc.getMessage());
            }
        }
    }

    private void fetchModels(final String brand) {
        // This preference is reset to false on every call, whether or not the device is online.
        preferenceUtils.saveBoolean("isUserCameAfterLoggingIn", false);
        if (AppUtils.isOnline((Context) this)) {
            // A second, non-cancelable dialog shown only while the request runs; the dialog from
            // onCreate is dismissed alongside it.
            final ProgressDialog dialog = new ProgressDialog(this, R.style.CustomDialogTheme);
            dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            dialog.setCancelable(false);
            dialog.show();

            this.brandName = brand;
            Log.d("TAG","Fetch Model Call in Verification Activity : "+getString(R.string.website_id_number));
            // Arguments are the website id string resource, the brand and allFlag; the response
            // object is cast to CarModelResponse in success.
            BimalApiClient.getService().getModelsTest(getString(R.string.website_id_number), brandName, allFlag).enqueue(new BimalResponseCallback() {
                @Override
                public void success(Object o) {
                    handleSuccess((CarModelResponse) o);
                }

                public void handleSuccess(final CarModelResponse carModelResponse) {
                    AppUtils.dismissProgressDialog(progressDialog);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    handleModelResponse(carModelResponse, brandName);
                }

                @Override
                public void failure(ApiParams params) {
                    AppUtils.dismissProgressDialog(progressDialog);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // On failure both dialogs are closed, brand selection is cleared and a toast
                    // is shown; the list stays as bound in onCreate.
                    MyCarApplication.isBrandSelected = false;
                    Toast.makeText(SelectCarModelActivity.this, getResources().getString(R.string.unable_to_load_model_toast), Toast.LENGTH_SHORT).show();
                    if (params.getName() != null) {
                        Log.i("verification", params.getName());
                    }
                }
            });
        } else {
            // Offline: no request is made, so only the onCreate dialog needs dismissing.
            Toast.makeText(this, getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
            MyCarApplication.isBrandSelected = false;
            AppUtils.dismissProgressDialog(progressDialog);
        }

    }

    private void handleModelResponse(final CarModelResponse carModelResponse, final String brand) {
        if (carModelResponse != null) {
            ContextWrapper cw = new ContextWrapper(this);
            // the model list is cached as <brand>.json in the app's private "TravelLog" folder
            File directory = cw.getDir("TravelLog", Context.MODE_PRIVATE);
            if(!directory.exists()){
                directory.mkdirs();
            }
            File mypath = new File(directory, brand+".json");

            // Any earlier file for the brand is deleted so the file holds only this response.
            if(mypath.exists()){
                mypath.delete();
            }

            try {
                // The written text is the list's toString output, so its format depends on
                // CarModel; a write failure is printed and the method carries on to update the car
                // and show the models.
                String json = carModelResponse.getCarModelList().toString();
                FileOutputStream fos = new FileOutputStream(mypath);
                OutputStreamWriter osw = new OutputStreamWriter(fos);

                osw.write(json);
                osw.flush();
                osw.close();
            } catch (Exception exc) {
                exc.printStackTrace();
            }

            if (serverError) {
                Toast.makeText(this, getResources().getString(R.string.server_api_not_response_toast), Toast.LENGTH_SHORT).show();
                MyCarApplication.isBrandSelected = false;
            } else {
                List<Car> carList = Car.getAllCar();
                // With saved cars, the current car is loaded from the database when no default id
                // is configured, otherwise a new car is started; with no saved cars the current
                // car is left as is before the brand is set.
                if (carList != null && carList.size() > 0) {
                    String carId = AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID);
                    int currentCarId = carId != null ? Integer.parseInt(carId) : -1;
                    if (currentCarId == -1) {
                        MyCarApplication.setCarFromDB();
                    } else {
                        MyCarApplication.setNewCar();
                    }
                }
                MyCarApplication.getCar().setBrand(brand);
                final List<CarModel> models = carModelResponse.getCarModelList();
                Handler mHandler = new Handler();
                // Runs 200 ms later on the handler of the thread that built it, so models are
                // shown after this callback returns.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int addedCarVariantCount = models.size();


                        List<Car> carList = Car.getAllCar();
                        if (carList != null && carList.size() > 0) {
                            // Each saved car lowers the count at most once, thanks to the break;
                            // for example 4 fetched variants and 2 saved cars whose ids are among
                            // them leave 2, so the list is shown, while a count of 0 or less only
                            // shows the all-selected toast.
                            for (int i = 0; i < carList.size(); i++) {
                                for (int j = 0; j < models.size(); j++) {
                                    if (carList.get(i).getCarId() == models.get(j).getId()) {
                                        addedCarVariantCount -= 1;
                                        break;
                                    }
                                }


                            }
                        }
                        if (addedCarVariantCount <= 0) {
                            Toast.makeText(SelectCarModelActivity.this, getResources().getString(R.string.all_variant_selected), Toast.LENGTH_SHORT).show();
                        } else {
                            MyCarApplication.isBrandSelected = true;
                            SelectCarModelActivity.this.showModels(models);
                            AppUtils.slideToNextScreen(SelectCarModelActivity.this);
                        }
                        // Reset unconditionally, so isBrandSelected is true only while showModels
                        // and the slide transition run.
                        MyCarApplication.isBrandSelected = false;
                    }
                }, 200);
            }
        }
    }

    private void showModels(List<CarModel> models) {
        try {
            // The cast needs the response list to be an ArrayList; any exception here or below is
            // logged and the previously bound list stays in place.
            allModels = (ArrayList<CarModel>) models;
            for (int i = 0; i < allModels.size(); i++) {
                variantNames.add(allModels.get(i).getVariant().toUpperCase());

                ArrayList<CarModel> ourModel = filterByModel(allModels, allModels.get(i).getModel());
                List<CarModel> temp = new ArrayList<>();
                List<Car> carList = Car.getAllCar();
                if (carList != null && carList.size() > 0) {

                    // Same rule as in setupModelList: a model is kept while at least one of its
                    // variants has no matching saved car id.
                    for (int j = 0; j < ourModel.size(); j++) {
                        Boolean flag = false;
                        for (int k = 0; k < carList.size(); k++) {
                            if (ourModel.get(j).getId() == carList.get(k).getCarId()) {

                                flag = true;
                            }
                        }
                        if (!flag) {
                            temp.add(ourModel.get(j));
                        }
                        if (temp.size() != 0) {
                            modelsByName.put(allModels.get(i).getModel(), allModels.get(i));
                        }
                    }
                } else {
                    modelsByName.put(allModels.get(i).getModel(), allModels.get(i));
                }
            }


            carModels = new ArrayList<CarModel>();


            for (Map.Entry<String, CarModel> entry : modelsByName.entrySet()) {
                carModels.add(entry.getValue());
                selectedFlags.add(false);
            }

            modelRecycler.setLayoutManager(layoutManager);
            CarModelRecyclerAdapter carModelAdapter = new CarModelRecyclerAdapter(getApplicationContext(), carModels, screenHeight, selectedFlags);
            modelRecycler.setAdapter(carModelAdapter);

        } catch (Exception exc) {
            if (exc.getMessage() != null) {
                Log.e(getClass().getSimpleName(), exc.getMessage());
            }
        }
    }

    public void openVariantScreen() {
        // Only an item fully inside the recycler counts; while scrolling between items no position
        // may qualify and the click does nothing.
        int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (pos != RecyclerView.NO_POSITION) {
            selectedFlags.set(pos, true);
            if (AppUtils.isOnline((Context) this)) {
                Intent intent = new Intent(this, SelectCarVariantActivity.class);
                try {
                    String model = carModels.get(pos).getModel().toString();
                    String brand = AppConstants.modelsKey;
                    // The brand comes from AppConstants.modelsKey; when it is null, empty or "All"
                    // the method returns without opening the variant screen.
                    if (brand != null && !brand.isEmpty() && !"All".equals(brand)) {
                        MyCarApplication.getCar().setBrand(brand);
                    } else {
                        return;
                    }
                    // Worked case: brand "Mahindra" and model "Mahindra Ssangyong Rexton" set the
                    // car brand to "Mahindra Ssangyong", the replace leaves " Rexton" and the trim
                    // sends "Rexton"; brand "Hyundai" with model "Hyundai Creta" sends "Creta".
                    if (model.contains(MyCarApplication.getCar().getBrand())) {
                        if (model.contains("Ssangyong")) {
                            MyCarApplication.getCar().setBrand("Mahindra Ssangyong");
                        } else {
                            MyCarApplication.getCar().setBrand(brand);
                        }
                        model = model.replace(MyCarApplication.getCar().getBrand(), "");
                    }
                    intent.putExtra("carModel", model.trim());
                    // The extra carries the brand from modelsKey, not the "Mahindra Ssangyong"
                    // value that may have been set on the car.
                    intent.putExtra("carBrand", brand);
                    startActivity(intent);
                    AppUtils.slideToNextScreen(this);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void applyLayoutSizes() {
        try {
            // Margins are ten-thousandths of the stored screen values with integer division; for
            // example 1920 * 228 / 10000 gives a top margin of 43 pixels for the title.
            AppUtils.applyRelativeLayout(titleText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0,
                    screenWidth * 228 / 10000, 0, 0, false, true, false, false,
                    false, false, null, null, null, null);

            // The divider is placed relative to titleText (passed as an anchor argument), with its
            // height and margins scaled the same way.
            AppUtils.applyRelativeLayout(dividerLine, ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 17 / 10000,
                    screenHeight * 388 / 10000, screenWidth * 281 / 10000,
                    screenHeight * 369 / 10000, 0, false, false, false, false,
                    false, false, null, titleText, null, null);

        } catch (Exception exc) {
            if (exc.getMessage() != null) {
                Log.e(getClass().getSimpleName(), exc.getMessage());
            }
        }
    }

    /**
     * Returns the entries whose model name equals the given one exactly, in list order; a null
     * model name on any entry throws, which the callers' try blocks catch.
     */
    private ArrayList<CarModel> filterByModel(ArrayList<CarModel> allModels, String model) {
        ArrayList<CarModel> ourModel = new ArrayList<CarModel>();
        for (int i = 0; i < allModels.size(); i++) {
            if (allModels.get(i).getModel().equals(model)) {
                ourModel.add(allModels.get(i));
            }
        }
        return ourModel;
    }

    @Override
    public void onBackPressed() {
        // For these three app variants, leaving restores the default car from the database when a
        // default id is configured.
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)
                || AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.CARBUDDY_DEMO)
                || AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
            String carId = AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID);
            int currentCarId = carId != null ? Integer.parseInt(carId) : -1;
            if (currentCarId != -1) {
                MyCarApplication.setCarFromDB();
            }

        }
        try {
            defaultCarSet = 0;
            MyCarApplication.isBrandSelected = false;
            try {
                defaultCarSet = 0;
                MyCarApplication.isBrandSelected = false;
                finish();
            } catch (Exception exc) {
                if (exc.getMessage() != null) {
                    Log.e(getClass().getSimpleName(), exc.getMessage());
                }
            }


            // When reached from the manage-car screen, those screens' static instances are
            // finished too and the flag is cleared with commit, so the next back press takes the
            // plain path.
            if (PreferenceManager.getDefaultSharedPreferences(SelectCarModelActivity.getActivity())
                    .getBoolean("comeFromManageActivity", false)) {

                // If either static instance is null the exception is caught below, so the flag
                // reset that follows is skipped.
                ManageCarActivity.activeInstance.finish();
                TLHomeWizardActivity.activityInstance.finish();

                SharedPreferences comefromManagecarPref;
                SharedPreferences.Editor e;
                comefromManagecarPref = PreferenceManager.getDefaultSharedPreferences(this);
                e = comefromManagecarPref.edit();
                e.putBoolean("comeFromManageActivity", false);
                e.commit();
                SelectCarModelActivity.this.finish();
            }


            // Reached on the plain path as well; finish is also called in the inner block above,
            // so the activity closes even when the manage-car branch fails.
            SelectCarModelActivity.this.finish();
        } catch (Exception exc) {
            if (exc.getMessage() != null) {
                Log.e(getClass().getSimpleName(), exc.getMessage());
            }
        }
    }
}
