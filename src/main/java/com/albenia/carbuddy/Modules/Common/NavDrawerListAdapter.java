/*
 * Builds the rows of an expandable navigation drawer: group headers come from the navDrawerHeader
 * titles, and each group's children come from navDrawerChild, looked up by that title.
 * getGroupView inflates a group row or reuses a recycled one, sizes its views as fractions of the
 * screen, and then picks the icon, arrow, divider and height by matching the header title string.
 * The "CONTACT US" title turns its row into a strip of rate-us, share and feedback buttons, all
 * wired to the listener given at construction. getRealChildView draws children: in group 0 the
 * first positions show one card per saved car, and any other child shows plain text. The context
 * must be an Activity, because both view builders cast it to read the screen size.
 */
package com.albenia.carbuddy.Modules.Common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.AboutCar.Mappers.OwnersManualObject;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideMain;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the animated expandable adapter, so children are supplied through getRealChildView and
 * getRealChildrenCount instead of the plain child hooks.
 */
public class NavDrawerListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private final String TAG_SHARE_MESSAGE_FAILURE = "SHARE MESSAGE FAILURE";
    private Context context;
    private List<String> navDrawerHeader; // header titles
    /**
     * Each header title that has children needs an entry here under exactly that string, because
     * getChild looks it up without a null check.
     */
    private HashMap<String, List<String>> navDrawerChild; // child data in format of header title, child title
    ProgressDialog pd = null;

    private View.OnClickListener mClickListener;
    /**
     * These three fields are scratch state for the "KNOW YOUR CAR" and "KNOW YOUR BIKE" rows. They
     * are overwritten every time one of those group views is built and are not read anywhere else.
     */
    OwnersManualObject mKycObject;
    String kycJson;
    QuickGuideMain quickGuideMain;

    /**
     * Stores the caller's list and map references as they are. The listener is attached to the
     * three bottom buttons each time a group view is bound.
     */
    public NavDrawerListAdapter(Context context, List<String> navDrawerHeader, HashMap<String, List<String>> navDrawerChild, View.OnClickListener mClickListener) {
        this.context = context;
        this.navDrawerHeader = navDrawerHeader;
        this.navDrawerChild = navDrawerChild;
        this.mClickListener = mClickListener;
    }

    @Override
    public int getGroupCount() {
        // One group per header title, so the drawer's order is the list's order.
        return this.navDrawerHeader.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.navDrawerHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Resolves the header title first, then indexes that title's child list. A title with no
        // map entry makes this throw; getRealChildrenCount reports 0 for such a title, so the list
        // never asks for its children.
        return this.navDrawerChild.get(this.navDrawerHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just positions, which is consistent with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their own group, so the same id repeats across groups;
        // they are not unique drawer-wide.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Tells the list that ids do not follow items when the data changes, so it rebinds by
        // position.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);
        // A recycled row keeps every visibility, icon and size from its last bind, which is why
        // the switch below resets these for each title.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent drops the root layout params from the XML; the sizes
            // are set in code below instead.
            convertView = inflater.inflate(R.layout.navigation_drawer_list_group,
                    null);
        }
        // Apply Dynamic Sizes for below layouts
        final View groupView = convertView;
        // Throws ClassCastException if the adapter was built with a non-Activity context, such as
        // the application context.
        int height = AppUtils.getScreenHeight((Activity) context);
        int width = AppUtils.getScreenWidth((Activity) context);
        RelativeLayout menuGroupLayout = (RelativeLayout) groupView.findViewById(R.id.menuGroupLayout);

        // UI OBJECTS
        ImageView navigation_header_icon = (ImageView) groupView.findViewById(R.id.navigation_header_icon);
        AutoResizeTextView title = (AutoResizeTextView) groupView.findViewById(R.id.title);
        ImageView groupIconImageView = (ImageView) groupView.findViewById(R.id.groupIconImageView);
        View groupLineView = (View) groupView.findViewById(R.id.groupLineView);

        RelativeLayout belowMenuLayout = (RelativeLayout) groupView.findViewById(R.id.belowMenuLayout);
        RelativeLayout rateUsLayout = (RelativeLayout) groupView.findViewById(R.id.rateUsLayout);
        RelativeLayout shareAppLayout = (RelativeLayout) groupView.findViewById(R.id.shareAppLayout);
        RelativeLayout feedbackLayout = (RelativeLayout) groupView.findViewById(R.id.feedbackLayout);
        ImageView rateUsImageViewIcon = (ImageView) groupView.findViewById(R.id.imageViewRateUs);
        ImageView shareAppImageViewIcon = (ImageView) groupView.findViewById(R.id.imageViewShareApp);
        ImageView feedbackImageViewIcon = (ImageView) groupView.findViewById(R.id.imageViewFeedback);
        AutoResizeTextView rateUsTextView = (AutoResizeTextView) groupView.findViewById(R.id.textViewRateUs);
        AutoResizeTextView shareAppTextView = (AutoResizeTextView) groupView.findViewById(R.id.textViewShareApp);
        AutoResizeTextView feedbackTextView = (AutoResizeTextView) groupView.findViewById(R.id.textViewFeedback);


        // Size the bottom menu with rate us, share app and feedback
        AppUtils.applyRelativeLayout(belowMenuLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, height * 352 / 10000, 0, 0, false, false, false, false, false, false, null, null, null, null);
        // All sizes are parts per 10000 of the screen, using integer division. On a 1080 px wide
        // screen each button becomes 1080*2777/10000 = 299 px wide and 1080*1527/10000 = 164 px
        // tall, so the three buttons together take about 83% of the width.
        AppUtils.setViewSize(rateUsLayout, width * 2777 / 10000, width * 1527 / 10000);
        AppUtils.setViewSize(rateUsImageViewIcon, width * 600 / 10000, width * 600 / 10000);


        // The label is laid out with its icon passed as the reference view, plus a gap of 1.05% of
        // the screen height.
        AppUtils.applyRelativeLayout(rateUsTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, height * 105 / 10000, 0, 0, false, false, false, false, false, true, null, rateUsImageViewIcon, null, null);

        AppUtils.setViewSize(shareAppLayout, width * 2777 / 10000, width * 1527 / 10000);
        AppUtils.setViewSize(shareAppImageViewIcon, width * 600 / 10000, width * 600 / 10000);
        AppUtils.applyRelativeLayout(shareAppTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, height * 105 / 10000, 0, 0, false, false, false, false, false, true, null, shareAppImageViewIcon, null, null);

        AppUtils.setViewSize(feedbackLayout, width * 2777 / 10000, width * 1527 / 10000);
        AppUtils.setViewSize(feedbackImageViewIcon, width * 600 / 10000, width * 600 / 10000);
        AppUtils.applyRelativeLayout(feedbackTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, height * 105 / 10000, 0, 0, false, false, false, false, false, true, null, feedbackImageViewIcon, null, null);


        // Sets the default row height to 9.1% of the screen height, which is 174 px on a 1920 px
        // tall screen. Each case in the switch sets the height again, so a recycled "CONTACT US"
        // row does not keep its taller size.
        AppUtils.setViewSize(menuGroupLayout, 0, height * 910 / 10000);
        // The header icon is a square sized from the screen height (3.5%), so it keeps its
        // proportions across aspect ratios.
        AppUtils.applyRelativeLayout(navigation_header_icon, height * 350 / 10000, height * 350 / 10000, width * 450 / 10000, 0, 0, 0, false, false, false, false, true, false, null, null, null, null);
        AppUtils.applyRelativeLayout(title, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, width * 350 / 10000, 0, 0, 0, false, false, false, false, true, false, null, null, navigation_header_icon, null);
        AppUtils.applyRelativeLayout(groupIconImageView, width * 444 / 10000, height * 158 / 10000, 0, 0, width * 666 / 10000, 0, false, false, true, false, true, false, null, null, null, null);
        // The divider is 78% of the width and 0.1% of the height, so it is 1 px tall on a 1920 px
        // screen. On any screen under 1000 px tall, the integer division gives a height of 0.
        AppUtils.setViewSize(groupLineView, width * 7800 / 10000, height * 10 / 10000);

        // Apply fonts
        FontUtils.applyRobotoBoldStyle(context.getAssets(), rateUsTextView);
        FontUtils.applyRobotoBoldStyle(context.getAssets(), shareAppTextView);
        FontUtils.applyRobotoBoldStyle(context.getAssets(), feedbackTextView);


        // The same listener is attached to all three buttons on every bind, even when the strip is
        // hidden, so the listener can only tell the clicks apart by the View it receives.
        rateUsLayout.setOnClickListener(mClickListener);

        shareAppLayout.setOnClickListener(mClickListener);

        feedbackLayout.setOnClickListener(mClickListener);

        // The arrow points up and the row takes the selected colour while the group is expanded.
        // Both are reapplied on every bind because the row may be recycled.
        if (isExpanded) {
            groupIconImageView.setBackgroundResource(R.drawable.menu_top_point_arrow);
            menuGroupLayout.setBackgroundColor(context.getResources().getColor(R.color.menu_group_selected_color));
        } else {
            groupIconImageView.setBackgroundResource(R.drawable.menu_bottom_point_arrow);
            menuGroupLayout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        }

        // This is an exact, case-sensitive string match on the title. A title not listed here
        // leaves the recycled row's previous icon and visibility in place, and a null title
        // throws.
        switch (navDrawerHeader.get(groupPosition)) {
            // A vehicle-list header: it shows the expand arrow because its children are the saved
            // cars drawn by getRealChildView.
            case "MY CAR":
                navigation_header_icon.setImageResource(R.drawable.navigation_my_car_icn);
                groupIconImageView.setVisibility(View.VISIBLE);
                groupLineView.setVisibility(View.GONE);
                belowMenuLayout.setVisibility(View.GONE);
                navigation_header_icon.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                AppUtils.setViewSize(menuGroupLayout, 0, height * 910 / 10000);
                break;

            // Same layout and icon as "MY CAR", used for the bike title.
            case "MY BIKE":
                navigation_header_icon.setImageResource(R.drawable.navigation_my_car_icn);
                groupIconImageView.setVisibility(View.VISIBLE);
                groupLineView.setVisibility(View.GONE);
                belowMenuLayout.setVisibility(View.GONE);
                navigation_header_icon.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                AppUtils.setViewSize(menuGroupLayout, 0, height * 910 / 10000);
                break;

            case "KNOW YOUR CAR":
                // If the variant is neither DEALER nor BIKE_DEALER, no icon is set, and the row
                // keeps whatever image it already had.
                if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
                    navigation_header_icon.setImageResource(R.drawable.navigation_car_icn);
                } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                    navigation_header_icon.setImageResource(R.drawable.navigation_car_icn_bike);

                }

                // The owner's manual JSON is stored in default preferences under a key equal to
                // the current car's manual file name. When it is absent, getString returns null,
                // Gson returns null for a null string, and mKycObject stays null.
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                kycJson = pref.getString(MyCarApplication.getCar().getOmFileName(), null);
                // Reset before parsing so that a failed parse cannot leave the previous bind's
                // manual in place.
                mKycObject = null;
                try {
                    Gson gson = new Gson();
                    // Malformed JSON is caught and logged, so the row still renders and the arrow
                    // decision falls back to the quick guide alone.
                    mKycObject = gson.fromJson(kycJson, OwnersManualObject.class);
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e("Kyc Exception", e.getMessage());
                    }
                }
                quickGuideMain = QuickGuideMain.getQuickGuideData();

                // The expand arrow is shown when either source has content. For example, with no
                // stored manual and a quick guide holding 3 categories, the first clause is false,
                // the second is true, and the arrow is visible. The manual's section list is used
                // without a null check.
                if (((mKycObject != null && mKycObject.getOwnersManual() != null
                        && mKycObject.getOwnersManual().getSection().size() > 0)
                        || (quickGuideMain != null) && (quickGuideMain.getQuickGuideCategories() != null
                        && quickGuideMain.getQuickGuideCategories().size() > 0))) {
                    groupIconImageView.setVisibility(View.VISIBLE);
                } else {
                    groupIconImageView.setVisibility(View.GONE);
                }

                groupLineView.setVisibility(View.GONE);
                belowMenuLayout.setVisibility(View.GONE);
                navigation_header_icon.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                AppUtils.setViewSize(menuGroupLayout, 0, height * 910 / 10000);
                break;

            // Repeats the "KNOW YOUR CAR" logic for the bike title, including the preference
            // lookup and the arrow rule.
            case "KNOW YOUR BIKE":
                if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
                    navigation_header_icon.setImageResource(R.drawable.navigation_car_icn);
                } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                    navigation_header_icon.setImageResource(R.drawable.navigation_car_icn_bike);
                }

                SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(context);
                kycJson = pref1.getString(MyCarApplication.getCar().getOmFileName(), null);
                mKycObject = null;
                try {
                    Gson gson = new Gson();
                    mKycObject = gson.fromJson(kycJson, OwnersManualObject.class);
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e("Kyc Exception", e.getMessage());
                    }
                }
                quickGuideMain = QuickGuideMain.getQuickGuideData();
                if (((mKycObject != null && mKycObject.getOwnersManual() != null
                        && mKycObject.getOwnersManual().getSection().size() > 0)
                        || (quickGuideMain != null) && (quickGuideMain.getQuickGuideCategories() != null
                        && quickGuideMain.getQuickGuideCategories().size() > 0))) {
                    groupIconImageView.setVisibility(View.VISIBLE);
                } else {
                    groupIconImageView.setVisibility(View.GONE);
                }
                groupLineView.setVisibility(View.GONE);
                belowMenuLayout.setVisibility(View.GONE);
                navigation_header_icon.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                AppUtils.setViewSize(menuGroupLayout, 0, height * 910 / 10000);
                break;

            // Rows from here down have no children, so the arrow is hidden and only the icon and
            // title show.
            case "BOOK SERVICE":
                navigation_header_icon.setImageResource(R.drawable.navigation_service_icon);
                groupIconImageView.setVisibility(View.GONE);
                groupLineView.setVisibility(View.GONE);
                belowMenuLayout.setVisibility(View.GONE);
                navigation_header_icon.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                AppUtils.setViewSize(menuGroupLayout, 0, height * 910 / 10000);
                break;

            // The icon depends on whether the build is the car or the bike dealer variant.
            case "PARK YOUR VEHICLE":
                if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
                    navigation_header_icon.setImageResource(R.drawable.navigation_park_your_vehicle_car);
                } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                    navigation_header_icon.setImageResource(R.drawable.navigation_park_your_vehicle_bike);
                }
                groupIconImageView.setVisibility(View.GONE);
                groupLineView.setVisibility(View.GONE);
                belowMenuLayout.setVisibility(View.GONE);
                navigation_header_icon.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                AppUtils.setViewSize(menuGroupLayout, 0, height * 910 / 10000);
                break;

            case "EXPENSES":
                navigation_header_icon.setImageResource(R.drawable.navigation_expense_icon);
                groupIconImageView.setVisibility(View.GONE);
                groupLineView.setVisibility(View.GONE);
                belowMenuLayout.setVisibility(View.GONE);
                navigation_header_icon.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                AppUtils.setViewSize(menuGroupLayout, 0, height * 910 / 10000);
                break;

            case "NEARBY":
                navigation_header_icon.setImageResource(R.drawable.location_icn);
                groupIconImageView.setVisibility(View.GONE);
                groupLineView.setVisibility(View.GONE);
                belowMenuLayout.setVisibility(View.GONE);
                navigation_header_icon.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                AppUtils.setViewSize(menuGroupLayout, 0, height * 910 / 10000);
                break;

            case "BREAKDOWN EMERGENCY":
                navigation_header_icon.setImageResource(R.drawable.r_s_a_icon);
                groupIconImageView.setVisibility(View.GONE);
                groupLineView.setVisibility(View.GONE);
                belowMenuLayout.setVisibility(View.GONE);
                navigation_header_icon.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                AppUtils.setViewSize(menuGroupLayout, 0, height * 910 / 10000);
                break;

            case "DOCUMENT":
                navigation_header_icon.setImageResource(R.drawable.menu_document_icon);
                groupIconImageView.setVisibility(View.GONE);
                groupLineView.setVisibility(View.GONE);
                belowMenuLayout.setVisibility(View.GONE);
                navigation_header_icon.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                AppUtils.setViewSize(menuGroupLayout, 0, height * 910 / 10000);
                break;

            case "EXCLUSIVE OFFERS":
                navigation_header_icon.setImageResource(R.drawable.offer_floating_slice);
                groupIconImageView.setVisibility(View.GONE);
                groupLineView.setVisibility(View.GONE);
                belowMenuLayout.setVisibility(View.GONE);
                navigation_header_icon.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                AppUtils.setViewSize(menuGroupLayout, 0, height * 910 / 10000);
                break;

            case "POST AN ENQUIRY":
                navigation_header_icon.setImageResource(R.drawable.contact_floating_slice);
                groupIconImageView.setVisibility(View.GONE);
                // This is the only title that shows the divider line, which separates it from the
                // "CONTACT US" strip that follows.
                groupLineView.setVisibility(View.VISIBLE);
                belowMenuLayout.setVisibility(View.GONE);
                navigation_header_icon.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                AppUtils.setViewSize(menuGroupLayout, 0, height * 910 / 10000);
                break;

            // Hides the icon and title and shows the button strip instead. It uses a taller row of
            // 12.67% of the height, which is 243 px on a 1920 px screen.
            case "CONTACT US":
                groupIconImageView.setVisibility(View.GONE);
                groupLineView.setVisibility(View.GONE);
                belowMenuLayout.setVisibility(View.VISIBLE);
                navigation_header_icon.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                AppUtils.setViewSize(menuGroupLayout, 0, height * 1267 / 10000);
                break;
        }

        FontUtils.applyGoboldBold(context.getAssets(), title);

        title.setTypeface(null, Typeface.BOLD);
        // The title text is set even on rows where the title is hidden, such as "CONTACT US".
        title.setText(headerTitle);
        return convertView;
    }

    @Override
    public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


        // Fetched before the view is built; for car cards in group 0 the text is not shown.
        String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // As with group rows, a null parent means the sizes come entirely from the calls
            // below.
            convertView = infalInflater.inflate(R.layout.navigation_drawer_list_item,
                    null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.titleChild);

        RelativeLayout menuCarLayout = (RelativeLayout) convertView.findViewById(R.id.menuCarLayout);
        ImageView carCheckIcon = (ImageView) convertView.findViewById(R.id.carCheckIcon);
        AutoResizeTextView carTextView = (AutoResizeTextView) convertView.findViewById(R.id.carTextView);
        AutoResizeTextView carVariant = (AutoResizeTextView) convertView.findViewById(R.id.carVariant);
        ImageView carImageView = (ImageView) convertView.findViewById(R.id.carImage);
        RelativeLayout menuSimpleLayout = (RelativeLayout) convertView.findViewById(R.id.menuSimpleLayout);
        RelativeLayout menuContainerLayout = (RelativeLayout) convertView.findViewById(R.id.menuContainerLayout);
        View aboveLine = (View) convertView.findViewById(R.id.aboveLine);
        View belowLine = (View) convertView.findViewById(R.id.belowLine);

        int height = AppUtils.getScreenHeight((Activity) context);
        int width = AppUtils.getScreenWidth((Activity) context);
        // The thin line above the first child is 64% of the width, inset 13% from the side.
        AppUtils.applyRelativeLayout(aboveLine, width * 6400 / 10000, height * 20 / 10000, width * 13 / 100, 0, 0, 0, false, false, false, false, false, false, null, null, null, null);

        AppUtils.applyRelativeLayout(menuSimpleLayout, LayoutParams.MATCH_PARENT, height * 800 / 10000, width * 1455 / 10000, 0, 0, 0, false, false, false, false, false, false, null, aboveLine, null, null);

        AppUtils.applyRelativeLayout(menuCarLayout, LayoutParams.MATCH_PARENT, height * 600 / 10000, width * 730 / 10000, height * 176 / 10000, 0, 0, false, false, false, false, false, false, null, null, null, null);

        AppUtils.setViewSize(carCheckIcon, width * 300 / 10000, height * 118 / 10000);
        AppUtils.applyRelativeLayout(menuContainerLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, width * 400 / 10000, 0, 0, 0, false, false, false, false, false, false, null, null, carCheckIcon, null);

        // The car image is sized from the screen height as 12.32% by 6.16%, a 2:1 box. These
        // fractions match the drawer image constants in ProductConstants.
        AppUtils.applyRelativeLayout(carImageView, height * 1232 / 10000, height * 616 / 10000, 0, 0, width * 700 / 10000, 0, false, false, true, false, true, false, null, null, null, null);


        // Only the first child of each group shows the top line, which separates the children from
        // their header.
        if (childPosition == 0) {
            aboveLine.setVisibility(View.VISIBLE);
        } else {
            aboveLine.setVisibility(View.GONE);
        }
        // Group 0 is treated as the vehicle list. With 2 saved cars and 3 children, positions 0
        // and 1 become car cards and position 2 is drawn as text. The car list is queried from the
        // database on every child bind.
        if (groupPosition == 0) {
            List<Car> carList = Car.getAllCar();
            if (childPosition <= carList.size() - 1) {
                txtListChild.setVisibility(View.GONE);
                menuCarLayout.setVisibility(View.VISIBLE);
                belowLine.setVisibility(View.GONE);
                // Reloads the full car record by id for display, rather than using the list entry
                // itself.
                Car car = Car.getData(carList.get(childPosition).getCarId());
                if (carList.get(childPosition).getCarId() == MyCarApplication.getCar().getCarId()) {
                    carCheckIcon.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the check mark's space, so names line up
                    // whether or not a car is the current one.
                    carCheckIcon.setVisibility(View.INVISIBLE);
                }
                carTextView.setVisibility(View.VISIBLE);
                carVariant.setVisibility(View.VISIBLE);
                carImageView.setVisibility(View.VISIBLE);

                carTextView.setText(car.getBrand() + " " + car.getModel());
                carVariant.setText(car.getCarVariant());
                FontUtils.applyRobotoMedium(context.getAssets(), carTextView);
                ContextWrapper cw = new ContextWrapper(context);
                // The image is read from the app-private "TravelLog" directory. Its file name is
                // built from the car id and the month and year of manufacture, so a car whose date
                // changes looks for a different file.
                File directory = cw.getDir("TravelLog", Context.MODE_PRIVATE);
                File mypath = new File(directory, "carModel_" + car.getCarId() + "_" + car.getMonthOfManufacture() + "_" + car.getYrOfManufacture() + ".png");

                // If no image file exists, a default car picture is shown. Otherwise the file is
                // decoded in full on every bind.
                if (!mypath.exists()) {
                    // Do fallback stuff
                    carImageView.setBackgroundResource(R.drawable.no_car_image);
                } else {
                    carImageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(mypath.getAbsolutePath())));
                }


            } else {
                // Children past the last car, such as extra actions listed under the vehicle
                // group, are drawn as plain text.
                txtListChild.setVisibility(View.VISIBLE);
                menuCarLayout.setVisibility(View.GONE);
                belowLine.setVisibility(View.GONE);
                txtListChild.setText(childText);
            }
        } else {
            // Every group other than 0 uses the plain text layout only.
            txtListChild.setVisibility(View.VISIBLE);
            menuCarLayout.setVisibility(View.GONE);
            belowLine.setVisibility(View.GONE);
            txtListChild.setText(childText);
        }
        // The font is reapplied on every bind because the text view may come from a recycled row.
        FontUtils.applyRobotoMedium(context.getResources().getAssets(), txtListChild);

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Returns 0 when the title has no entry in the map, so such groups cannot expand and
        // getChild is never asked for them.
        return (this.navDrawerChild.get(this.navDrawerHeader.get(groupPosition)) != null) ?
                this.navDrawerChild.get(this.navDrawerHeader.get(groupPosition)).size() : 0;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself as selectable so that the list delivers child clicks to its
        // listener.
        return true;
    }
}
