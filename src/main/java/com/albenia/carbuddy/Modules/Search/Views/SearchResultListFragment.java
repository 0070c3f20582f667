/*
 * Shows one tab's list of search results and opens the matching detail when an item is tapped. The
 * list comes from the fragment arguments under "Search Result" and is bound to the list view each
 * time the fragment resumes. A tap hides the keyboard, saves the recent search and then picks the
 * detail by the item's kyc type. A quick guide item uses the application's answer index list. An
 * owners manual item walks the application's owners manual by the indices in its key. The host
 * activity is cast to SearchActivity on every tap.
 */
package com.albenia.carbuddy.Modules.Search.Views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albenia.carbuddy.Modules.AboutCar.Mappers.OwnersManualObject;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Search.Mapper.SearchResult;
import com.albenia.carbuddy.Modules.Search.support.SearchResultAdapter;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;

public class SearchResultListFragment extends Fragment {

    /**
     * Read again from the arguments on each populateResults call; the click listener looks up the
     * tapped item in it by list position.
     */
    private ArrayList<SearchResult> searchResults;
    private ListView listView;

    public String simpleName = SearchResultListFragment.class.getSimpleName();

    public SearchResultListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recent_search, container, false);
        // populateResults needs this view, so it can only run after onCreateView, which holds when
        // it is called from onResume.
        listView = (ListView) rootView.findViewById(R.id.listViewRecentSearch);
        return rootView;
    }

    public void populateResults() {
        // The arguments must hold a serializable ArrayList under this exact key, which
        // SearchResultTabsFragment puts there for each tab.
        searchResults = (ArrayList<SearchResult>) getArguments().getSerializable("Search Result");

        SearchResultAdapter adapter = new SearchResultAdapter(
                getActivity(),
                R.layout.search_result_list_item,
                searchResults
        );

        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((SearchActivity)getActivity()).hideKeyboard();
                SearchResult selectedItem = searchResults.get(position);
                ((SearchActivity)getActivity()).saveRecentSearch();
                // Types other than these two cases do nothing beyond hiding the keyboard and
                // saving the recent search.
                switch (selectedItem.getKycType()) {
                    case KYC_TYPE_QUICK_GUIDE:
                        // The tapped position is used directly as an index into the global answer
                        // index list, so that list has to follow this tab's item order.
                        if (MyCarApplication.getSearchResultAnswerIndexList() != null)
                            ((SearchActivity)getActivity()).showSearchDetails(
                                    MyCarApplication.getSearchResultAnswerIndexList().get(position)
                            );
                        break;
                    case KYC_TYPE_OWNERS_MANUAL:
                        // The key holds underscore-separated indices into the owners manual sections
                        String[] indexArray = selectedItem.getKey().split("_");
                        OwnersManualObject ownersManualObject = null;
                        // With no owners manual loaded, the tap shows nothing.
                        if (MyCarApplication.getOwnersManualObject() != null)
                            ownersManualObject = MyCarApplication.getOwnersManualObject();
                        else
                            break;
                        // A four-part key such as "2_a_b_1" means section 2, map entries "a" then
                        // "b", and category 1, and shows that category's details. A longer key
                        // such as "2_a_b_1_0" also takes subcategory 0 and shows its details.
                        if (indexArray.length == 4) {
                            ((SearchActivity)getActivity()).showSearchDetails(
                                    ownersManualObject.getOwnersManual().getSection().get(Integer.parseInt(indexArray[0]))
                                            .get(indexArray[1])
                                            .get(indexArray[2])
                                            .get(Integer.parseInt(indexArray[3]))
                                            .getCategorieDetails()
                            );
                        } else {
                            ((SearchActivity)getActivity()).showSearchDetails(
                                    ownersManualObject.getOwnersManual().getSection().get(Integer.parseInt(indexArray[0]))
                                            .get(indexArray[1])
                                            .get(indexArray[2])
                                            .get(Integer.parseInt(indexArray[3]))
                                            .getSubcategories().get(Integer.parseInt(indexArray[4]))
                                            .getSubCategorieDetails()
                            );
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Runs before the superclass call, so the adapter and tap listener are built again from
        // the arguments on every resume.
        populateResults();
        super.onResume();
    }
}
