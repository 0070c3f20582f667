/*
 * Shows one quick guide entry, chosen by the category index in its arguments, as a question, a
 * scrollable short description and an image loaded through Universal Image Loader. onCreateView
 * inflates the layout and then runs initViews, populateContent, applyFonts and layoutViews in that
 * order. Each later step uses the views, image options and progress dialog that initViews
 * prepares. The text and image URL come from the shared MyCarApplication.quickGuideCategories
 * list, and onResume reads the text from it again. Tapping the image, question, description,
 * learn-how text or main layout opens QuickGuideFullAnswerActivity for the same index.
 */
package com.albenia.carbuddy.Modules.quickGuide.quickGuideDetailWizard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.quickGuide.views.QuickGuideFullAnswerActivity;
import com.albenia.dealer.noveltyHyundai.R;

/**
 * Fragment class for the quick guide individual details screen
 */
public class QuickGuideStepFragment extends Fragment implements View.OnClickListener{
    //region Attributes
    View rootView;
    private RelativeLayout mainLayout;
    private RelativeLayout footerLayout;
    private TextView descriptionText ;
    private ImageView guideImage ;
    TextView questionText;
    TextView learnHowText ;
    TextView iKnowText;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Position in the shared quick guide category list. It is read from the "carid" argument and
     * passed on as "tabPosition" when the full answer is opened.
     */
    private int categoryIndex ;

    ProgressBar progressBar;
    ProgressDialog progressDialog;

    /**
     * Screen size in pixels, cached in initViews. Every size and margin set in this fragment is a
     * per-ten-thousand fraction of these values, computed in integer arithmetic.
     */
    int screenWidth ;
    int screenHeight;

    //endregion


    //region Life cycle events

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The order matters: initViews finds and creates the objects that populateContent,
        // applyFonts and layoutViews then configure, so it must run first.
        rootView = inflater.inflate(R.layout.fragment_quick_guide_list, container, false);

        initViews();

        populateContent();

        applyFonts();

        layoutViews();

        return rootView;
    }

    //endregion

    //region Initialize, fonts


    /**
     * sets the views and configures image loader
     */
    private void initViews(){

        screenWidth = AppUtils.getScreenWidth(getActivity());
        screenHeight = AppUtils.getScreenHeight(getActivity());

        mainLayout = (RelativeLayout) rootView.findViewById(R.id.mainLayout);

        footerLayout = (RelativeLayout) rootView.findViewById(R.id.quickGuideListFooter);


        questionText = (TextView) rootView.findViewById(R.id.textViewQuestion);
        descriptionText = (TextView) rootView.findViewById(R.id.textViewDescription);
        // Lets a long description scroll inside its own TextView.
        descriptionText.setMovementMethod(new ScrollingMovementMethod());


        learnHowText = (TextView) rootView.findViewById(R.id.textViewLearnHow);
        iKnowText = (TextView) rootView.findViewById(R.id.textViewIKnow);

        guideImage = (ImageView) rootView.findViewById(R.id.imageViewQuickGuide);

        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);

        // The loader is a process-wide singleton, initialised here with a default configuration
        // built from the activity's base context.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity().getBaseContext()));

        // Placeholder images follow the app variant: a car image for DEALER and a bike image for
        // BIKE_DEALER. For any other variant displayOptions stays null. Both option sets cache in
        // memory and on disc, subsample large images, decode as RGB_565 and fade the image in over
        // 300 ms.
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.no_car_image)
                    .showImageForEmptyUri(R.drawable.no_car_image)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                    .build();
        } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.no_bike_image)
                    .showImageForEmptyUri(R.drawable.no_bike_image)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                    .build();
        }

        //Initiate progress dialog
        progressDialog =  new ProgressDialog(getActivity(),R.style.CustomDialogTheme);
    }

    /**
     * Adds set values for the required views. Also sets on click listeners for required views.
     */
    private void populateContent(){

        // Without arguments categoryIndex keeps its default of 0, so the first category is shown.
        if (getArguments() != null) {
            categoryIndex = getArguments().getInt("carid");
        }

        //Add question, answer, image to views
        questionText.setText(
                MyCarApplication.quickGuideCategories
                        .getQuickGuideCategoriesDescription().get(categoryIndex).getQuestion());

        descriptionText.setText(
                MyCarApplication.quickGuideCategories
                        .getQuickGuideCategoriesDescription().get(categoryIndex).getShortDescription());

        // The dialog is only configured here: it cannot be cancelled and has an empty message.
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("");

        // The bar starts hidden and not indeterminate; the loading callbacks below switch it on
        // while the image loads.
        progressBar.setIndeterminateDrawable(getActivity().getResources().getDrawable(R.drawable.progress_animation));
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.INVISIBLE);

        String imageUrl = MyCarApplication.quickGuideCategories
                .getQuickGuideCategoriesDescription().get(categoryIndex).getImageUrl();

        // Loading runs asynchronously. The listener shows the progress bar when loading starts and
        // hides it in each of the three end callbacks, which also resize the image view.
        imageLoader.displayImage(imageUrl, guideImage, displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.INVISIBLE);

                // These are the same arguments layoutViews gives guideImage, so a failed load
                // keeps the first size. On a 1080 px wide screen, 5333*1080/10000 truncates to 575
                // and 3277*1080/10000 to 353.
                AppUtils.applyRelativeLayout(guideImage, 5333 * screenWidth / 10000,
                        3277 * screenWidth / 10000, 0, 0, 0, 0, false, false, false, false, false, true, null, null, null, null);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.INVISIBLE);

                // A loaded image gets 7000/10000 of the screen width for both size arguments, for
                // example 756 on a 1080 px wide screen, so it shows larger than the placeholder.
                AppUtils.applyRelativeLayout(guideImage, 7000 * screenWidth / 10000,
                        7000 * screenWidth / 10000, 0, 0, 0, 0, false, false, false, false, false, true, null, null, null, null);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.INVISIBLE);
                // A cancelled load is treated the same as a failed one.
                AppUtils.applyRelativeLayout(guideImage, 5333 * screenWidth / 10000,
                        3277 * screenWidth / 10000, 0, 0, 0, 0, false, false, false, false, false, true, null, null, null, null);
            }
        });

        // All five listeners point at this fragment, and onClick does not check which view was
        // tapped.
        learnHowText.setOnClickListener(this);
        guideImage.setOnClickListener(this);
        questionText.setOnClickListener(this);
        descriptionText.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
    }

    //region Action listeners

    /**
     * Actions based on click on views.
     */
    @Override
    public void onClick(View v) {
        // Every registered view leads to the same action.
        openFullAnswer();
    }

    /**
     * Switches to full answer of the quick guide question.
     */
    private void openFullAnswer(){
        Intent intent = new Intent(getActivity(), QuickGuideFullAnswerActivity.class);
        // The category index is sent under the "tabPosition" key.
        intent.putExtra("tabPosition", categoryIndex);
        startActivity(intent);
    }

    //endregion

    /**
     * Applies fonts to the question and footer text views.
     */
    private void applyFonts(){
        // Any exception while applying the font is swallowed, so the views keep the font from the
        // layout.
        try{
            AssetManager assetManager = getResources().getAssets();
            FontUtils.applyRobotoMedium(assetManager, questionText);
            FontUtils.applyRobotoMedium(assetManager, learnHowText);
            FontUtils.applyRobotoMedium(assetManager, iKnowText);

        } catch (Exception e){

        }
    }

    /**
     * Layouts the views proportionate to screen width and height
     */
    private void layoutViews(){
        // Multiplying before dividing keeps precision in integer maths. On a 1080 px wide screen,
        // 445*1080/10000 gives 48 px for both horizontal values.
        AppUtils.applyRelativeLayout(mainLayout,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT, 445 * screenWidth / 10000, 0, 445 * screenWidth / 10000, 0,
                false, false, false, false, false, false, null, null, null, null);

        AppUtils.applyRelativeLayout(guideImage,
                5333 * screenWidth / 10000,
                3277 * screenWidth / 10000, 0, 0, 0, 0,
                false, false, false, false, false, true, null, null, null, null);

        // The footer's two non-zero values mix axes: one comes from the width and one from the
        // height. On a 1080 by 1920 screen, 416*1080/10000 = 44 and 334*1920/10000 = 64.
        AppUtils.applyRelativeLayout(footerLayout,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                0, 0, 416 * screenWidth / 10000, 334 * screenHeight / 10000,
                false, false, true, true, false, false, null, null, null, null);

        // iKnowText gets learnHowText as its last, view-typed argument and a value of 666/10000 of
        // the screen width, which is 71 px at 1080 px wide.
        AppUtils.applyRelativeLayout(iKnowText,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                0, 0, 666 * screenWidth / 10000, 0,
                false, false, false, false, false, false, null, null, null, learnHowText);
    }

    /**
     * This method will return a Quick guide Step Fragment object
     * @param categoryIndex , Index of the selected category
     * @return fragment object created.
     */
    public static QuickGuideStepFragment newInstance(int categoryIndex){
        QuickGuideStepFragment quickGuideStepFragment = new QuickGuideStepFragment();
        Bundle args = new Bundle();
        // The index is stored under "carid", the key populateContent reads back.
        args.putInt("carid", categoryIndex);
        quickGuideStepFragment.setArguments(args);
        return quickGuideStepFragment;
    }

    @Override
    public void onResume() {
        // Re-reads the question and description from the shared category list on every resume, so
        // changes made to that list while the fragment was paused appear on screen. The image is
        // not reloaded here.
        super.onResume();
        //Add question, answer to views
        questionText.setText(
                MyCarApplication.quickGuideCategories
                        .getQuickGuideCategoriesDescription().get(categoryIndex).getQuestion());
        descriptionText.setText(
                MyCarApplication.quickGuideCategories
                        .getQuickGuideCategoriesDescription().get(categoryIndex).getShortDescription());
    }
}
