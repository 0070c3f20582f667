/*
 * Shows the quick-guide screen for the current car: a circular gauge of questions read against
 * total questions, an expertise level derived from that percentage, a welcome or returning layout,
 * and a list of guide categories. onCreateView runs initViews, populateContent, applyFonts and
 * layoutViews in that order. Every later step reads the view fields and screen sizes that
 * initViews stores. populateContent sums counts from the stored QuickGuideMain record, animates
 * the gauge and calls loadQuickGuide, which fills the list from stored categories or fetches,
 * saves and then shows them. adjustListViewHeight then sets the list's height to the summed height
 * of its rows.
 */
package com.albenia.carbuddy.Modules.quickGuide.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.albenia.carbuddy.PushEventTracker;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideCategories;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideCategoryDescription;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideGetStarted;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideMain;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.network.ApiService;
import com.albenia.carbuddy.Modules.network.CardekhoApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.carbuddy.Modules.quickGuide.adapter.QuickGuideCategoryAdapter;
import com.albenia.carbuddy.Modules.quickGuide.model.Categories;
import com.albenia.carbuddy.Modules.quickGuide.model.QuickGuideReadingResponse;
import com.albenia.carbuddy.Modules.quickGuide.quickGuideDetailWizard.QuickGuideDetailWizardSwipeMainActivity;
import com.albenia.dealer.noveltyHyundai.R;
import com.moe.pushlibrary.MoEHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuickGuideFragment extends Fragment {

    private View rootView;
    /**
     * Screen size in pixels, read once in initViews. layoutViews sizes views as fractions of these
     * values, and the learning button scrolls to 65% of the height.
     */
    int screenWidth, screenHeight;
    /**
     * Read percentage over all categories, recomputed in populateContent. It starts at 100 and is
     * read again later by the learning button's click handler to choose between opening the wizard
     * and scrolling.
     */
    private int percentage = 100;
    private QuickGuideCircleView circleView;
    private RelativeLayout circleLayout, expertiseLevelLayout, footerListLayout;
    private RelativeLayout firstTimeLayout, notFirstTimeLayout, notFirstTimeSubLayout;
    private TextView percentageTextView, percentageIconTextView;
    private AutoResizeTextView expertiseLevelTextView, expertiseLevelValueTextView, chooseTopicsLabel, doYouKnowLabel, doYouKnowMessage;
    private ImageView expertiseLevelImage, lampImage;
    private Button learningButton, getStartedButton;
    private ListView quickGuideListView;
    /**
     * Ordered from highest to lowest level, so index 0 is used at 100% or above and index 3 below
     * 26%.
     */
    private String[] expertiseLevels = {"GENIUS", "ADVANCED", "INTERMEDIATE", "BEGINNER"};
    private View chooseTopicsLine;
    private ScrollView scrollView;
    private LinearLayout listViewParentLayout;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated without a parent, so the root's layout params are not taken from the container;
        // the lint warning for this is suppressed above.
        rootView = inflater.inflate(R.layout.fragment_quick_guide, null);

        // initViews must run first, because the other three steps use the view references and
        // screen sizes it stores.
        initViews();
        populateContent();
        applyFonts();
        layoutViews();

        return rootView;
    }

    /**
     * Initialize views and get references from the hierarchy
     */
    private void initViews() {
        screenHeight = AppUtils.getScreenHeight(getActivity());
        screenWidth = AppUtils.getScreenWidth(getActivity());
        //Get handle for every view which is needed
        circleView = (QuickGuideCircleView) rootView.findViewById(R.id.quickGuideCircle);
        circleLayout = (RelativeLayout) rootView.findViewById(R.id.quickGuideCircleLayout);
        expertiseLevelLayout = (RelativeLayout) rootView.findViewById(R.id.expertiseLevelLayout);
        footerListLayout = (RelativeLayout) rootView.findViewById(R.id.footerListLayout);
        firstTimeLayout = (RelativeLayout) rootView.findViewById(R.id.quickGuideFirstTimeLayout);
        notFirstTimeLayout = (RelativeLayout) rootView.findViewById(R.id.quickGuideNotFirstTimeLayout);
        notFirstTimeSubLayout = (RelativeLayout) rootView.findViewById(R.id.quickGuideNotFirstTimeSubLayout);
        percentageTextView = (TextView) rootView.findViewById(R.id.percentageGet);
        percentageIconTextView = (TextView) rootView.findViewById(R.id.percentageIcon);

        expertiseLevelTextView = (AutoResizeTextView) rootView.findViewById(R.id.expertiseLevelTextView);
        expertiseLevelValueTextView = (AutoResizeTextView) rootView.findViewById(R.id.expertiseLevelValueTextView);
        chooseTopicsLabel = (AutoResizeTextView) rootView.findViewById(R.id.chooseTopicsLabel);
        doYouKnowLabel = (AutoResizeTextView) rootView.findViewById(R.id.doYouKnowLabel);
        doYouKnowMessage = (AutoResizeTextView) rootView.findViewById(R.id.doYouKnowMessage);

        expertiseLevelImage = (ImageView) rootView.findViewById(R.id.expertiseLevelImage);
        lampImage = (ImageView) rootView.findViewById(R.id.imageViewLamp);
        learningButton = (Button) rootView.findViewById(R.id.buttonLearning);
        getStartedButton = (Button) rootView.findViewById(R.id.buttonGetStarted);
        chooseTopicsLine = (View) rootView.findViewById(R.id.chooseTopicsBelowLine);
        quickGuideListView = (ListView) rootView.findViewById(R.id.quickGuideListView);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollViewId);
        listViewParentLayout = (LinearLayout) rootView.findViewById(R.id.listViewParentLayout);

    }

    /**
     * Populate model into the views
     */
    private void populateContent() {

        //Populate text in the views from the corresponding model instance
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
            // Dealer and bike-dealer variants get different heading and tip texts; any other
            // variant keeps the texts from the layout file.
            expertiseLevelTextView.setText(getResources().getString(R.string.expertise_level));
            doYouKnowMessage.setText(getResources().getString(R.string.do_you_know_message));
        } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
            expertiseLevelTextView.setText(getResources().getString(R.string.expertise_level_bike));
            doYouKnowMessage.setText(getResources().getString(R.string.do_you_know_message_bike));
        }
        // Hide show layouts;
        if (QuickGuideGetStarted.getQuickGuideFirstTimeData() != null && !QuickGuideGetStarted.getQuickGuideFirstTimeData().getIsFirstTime()) {
            firstTimeLayout.setVisibility(View.VISIBLE);
            notFirstTimeLayout.setVisibility(View.GONE);
        } else {
            firstTimeLayout.setVisibility(View.GONE);
            notFirstTimeLayout.setVisibility(View.VISIBLE);
        }


        // Sums question and read counts over every stored category. If no record is stored or
        // reading it throws, the exception is printed and both totals stay 0.
        int totalQuestion = 0, totalRead = 0;
        QuickGuideMain quickGuideMain = QuickGuideMain.getQuickGuideData();
        try {
            assert quickGuideMain != null;
            if (quickGuideMain != null || quickGuideMain.getQuickGuideCategories().size() > 0) {
                for (int i = 0; i < quickGuideMain.getQuickGuideCategories().size(); i++) {
                    totalQuestion = totalQuestion + quickGuideMain.getQuickGuideCategories().get(i).getCategoryTotalQuestion();
                    totalRead = totalRead + quickGuideMain.getQuickGuideCategories().get(i).getCategoryTotalRead();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Integer percentage of questions read: for example, 13 read of 40 gives 1300 / 40 = 32.
        // With no questions the total is 0 and the value is 100 times the read count, which is 0
        // when nothing was read.
        if (totalQuestion <= 0) {
            percentage = 100 * totalRead;
        } else {
            percentage = (100 * totalRead) / totalQuestion;
        }


        // Resets the gauge to an empty arc and redraws it before the animated fill below starts.
        circleView.setStartAngle(0f);
        circleView.setTotalAngle(359.9999f);
        circleView.setSweepAngle(0);
        circleView.invalidate();

        circleView.setStartAngle(0.0f);
        // Maps the percentage to degrees, with 100% as 359.9999: for example, 32% gives about
        // 115.2 degrees. The same value is used as the total angle and as the animation's target
        // sweep.
        float totalAngle = ((percentage * 359.9999f) / 100);
        circleView.setTotalAngle(totalAngle);
        float sweep = ((percentage * 359.9999f) / 100);
        // The animation receives the gauge view and the target sweep and runs for 500 ms.
        SweepAngleAnimation animation = new SweepAngleAnimation(circleView, sweep);
        animation.setDuration(500);
        circleView.startAnimation(animation);
        percentageTextView.setText("" + String.valueOf(percentage));
        Log.e("MoEngage", "percentage : " + percentage);
        // Records the percentage as a MoEngage user attribute, using the hosting activity as
        // context.
        Context context = getActivity();
        MoEHelper.getInstance((Context) context).setUserAttribute("QuickGuide Percentage", percentage);

        // set the image and text content below circle.;
        if ((percentage >= 0) && (percentage < 26)) {
            expertiseLevelImage.setImageResource(R.drawable.beginer);
            expertiseLevelValueTextView.setText(expertiseLevels[3]);
            learningButton.setText(R.string.keep_learning);
        } else if ((percentage >= 26) && (percentage < 51)) {
            expertiseLevelImage.setBackgroundResource(R.drawable.intermediate);
            expertiseLevelValueTextView.setText(expertiseLevels[2]);
            learningButton.setText(R.string.keep_learning);
        } else if ((percentage >= 51) && (percentage < 100)) {
            expertiseLevelImage.setBackgroundResource(R.drawable.advanced);
            expertiseLevelValueTextView.setText(expertiseLevels[1]);
            learningButton.setText(R.string.keep_learning);
        } else if (percentage >= 100) {
            expertiseLevelImage.setBackgroundResource(R.drawable.genius);
            expertiseLevelValueTextView.setText(expertiseLevels[0]);
            learningButton.setText(R.string.read_again);
        }

        // The dialog is handed to loadQuickGuide, whose callbacks dismiss it only if it is
        // showing.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.CustomDialogTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("");
        loadQuickGuide(CardekhoApiClient.getService(), progressDialog);

        // Posted so the scroll runs after the pending layout pass, leaving the screen at its top.
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        ////Button Actions:
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the stored flag to true and saves it so later visits open on the returning
                // layout, then swaps the layouts on screen and sends a push tracking event.
                QuickGuideGetStarted quickGuideGetStarted = QuickGuideGetStarted.getQuickGuideFirstTimeData();
                quickGuideGetStarted.setIsFirstTime(true);
                quickGuideGetStarted.save();
                firstTimeLayout.setVisibility(View.GONE);
                notFirstTimeLayout.setVisibility(View.VISIBLE);
                PushEventTracker pushEventTracker = new PushEventTracker(getActivity(), "Quick Guide Get Started");
                pushEventTracker.trackEvent();
            }
        });

        learningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The decision is posted to the scroll view's message queue and reads the
                // percentage field at that moment.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Below 100%, nothing happens unless stored categories and a stored record
                        // exist. At 100% or above it always scrolls down to 65% of the screen
                        // height: for example, 1248 px on a 1920 px screen.
                        if (percentage < 100) {
                            QuickGuideMain quickGuideData = QuickGuideMain.getQuickGuideData();
                            if (quickGuideData != null && quickGuideData.getQuickGuideCategories() != null) {
                                if (quickGuideData.getQuickGuideCategories().size() > 0) {
                                    QuickGuideGetStarted quickGuideFirstTimeData = QuickGuideGetStarted.getQuickGuideFirstTimeData();
                                    if (quickGuideFirstTimeData != null) {
                                        if (quickGuideFirstTimeData.getCategoryObject() != null) {
                                            // The record's category object is placed in the
                                            // application-wide field before the wizard starts, so
                                            // the wizard can read it from there.
                                            MyCarApplication.quickGuideCategories = quickGuideFirstTimeData.getCategoryObject();
                                            // The wizard opens when full-reading mode is on or a
                                            // question was selected (any value other than -1), and
                                            // it receives that question index. Otherwise, as when
                                            // no category object is stored, the view just scrolls
                                            // to the topic list position.
                                            if (quickGuideFirstTimeData.getIsFullReadingMode() || quickGuideFirstTimeData.getSelectedQuestion() != -1) {
                                                Intent intent = new Intent(getActivity(), QuickGuideDetailWizardSwipeMainActivity.class);
                                                intent.putExtra("selectedQuestion", quickGuideFirstTimeData.getSelectedQuestion());
                                                startActivity(intent);
                                            } else {
                                                scrollView.scrollTo(0, (screenHeight * 65) / 100);
                                            }
                                        } else {
                                            scrollView.scrollTo(0, (screenHeight * 65) / 100);
                                        }
                                    }
                                }
                            }
                        } else {
                            scrollView.scrollTo(0, (screenHeight * 65) / 100);
                        }
                    }
                });

            }
        });
    }

    /**
     * Apply fonts from utils functions
     */
    private void applyFonts() {
        // Only the percentage, its icon, the level value and the learning button get Roboto
        // Medium; the other views keep their layout fonts.
        AssetManager assets = getResources().getAssets();
        FontUtils.applyRobotoMedium(assets, percentageTextView);
        FontUtils.applyRobotoMedium(assets, percentageIconTextView);
        FontUtils.applyRobotoMedium(assets, expertiseLevelValueTextView);
        FontUtils.applyRobotoMedium(assets, learningButton);

    }

    /**
     * Apply layout params to views from utils
     */
    private void layoutViews() {

        // Sizes and margins are fractions of the screen size in ten-thousandths: for example, 2024
        // / 10000 of a 1920 px height gives a 388 px circle row. The circle view below is a square
        // with that side.
        AppUtils.applyRelativeLayout(circleLayout, ViewGroup.LayoutParams.FILL_PARENT, ((screenHeight * 2024) / 10000),
                0, screenHeight * 633 / 10000,
                0, 0, false, true, false, false, false, true, null, null, null, null);
        AppUtils.setViewSize(circleView, ((screenHeight * 2024) / 10000), ((screenHeight * 2024) / 10000));
        AppUtils.applyRelativeLayout(expertiseLevelTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, screenHeight * 369 / 10000, 0, 0, false, false, false, false, false, true, null, circleLayout, null, null);
        AppUtils.setViewSize(notFirstTimeSubLayout, 0, ((screenHeight * 6478) / 10000));
        AppUtils.applyRelativeLayout(learningButton, screenWidth * 4444 / 10000, screenHeight * 633 / 10000, 0, screenHeight * 404 / 10000, 0, 0, false, false, false, false, false, true, null, expertiseLevelLayout, null, null);
        // This top margin uses a hundred-thousandths scale: 5721 / 100000 of the height, about
        // 5.7%.
        AppUtils.applyRelativeLayout(footerListLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 0, screenHeight * 5721 / 100000, 0, 0, false, false, false, false, false, false, null, learningButton, null, null);

        AppUtils.applyRelativeLayout(chooseTopicsLabel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, screenWidth * 444 / 10000, screenHeight * 302 / 10000, screenWidth * 444 / 10000, 0, false, false, false, false, false, false, null, null, null, null);
        AppUtils.applyRelativeLayout(chooseTopicsLine, ViewGroup.LayoutParams.FILL_PARENT, screenHeight * 17 / 10000, screenWidth * 444 / 10000, screenHeight * 260 / 10000, screenWidth * 444 / 10000, 0, false, false, false, false, false, true, null, chooseTopicsLabel, null, null);
        // The lamp is a square sized from the screen height in both dimensions, with a top margin
        // of 95 / 1000 of the height.
        AppUtils.applyRelativeLayout(lampImage, screenHeight * 1971 / 10000, screenHeight * 1971 / 10000, 0, screenHeight * 95 / 1000, 0, 0, false, false, false, false, false, true, null, null, null, null);
        AppUtils.applyRelativeLayout(doYouKnowLabel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, screenHeight * 563 / 10000, 0, 0, false, false, false, false, false, true, null, lampImage, null, null);
        AppUtils.applyRelativeLayout(doYouKnowMessage, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, screenHeight * 262 / 10000, 0, 0, false, false, false, false, false, true, null, doYouKnowLabel, null, null);


        // Same size as the learning button: 4444 / 10000 of the screen width by 633 / 10000 of the
        // screen height.
        AppUtils.applyRelativeLayout(getStartedButton, screenWidth * 4444 / 10000, screenHeight * 633 / 10000, 0, 0, screenHeight * 404 / 10000, screenHeight * 698 / 10000, false, false, false, true, false, true, null, null, null, null);

    }

    // call web service to load quick guide content if data not exist in db
    private void loadQuickGuide(ApiService apiService, final ProgressDialog progressDialog) {
        List<Categories> categoriesList = new ArrayList<Categories>();
        final List<QuickGuideCategories> quickGuideCategories = new ArrayList<QuickGuideCategories>();
        final List<Categories> categoryList = new ArrayList<Categories>();

        // Stored content counts as present only when the first stored category has at least one
        // description. In that case the list is filled from the database, no request is made and
        // the dialog is left alone.
        if (QuickGuideMain.getQuickGuideData() != null && QuickGuideMain.getQuickGuideData().getQuickGuideCategories() != null && QuickGuideMain.getQuickGuideData().getQuickGuideCategories().size() > 0 && QuickGuideMain.getQuickGuideData().getQuickGuideCategories().get(0).getQuickGuideCategoriesDescription() != null && QuickGuideMain.getQuickGuideData().getQuickGuideCategories().get(0).getQuickGuideCategoriesDescription().size() > 0) {
            QuickGuideCategoryAdapter adapter = new QuickGuideCategoryAdapter(getActivity(), (ArrayList<QuickGuideCategories>) QuickGuideMain.getQuickGuideData().getQuickGuideCategories());
            adapter.notifyDataSetChanged();
            quickGuideListView.setAdapter(adapter);

            adjustListViewHeight(quickGuideListView, listViewParentLayout, screenWidth, ((screenHeight * 112) / 100));

        } else {
            try {
                // Otherwise the guide is requested for the current car id. Any exception thrown
                // while building or queuing the call is printed, and the list stays empty.
                apiService.quickGuide(MyCarApplication.getCar().getCarId()).enqueue(new BimalResponseCallback<QuickGuideReadingResponse>() {
                    @Override
                    public void success(QuickGuideReadingResponse quickGuideReadingResponse) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Saves the top-level record first so that each category can reference it.
                        // Each category is saved with its description count as the total and 0
                        // read, and each description with its read flag false.
                        QuickGuideMain quickGuideMain = new QuickGuideMain(MyCarApplication.getCar().getCarId(), quickGuideReadingResponse.getVariantName(), quickGuideReadingResponse.toString());
                        quickGuideMain.save();
                        Collections.addAll(categoryList, quickGuideReadingResponse.getCategories());

                        for (int i = 0; i < categoryList.size(); i++) {
                            QuickGuideCategories quickGuideCategoriesObject = new QuickGuideCategories(quickGuideMain, quickGuideReadingResponse.getCategories()[i].getCategoryName(), quickGuideReadingResponse.getCategories()[i].getTagLine(), quickGuideReadingResponse.getCategories()[i].getDescription().length, 0);
                            quickGuideCategoriesObject.save();

                            for (int j = 0; j < categoryList.get(i).getDescription().length; j++) {
                                QuickGuideCategoryDescription quickGuideCategoryDescription = new QuickGuideCategoryDescription(quickGuideCategoriesObject, quickGuideReadingResponse.getCategories()[i].getDescription()[j].getQuestion(), quickGuideReadingResponse.getCategories()[i].getDescription()[j].getAnswer(), quickGuideReadingResponse.getCategories()[i].getDescription()[j].getShortDescription(), quickGuideReadingResponse.getCategories()[i].getDescription()[j].getImageUrl(), false);
                                quickGuideCategoryDescription.save();
                            }
                        }

                        // Builds a second, unsaved set of category objects for the adapter, linked
                        // to the record read back from the database.
                        for (int i = 0; i < quickGuideReadingResponse.getCategories().length; i++) {
                            quickGuideCategories.add(new QuickGuideCategories(QuickGuideMain.getQuickGuideData(), quickGuideReadingResponse.getCategories()[i].getCategoryName(), quickGuideReadingResponse.getCategories()[i].getTagLine(), quickGuideReadingResponse.getCategories()[i].getDescription().length, 0));
                        }
                        // If the fragment has no activity when the response arrives, the list
                        // update is skipped; the data is already saved, so the next visit takes
                        // the stored branch.
                        if (getActivity() == null) {
                            return;
                        }
                        QuickGuideCategoryAdapter adapter = new QuickGuideCategoryAdapter(getActivity(), (ArrayList<QuickGuideCategories>) quickGuideCategories);
                        adapter.notifyDataSetChanged();
                        quickGuideListView.setAdapter(adapter);

                        adjustListViewHeight(quickGuideListView, listViewParentLayout, screenWidth, ((screenHeight * 112) / 100));

                    }

                    @Override
                    public void failure(ApiParams apiParams) {
                        // On failure only the dialog is closed; nothing is saved and the list
                        // stays empty.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // set list view height according to its contents => get total height of contents by adding height of view and divider of all items
    public static void adjustListViewHeight(ListView listview, LinearLayout parentLayout, int screenWidth, int viewHeight) {

        // Does nothing when the list has no adapter.
        ListAdapter listAdapter = listview.getAdapter();

        if (listAdapter != null) {
            int totalHeight = 0;
            // The spec carries the list's current width but uses UNSPECIFIED mode, so rows are
            // measured without a width limit.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listview.getWidth(), View.MeasureSpec.UNSPECIFIED);
            View listItem = null;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // Each row view is passed back as the convert view for the next position, so the
                // adapter can reuse one view while measuring.
                listItem = listAdapter.getView(i, listItem, listview);
                if (i == 0) {
                    // Only the first row gets explicit layout params; later positions receive that
                    // view back as their convert view.
                    listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listview.getLayoutParams();
            // Height is the sum of the row heights plus one divider between each pair of rows: for
            // example, 5 rows of 120 px with a 2 px divider give 600 + 4 × 2 = 608 px.
            params.height = totalHeight + (listview.getDividerHeight() * (listAdapter.getCount() - 1));
            listview.setLayoutParams(params);
        }
    }
}
