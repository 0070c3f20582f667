/*
 * Runs the app's text search over two content sources and manages the recent-search history behind
 * the suggestion list. getSearchResults drives a query. It matches Quick Guide questions unless
 * the application is set to search only the owner's manual. It then scores owner's manual entries
 * and turns the returned address keys back into names through the static manual cache that
 * searchOwnersManual fills. Quick Guide answers go to MyCarApplication in the same order as the
 * returned questions, so callers pair them by index. Suggestions come from the latest saved
 * searches, or from a bundled popular list when none are saved.
 */
package com.albenia.carbuddy.Modules.Search.support;

import android.content.Context;
import android.util.Log;

import com.activeandroid.query.Delete;
import com.albenia.carbuddy.Modules.AboutCar.Mappers.OMCategories;
import com.albenia.carbuddy.Modules.AboutCar.Mappers.OMSubcategories;
import com.albenia.carbuddy.Modules.AboutCar.Mappers.OwnersManualObject;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideCategories;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideCategoryDescription;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideMain;
import com.albenia.carbuddy.Modules.Database.DBModel.RecentSearches;
import com.albenia.carbuddy.Modules.Search.Mapper.SearchResult;
import com.albenia.carbuddy.Modules.Search.Mapper.SearchResultTabsData;
import com.albenia.carbuddy.Modules.Search.Views.SearchActivity;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchHelper {

    private static final String TAG = SearchHelper.class.getName();
    /**
     * Holds the last non-null owner's manual object taken from MyCarApplication and is kept
     * between calls, so a search still runs on the earlier object if the application's one is
     * later null. getSearchResults reads it only after searchOwnersManual has refreshed it.
     */
    private static OwnersManualObject ownersManualCache;

    public static List<String> getSearchSuggestions(Context context) {
        // Maps the stored rows to their text in the order getLastTenSearches returns them.
        List<RecentSearches> recentSearchesList = RecentSearches.getLastTenSearches();
        List<String> searchList = new ArrayList<>();
        for(RecentSearches r:recentSearchesList) {
            searchList.add(r.getSearchedString());
        }

        // With no saved searches, the activity label switches to the popular-searches text and the
        // list is replaced by the JSON string array in the popular_searches.json asset. The cast
        // means the context must be a SearchActivity in this case.
        if(searchList == null || searchList.size() == 0) {
            ((SearchActivity)context).setRecentLabelText(context.getString(R.string.search_popular_label));
            searchList = new Gson().fromJson(AppUtils.readAssetFile(context, "popular_searches.json"), new TypeToken<List<String>>() {}.getType());
        }
        return searchList;
    }

    public static void saveSearch(String searchedString) {
        // An earlier row of the same text is dropped, so the text is kept once, as the newest.
        new Delete().from(RecentSearches.class).where("searchedString = ?", searchedString).execute();
        RecentSearches recentSearches = new RecentSearches(searchedString);
        recentSearches.save();
        Log.d(TAG, "Search Saved");
    }

    /**
     * @param context
     * @param searchedString
     * @return Quick Guide and Owner's manual search results
     */
    public static List<SearchResultTabsData> getSearchResults(Context context, String searchedString) {

        // Holds one entry per tab that has matches; a tab with no results is left out, so the list
        // holds zero, one or two tabs, with Quick Guide first.
        List<SearchResultTabsData> searchResults = new ArrayList<>();
        ArrayList<SearchResult> searchResultsTabWise;

        if(!MyCarApplication.isOwnerManualSearchOnly()) {
            searchResultsTabWise = new ArrayList<>();
            List<String> searchStrings = searchQuickGuide(searchedString);
            if(searchStrings != null) {
                for(int i=0; i<searchStrings.size(); i++) {
                    // The question text serves both as the shown string and as the result's second
                    // value.
                    searchResultsTabWise.add(new SearchResult(searchStrings.get(i), searchStrings.get(i), AppConstants.KycType.KYC_TYPE_QUICK_GUIDE));
                }
            }
            if(searchResultsTabWise.size() > 0) {
                searchResults.add(new SearchResultTabsData(searchResultsTabWise, "Quick Guide"));
            }
        }


        searchResultsTabWise = new ArrayList<>();
        // Each address is the key built in searchOwnersManual: section index, section key,
        // category key and category index joined by underscores, plus a subcategory index for
        // subcategory hits.
        List<String> omSearchAdres = searchOwnersManual(context, searchedString);
        for(int i=0; i<omSearchAdres.size(); i++) {
            String[] add = omSearchAdres.get(i).split("_");
            // Four parts name a category, and its name is shown; otherwise the fifth part indexes
            // a subcategory under that category and the subcategory's name is shown. For example,
            // 0_Safety_Seats_2 gives the name of the third category in the Seats list of section
            // 0.
            if(add.length == 4)
                searchResultsTabWise.add(new SearchResult(ownersManualCache.getOwnersManual().getSection().get(Integer.parseInt(add[0])).get(add[1]).get(add[2]).get(Integer.parseInt(add[3])).getCategorieName(), omSearchAdres.get(i), AppConstants.KycType.KYC_TYPE_OWNERS_MANUAL));
            else
                searchResultsTabWise.add(new SearchResult(ownersManualCache.getOwnersManual().getSection().get(Integer.parseInt(add[0])).get(add[1]).get(add[2]).get(Integer.parseInt(add[3])).getSubcategories().get(Integer.parseInt(add[4])).getSubCategorieName(), omSearchAdres.get(i), AppConstants.KycType.KYC_TYPE_OWNERS_MANUAL));
        }
        if(searchResultsTabWise.size() > 0) {
            searchResults.add(new SearchResultTabsData(searchResultsTabWise, "Owner's Manual"));
        }



        return searchResults;
    }

    /**
     * @param searchedString
     * @return list of questions matching the search; their answers are stored as the search result answer list
     */
    public static List<String> searchQuickGuide(String searchedString) {
        Log.d(TAG, "Quick guide search: " + searchedString);

        List<String> searchResults = new ArrayList<>();
        List<String> searchResultsDisplay = new ArrayList<>();

        List<QuickGuideCategories> quickGuideCategories = null;
        if(QuickGuideMain.getQuickGuideData() != null) {
            quickGuideCategories = QuickGuideMain.getQuickGuideData().getQuickGuideCategories();
        }

        // The shared answer list is cleared before matching so answers from an earlier query are
        // not left in place; it is set again at the end, possibly to an empty list.
        MyCarApplication.setSearchResultAnswerIndexList(null);
        if(quickGuideCategories != null && quickGuideCategories.size() > 0) {
            for(QuickGuideCategories studQuickGuideCategories : quickGuideCategories) {
                for(QuickGuideCategoryDescription studQuickGuideCategoriesDescription : studQuickGuideCategories.getQuickGuideCategoriesDescription()) {
                    // Case-insensitive substring match on the question only; a match adds the
                    // question to the returned list and its answer to the parallel answer list at
                    // the same index.
                    if(studQuickGuideCategoriesDescription.getQuestion().toLowerCase().contains(searchedString.toLowerCase())) {
                        searchResultsDisplay.add(studQuickGuideCategoriesDescription.getQuestion());
                        searchResults.add(studQuickGuideCategoriesDescription.getAnswer());
                    }
                }
            }
        }

        MyCarApplication.setSearchResultAnswerIndexList(searchResults);
        return searchResultsDisplay;
    }

    /**
     * Scores each owner's manual category and subcategory whose details text contains the search
     * word and returns their address keys, highest score first.
     */
    public static List<String> searchOwnersManual(Context context, String searchedString) {

        Log.d(TAG, "search: " + searchedString);
        String searchWord = searchedString.toLowerCase();



        // Maps an address key to its score; only entries whose details contain the word get a key.
        HashMap<String, Integer> numbers = new HashMap<>();


        if(MyCarApplication.getOwnersManualObject() != null) {
            ownersManualCache = MyCarApplication.getOwnersManualObject();
        }
        List<String> addresses = new ArrayList<>();

        if(ownersManualCache != null) {
            if(ownersManualCache.getOwnersManual() != null) {
                if(ownersManualCache.getOwnersManual().getSection() != null) {

                    List<HashMap<String, HashMap<String, List<OMCategories>>>> section = ownersManualCache.getOwnersManual().getSection();
                    // Section index i becomes the first part of every address key, so
                    // getSearchResults can reach the entry with get(i).
                    for(int i=0; i < section.size(); i++) {
                        HashMap<String, HashMap<String, List<OMCategories>>> sectionList = section.get(i);
                        if(sectionList != null) {
                            for (String sectionKey : sectionList.keySet()) {
                                if(sectionKey != null) {
                                    // A section key containing the word adds 3 to every hit inside
                                    // that section.
                                    int omSectionWeight = 0;
                                    if(sectionKey.toLowerCase().contains(searchWord.toLowerCase())) {
                                        // adding weight
                                        omSectionWeight += 3;
                                        Log.i("Adding Section Weight", sectionKey + ":" + 3);
                                    }
                                    HashMap<String, List<OMCategories>> categories = sectionList.get(sectionKey);
                                    if(categories != null) {
                                        for (String categoriesKey : categories.keySet()) {
                                            if(categoriesKey != null) {
                                                List<OMCategories> categoriesList = categories.get(categoriesKey);
                                                if(categoriesList != null) {
                                                    for (int categoriesListIndex = 0; categoriesListIndex < categoriesList.size(); categoriesListIndex++) {
                                                        // A category name containing the word adds 5,
                                                        // counted for the category itself and for its
                                                        // subcategories.
                                                        int omCategoryWeight = 0;
                                                        OMCategories omCategories = categoriesList.get(categoriesListIndex);
                                                        if(omCategories != null) {
                                                            String categorie = omCategories.getCategorieName();
                                                            if (omCategories.getCategorieName().toLowerCase().contains(searchWord.toLowerCase())) {
                                                                omCategoryWeight += 5;
                                                                Log.i("Adding Category Weight", categorie + ":" + 5);
                                                            }
                                                            // A category whose details match is stored with
                                                            // weight section + category + 1, and its
                                                            // subcategories are not examined. Example: the
                                                            // section and category names both match, giving 3 +
                                                            // 5 + 1 = 9.
                                                            if (omCategories.getCategorieDetails().toLowerCase().contains(searchWord.toLowerCase())) {
                                                                numbers.put(i + "_" + sectionKey + "_" + categoriesKey + "_" + categoriesListIndex, omSectionWeight + omCategoryWeight + 1);
                                                                Log.i("FOUND", "Found Search in with weight" + categorie + ":" + (omSectionWeight + omCategoryWeight+1));

                                                            } else {
                                                                List<OMSubcategories> subcategories = omCategories.getSubcategories();
                                                                for (int subCategoriesIndex = 0; subCategoriesIndex < subcategories.size(); subCategoriesIndex++) {
                                                                    int subCatWeight = 0;
                                                                    OMSubcategories omSubCategories = subcategories.get(subCategoriesIndex);
                                                                    String subCatName = omSubCategories.getSubCategorieName();

                                                                    if (omSubCategories.getSubCategorieName().toLowerCase().contains(searchWord.toLowerCase())) {
                                                                        // A subcategory name match adds 5 more.
                                                                        subCatWeight += 5;
                                                                        Log.i("Adding SubCat Weight", subCatName + ":" + 0);
                                                                    }

                                                                    if (omSubCategories.getSubCategorieDetails().toLowerCase().contains(searchWord.toLowerCase())) {
                                                                        // The subcategory key adds the subcategory index as
                                                                        // a fifth part. Its score is section + category +
                                                                        // subcategory + 1, so a hit matching all three names
                                                                        // scores 14 and one matching only the details scores
                                                                        // 1.
                                                                        numbers.put(i + "_" + sectionKey + "_" + categoriesKey + "_" + categoriesListIndex + "_" + subCategoriesIndex, omSectionWeight + omCategoryWeight + subCatWeight + 1);
                                                                        Log.i("SubCategory", "Found Search in with weight" + subCatName + ":" + (omSectionWeight + omCategoryWeight + subCatWeight +1));

                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        for (Map.Entry entry : numbers.entrySet()) {
            Log.i("SortingKey", entry.getKey() + ": " + entry.getValue());
        }

        // Entries come back ordered by ascending score.
        Map map = sortByValue(numbers);


        System.out.println("After Sorting:");


        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            Log.i("SortingKey", entry.getKey() + ": " + entry.getValue());
            addresses.add((String) entry.getKey());
        }
        // reversing the order of the addresses, to show required macthes first
        Collections.reverse(addresses);
        Log.i("Search List", addresses.toString());
        return addresses;
    }

    /**
     * Returns a LinkedHashMap so iteration keeps the ascending score order from the sort.
     * Collections.sort is stable, so equal scores keep the source map's iteration order, which the
     * reverse in searchOwnersManual then flips.
     */
    private static HashMap sortByValue(HashMap map) {
        List list = new LinkedList(map.entrySet());
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                // Values must be mutually comparable; here they are all Integer scores.
                return ((Comparable) ((Map.Entry) (o1)).getValue())
                        .compareTo(((Map.Entry) (o2)).getValue());
            }
        });

        HashMap sortedHashMap = new LinkedHashMap();
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            sortedHashMap.put(entry.getKey(), entry.getValue());
        }
        return sortedHashMap;
    }
}
