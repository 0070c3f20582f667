/*
 * Runs the search for the string passed in the arguments and shows the results as tabs, or a
 * no-results message. SearchHelper returns the results in groups. Each group becomes a
 * SearchResultListFragment tab in a ViewPager, and a TabLayout shows the tab titles. When the
 * search finds nothing, the pager and tabs are hidden and an image and message are shown instead.
 * Without arguments, only the layout is inflated and no tabs are set up.
 */
package com.albenia.carbuddy.Modules.Search.Views;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Search.Mapper.SearchResultTabsData;
import com.albenia.carbuddy.Modules.Search.support.SearchHelper;
import com.albenia.carbuddy.Modules.Search.support.SearchPagerAdapter;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.List;

public class SearchResultTabsFragment extends Fragment {

    private String logTag = getClass().getSimpleName();

    private ViewPager viewPager;
    private String searchString;
    private TabLayout tabLayout;
    private View rootView;

    public SearchResultTabsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_search_result_tabs, container, false);

        // Without arguments the pager and tab fields stay null and setupTabs is never called.
        if (getArguments() != null) {
            searchString = getArguments().getString("SEARCH-STRING");

            Log.i(logTag, "String:" + searchString);

            viewPager = (ViewPager) rootView.findViewById(R.id.viewpagerSearchResult);
            tabLayout = (TabLayout) rootView.findViewById(R.id.tabsSearchResult);
            setupTabs();
        }

        return rootView;
    }

    private void setupTabs() {
        // The pager adapter uses the activity's fragment manager, not this fragment's child
        // manager.
        SearchPagerAdapter adapter = new SearchPagerAdapter(getActivity().getSupportFragmentManager());
        List<SearchResultTabsData> results = SearchHelper.getSearchResults(getActivity(), searchString);
        TextView tvNoResult = (TextView) rootView.findViewById(R.id.textViewNoResult);
        // A null or empty result list both lead to the no-results branch.
        if (results != null && results.size() > 0) {
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.imageViewNoResult).setVisibility(View.GONE);
            tvNoResult.setVisibility(View.GONE);

            // The recent search is saved here only when the host SearchActivity reports
            // isQueryEmpty as true.
            if (getActivity() != null && ((SearchActivity)getActivity()).isQueryEmpty())
                ((SearchActivity)getActivity()).saveRecentSearch();

            Log.i(logTag, "RESULT" + results.toString());
            for (int loop = 0; loop < results.size(); loop++) {
                SearchResultListFragment fragment = new SearchResultListFragment();
                Bundle bundle = new Bundle();
                // The key must match the one SearchResultListFragment reads in populateResults.
                bundle.putSerializable("Search Result", results.get(loop).getSearchDataList());
                fragment.setArguments(bundle);
                SearchResultTabsData data = results.get(loop);
                Log.i(logTag, "Adapter Data " + data.getTabTitle() + " ("+data.getSearchDataList().size());
                // A group with three entries gets a title like "Manual (3)", built from its tab
                // title and list size.
                adapter.addFragment(fragment, data.getTabTitle() + " (" + data.getSearchDataList().size()+")");
                adapter.notifyDataSetChanged();
            }

            // The adapter is attached only after every tab has been added, and setupWithViewPager
            // then takes the tab titles from it.
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        } else {
            rootView.findViewById(R.id.imageViewNoResult).setVisibility(View.VISIBLE);
            tvNoResult.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            // The search string is put into the no_results_for string resource through
            // String.format.
            tvNoResult.setText(String.format(getResources().getString(R.string.no_results_for), searchString));
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        }
    }

}
