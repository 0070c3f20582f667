/*
 * Fills a grid with car brands; each cell shows the brand name and an icon. The icon is read from
 * a PNG cached in the app-private TravelLog directory or, when that file is missing, downloaded
 * through Universal Image Loader and then written to that cache. Every getView call inflates a new
 * cell instead of reusing the one passed in, and all per-cell state lives in a fresh
 * BrandViewHolder captured by the listeners. A tap is gated by the application-wide
 * MyCarApplication.isBrandSelected flag. It then fetches the model list from the remote service,
 * writes it to a per-brand .json file and sets the brand on the current car. After a 200 ms delay
 * it opens the model screen, unless the number of saved cars matching a returned model reaches the
 * number of models. The flag is cleared again on the failure, offline, empty-list, server-error
 * and completion paths so the next tap is accepted.
 */
package com.albenia.carbuddy.Modules.CarProfile.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SelectCarModelActivity;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrand;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarModel;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarModelResponse;
import com.albenia.carbuddy.Modules.Common.AppConfigType;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiService;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.dealer.noveltyHyundai.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * SelectBrandGridAdapter which exposes a list of car brand as a
 * asynchronously loaded in a grid.
 */

public class SelectBrandGridAdapter extends ArrayAdapter<CarBrand> {

    private Context context;
    private ArrayList<CarBrand> brands;
    /**
     * The shared singleton; the constructor initialises it with the default configuration before
     * any image is displayed through it.
     */
    ImageLoader imageLoader;
    /**
     * Set in the constructor only for the DEALER and BIKE_DEALER variants; for any other variant
     * it stays null.
     */
    DisplayImageOptions displayOptions;
    private final String modelSuccessTag = "MODEL SUCCESS";
    private final String modelFailureTag = "MODEL FAILURE";
    /**
     * Starts false. When true, a successful model response is treated as a server error: the tap
     * is undone with a toast instead of going on to the model screen.
     */
    Boolean serverErrorFlag = false;

    public SelectBrandGridAdapter(Context context, ArrayList<CarBrand> brands) {
        // The ArrayAdapter base gets the same list object, but getCount and getView read
        // this.brands directly.
        super(context, R.layout.carprofile_select_brand_custom_grid_view, brands);
        this.context = context;
        this.brands = brands;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
        // Placeholder image depends on the app flavor
        if(AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)){
            // The two variant branches differ only in the placeholder drawable shown while an
            // image loads or when its URL is empty.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.no_car_image)
                    .showImageForEmptyUri(R.drawable.no_car_image)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
        } else if(AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)){
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.no_bike_image)
                    .showImageForEmptyUri(R.drawable.no_bike_image)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
        }
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across changes to the brand list.
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent)
    {
        // A new holder is made on each call and never stored as a view tag, so it lives only
        // through the listeners that capture it.
        final BrandViewHolder holder = new BrandViewHolder();
        Boolean iconAvailability = false;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view argument is ignored and a new cell is inflated every time. Because the parent
        // passed is null, the inflater does not apply the layout root's layout params.
        final View convertView = inflater.inflate(R.layout.carprofile_select_brand_custom_grid_view, null);
        // Any exception below is logged, and the partly bound cell is still returned.
        try{

            holder.nameText = (TextView) convertView.findViewById(R.id.textViewCarName);
            holder.brandImage = (ImageView) convertView.findViewById(R.id.imageViewCar);
            holder.backLayout = (RelativeLayout) convertView.findViewById(R.id.layoutSelectBrandGridBack);
            holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.layoutSelectBrandGridImage);
            holder.hoverLayout = (RelativeLayout) convertView.findViewById(R.id.layoutSelectBrandGridBackHover);
            holder.selectedImage = (ImageView) convertView.findViewById(R.id.imageViewSelected);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);


            holder.nameText.setText(brands.get(position).getCarName());

            ContextWrapper cw = new ContextWrapper(context);
            // getDir returns the app-private directory for this name, creating it when absent, so
            // the exists check normally passes.
            File directory = cw.getDir("TravelLog", Context.MODE_PRIVATE);
            if (directory.exists()) {
                // The cache file name depends only on position; for example, position 3 reads
                // brand3_icon.png. A cached icon therefore belongs to a grid slot, not to a brand
                // name.
                File file = new File(directory, "brand" + position + "_icon.png");
                if (file.exists()) {
                    // A zero-length file counts as missing, so an empty cache file leads to a
                    // fresh download.
                    if (!(file.length() == 0)) {
                        iconAvailability = true;
                        holder.brandImage.setImageDrawable(Drawable.createFromPath(file.toString()));
                    }
                }
            }

            final ProgressDialog loading = new ProgressDialog(context, R.style.CustomDialogTheme);
            loading.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            loading.setCancelable(false);

            // The spinner is prepared hidden and is shown only from onLoadingStarted when no
            // cached file exists yet.
            holder.progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_animation));
            holder.progressBar.setIndeterminate(false);
            holder.progressBar.setVisibility(View.INVISIBLE);

            // Display The Image if the icon is not available already
            if (!iconAvailability) {
                // Load and display image with finish handling
                imageLoader.displayImage(brands.get(position).getCarBrandImageUrl(), holder.brandImage,  displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ContextWrapper contextWrapper = new ContextWrapper(context);
                        File dir = contextWrapper.getDir("TravelLog", Context.MODE_PRIVATE);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File fileName = new File(dir, "brand" + position + "_icon.png");
                        // Checks the cache file again when loading starts; if it already exists,
                        // the spinner stays hidden.
                        if (!fileName.exists()) {
                            holder.progressBar.setIndeterminate(true);
                            holder.progressBar.setVisibility(View.VISIBLE);
                        } else {
                            holder.progressBar.setIndeterminate(false);
                            holder.progressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure the spinner is hidden and nothing is cached, so the next
                        // getView for this slot tries the download again.
                        holder.progressBar.setIndeterminate(false);
                        holder.progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.progressBar.setIndeterminate(false);
                        holder.progressBar.setVisibility(View.INVISIBLE);
                        // Writes the downloaded bitmap to brand<position>_icon.png, which later
                        // getView calls read instead of downloading.
                        saveBrandIcon(loadedImage,position);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        holder.progressBar.setVisibility(View.INVISIBLE);
                        holder.progressBar.setIndeterminate(false);
                    }
                });
            }

            // The cast requires the adapter's context to be an Activity. Otherwise the exception
            // is caught below, and the cell is returned without its sizing or click listener.
            int base = AppUtils.getScreenWidth((Activity) context);

            // for the GridView items
            AppUtils.applyRelativeLayout(holder.imageLayout,base*25/100,base*25/100,0,0,0,0,false,false,false,false,false,false,null,null,null,null);
            // The image and hover layers are both squares a quarter of the width; for example, a
            // base of 1080 gives 1080*25/100 = 270 px. Multiplying before dividing keeps integer
            // precision.
            AppUtils.applyRelativeLayout(holder.hoverLayout,base*25/100,base*25/100,0,0,0,0,false,false,false,false,false,false,null,null,null,null);



            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Application-wide lock: while one tap is being handled, taps on every cell
                    // are ignored until one of the paths below clears it.
                    if (!MyCarApplication.isBrandSelected)
                    {
                        MyCarApplication.isBrandSelected = true;
                        // The hover overlay and the check-mark animation give immediate feedback,
                        // before any network work starts.
                        holder.hoverLayout.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.check_scale_right);
                        holder.selectedImage.startAnimation(anim);

                        if (brands != null && brands.size() != 0) {
                            if (AppUtils.isOnline(context)) {

                                // This non-cancelable dialog blocks the screen while the request
                                // runs; it is dismissed in failure and in onModelResponse.
                                final ProgressDialog loading = new ProgressDialog(context, R.style.CustomDialogTheme);
                                loading.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                                loading.setCancelable(false);
                                loading.show();

                                BimalApiService service = BimalApiClient.getService();

                                String brandName = brands.get(position).getCarName();

                                if ("Mahindra".equals(brandName))
                                    brandName = brandName+"~"+"Mahindra Ssangyong";

                                Log.d("SelectBrandGridAdapter","Fetch Model Call in SelectBrandGridAdapter : "+context.getString(R.string.website_id_number));
                                // The request is keyed only by the website id string resource, not
                                // by the tapped brand.
                                service.getModels(context.getResources().getString(R.string.website_id_number)).enqueue(new BimalResponseCallback() {
                                    @Override
                                    public void failure(ApiParams errorEvent) {
                                        if (loading.isShowing())
                                            loading.dismiss();

                                        // A failure undoes the tap: the lock is released, the
                                        // overlay hidden and a toast shown.
                                        MyCarApplication.isBrandSelected = false;
                                        Toast.makeText(context, context.getResources().getString(R.string.unable_to_load_model_toast), Toast.LENGTH_SHORT).show();
                                        holder.hoverLayout.setVisibility(View.GONE);
                                        if (errorEvent.getName() != null) {
                                            Log.i(modelFailureTag, errorEvent.getName());
                                        }
                                    }

                                    @Override
                                    public void success(Object o) {
                                        // The cast assumes this endpoint delivers a
                                        // CarModelResponse; any other type throws here.
                                        onModelResponse((CarModelResponse) o);
                                    }


                                    public void onModelResponse(CarModelResponse response) {

                                        if (loading.isShowing()) {
                                            loading.dismiss();
                                        }

                                        if (response != null) {

                                            ContextWrapper cw = new ContextWrapper(context);
                                            File directory = cw.getDir("TravelLog", Context.MODE_PRIVATE);
                                            if (!directory.exists()) {
                                                directory.mkdirs();
                                            }

                                            // save the file inside the directory specified above
                                            final File file = new File(directory, brands.get(position).getCarName() + ".json");
                                            // Deleting first means the file holds only this
                                            // response. It is named after the brand, so a brand
                                            // called Brandx gives Brandx.json.
                                            if (file.exists()) {
                                                file.delete();
                                            }

                                            try {

                                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                                OutputStreamWriter streamWriter = new OutputStreamWriter(fileOutputStream);

                                                // The stored text is the list's toString(): each
                                                // CarModel's toString output, joined in bracketed,
                                                // comma-separated form.
                                                String writeString = response.getCarModelList().toString();
                                                streamWriter.write(writeString);
                                                streamWriter.flush();
                                                // A write error is only printed, and the flow below
                                                // continues whether or not the file was written.
                                                streamWriter.close();
                                            }
                                            catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            if (serverErrorFlag) {
                                                Toast.makeText(context, context.getResources().getString(R.string.server_api_not_response_toast), Toast.LENGTH_SHORT).show();
                                                holder.hoverLayout.setVisibility(View.GONE);
                                                MyCarApplication.isBrandSelected = false;
                                            } else {

                                                // When saved cars exist, the current car is reset
                                                // before the brand is set: setCarFromDB is called
                                                // when no default-car id is configured, and
                                                // setNewCar otherwise.
                                                List<Car> carList = Car.getAllCar();
                                                if (carList != null && carList.size() > 0) {
                                                    String defCarStr = AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID);
                                                    // A missing config value maps to -1; a stored value
                                                    // must parse as an int.
                                                    int defCarID = defCarStr != null ? Integer.parseInt(defCarStr) : -1;
                                                    if (defCarID == -1)
                                                        MyCarApplication.setCarFromDB();
                                                    else
                                                        MyCarApplication.setNewCar();
                                                }

                                                MyCarApplication.getCar().setBrand(brands.get(position).getCarName());
                                                // The cell stops taking clicks until the delayed
                                                // task below turns them back on.
                                                convertView.setClickable(false);

                                                final List<CarModel> carModelList = response.getCarModelList();

                                                // The count and navigation run 200 ms later, through
                                                // a Handler bound to the current thread's looper.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Counts the models not yet saved: each saved car
                                                        // whose id equals some model id subtracts one, at
                                                        // most once per car. For example, 5 models and 2
                                                        // saved cars matching two of them leave 3, so the
                                                        // model screen opens. If all 5 are matched, the
                                                        // count is 0 and only the all-selected toast
                                                        // appears.
                                                        int totalVariantSize = carModelList.size();

                                                        List<Car> carList = Car.getAllCar();
                                                        if (carList != null && carList.size() > 0) {
                                                            for (int i = 0; i < carList.size(); i++) {
                                                                for (int j = 0; j < carModelList.size(); j++) {
                                                                    if (carList.get(i).getCarId() == carModelList.get(j).getId()) {
                                                                        totalVariantSize--;
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        if (totalVariantSize <= 0) {
                                                            Toast.makeText(context, context.getResources().getString(R.string.all_variant_selected), Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            //Take user to car Model Selection Screen
                                                            Intent intent = new Intent(context, SelectCarModelActivity.class);
                                                            // The model screen reads the brand's name under this key.
                                                            intent.putExtra("carBrands", brands.get(position).getCarName());
                                                            context.startActivity(intent);
                                                            AppUtils.slideToNextScreen((Activity) context);
                                                        }

                                                        // This cleanup runs on both outcomes: the overlay is
                                                        // hidden, clicks are restored and the lock is
                                                        // released.
                                                        holder.hoverLayout.setVisibility(View.GONE);
                                                        convertView.setClickable(true);
                                                        MyCarApplication.isBrandSelected = false;
                                                    }
                                                }, 200);
                                            }
                                        }
                                    }
                                });
                            } else {
                                MyCarApplication.isBrandSelected = false;
                                Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
                                holder.hoverLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty or null brand list releases the lock and shows a toast
                            // without making a request.
                            MyCarApplication.isBrandSelected = false;
                            Toast.makeText(context, context.getResources().getString(R.string.no_model_available_toast), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
        catch(Exception e){
            if (e.getMessage() != null) {
                Log.e(this.getClass().getSimpleName(), e.getMessage());
            }
        }
        return convertView;
    }

    /**
     * BrandViewHolder view holder pattern.
     */

    public class BrandViewHolder {

        TextView nameText;
        ImageView brandImage;
        RelativeLayout backLayout,imageLayout,hoverLayout;
        ImageView selectedImage;
        ProgressBar progressBar;

    }

    /**
     * Saving the brand icon in the path specified.
     * @param bitmap
     * @param position
     */

    private void saveBrandIcon(Bitmap bitmap, int position)
    {
        // Writes the bitmap as PNG. The quality value 85 has no effect, because PNG is lossless
        // and the compressor ignores that setting.
        try {
            ContextWrapper contextWrapper = new ContextWrapper(context);

            // app's private TravelLog directory

            File directory = contextWrapper.getDir("TravelLog", Context.MODE_PRIVATE);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // save the file inside the directory specified above

            File file = new File(directory, "brand" + position + "_icon.png");
            FileOutputStream fileOutputStream;
            try {
                // Opening the stream replaces any existing file of that name, so a newer download
                // overwrites the slot's cached icon.
                fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, fileOutputStream);
                fileOutputStream.close();
            } catch (Exception e) {
                // Write errors are only printed here; the outer catch covers failures before the
                // stream is opened, such as getting the directory.
                e.printStackTrace();
            }
        }
        catch(Exception e){
            if (e.getMessage() != null) {
                Log.e(this.getClass().getSimpleName(), e.getMessage());
            }
        }
    }
}
