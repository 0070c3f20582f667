/*
 * Lets the user pick a new variant for a car being edited. onCreate reads the car's id, brand,
 * model and manufacture month and year from the launching intent, then loadVariants asks the
 * remote service for every variant of that model. The response is narrowed to an exact model-name
 * match and stripped of variants that already belong to another stored car. The rest are grouped
 * under one header per fuel type in a VariantListAdapter. Tapping a variant writes the choice into
 * the shared car held by MyCarApplication, raises the edit flags and opens
 * SelectCarModelYearActivity, while backing out reloads the stored car and clears those flags.
 */
package com.albenia.carbuddy.Modules.CarProfile.ManageCar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SelectCarModelYearActivity;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarModel;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarModelResponse;
import com.albenia.carbuddy.Modules.CarProfile.adapters.VariantListAdapter;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields are filled from intent extras in onCreate and read again later by the asynchronous
 * response and click handlers, so they outlive any single method call.
 */
public class ManageVariantActivity extends Activity {
    Context context;
    Bundle extras;
    String carBrand, carModel;
    String carId;
    String yearManufacture, monthManufacture;
    /**
     * Sent as the third argument of the getVariants request, as a string rather than a boolean.
     */
    public String showAllVariants = "true";
    /**
     * Holds one CarModel per distinct model name from the response, in first-seen order; a later
     * entry with the same name replaces the earlier value.
     */
    LinkedHashMap<String, CarModel> modelsById;
    /**
     * Distinct fuel types in first-seen order; each becomes a section header of the list.
     */
    ArrayList<String> fuelTypes = new ArrayList<>();
    /**
     * Kept in step with the adapter rows: one placeholder carrying only a fuel type for each
     * header, followed by one copy per variant of that fuel type, so the click handler can read it
     * by list position.
     */
    ArrayList<CarModel> variantItems = new ArrayList<>();
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.albenia.dealer.noveltyHyundai.R.layout.activity_manage_variant);
        context = this;

        // The shared loader is initialised with a default configuration before any image is
        // requested.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this.getBaseContext()));

        // Placeholder images depend on the app variant: a car picture for DEALER and a bike
        // picture for BIKE_DEALER. Any other variant leaves displayOptions null. Both branches use
        // memory and disk caching, RGB_565 bitmaps and a 300 ms fade-in.
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(com.albenia.dealer.noveltyHyundai.R.drawable.no_car_image).showImageForEmptyUri(com.albenia.dealer.noveltyHyundai.R.drawable.no_car_image)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300)).build();
        } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(com.albenia.dealer.noveltyHyundai.R.drawable.no_bike_image).showImageForEmptyUri(com.albenia.dealer.noveltyHyundai.R.drawable.no_bike_image)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300)).build();
        }
        // Without extras nothing is loaded and only a toast is shown. carModel and carBrand must
        // arrive non-null, because loadVariants calls contains and toLowerCase on them.
        extras = getIntent().getExtras();
        if (extras != null) {
            carId = extras.getString("carId");
            carBrand = extras.getString("carBrand");
            carModel = extras.getString("carModel");
            monthManufacture = extras.getString("monthManufacture");
            // The extra is read under the key "yrManufacture".
            yearManufacture = extras.getString("yrManufacture");
            TextView tvManufacturer = (TextView) findViewById(com.albenia.dealer.noveltyHyundai.R.id.getStartedSelectCarModel);
            FontUtils.applyRobotoMedium(getResources().getAssets(), tvManufacturer);
            // The heading is the select_car_variant string resource formatted with the model name.
            tvManufacturer.setText(String.format(getResources().getString(com.albenia.dealer.noveltyHyundai.R.string.select_car_variant), carModel));
            loadVariants();

        } else {
            AppUtils.showToast(this, "Unable to fetch variant, please try again later");
        }
    }

    /**
     * Sends the request only when AppUtils reports the device online. Otherwise it shows a toast
     * and leaves the list empty.
     */
    private void loadVariants() {
        // This try/catch covers only building and enqueuing the request. Exceptions thrown later
        // inside success, handleResponse or failure are not caught here.
        try {
            if (AppUtils.isOnline(this)) {
                // A non-cancelable dialog covers the screen until the callback dismisses it in
                // handleResponse or in failure.
                final ProgressDialog progress = new ProgressDialog(ManageVariantActivity.this, com.albenia.dealer.noveltyHyundai.R.style.CustomDialogTheme);
                progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                progress.setCancelable(false);
                progress.show();

                // Example: carModel "Ssangyong Rexton" becomes carModel "Rexton" and carBrand
                // "Mahindra Ssangyong". The fields themselves are rewritten, so later uses see the
                // changed values.
                if (carModel.contains("Ssangyong")) {
                    carModel = carModel.replace("Ssangyong", "").trim();
                    carBrand = "Mahindra Ssangyong";
                }

                final String modelName;
                // The requested name contains the brand once. Brand "Hyundai" with model "Creta"
                // gives "Hyundai Creta", while model "Hyundai Creta" is sent as it is because it
                // already contains the brand, ignoring case. The Ssangyong example above gives
                // "Mahindra Ssangyong Rexton".
                if (carModel.toLowerCase().contains(carBrand.toLowerCase())) {
                    modelName = carModel;
                } else {
                    modelName = carBrand + " " + carModel;
                }
                // success and failure run later, after loadVariants has returned, and each of them
                // closes the progress dialog.
                BimalApiClient.getService().getVariants(getString(R.string.website_id_number), modelName, showAllVariants).enqueue(new BimalResponseCallback() {
                    @Override
                    public void success(Object responseObject) {
                        handleResponse((CarModelResponse) responseObject);
                    }

                    // Turns the service response into the grouped list and installs the click
                    // listener. It assumes the callback object is a CarModelResponse.
                    public void handleResponse(CarModelResponse responseObject) {
                        final List<CarModel> listItems = responseObject.getCarModelList();
                        modelsById = new LinkedHashMap<>();
                        for (int i = 0; i < listItems.size(); i++) {
                            modelsById.put(listItems.get(i).getModel(), listItems.get(i));
                        }
                        final List<CarModel> eItems = new ArrayList<>();
                        for (Map.Entry<String, CarModel> entry : modelsById.entrySet()) {
                            eItems.add(entry.getValue());
                        }
                        // Exact, case-sensitive match on the model name sent in the request. The
                        // cast requires the response list to be an ArrayList.
                        final ArrayList<CarModel> filteredList = filterByModel((ArrayList<CarModel>) listItems, modelName);

                        //removing already added cars from manage cars
                        ArrayList<CarModel> filteredRemoveAddedCarsList = new ArrayList<>();
                        // Each remaining variant is compared by id with the stored cars. A variant
                        // matching a stored car is dropped unless its id equals carId, the car
                        // being edited, so that car's current variant stays selectable. Example:
                        // with carId "12" and stored cars 12 and 15, variants 12, 15 and 18 leave
                        // 12 and 18.
                        List<Car> dbCarList = Car.getAllCar();
                        if (dbCarList != null && dbCarList.size() > 0) {
                            for (int i = 0; i < filteredList.size(); i++) {
                                // When several stored cars match, the last match decides. Once any
                                // match is found, carId must parse as an integer.
                                Boolean isCarAlreadyAdded = false;
                                for (int j = 0; j < dbCarList.size(); j++) {
                                    if (filteredList.get(i).getId() == (dbCarList.get(j).getCarId())) {
                                        isCarAlreadyAdded = filteredList.get(i).getId() == Integer.parseInt(carId) ? false : true;
                                    }
                                }
                                if (!isCarAlreadyAdded) {
                                    filteredRemoveAddedCarsList.add(filteredList.get(i));
                                }
                            }
                        } else {
                            // With no stored cars, every exact-match variant is kept; this assigns
                            // the same list object rather than a copy.
                            filteredRemoveAddedCarsList = filteredList;
                        }


                        ListView list = (ListView) findViewById(com.albenia.dealer.noveltyHyundai.R.id.listView);

                        final VariantListAdapter adapter = new VariantListAdapter(context, filteredRemoveAddedCarsList);
                        ArrayList<String> allFuelTypes = new ArrayList<>();

                        for (int i = 0; i < filteredRemoveAddedCarsList.size(); i++) {
                            allFuelTypes.add(filteredRemoveAddedCarsList.get(i).getFuelType());
                        }
                        // Removes fuel types already seen and records new ones, so fuelTypes holds
                        // each value once in first-seen order: Petrol, Diesel, Petrol gives
                        // Petrol, Diesel. This check is case-sensitive, whereas the grouping below
                        // matches ignoring case.
                        for (Iterator<String> iter = allFuelTypes.iterator(); iter.hasNext(); ) {
                            String s = iter.next();
                            if (fuelTypes.contains(s)) {
                                iter.remove();
                            } else {
                                fuelTypes.add(s);
                            }
                        }

                        // For each fuel type, one header row is added, then every variant whose
                        // fuel type matches it ignoring case. variantItems receives entries in
                        // exactly the same order. Example: Petrol with two variants and Diesel
                        // with one give positions 0 Petrol header, 1 and 2 petrol variants, 3
                        // Diesel header, 4 diesel variant.
                        for (int i = 0; i < fuelTypes.size(); i++) {
                            // This local CarModel shadows the carModel string field only inside
                            // the loop; the click handler below uses the field.
                            CarModel carModel = new CarModel();
                            String item = fuelTypes.get(i);
                            carModel.setFuelType(item);
                            variantItems.add(carModel);
                            adapter.addHeader(item);
                            for (int j = 0; j < filteredRemoveAddedCarsList.size(); j++) {
                                if (item.equalsIgnoreCase(filteredRemoveAddedCarsList.get(j).getFuelType())) {
                                    // The copy carries the id, image URL, variant and fuel type,
                                    // and the click handler reads the last three.
                                    CarModel carModel1 = new CarModel();
                                    carModel1.setId(filteredRemoveAddedCarsList.get(j).getId());
                                    carModel1.setCarModelImageUrl(filteredRemoveAddedCarsList.get(j).getCarModelImageUrl());
                                    carModel1.setVariant(filteredRemoveAddedCarsList.get(j).getVariant());
                                    carModel1.setFuelType(filteredRemoveAddedCarsList.get(j).getFuelType());
                                    adapter.addItem(filteredRemoveAddedCarsList.get(j).getVariant());
                                    variantItems.add(carModel1);
                                }
                            }
                        }

                        adapter.notifyDataSetChanged();
                        list.setAdapter(adapter);
                        // Captured for the click listener; it is the same list that was passed to
                        // the adapter.
                        final ArrayList<CarModel> selectableVariants = filteredRemoveAddedCarsList;

                        //Adapater Click Listner
                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                MyCarApplication.setGAEventTracker("VehicleType", "edit", MyCarApplication.getCurrentScreenName(), "edit-step1-variant", "VehicleType-edit-step1-variant-" + MyCarApplication.getCurrentScreenName());

                                // Only rows the adapter reports as view type 0 act on a tap. Other
                                // rows do nothing beyond the analytics event above.
                                if (adapter.getItemViewType(i) == 0) {
                                    // Removes the brand from the model text before storing it:
                                    // "Hyundai Creta" with brand "Hyundai" becomes "Creta" after
                                    // trim. This rewrites the carModel field, so a later tap sees
                                    // the shortened value.
                                    if (carModel.contains(MyCarApplication.getCar().getBrand())) {
                                        carModel = carModel.replace(MyCarApplication.getCar().getBrand(), "");
                                    }

                                    MyCarApplication.getCar().setModel(carModel.trim());
                                    final ArrayList<CarModel> filteredList = selectableVariants;
                                    // getDir gives the app-private "TravelLog" directory. The file
                                    // built below is named carModel_<carId>_<month>_<year>.png
                                    // from the intent extras.
                                    ContextWrapper contextWrapper = new ContextWrapper(context);
                                    File directoryPath = contextWrapper.getDir("TravelLog", Context.MODE_PRIVATE);
                                    if (!directoryPath.exists()) {
                                        directoryPath.mkdirs();
                                    }

                                    MyCarApplication.updatedPreviousFile = new File(directoryPath, "carModel" + "_" + carId + "_" + monthManufacture + "_" + yearManufacture + ".png");
                                    // variantItems is read at the tapped position i. That works
                                    // because it was filled in the same order as the adapter rows.
                                    MyCarApplication.getCar().setFuelType(variantItems.get(i).getFuelType());
                                    MyCarApplication.getCar().setCarVariant(variantItems.get(i).getVariant());
                                    MyCarApplication.getCar().setCarId(variantItems.get(i).getId());
                                    // isCarUpdationOn and the isFromEdit preference are raised
                                    // together here and cleared together in onBackPressed.
                                    MyCarApplication.isCarUpdationOn = true;
                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ManageVariantActivity.this);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putBoolean("isFromEdit", true);
                                    // commit writes synchronously, so the flag is stored before
                                    // the next activity is started.
                                    editor.commit();
                                    // maxCount receives the chosen variant's id.
                                    AppConstants.maxCount = variantItems.get(i).getId();
                                    Intent intent = new Intent(context, SelectCarModelYearActivity.class);
                                    intent.putExtra("carModel", MyCarApplication.getCar().getModel());
                                    startActivity(intent);
                                    overridePendingTransition(com.albenia.dealer.noveltyHyundai.R.anim.activity1to2slide_in, com.albenia.dealer.noveltyHyundai.R.anim.activity1to2slide_out);
                                }
                            }
                        });


                        // Dismissal comes last, after the adapter and listener are in place.
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }

                    // On a service error the dialog is closed and a toast worded for cars or bikes
                    // is shown; other app variants get no message.
                    @Override
                    public void failure(ApiParams errorData) {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
                            Toast.makeText(context, context.getResources().getString(R.string.unable_to_modify_car), Toast.LENGTH_LONG).show();
                        } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                            Toast.makeText(context, context.getResources().getString(R.string.unable_to_modify_bike), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                Toast.makeText(context, com.albenia.dealer.noveltyHyundai.R.string.no_internet_connection_toast, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            // The message is logged only when present; otherwise the exception is dropped without
            // output.
            if(e.getMessage() != null){
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Returns, in their original order, the items whose model equals query exactly. An empty input
     * or no match gives an empty list, and an item with a null model would throw.
     */
    private ArrayList<CarModel> filterByModel(ArrayList<CarModel> listItems, String query) {
        ArrayList<CarModel> list = new ArrayList<>();
        for (int i = 0; i < listItems.size(); i++) {
            if (listItems.get(i).getModel().equals(query)) {
                list.add(listItems.get(i));
            }
        }
        return list;
    }

    @Override
    public void onBackPressed() {
        // When an edit is open for a stored car, the car is reloaded from the database so that
        // changes held only in MyCarApplication are dropped, and both edit flags are cleared. A
        // currentSelectedCarId of 0 skips the reload and leaves the flags set.
        if(MyCarApplication.isCarUpdationOn && MyCarApplication.currentSelectedCarId != 0) {
            MyCarApplication.setCar(Car.getData(MyCarApplication.currentSelectedCarId));
            MyCarApplication.isCarUpdationOn = false;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ManageVariantActivity.this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isFromEdit", false);
            editor.commit();
        }
        finish();
        AppUtils.slideToPreviousScreen(this);
    }
}
