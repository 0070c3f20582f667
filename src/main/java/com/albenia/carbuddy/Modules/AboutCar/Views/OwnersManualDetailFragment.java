/*
 * Shows one HTML answer in a WebView and tints a progress spinner that is visible only while the
 * page loads. Text passed under the kyc_tab_data argument is used directly. When that argument is
 * absent, the text is looked up in the owner's manual by section index, title, category index and
 * subcategory index. The text is wrapped in an html/body shell and loaded. Any failure is logged
 * and the view is returned anyway.
 */
package com.albenia.carbuddy.Modules.AboutCar.Views;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.albenia.carbuddy.Modules.AboutCar.Mappers.OMCategories;
import com.albenia.carbuddy.Modules.AboutCar.Mappers.OMSubcategories;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.HitBuilders;

import java.util.HashMap;
import java.util.List;

public class OwnersManualDetailFragment extends Fragment {
    /**
     * Shared with the WebViewClient callbacks, which show and hide it.
     */
    ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.kyc_fragment_details, container, false);
        try {
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            // Tints the spinner with colorPrimary, drawn over its own pixels.
            progressBar.getIndeterminateDrawable().setColorFilter(getActivity().getResources().getColor(R.color.colorPrimary),
                    PorterDuff.Mode.SRC_ATOP);
            WebView webView = (WebView) view.findViewById(R.id.webViewKycDetails);
            webView.getSettings().setJavaScriptEnabled(true);

            // Bundle.getInt returns 0 for a missing key, so absent indexes select the first
            // section, category or subcategory.
            int indexOfwhichSection = getArguments().getInt("sectionIndex");
            int subcategoriesIndex = getArguments().getInt("subcategoriesIndex");
            int catagoriesIndex = getArguments().getInt("categoryIndex");

            String title = getArguments().getString("strTitle");
            // Search results and single-answer pages pass their details under kyc_tab_data.
            String details = getArguments().getString(getString(R.string.kyc_tab_data));
            // Direct answer text takes priority, and the manual lookup runs only without it.
            if (details == null) {
                // Same path as the category list: section, then title map, then "Categories", then
                // the category and subcategory by index.
                List<OMCategories> categroies = (List<OMCategories>) ((HashMap) ((HashMap) MyCarApplication.getOwnersManualObject().getOwnersManual().getSection().get(indexOfwhichSection)).get(title)).get("Categories");
                List<OMSubcategories> subCategories = categroies.get(catagoriesIndex).getSubcategories();
                details = subCategories.get(subcategoriesIndex).getSubCategorieDetails();
            }

            // The answer is treated as an HTML body fragment.
            String htmlTxt = "<html><body>" + details + "</body></html>";

            // Loaded with an empty base URL and UTF-8 text.
            webView.loadDataWithBaseURL("", htmlTxt, "text/html", "UTF-8", "");
            webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView web, String url) {
                    progressBar.setVisibility(View.GONE);
                }

                // The spinner is shown on page start and hidden on finish.
                public void onPageStarted(WebView web, String url, Bitmap favicon) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });

        }
        catch (Exception ex)
        {
            if(ex.getMessage()!=null) {
                Log.e(getClass().getSimpleName(), ex.getMessage());
            }
        }

        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Reports a screen view only when the app tracker exists.
        if (MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName("KnowYourCarDetails");
            MyCarApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

}
