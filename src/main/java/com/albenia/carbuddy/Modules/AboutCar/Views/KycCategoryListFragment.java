/*
 * A tab fragment that lists the owner's-manual categories of one section. newInstance records each
 * fragment in a static list by tab index, so KycCategoryAdapter can later read the categories of
 * the fragment it belongs to. onCreateView inflates the list, applies a top offset when
 * MyCarApplication.isFromQuickGuide is set, and calls loadCategories. loadCategories reads the
 * "title" and "index" arguments, finds the category list in the owner's manual, fills the adapter
 * and hands the RecyclerView to the scrollable-tab parent. Arguments must be set before the view
 * is created.
 */
package com.albenia.carbuddy.Modules.AboutCar.Views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.AboutCar.Mappers.OMCategories;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.scroll.ScrollableTabFragment;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KycCategoryListFragment extends ScrollableTabFragment {

    /**
     * Created in loadCategories. scrollTo relies on it, so a scroll before the view is built would
     * throw.
     */
    private LinearLayoutManager layoutManager;
    public static final String logTag = KycCategoryListFragment.class.getSimpleName();
    /**
     * Registry of created fragments, indexed by tab. A reused index replaces the older entry;
     * an index above the current size throws.
     */
    private static ArrayList<KycCategoryListFragment> instances = new ArrayList<>();

    /**
     * Read by KycCategoryAdapter through getInstance. It stays null if the lookup fails.
     */
    public List<OMCategories> categories;

    /**
     * Throws IndexOutOfBoundsException when no fragment has been registered at that index.
     */
    public static KycCategoryListFragment getInstance(int index) {
        return instances.get(index);
    }

    public static Fragment newInstance(int index) {
        KycCategoryListFragment f = new KycCategoryListFragment();
        // The tab index later becomes the adapter's fragmentIndex, linking rows back to this
        // instance.
        f.tabIndex= index;
        if (index < instances.size()) {
            instances.set(index, f);
        } else {
            instances.add(index, f);
        }
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        try {
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            float marginTop = getResources().getDimension(R.dimen.quick_guide_gap);
            int paddingTOP = (int) marginTop;
            // The quick-guide flow pushes the list down by the quick_guide_gap dimension,
            // converted to whole pixels.
            if (MyCarApplication.isFromQuickGuide) {
                AppUtils.applyRelativeLayout(recyclerView, -1, -1, 0, (int) paddingTOP, 0, 0, Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), null, null, null, null);
            }

            loadCategories(tabIndex);
        }catch (Exception ex)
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
        if (MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName("KnowYourCar");
            MyCarApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    protected void scrollTo(int dy) {
        // Keeps item 0 at an offset of -dy. For example, dy = 40 puts the top of the list 40 px
        // above the top edge.
        layoutManager.scrollToPositionWithOffset(0,-dy);
    }

    private void loadCategories(final int index) {
        String title = getArguments().getString("title");
        ArrayList<String> listString = new ArrayList<>();
        // "index" is the section within the owner's manual, separate from the tab index passed in.
        int indexOfwhichSection = getArguments().getInt("index");

        try {
            // Path: section list by index, then the map under the title, then its "Categories"
            // entry.
            categories = (List<OMCategories>) ((HashMap) ((HashMap) MyCarApplication.getOwnersManualObject().getOwnersManual().getSection().get(indexOfwhichSection)).get(title)).get("Categories");
            // Java assertions are off by default, so a null list reaches the loop and is caught as
            // a NullPointerException below.
            assert categories != null;
            for (int i = 0; i < categories.size(); i++) {
                listString.add(categories.get(i).getCategorieName());
            }
        } catch (NullPointerException npe) {
            if (npe.getMessage() != null) {
                Log.e(getClass().getSimpleName(), npe.getMessage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity(), getArguments()
                    .getString(getString(R.string.owner_manual_not_available_part1)) + getArguments()
                    .getString(getString(R.string.owner_manual_not_available_part2)), Toast.LENGTH_SHORT).show();
        }
        // The adapter is attached even after a failure, so the screen still gets a header row.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        KycCategoryAdapter adapter = new KycCategoryAdapter(index, title, indexOfwhichSection);
        adapter.addTitles(listString);
        recyclerView.setAdapter(adapter);
        // Registers the list with the parent so its scroll tracking works.
        super.attachRecyclerView(recyclerView);
    }
}
