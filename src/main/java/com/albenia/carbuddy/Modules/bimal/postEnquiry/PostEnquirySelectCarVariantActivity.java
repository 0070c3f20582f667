/*
 * Lets the user pick a variant of a chosen model. It asks the server for variants, keeps the
 * non-expired ones of that exact model that the user does not already own, and lists them under
 * fuel-type headers. onCreate reads the model and calls fetchVariants, whose callback caches the
 * response to a file and, after a short delay, calls showVariants, which uses filterModels. The
 * pick is handed on through AppConstants.value3 and AppConstants.stepIndex, and then this screen
 * and the earlier brand and model screens are finished.
 */
package com.albenia.carbuddy.Modules.bimal.postEnquiry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PostEnquirySelectCarVariantActivity  extends MyCarBaseActivity{

    /**
     * Holds the most recently created instance, set in onCreate, so it can be reached statically.
     */
    public static Activity activity;

    @Override
    protected int getLayoutResource() {
        return 0;
    }
    @Override
    protected String getCurrentScreenName() {
        return null;
    }

    VariantListAdapter variantAdapter;
    List<CarModel> carModels;
    ArrayList<CarModel> availableModels;
    ListView listView;
    /**
     * Sent as the third argument of the variants request.
     */
    public  String expiredFilter="true";
    String brand="";
    String model="";
    /**
     * When true, a successful response only shows a server error toast and closes the screen
     * instead of listing variants.
     */
    Boolean serverNotResponded = false;
    /**
     * Distinct fuel types in order of first appearance, filled by showVariants.
     */
    ArrayList<String>fuelTypes=new ArrayList<>();
    /**
     * Rows in the same order as the adapter's headers and items; a header row is a CarModel
     * carrying only its fuel type. The click handler indexes this list by row position, so it must
     * stay aligned with the adapter.
     */
    ArrayList<CarModel> groupedModels=new ArrayList<>();

    private String logTag = PostEnquirySelectCarVariantActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_enquiry_select_car_variant);
        activity=this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        Bundle bundle = this.getIntent().getExtras();

        if(bundle!=null){
            // The model comes from the "carModel" extra and is also stored in AppConstants.value1;
            // with no extras, model stays empty.
            model=bundle.getString("carModel");
            AppConstants.value1=model;
        }
        // AppConstants.modelsKey holds the brand chosen on PostEnquriCarSelectActivity, so it is
        // passed here as the brand name.
        fetchVariants(AppConstants.modelsKey, model);

    }

    /**
     * Requests the variant list for a brand and model. When offline it only shows a toast and
     * finishes. Otherwise the request runs asynchronously, and a non-cancelable progress dialog
     * stays up until the callback ends.
     */
    private void fetchVariants(String brandName, String modName) {
        this.brand=brandName;
        this.model=modName;
        if (!AppUtils.isOnline(this)) {
            Toast.makeText(this,getResources().getString(R.string.no_internet_connection_toast),Toast.LENGTH_SHORT).show();
            finish();
        } else {
            final PostEnquirySelectCarVariantActivity activity = this;

            final ProgressDialog dialog = new ProgressDialog(activity, R.style.CustomDialogTheme);
            dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            dialog.setCancelable(false);
            dialog.show();

            // Ssangyong and Rexton models are listed under the "Mahindra Ssangyong" brand
            if(this.model.contains("Ssangyong")||(this.model.contains("Rexton"))){
                // For example, model "Ssangyong Rexton" becomes "Rexton" and brand becomes
                // "Mahindra Ssangyong", the form filterModels later matches on.
                this.model=this.model.replace("Ssangyong","").trim();
                this.brand="Mahindra Ssangyong";
            }else{
                this.brand=brandName;
            }

            // The query uses the original arguments, not the adjusted fields. Brand "Hyundai" and
            // model "Hyundai Creta" give "Hyundai creta", since the model is lowercased and its
            // brand prefix removed.
            String query = brandName + " " + modName.toLowerCase().replace(brandName.toLowerCase(), "").trim();
            Log.e(logTag, this.brand+"----"+this.model+"==="+query);
            BimalApiClient.getService().getVariants(getString(R.string.website_id_number), query,this.expiredFilter).enqueue(new BimalResponseCallback() {
                @Override
                public void success(Object instance) {
                    handleResponse((CarModelResponse) instance);
                }

                // Does the work only when a list arrived; otherwise just the dialog is dismissed,
                // and the screen stays open with nothing listed.
                public void handleResponse(CarModelResponse carModelResponse) {
                    if (carModelResponse != null && carModelResponse.getCarModelList() != null) {
                        // Cache the received model list as "<brand>.json" in the app's private directory
                        ContextWrapper cw = new ContextWrapper(activity);
                        File directory = cw.getDir("TravelLog", Context.MODE_PRIVATE);
                        if (!directory.exists()) {
                            directory.mkdirs();
                        }
                        // Any existing file is deleted first, so the file holds only the latest
                        // response for this brand. Write failures are printed and do not stop the
                        // listing.
                        final File filePath = new File(directory,brand+".json");
                        if(filePath.exists()){filePath.delete();}
                        OutputStreamWriter isr = null;
                        try {
                            FileOutputStream stream = new FileOutputStream(filePath);
                            isr = new OutputStreamWriter(stream);
                            // The list's toString output is what gets stored.
                            isr.write(carModelResponse.getCarModelList().toString());
                            isr.flush();
                            isr.close();

                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if(serverNotResponded) {
                            Toast.makeText(activity,activity.getResources().getString(R.string.server_api_not_response_toast),Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            // The resolved brand is also saved on the application's current car.
                            MyCarApplication.getCar().setBrand(brand);
                            carModels=carModelResponse.getCarModelList();

                            // showVariants runs 200 ms later on the Handler of the creating
                            // thread, reading the carModels field set just above.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showVariants(carModels,brand,model);
                                }
                            }, 200);

                        }
                    }
                    // Dismissed after handling, whether or not a list arrived.
                    if (dialog.isShowing()){dialog.dismiss();}
                }
                @Override
                public void failure(ApiParams error) {
                    // On failure the dialog is closed, a toast is shown, the error name is logged
                    // when present and the screen is finished.
                    if (dialog.isShowing()){dialog.dismiss();}
                    Toast.makeText(activity,activity.getResources().getString(R.string.unable_to_load_model_toast),Toast.LENGTH_SHORT).show();
                    if (error.getName() != null) {
                        Log.i(logTag, error.getName());
                    }
                    finish();
                }
            });
        }
    }

    /**
     * Builds the list in three passes: filter by model and expiry, drop owned cars, then group by
     * fuel type. Any exception in these steps is caught at the end and logged, and the list is
     * then left without an adapter.
     */
    private void showVariants(List<CarModel> carModels,String brand,String model) {

        try{
            ArrayList carModels2 = filterModels(carModels,brand,model);
            ArrayList<CarModel> carModels1=new ArrayList<>();
            List<Car> carlist=Car.getAllCar();
            // Leave out the variants the user already owns
            if(carlist!=null&&carlist.size()>0) {
                for (int i = 0; i < carModels2.size(); i++) {
                    Boolean flag=false;
                    for (int j=0;j<carlist.size();j++) {
                        // A variant counts as owned when its id equals the car id of any saved
                        // Car; with no saved cars the filtered list is used unchanged.
                        if (((CarModel) carModels2.get(i)).getId()==carlist.get(j).getCarId()) {
                            flag=true;
                        }
                    }
                    if(!flag)
                    carModels1.add((CarModel) carModels2.get(i));
                }
            }else{
                carModels1=carModels2;
            }
            availableModels=carModels1;
            listView = (ListView) findViewById(R.id.listView);
            variantAdapter = new VariantListAdapter(this,carModels1);

            ArrayList fuelwiseModels = new ArrayList();
            for (int i = 0; i < carModels1.size(); i++) {
                fuelwiseModels.add(carModels1.get(i).getFuelType());
            }
            // Keeps the first occurrence of each fuel type in fuelTypes; repeats are removed only
            // from the temporary list, which is not used afterwards.
            Iterator<String> iter = fuelwiseModels.iterator();
            while (iter.hasNext()) {
                String fuel = iter.next();
                if(fuelTypes.contains(fuel)){
                    iter.remove();
                }else{
                    fuelTypes.add(fuel);
                }
            }
            // One header row per fuel type, followed by its variants
            for(int i=0;i<fuelTypes.size();i++){
                String fuelhead=fuelTypes.get(i);
                CarModel carModel2=new CarModel();
                carModel2.setFuelType(fuelhead);
                groupedModels.add(carModel2);
                variantAdapter.addHeader(fuelhead);
                // Fuel types are matched ignoring case here. For example, variants A Petrol, B
                // Diesel and C Petrol give rows Petrol, A, C, Diesel, B at positions 0 to 4, in
                // the same order in groupedModels.
                for(int j=0;j<carModels1.size();j++){
                    if(fuelhead.equalsIgnoreCase(carModels1.get(j).getFuelType())){


                        // Only id, image URL, variant and fuel type are copied into the row model;
                        // the click handler reads the variant and the id.
                        CarModel cModels= new CarModel();
                        cModels.setId(carModels1.get(j).getId());
                        cModels.setCarModelImageUrl(carModels1.get(j).getCarModelImageUrl());
                        cModels.setVariant(carModels1.get(j).getVariant());
                        cModels.setFuelType(carModels1.get(j).getFuelType());

                        variantAdapter.addItem(carModels1.get(j).getVariant());

                        groupedModels.add(cModels);
                    }
                }
            }
            variantAdapter.notifyDataSetChanged();
            listView.setAdapter(variantAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // View type 0 is a variant row, headers are ignored
                    if (variantAdapter.getItemViewType(i) == 0)
                    {
                        // The chosen variant and its id are left in AppConstants for later
                        // screens. Then the model and brand screens are closed along with this
                        // one.
                        AppConstants.value3=groupedModels.get(i).getVariant();
                        AppConstants.stepIndex=groupedModels.get(i).getId();
                        PostEnquirySelectCarModelActivity.currentActivity.finish();
                        if(PostEnquriCarSelectActivity.activity!=null){
                            PostEnquriCarSelectActivity.activity.finish();
                        }

                        finish();
                    }

                }
            });

        }catch (Exception e){
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }

    }
    /**
     * Keeps non-expired models whose lowercased name equals the brand, a space and the model with
     * the brand removed. Brand "Hyundai" with model "Hyundai Creta" targets "hyundai creta". Brand
     * "Mahindra Ssangyong" with model "Rexton" targets "mahindra ssangyong rexton", because the
     * Ssangyong branch also strips "mahindra" from the model. A model counts as expired when its
     * flag is the string "True" in any letter case.
     */
    private ArrayList<CarModel> filterModels(List<CarModel> carModels,String brand,String model) {
        ArrayList carModels1 = new ArrayList();
        for (int i = 0; i < carModels.size(); i++) {
            if(brand.contains("Ssangyong")){
                String trimmedModel=model.toLowerCase().replace(brand.toLowerCase(),"").replace("mahindra","").trim();

                if (carModels.get(i).getModel().toLowerCase().equals(brand.toLowerCase()+" "+trimmedModel)) {
                    if(!carModels.get(i).getIs_expire().equalsIgnoreCase("True"))
                    carModels1.add(carModels.get(i));
                }
            }else{
                if (carModels.get(i).getModel().toLowerCase().equals(brand.toLowerCase()+" "+model.toLowerCase().replace(brand.toLowerCase(), "").trim())) {
                    if(!carModels.get(i).getIs_expire().equalsIgnoreCase("True"))
                    carModels1.add(carModels.get(i));
                }
            }
        }
        return carModels1;
    }
}
