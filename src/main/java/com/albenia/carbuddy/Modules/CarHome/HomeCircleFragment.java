/*
 * Builds one page of the home carousel: a circular tile with an icon, a title split over two
 * lines, and a click handler. The pager creates it through newInstance, which stores position,
 * starting scale, circle count and menu name as arguments. onCreateView reads these back, inflates
 * the layout, picks the icon by position modulo circle count, binds the title and applies the
 * scale. Clicks go to the hosting activity, which onAttach requires to implement
 * OnCircleClickListener. The helper methods use view fields that onCreateView sets, so they only
 * work after inflation.
 */
package com.albenia.carbuddy.Modules.CarHome;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albenia.carbuddy.Modules.Common.AppConfigType;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.List;

public class HomeCircleFragment extends Fragment {

    final String TAG = HomeCircleFragment.class.getSimpleName();
    private HomeCarouselLinearLayout carouselLayout;
    private List<Expense> serviceHistory;
    private List<Expense> currentExpenses;
    private OnCircleClickListener listener;
    public LinearLayout rootLayout;
    private ImageView iconImage;
    private AutoResizeTextView messageView1, messageView2, messageView3;
    private LinearLayout circleBackLayout;

    /**
     * The values travel in a Bundle so the framework can re-create the fragment with the same
     * arguments; the context is used only to instantiate it.
     */
    public static Fragment newInstance(TLHomeWizardActivity context, int pos, float scale, int circleCount, String menuName) {
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        b.putInt("circleCount", circleCount);
        b.putString("menuName", menuName);
        return Fragment.instantiate(context, HomeCircleFragment.class.getName(), b);
    }

    @Override
    public void onAttach(Context activity) {

        super.onAttach(activity);
        try {
            // The cast happens once, on attach, so the click handler can call the listener later.
            // A host that does not implement the interface fails at once with a
            // ClassCastException.
            listener = (OnCircleClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no container, nothing is inflated and none of the view fields are set.
        if (container == null) {
            return null;
        }
        rootLayout = (LinearLayout) inflater.inflate(R.layout.home_pager_layout, container, false);
        // This is the raw pager position, which can be far larger than circleCount. It is reduced
        // modulo circleCount wherever an icon or title is chosen, but the click listener receives
        // the raw value.
        final int position = getArguments().getInt("pos");
        carouselLayout = (HomeCarouselLinearLayout) rootLayout.findViewById(R.id.root);
        float scale = getArguments().getFloat("scale");
        int circleCount = getArguments().getInt("circleCount");
        iconImage = (ImageView) rootLayout.findViewById(R.id.homeWizardTabIconImage1);
        circleBackLayout = (LinearLayout) rootLayout.findViewById(R.id.circleBackLayout);
        messageView1 = (AutoResizeTextView) rootLayout.findViewById(R.id.textViewKycMessage1);
        messageView2 = (AutoResizeTextView) rootLayout.findViewById(R.id.textViewKycMessage2);
        messageView3 = (AutoResizeTextView) rootLayout.findViewById(R.id.textViewKycMessage3);
        // Fonts are applied only after the three text views are looked up, because applyFonts
        // reads those fields.
        applyFonts();
        carouselLayout.setClickable(true);

        carouselLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onCircleClick(position);

            }
        });
        setBackgroundForPosition(position, circleCount);
        serviceHistory = Expense.getServiceHistory();
        String carIdString = AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID);
        // A missing default car id becomes -1. A stored value that is not a number would throw
        // NumberFormatException here.
        int carId = carIdString != null ? Integer.parseInt(carIdString) : -1;
        currentExpenses = Expense.getCurrentExpense(carId);
        String menuName = getArguments().getString("menuName", null);
        if (menuName != null) {

            // The title is bound with the reduced position: with circleCount 5, raw position 7
            // becomes 2.
            bindTitle(position % circleCount, circleCount, menuName);
        }
        // Every page starts at the scale passed in, which the pager sets to 0.57. The pager then
        // grows or shrinks the page while scrolling.
        carouselLayout.setScaleBoth(scale);
        return rootLayout;
    }

    /**
     * Picks the drawable array by app variant. For any other variant no array is obtained and the
     * icon keeps its layout background. Example: position 12 with circleCount 5 uses entry 2, and
     * a missing entry gives resource id 0.
     */
    public void setBackgroundForPosition(int position, int circleCount) {

        TypedArray drawable = null;
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {

            drawable = getResources().obtainTypedArray(R.array.navigationCarDrawableArray);
        } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {

            drawable = getResources().obtainTypedArray(R.array.navigationBikeDrawableArray);
        }
        if (drawable != null) {
            iconImage.setBackgroundResource(drawable.getResourceId(position % circleCount, 0));
        }
    }

    /**
     * Splits the menu name at its last space: the part before it goes to the first line and the
     * last word to the second line. Each "$" in that last word becomes a space, so two words can
     * stay on one line. "Road Side Assistance" gives "Road Side" and "Assistance". "Book$Service"
     * has no space, so the first line stays empty and the first and third views are hidden.
     */
    private void bindTitle(int position, int circleCount, String menuName) {
        String menuName1 = "";
        String menuName2 = menuName;
        int index = menuName.lastIndexOf(" ");
        if (index != -1) {
            menuName1 = menuName.substring(0, index);
            menuName2 = menuName.substring(index + 1, menuName.length());
            if (menuName2.contains("$")) {
                menuName2 = menuName2.replace("$", " ");
            }
        } else {
            messageView1.setVisibility(View.GONE);
            messageView3.setVisibility(View.GONE);
        }
        messageView1.setText(menuName1);
        messageView2.setText(menuName2);
        carouselLayout.setContentDescription(getString(R.string.home_circle_0_root_content_description));

        TranslateAnimation animate = null;
        // A slide is built only when the position equals 1 or circleCount. Position 1 starts 10%
        // of the screen width below; position circleCount starts 27% of the width to the left. On
        // a 1080-pixel-wide screen that is 108 and 291 pixels, using integer division.
        if (position == 1) {

            int screenWidth = AppUtils.getScreenWidth(getActivity());
            animate = new TranslateAnimation(0, 0, (screenWidth * 10) / 100, 0);

        } else if (position == circleCount) {
            int screenWidth = AppUtils.getScreenWidth(getActivity());
            animate = new TranslateAnimation(-((screenWidth * 27) / 100), 0, 0, 0);
        }
        if (animate != null) {
            animate.setDuration(1000);
            // setFillAfter keeps the view at the end point once the one-second animation finishes.
            animate.setFillAfter(true);
            circleBackLayout.startAnimation(animate);
        }
        circleBackLayout.setBackgroundResource(R.drawable.ripple_generic);
        circleBackLayout.setContentDescription(getString(R.string.home_circle_0_back_content_description));
    }

    private void applyFonts() {
        AssetManager assetsManager = getResources().getAssets();
        FontUtils.applyGoboldBold(assetsManager, messageView1);
        FontUtils.applyGoboldBold(assetsManager, messageView2);
        FontUtils.applyGoboldBold(assetsManager, messageView3);
    }

    public interface OnCircleClickListener {

        void onCircleClick(int pos);
    }
}
