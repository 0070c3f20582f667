/*
 * Fetches the model list for the brand named in the brandsKey extra and shows it, one row per
 * model name. The brand is also copied into two AppConstants fields. While the request runs, a
 * non-cancelable progress dialog is shown. The raw list's toString is then written to a private
 * file named after the brand. After a 200 ms delay, showModels picks one entry per model name,
 * with the choice depending on the user's saved cars, and binds the result to a CarModelAdapter.
 * Being offline or a failed request finishes the screen; every exit path shown resets
 * MyCarApplication.isBrandSelected.
 */
package com.albenia.carbuddy.Modules.bimal.postEnquiry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarModel;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarModelResponse;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.dealer.noveltyHyundai.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostEnquirySelectCarModelActivity extends MyCarBaseActivity {
    /**
     * includeExpired is always sent as "true", so expired entries come back from the server and
     * filterByModel drops them locally.
     */
    String brand,includeExpired = "true";
    ArrayList<CarModel> carModels;
    public static Activity currentActivity = null;
    ListView carListView;
    private TextView headerText;
    /**
     * When true, a successful response only writes the file, then shows a toast and finishes
     * instead of listing models.
     */
    Boolean serverFailed = false;
    /**
     * Gets the upper-cased variant of every response entry in order, duplicates included.
     */
    final ArrayList<String> variantNames = new ArrayList<>();
    private List<CarModel> selectedModels = new ArrayList<>();
    /**
     * Keyed by model name in first-insertion order. Re-putting a name replaces its value but keeps
     * its position. For example, for [A/v1, B/v1, A/v2] the order is A, B, and A maps to A/v2.
     */
    private LinkedHashMap<String, CarModel> modelsByName = new LinkedHashMap<>();
    /**
     * Gets one false per listed model, in the same order as carModels.
     */
    private ArrayList<Boolean> checkedStates = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_enquiry_seclect_car);
        currentActivity = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        carListView = (ListView) findViewById(R.id.postEnquiryCarList);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            brand = extras.getString(AppConstants.brandsKey);
            AppConstants.modelsKey = brand;
            AppConstants.value2 = brand;
        }
        headerText = (TextView) findViewById(R.id.getStartedSelectCarModel);
        // Only the dealer and bike-dealer variants replace the header text. Other variants keep
        // the layout's text.
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
            headerText.setText(getResources().getString(R.string.get_started_select_car_model));
        } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
            headerText.setText(getResources().getString(R.string.get_started_select_bike_model));
        }


        //Get the models from server and save into local Json file
        if (!AppUtils.isOnline(this)) {
            Toast.makeText(this, getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
            MyCarApplication.isBrandSelected = false;
            finish();
        } else {
            String finalMakeTobeSend = brand;

            final ProgressDialog progressDialog = new ProgressDialog(this, R.style.CustomDialogTheme);

            progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // For one specific brand name, a second name is appended after a tilde to the make
            // sent to the server.
            if ("Mahindra".equals(brand)) {
                finalMakeTobeSend = brand + "~Mahindra Ssangyong";
            }

            // Arguments are the website id, the make (possibly with its suffix) and the
            // includeExpired flag.
            BimalApiClient.getService().getModelsTest(getString(R.string.website_id_number), finalMakeTobeSend,includeExpired)
                    .enqueue(new BimalResponseCallback<CarModelResponse>() {

                        @Override
                        public void success(CarModelResponse carModelResponse) {
                            handleModelResponse(carModelResponse);
                        }

                        public void handleModelResponse(final CarModelResponse carModelResponse) {
                            // dismiss progress dialog
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // A null response only closes the dialog. The list stays empty and the
                            // screen stays open.
                            if (carModelResponse != null) {
                                ContextWrapper cw = new ContextWrapper(PostEnquirySelectCarModelActivity.this);
                                File directory = cw.getDir("TravelLog", Context.MODE_PRIVATE);
                                if (!directory.exists()) {
                                    directory.mkdirs();
                                }
                                // The file is named after the brand and any old copy is deleted
                                // first, so each fetch replaces it.
                                File mypath = new File(directory, brand + ".json");  //  mypath is location of our file in the phone.
                                if (mypath.exists()) {
                                    mypath.delete();
                                }

                                FileOutputStream stream;
                                try {
                                    //  Creating file
                                    stream = new FileOutputStream(mypath);
                                    OutputStreamWriter streamWriter = new OutputStreamWriter(stream);

                                    //  Writing content to file
                                    streamWriter.write(carModelResponse.getCarModelList().toString());

                                    //  Closing writer
                                    streamWriter.flush();
                                    streamWriter.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (serverFailed) {
                                    Toast.makeText(PostEnquirySelectCarModelActivity.this, getResources().getString(R.string.server_api_not_response_toast), Toast.LENGTH_SHORT).show();
                                    MyCarApplication.isBrandSelected = false;
                                    finish();
                                } else {
                                    final List<CarModel> carModelList = carModelResponse.getCarModelList();
                                    // Listing runs 200 ms later through a Handler bound to the
                                    // calling thread's Looper. The brand-selected flag is cleared
                                    // only after showModels returns.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            List<Car> myCars;
                                            int carSize = carModelList.size();
                                            myCars = Car.getAllCar();
                                            if (myCars != null && myCars.size() > 0) {
                                                for (int k = 0; k < myCars.size(); k++) {
                                                    for (int j = 0; j < carModelList.size(); j++) {
                                                        if (myCars.get(k).getCarId() == carModelList.get(j).getId()) {
                                                            carSize = carSize - 1;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            showModels(carModelList);
                                            MyCarApplication.isBrandSelected = false;
                                        }
                                    }, 200);
                                }
                            }
                        }

                        @Override
                        public void failure(ApiParams apiParams) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            MyCarApplication.isBrandSelected = false;
                            // A failure logs the API name when one exists and closes the screen
                            // without a toast.
                            if (apiParams.getName() != null) {
                                Log.i("verification", apiParams.getName());
                            }
                            finish();

                        }
                    });
        }
    }

    /**
     * For each entry, the variant is recorded and the model name may be put into modelsByName. The
     * map is then copied into carModels and bound to the list. Any exception, such as a null
     * variant, is logged and leaves the list unbound.
     */
    private void showModels(List<CarModel> carModels) {
        try {
            selectedModels = carModels;
            for (int i = 0; i < selectedModels.size(); i++) {
                String variantName = selectedModels.get(i).getVariant();
                variantNames.add(variantName.toUpperCase());
                // Non-expired entries that share this model name
                ArrayList<CarModel> similarModels = filterByModel((ArrayList) selectedModels, selectedModels.get(i).getModel());
                final List<Car> myCars;
                List<CarModel> unmatchedCar = new ArrayList<>();
                Boolean flag;
                myCars = Car.getAllCar();
                // With no saved cars, every model name is listed, expired or not, and maps to its
                // last entry in the response.
                if (myCars == null || myCars.size() <= 0) {
                    modelsByName.put(selectedModels.get(i).getModel(), selectedModels.get(i));
                } else {
                    // With saved cars, a name is listed only if some non-expired entry of that
                    // name has an id matching no saved car id. For example, model X with id 1
                    // saved and id 2 unsaved is listed, while X with only id 1 is omitted.
                    for (int k = 0; k < similarModels.size(); k++) {
                        flag = false;
                        for (int j = 0; j < myCars.size(); j++) {
                            if (similarModels.get(k).getId() == myCars.get(j).getCarId())
                                flag = true;
                        }
                        if (!flag) {
                            unmatchedCar.add(similarModels.get(k));
                        }
                    if (unmatchedCar.size() != 0) {
                        modelsByName.put(selectedModels.get(i).getModel(), selectedModels.get(i));
                    }
                    }
                }
            }
            // The list is rebuilt from the map in insertion order, so rows follow each model
            // name's first appearance in the response.
            this.carModels = new ArrayList<>();
            for (Map.Entry<String, CarModel> entry : modelsByName.entrySet()) {
                this.carModels.add(entry.getValue());
                checkedStates.add(false);
            }
            CarModelAdapter modelAdapter = new CarModelAdapter(getApplicationContext(), this.carModels);
            carListView.setAdapter(modelAdapter);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(this.getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Matches the model name exactly. An entry is dropped only when its is_expire equals "True"
     * ignoring case, and any other value keeps it. A null model or is_expire throws, which
     * showModels catches.
     */
    private ArrayList<CarModel> filterByModel(ArrayList<CarModel> allModels, String modelName){
        ArrayList<CarModel> filteredModels = new ArrayList<>();
        for(int i =0; i<allModels.size(); i++){
            if(allModels.get(i).getModel().equals(modelName)){
                if(!allModels.get(i).getIs_expire().equalsIgnoreCase("True")) {
                    filteredModels.add(allModels.get(i));
                }
            }
        }
        return filteredModels;
    }



}
