/*
 * Fetches the variants of one brand and model, shows them grouped under fuel-type headers, and
 * records the user's pick. onCreate reads brand and model from the intent extras, or from
 * MyCarApplication's brand/model map when no model extra is present, then calls loadVariants.
 * loadVariants requests the list from the API, writes it to a private file, stores the brand on
 * the shared car and, after a short delay, passes the list to showVariants. showVariants keeps
 * entries whose model matches the brand and model, drops those already in the garage, and builds
 * adapter rows alongside displayItems. Tapping a variant loads the model image and moves on to
 * SelectCarModelYearActivity only when a bitmap arrives while online.
 */
package com.albenia.carbuddy.Modules.CarProfile.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarModel;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarModelResponse;
import com.albenia.carbuddy.Modules.CarProfile.adapters.VariantListAdapter;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.network.NetworkService;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectCarVariantActivity extends Activity {

    /**
     * Sent as the third argument of every getVariants request.
     */
    public String filterFlag = "true";
    /**
     * When true at the time a response arrives, the list is not shown; a server toast appears and
     * the activity finishes instead.
     */
    Boolean serverTimedOut = false;
    ListView variantListView;
    /**
     * Distinct fuel types in first-seen order; this order decides the order of the header sections
     * in the list.
     */
    ArrayList<String> fuelTypes = new ArrayList<String>();
    /**
     * One entry per adapter row, in the same order. Header rows hold only a fuel type. The click
     * handler reads this list by row position, so it must stay aligned with the adapter.
     */
    ArrayList<CarModel> displayItems = new ArrayList<CarModel>();
    VariantListAdapter variantAdapter;
    List<CarModel> variantList;
    /**
     * Variants left after filtering by model and removing cars whose id is already saved.
     */
    ArrayList<CarModel> availableModels;
    ArrayList<CarModel> selectedModels = new ArrayList<CarModel>();
    String carBrand = "";
    /**
     * Stays null when the intent has no "carModel" extra, which sends onCreate to the application
     * map instead.
     */
    String carModel = null;
    /**
     * Set by loadVariants and possibly rewritten by the Ssangyong rule; used for the cache file
     * name and for filtering in showVariants.
     */
    String selectedBrand = "";
    String selectedModel = "";
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    private String logTag = SelectCarVariantActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.carprofile_activity_select_car_variant);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            carModel = extras.getString("carModel");
            carBrand = extras.getString("carBrand");
        }

        imageLoader = ImageLoader.getInstance();
        // The shared loader is set up with the library's default configuration from the base
        // context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getBaseContext()));
        // Placeholder images depend on the app variant. Any other variant leaves imageOptions
        // null, and that null is what loadImage receives later.
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {

            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.no_car_image)
                    .showImageForEmptyUri(R.drawable.no_car_image)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300)).build();
        }
        else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {

            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.no_bike_image)
                    .showImageForEmptyUri(R.drawable.no_bike_image)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300)).build();
        }

        TextView selectcarmodal = (TextView) findViewById(R.id.getStartedSelectCarModel);
        FontUtils.applyRobotoMedium(getResources().getAssets(), selectcarmodal);
        // The title puts the model name into the select_car_variant format string.
        if (carModel != null) {
            selectcarmodal.setText(String.format(getResources().getString(R.string.select_car_variant), carModel));
            loadVariants(carBrand, carModel);
        } else {
            // Fallback path: brand and model come from the application map under the keys
            // "carBrand" and "carModel" and are cast to String.
            selectcarmodal.setText(String.format(getResources().getString(R.string.select_car_variant), MyCarApplication.getCarBrandModelFlavorMap().get("carModel")));
            loadVariants((String) MyCarApplication.getCarBrandModelFlavorMap().get("carBrand"), (String) MyCarApplication.getCarBrandModelFlavorMap().get("carModel"));
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        if (MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName("SelectVariant");
            MyCarApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }


    @Override
    public void onBackPressed() {
        // The activity finishes and the back slide animation runs. An exception from these steps
        // is logged only when it carries a message.
        super.onBackPressed();
        try {
            finish();
            AppUtils.slideToPreviousScreen(this);
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Stores brand and model in the fields first, then either gives up when offline or starts the
     * asynchronous request. Results come back only through the callbacks below.
     */
    private void loadVariants(final String carBrand, String carModel) {
        selectedBrand = carBrand;
        selectedModel = carModel;

        // Offline: a toast is shown and the activity closes without sending any request.
        if (!AppUtils.isOnline(this)) {
            Toast.makeText(this, getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();

            finish();
        } else {
            final ProgressDialog progress = new ProgressDialog(this, R.style.CustomDialogTheme);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            // The dialog cannot be cancelled by the user. It is closed in both the success and the
            // failure callbacks.
            progress.setCancelable(false);
            progress.show();
            // Ssangyong models are listed under the "Mahindra Ssangyong" brand
            if (selectedModel.contains("Ssangyong") || selectedModel.contains("Rexton")) {
                // For example, "Ssangyong Rexton" becomes "Rexton" under brand "Mahindra
                // Ssangyong". A plain "Rexton" has nothing to strip and stays as it is.
                selectedModel = selectedModel.replace("Ssangyong", "").trim();
                selectedBrand = "Mahindra Ssangyong";
            } else {
                selectedBrand = carBrand;
            }
            // Built from the method parameters, not the rewritten fields. Only the model part is
            // lowercased. For example, brand "Hyundai" and model "Hyundai i20" give "hyundai i20",
            // then " i20" after removing "hyundai", then "i20" after trimming, so the result is
            // "Hyundai i20".
            final String fullCarName = carBrand + " " + carModel.toLowerCase().replace(carBrand.toLowerCase(), "").trim();
            final Activity activity = this;
            Log.e(logTag, selectedBrand + "----" + selectedModel + "===" + fullCarName);
            // The website id comes from a string resource. enqueue returns at once, and success or
            // failure is called later.
            BimalApiClient.getService().getVariants(getString(R.string.website_id_number), fullCarName, filterFlag)
                    .enqueue(new BimalResponseCallback() {
                        @Override
                        public void success(Object response) {
                            handleResponse((CarModelResponse) response);
                        }

                        public void handleResponse(CarModelResponse carModelResponse) {
                            // If the response or its list is null, nothing is written or shown;
                            // only the progress dialog is closed.
                            if (carModelResponse != null) {
                                if (carModelResponse.getCarModelList() != null) {

                                    //Creating file for the response
                                    ContextWrapper cw = new ContextWrapper(activity);
                                    // getDir returns the app-private directory named "TravelLog",
                                    // creating it if needed.
                                    File directory = cw.getDir("TravelLog", Context.MODE_PRIVATE);
                                    if (!directory.exists()) {
                                        directory.mkdirs();
                                    }
                                    // There is one file per brand, such as "Mahindra
                                    // Ssangyong.json". It is deleted and rewritten, so it holds
                                    // only the toString output of the latest list.
                                    File file = new File(directory, selectedBrand + ".json");
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    // Write errors are only printed. Displaying the list goes
                                    // ahead either way.
                                    try {
                                        FileOutputStream fos = new FileOutputStream(file);
                                        OutputStreamWriter out = new OutputStreamWriter(fos);
                                        out.write(carModelResponse.getCarModelList().toString());
                                        out.flush();
                                        out.close();
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    //End of file creating

                                    if (serverTimedOut) {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.server_api_not_response_toast), Toast.LENGTH_SHORT).show();

                                        finish();
                                    } else {

                                        // The brand is saved on the shared car before any variant
                                        // is chosen, so later screens can read it from there.
                                        MyCarApplication.getCar().setBrand(selectedBrand);
                                        variantList = carModelResponse.getCarModelList();
                                        // The Handler is bound to the looper of the thread running
                                        // this callback. showVariants runs 200 ms later with the
                                        // stored list.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                showVariants(variantList, selectedBrand, selectedModel);
                                            }
                                        }, 200);
                                    }
                                }
                            }

                            // Reached on every success path, including null responses.
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                        }

                        @Override
                        public void failure(ApiParams error) {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }

                            Toast.makeText(activity, activity.getResources().getString(R.string.unable_to_load_model_toast), Toast.LENGTH_SHORT).show();
                            if (error.getName() != null)
                                Log.i(logTag, error.getName());
                            finish();
                        }
                    });
        }
    }

    /**
     * Appends to the fuelTypes and displayItems fields rather than replacing them. variants is the
     * full response list, brand and model are the possibly rewritten field values, and any
     * exception here is only logged.
     */
    private void showVariants(final List<CarModel> variants, final String carBrand, final String carModel) {
        try {
            ArrayList<CarModel> tempList;
            // Keeps only entries whose model equals the lowercased brand plus the model, as
            // computed in filterByModel.
            tempList = filterByModel(variants, carBrand, carModel);
            availableModels = new ArrayList<CarModel>();

            //Filtered models exclude the ones which are already added in their garage
            List list = Car.getAllCar();
            // A variant is dropped if its id matches the carId of any saved Car. For example, ids
            // 10, 11 and 12 with a saved carId of 11 leave 10 and 12.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < tempList.size(); i++) {
                    Boolean flag = false;
                    for (int j = 0; j < list.size(); j++) {

                        if (tempList.get(i).getId() == ((Car) list.get(j)).getCarId()) {
                            flag = true;
                        }
                    }
                    if (!flag) {
                        availableModels.add(tempList.get(i));
                    }
                }
            } else {
                // With no saved cars, every filtered variant stays available.
                availableModels = tempList;
            }
            variantListView = (ListView) findViewById(R.id.listView);
            variantAdapter = new VariantListAdapter(this, availableModels);

            ArrayList<String> allFuels = new ArrayList<String>();

            for (int i = 0; i < availableModels.size(); i++) {
                allFuels.add(availableModels.get(i).getFuelType());
            }

            // The iterator removes fuels already seen and records new ones. For example, Petrol,
            // Diesel, Petrol adds Petrol and Diesel to fuelTypes.
            Iterator<String> ir = allFuels.iterator();
            while (ir.hasNext()) {
                String fuel = ir.next();
                if (fuelTypes.contains(fuel)) {
                    ir.remove();
                } else {
                    fuelTypes.add(fuel);
                }
            }

            // Each fuel type adds one header row, then every variant with that fuel, compared
            // ignoring case. Rows then run: Petrol header, petrol variants, Diesel header, diesel
            // variants.
            for (int i = 0; i < fuelTypes.size(); i++) {
                final CarModel carModelObj = new CarModel();

                String fuelType = fuelTypes.get(i);

                carModelObj.setFuelType(fuelType);
                displayItems.add(carModelObj);

                variantAdapter.addHeader(fuelType);


                for (int j = 0; j < availableModels.size(); j++) {
                    if (fuelType.equalsIgnoreCase(availableModels.get(j).getFuelType())) {
                        CarModel carModelObjVariant = new CarModel();

                        // The copy keeps only id, image URL, variant and fuel type, which are the
                        // fields the click handler reads.
                        carModelObjVariant.setId(availableModels.get(j).getId());
                        carModelObjVariant.setCarModelImageUrl(availableModels.get(j).getCarModelImageUrl());
                        carModelObjVariant.setVariant(availableModels.get(j).getVariant());
                        carModelObjVariant.setFuelType(availableModels.get(j).getFuelType());
                        // The adapter row and displayItems grow together so that row positions
                        // match.
                        variantAdapter.addItem(availableModels.get(j).getVariant());
                        displayItems.add(carModelObjVariant);
                    }
                }
            }

            variantAdapter.notifyDataSetChanged();

            variantListView.setAdapter(variantAdapter);

            variantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The analytics event is sent on every tap, including taps on rows whose view
                    // type is not 0.
                    MyCarApplication.setGAEventTracker("VehicleType", "add", MyCarApplication.getCurrentScreenName(), "step3-variant", "VehicleType-step3-variant-" + MyCarApplication.getCurrentScreenName());
                    // Only rows of view type 0 go on to set the car fields and load the image.
                    if (variantAdapter.getItemViewType(position) == 0) {
                        ArrayList<CarModel> carModal = availableModels;

                        ImageSize imageSize = new ImageSize(400, 200);

                        AppUtils.logMessage("i", logTag, "Car ID : " + displayItems.get(position).getId());

                        // Fuel type, variant and id are copied from displayItems at the tapped
                        // position onto the shared car.
                        MyCarApplication.getCar().setFuelType(displayItems.get(position).getFuelType());
                        MyCarApplication.getCar().setCarVariant(displayItems.get(position).getVariant());
                        MyCarApplication.getCar().setCarId(displayItems.get(position).getId());

                        // The bitmap arrives through the callback, which then decides whether to
                        // move on. A null image shows the no-internet toast instead.
                        imageLoader.loadImage(findModelImageUrl(variants, carBrand, carModel.toLowerCase().replace(carBrand.toLowerCase(), "").trim()), imageSize, imageOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String s, View view1, Bitmap loadedImage) {


                                // The bitmap is stored on the application before the check, so a
                                // null result is stored too.
                                MyCarApplication.carModelBitmap = loadedImage;

                                // The next screen opens only when the device is online and a
                                // bitmap was actually loaded. Otherwise the no-internet toast is
                                // shown and the user stays on this screen.
                                if (AppUtils.isOnline(SelectCarVariantActivity.this) && loadedImage != null) {
                                    // Quick-guide sync starts before the next screen is opened.
                                    NetworkService.syncQuickGuide(SelectCarVariantActivity.this);

                                    Intent intent = new Intent(SelectCarVariantActivity.this, SelectCarModelYearActivity.class);
                                    // Only the model name is passed as an extra. Brand, fuel type,
                                    // variant and id reach the next screen through the shared car.
                                    intent.putExtra("carModel", carModel);
                                    startActivity(intent);
                                    AppUtils.slideToNextScreen(SelectCarVariantActivity.this);
                                    // The screen-transition helper runs, and then this explicit
                                    // slide animation is applied as well.
                                    overridePendingTransition(R.anim.activity1to2slide_in, R.anim.activity1to2slide_out);
                                } else {
                                    Toast.makeText(SelectCarVariantActivity.this, getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();

                                }
                            }

                            @Override
                            public void onLoadingFailed(String s, View view1, FailReason failReason) {
                                Toast.makeText(SelectCarVariantActivity.this, getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building the list is logged only when it has a message. The list
            // may then be left partly built or unset.
            if (e.getMessage() != null)
                Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Matches on the full model string. Brand "Hyundai" and model "i20" give "hyundai i20", and an
     * entry is kept only if its lowercased getModel() equals that exactly. The brand is also
     * stripped from the model first, so "Hyundai i20" as the model gives the same key.
     */
    private ArrayList<CarModel> filterByModel(List<CarModel> carModels, String brand, String model) {
        ArrayList<CarModel> list = new ArrayList<CarModel>();
        for (int i = 0; i < carModels.size(); i++) {
            if (carModels.get(i).getModel().toLowerCase().equals(brand.toLowerCase() + " " + model.toLowerCase().replace(brand.toLowerCase(), "").trim())) {
                list.add(carModels.get(i));
            }
        }
        return list;
    }

    private String findModelImageUrl(List<CarModel> carModelList, String selectedBrand, String selectedModel) {
        // The key is the brand and model, each lowercased and trimmed and joined by one space.
        // Unlike filterByModel, the brand is not stripped here; the caller has already removed it.
        selectedModel = selectedBrand.toLowerCase().trim() + " " + selectedModel.toLowerCase().trim();
        if (selectedModel != null) {
            Iterator<CarModel> iterator = carModelList.iterator();
            // Returns the image URL of the first entry whose lowercased, trimmed model equals the
            // key, or null when none match. The null URL is then passed straight to loadImage.
            while (iterator.hasNext()) {
                CarModel carModel = iterator.next();

                String carmodalNameForImage = carModel.getModel().toLowerCase();
                Log.e("CarmodalNameForImage===", "" + carmodalNameForImage);
                if (selectedModel.trim().equals(carmodalNameForImage.toLowerCase().trim())) {
                    return carModel.getCarModelImageUrl();
                }
            }
        }
        return null;
    }
}
