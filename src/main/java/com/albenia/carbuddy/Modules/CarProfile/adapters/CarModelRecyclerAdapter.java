/*
 * Shows car models in a RecyclerView, one card per model with its name and an image fetched
 * through the shared Universal Image Loader instance, and opens the variant screen when a card's
 * image is tapped. The constructor resets the caller-supplied loadedFlags list to one false entry
 * per model. Each completed image load flips the entry for its position to true, and
 * openCarVariants acts only on positions whose entry is set. Card widths come from the base width
 * passed in, and the outer edges of the first and last cards are treated differently from the
 * rest. Before the variant screen opens, the brand prefix is stripped from the model text and the
 * brand is stored on the application's current car.
 */
package com.albenia.carbuddy.Modules.CarProfile.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SelectCarVariantActivity;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarModel;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;

/**
 * CarModelRecyclerAdapter which asynchronously loaded in the Recycler View.
 */

public class CarModelRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Tag for the width and edge-value logs written in bindModelView.
     */
    private final String logTag = CarModelRecyclerAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<CarModel> models;
    /**
     * Base width in pixels from the constructor's base argument; every card size in bindModelView
     * is a fraction of it.
     */
    private int screenWidth = 0;
    /**
     * The same list object the caller passed in; it is cleared and refilled here, so the caller
     * sees the flag changes, and index i always refers to models index i.
     */
    private ArrayList<Boolean> loadedFlags;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Despite its name, the second argument is RecyclerView's view type; createModelViewHolder
        // ignores it, so every item uses the same layout.
        return createModelViewHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createModelViewHolder is the only place this adapter creates
        // holders.
        bindModelView((CarModelViewHolder)viewHolder,position);
    }

    /**
     * CarModelRecyclerAdapter constructor.
     * @param context
     * @param models
     * @param base
     * @param loadedFlags
     */

    public CarModelRecyclerAdapter(Context context, ArrayList<CarModel> models, int base, ArrayList<Boolean> loadedFlags) {
        this.context = context;
        this.models = models;
        this.screenWidth = base;
        this.loadedFlags = loadedFlags;
        // The bar is created from the context alone and starts hidden; the image listener below
        // switches it between indeterminate-visible and hidden.
        loadingBar = new ProgressBar(context);
        loadingBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_animation));
        loadingBar.setIndeterminate(false);
        loadingBar.setVisibility(View.INVISIBLE);
        // If building the options throws, imageLoader and displayOptions stay null, and the
        // failure is logged only when it carries a message.
        try {
            imageLoader = ImageLoader.getInstance();
            // RGB_565 stores two bytes per pixel with no alpha, and IN_SAMPLE_INT subsamples large
            // images by an integer factor; both keep bitmap memory down.
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
        }
        catch(Exception e){
            if (e.getMessage() != null) {
                Log.e(this.getClass().getSimpleName(), e.getMessage());
            }
        }

        // Clearing first keeps the flag list exactly models.size() long even when the caller
        // reuses a list. For example, 4 models leave [false, false, false, false].
        this.loadedFlags.clear();
        for(int i = 0; i < models.size(); i++){
            this.loadedFlags.add(false);
        }
    }

    /**
     * CarModelViewHolder is able to cache the child views for later use.
     */

    public class CarModelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView modelImage;
        RelativeLayout mainLayout;
        ImageView startButton;
        RelativeLayout subLayout;
        TextView modelName;
        public CarModelViewHolder(View itemView) {
            super(itemView);
            modelImage = (ImageView)itemView.findViewById(R.id.selectCarModelImage);
            mainLayout = (RelativeLayout)itemView.findViewById(R.id.mainRLayout);
            startButton = (ImageView)itemView.findViewById(R.id.getStartedSelectButton);
            subLayout = (RelativeLayout)itemView.findViewById(R.id.linearLayoutSub);
            modelName = (TextView)itemView.findViewById(R.id.textViewModelName);
            FontUtils.applyRobotoRegular(context.getResources().getAssets(), modelName);
            // Only the image view gets this listener, so taps elsewhere on the card do nothing.
            modelImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both ids lead to the same call with the holder's current adapter position, which
            // follows any moves made since the holder was bound.
            switch (v.getId()){

                case R.id.getStartedSelectButton:{
                    openCarVariants(getAdapterPosition());
                    break;}

                case R.id.selectCarModelImage:{
                    openCarVariants(getAdapterPosition());
                    break;}

            }
        }
    }

    /**
     * CarModelViewHolder in a way that initiate it programmatically.
     * @param parent
     * @param viewType
     * @return
     */

    public CarModelViewHolder createModelViewHolder(ViewGroup parent, int viewType) {
        // here we need to pass our custom layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_template_select_car_model, parent, false);
        CarModelViewHolder holder = new CarModelViewHolder(view);
        return holder;
    }

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /*
    * bindModelView sets the item width to 85% of the screen width, with wider
    * margins on the first and last item, then binds the car model name and
    * car model image url to the particular views.
    *
    * */

    private ProgressBar loadingBar;

    /**
     * Runs on every bind, so the layout params are applied again each time a recycled holder takes
     * a new position.
     */
    public void bindModelView(CarModelViewHolder holder, int position) {

        if(models.size() == 1) {
            // A single model fills the whole base width, with no edge values applied.
            holder.subLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
        else{

            // 85% of the screen width, the first and last item get a margin of 7.5% at the outer edge
            int width = (int)(screenWidth *  0.85f);
            // Worked example: a base of 1080 gives width (int)918.0 = 918 and edge value (int)81.0
            // = 81, and the two edge values add up to 162 = 1080 − 918.
            int height = (int)(screenWidth * 0.075f);
            Log.e(logTag,"Width : "+ width);
            Log.e(logTag,"Height : "+ height);
            if (position == 0) {
                // Position 0 passes the edge value as the first of the four numbers after the
                // size, and the last position passes it as the third. Middle positions pass 20 in
                // both of those slots. With two models, both positions are edges.
                AppUtils.applyRelativeLayout(holder.subLayout, width, RelativeLayout.LayoutParams.WRAP_CONTENT, height, 0,0, 0,
                        false, false, false, false, false, false, null, null, null, null);
            } else if (position == (models.size()-1)) {
                AppUtils.applyRelativeLayout(holder.subLayout, width, RelativeLayout.LayoutParams.WRAP_CONTENT, 0,0,height, 0,
                        false, false, false, false, false, false, null, null, null, null);
            } else {
                AppUtils.applyRelativeLayout(holder.subLayout, width, RelativeLayout.LayoutParams.WRAP_CONTENT, 20, 0,20, 0,
                        false, false, false, false, false, false, null, null, null, null);
            }
        }

        final CarModel tempModel = models.get(position);
        // Each bind starts a fresh load and retags the image view, so an older load still running
        // for this recycled view will not restart itself when it is cancelled.
        loadModelImage(imageLoader,tempModel.getCarModelImageUrl(),holder.modelImage,models,position);
        holder.modelName.setText(models.get(position).getModel());
    }

    /**
     * getItemCount method which return CarModel size.
     * @return
     */

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Asynchronously load the image in the display.
     * @param imageLoader
     * @param imageUrl
     * @param imageView
     * @param models
     * @param position
     */

    private void loadModelImage(final ImageLoader imageLoader, final String imageUrl, final ImageView imageView, final ArrayList<CarModel> models, final int position) {
        // Failure and cancellation both restart the same load with identical arguments. Only a
        // completed load sets the flag for this position. A cancelled load is only restarted while
        // no newer load has been started for the same view.
        final Object loadToken = new Object();
        // The tag serves as an identity token: the cancellation branch compares it by reference,
        // so only the newest call for this view matches.
        imageView.setTag(loadToken);
        imageLoader.displayImage(imageUrl, imageView, displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                loadingBar.setIndeterminate(true);
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loadingBar.setIndeterminate(false);
                loadingBar.setVisibility(View.INVISIBLE);
                // Restarts at once with the same arguments; the new call retags the view with a
                // new token.
                loadModelImage(imageLoader,imageUrl,imageView,models,position);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                loadingBar.setIndeterminate(false);
                loadingBar.setVisibility(View.INVISIBLE);
                // position is the bind-time value captured by the closure, so the flag that gets
                // set belongs to the model that was bound.
                loadedFlags.set(position, true);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                loadingBar.setIndeterminate(false);
                loadingBar.setVisibility(View.INVISIBLE);
                // A newer bind replaces the tag, so a cancellation caused by that rebind does not
                // restart the stale load.
                if (imageView.getTag() == loadToken) {
                    loadModelImage(imageLoader,imageUrl,imageView,models,position);
                }
            }
        });
    }

    /**
     * Opens the variant selection screen for the model at the given position,
     * once its image has been loaded.
     * @param adapterPosition
     */

    public void openCarVariants(int adapterPosition) {
            // A position whose image has not finished loading is ignored silently, with no toast.
            if(loadedFlags.get(adapterPosition)) {
                if (AppUtils.isOnline(context)) {
                    Intent intent = new Intent(context, SelectCarVariantActivity.class);
                    // NEW_TASK allows the start to work from a non-Activity context, such as an
                    // application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String carModel = models.get(adapterPosition).getModel().toString();
                    // The brand comes from a static field, not from the model. A null, empty or
                    // "All" value skips the whole branch, so nothing opens.
                    String carBrand = AppConstants.modelsKey;
                    if ((carBrand != null) && (!carBrand.isEmpty()) && !("All".equals(carBrand))) {
                        MyCarApplication.getCar().setBrand(carBrand);
                        // Example with brand "Brandx" and model "Brandx Alpha": the model contains
                        // the brand, so the brand is stored again, and the replace and trim below
                        // give "Alpha". When the model also contains the literal checked next, the
                        // stored brand becomes the longer combined name, and that whole string is
                        // cut from the model instead.
                        if (carModel.contains(MyCarApplication.getCar().getBrand())) {
                            if (carModel.contains("Ssangyong")) {
                                MyCarApplication.getCar().setBrand("Mahindra Ssangyong");
                            } else {
                                MyCarApplication.getCar().setBrand(carBrand);
                            }
                            carModel = carModel.replace(MyCarApplication.getCar().getBrand(), "");
                        }
                        // This extra carries the unmodified carBrand, even when the stored car's
                        // brand was changed to the combined name above.
                        intent.putExtra("carBrand", carBrand);
                        intent.putExtra("carModel", carModel.trim());
                        context.startActivity(intent);
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
                }
            }
    }
}
