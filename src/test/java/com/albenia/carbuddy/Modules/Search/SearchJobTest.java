/*
 * Drives the search screen end to end, and calls SearchHelper directly to check which manual
 * entries count as hits and how recent queries are kept. The first test opens search from the Know
 * Your Car hub through KycUser and types queries. Every change of text makes the screen start
 * ACTION_SEARCH intents, so deliverSearches must run after each one before any result can be read.
 * Results, the detail overlay's loaded HTML and the suggestion provider's cursor are read back
 * through the private helpers. The third test puts its own owners manual object on
 * MyCarApplication and sets it back to null at the end, so later tests find none there.
 */
package com.albenia.carbuddy.Modules.Search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.AboutCar.KycUser;
import com.albenia.carbuddy.Modules.AboutCar.Mappers.OwnersManualObject;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.RecentSearches;
import com.albenia.carbuddy.Modules.Search.Views.SearchActivity;
import com.albenia.carbuddy.Modules.Search.support.SearchHelper;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search over the manual and the quick guide with recent searches; the suggestion provider. */
@RunWith(AppTestRunner.class)
public class SearchJobTest {

    @Test
    public void searchShowsTabbedHitsTheirAnswerAndKeepsTheQuery() throws Exception {
        // Opens the hub for this mobile number and car variant 101, then taps its search action;
        // the screen that follow returns is checked next to be a SearchActivity.
        Activity hub = KycUser.openKnowYourCar("9100000021", 101);
        hub.findViewById(R.id.action_search).performClick();
        Activity search = AppHost.follow(hub);
        assertTrue(search instanceof SearchActivity);
        // Before any query is typed, the label above the list is the popular-searches label.
        assertEquals(search.getString(R.string.search_popular_label), text(search, R.id.textViewRecentSearchLabel));

        // a word found only in names is no hit
        type(search, "oil");
        // The no-results text is the resource format with the query, here "oil", filled into its
        // placeholder.
        assertEquals(String.format(search.getString(R.string.no_results_for), "oil"), text(search, R.id.textViewNoResult));

        // "check" hits one entry in each tab, so both tab titles carry a count of 1; tapping the
        // quick-guide question loads its answer into the overlay's WebView.
        type(search, "check");
        assertNotNull(KycUser.find(search.getWindow().getDecorView(), "Quick Guide (1)"));
        assertNotNull(KycUser.find(search.getWindow().getDecorView(), "Owner's Manual (1)"));
        KycUser.tap(search, "How often should I check the tyre pressure?");
        assertTrue(overlay(search).contains("Every two weeks, with cold tyres"));

        // back empties the overlay and shows the kept query on top of the list
        search.onBackPressed();
        AppHost.idle();
        // GONE rather than INVISIBLE, so the hidden overlay takes no room over the list.
        assertEquals(View.GONE, search.findViewById(R.id.frameSearchDetails).getVisibility());
        // Tapping the kept query starts another search intent, which has to be delivered like a
        // typed one before the results can be tapped.
        KycUser.tap(search.findViewById(R.id.listViewRecentSearches), "check");
        deliverSearches(search);
        KycUser.tap(search.findViewById(R.id.fragmentContainerSearchResult), "Engine oil");
        assertTrue(overlay(search).contains("Check the level every 1,000 km"));
        // Only "check" is in the recent list at this point, although "oil" was also typed.
        assertEquals(Arrays.asList("check"), recent());

        // each kept query is a suggestion of the provider
        for (String[] query : new String[][]{{"battery", "Battery"}, {"how", "How often should I check the tyre pressure?"}}) {
            // Each round goes back from the overlay, searches, and opens a result.
            search.onBackPressed();
            type(search, query[0]);
            KycUser.tap(search.findViewById(R.id.fragmentContainerSearchResult), query[1]);
        }
        // Newest first: the two loop queries, last one first, come before "check".
        assertEquals(Arrays.asList("how", "battery", "check"), suggestions());
    }

    @Test
    public void recentSearchesKeepTheTenNewestOnceEach() {
        // Twelve distinct queries, then "query 5" again. Ten are kept, "query 5" moves to the
        // front without a second copy, and "query 1" and "query 2", the oldest, drop out.
        for (int i = 1; i <= 12; i++) {
            SearchHelper.saveSearch("query " + i);
        }
        SearchHelper.saveSearch("query 5");
        List<String> shown = SearchHelper.getSearchSuggestions(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("query 5", "query 12", "query 11", "query 10", "query 9", "query 8",
                "query 7", "query 6", "query 4", "query 3"), shown);
    }

    @Test
    public void manualHitsNeedTheWordInDetailsAndRankByWhereItIsFound() {
        // Two sections: Engine with two categories and no subcategories, and Interior with one
        // category that holds one subcategory.
        MyCarApplication.setOwnersManualObject(new Gson().fromJson("{'Model':'M','OwnersManual':{'Section':["
                + "{'Engine':{'Categories':["
                + "{'CategorieName':'Engine oil','CategorieDetails':'Oil keeps the engine cool','Subcategories':[]},"
                + "{'CategorieName':'Coolant','CategorieDetails':'Top up when the engine is cold','Subcategories':[]}]}},"
                + "{'Interior':{'Categories':[{'CategorieName':'Seats','CategorieDetails':'Pull the lever','Subcategories':["
                + "{'SubCategorieName':'Engine start button','SubCategorieDetails':'Press to start'}]}]}}]}}",
                OwnersManualObject.class));
        // A hit id joins the section index, section name, "Categories" and the category index,
        // plus the subcategory index for a subcategory. "ENGINE" matches regardless of case in
        // both Engine details, but not "Engine start button", where the word is only in a name.
        assertEquals(Arrays.asList("0_Engine_Categories_0", "0_Engine_Categories_1"), SearchHelper.searchOwnersManual(null, "ENGINE"));
        // "press" is found only in the subcategory's details, giving section 1, Interior, category
        // 0, subcategory 0.
        assertEquals(Arrays.asList("1_Interior_Categories_0_0"), SearchHelper.searchOwnersManual(null, "press"));
        // "seats" appears only as a category name, so the result is an empty list.
        assertEquals(new ArrayList<String>(), SearchHelper.searchOwnersManual(null, "seats"));
        MyCarApplication.setOwnersManualObject(null);
    }

    /**
     * Reads a TextView's current text as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Putting text in the search box makes the screen start search intents, which are then fed
     * back to it.
     */
    private static void type(Activity search, String text) {
        ((TextView) search.findViewById(R.id.editview)).setText(text);
        deliverSearches(search);
    }

    /** The search screen is singleTop: the system hands the searches it starts to onNewIntent. */
    private static void deliverSearches(Activity search) {
        // Drains every intent the screen has started, asserting that each is a search and handing
        // it to onNewIntent. The idle afterwards lets the results be drawn before the caller reads
        // them.
        for (Intent next; (next = shadowOf(search).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_SEARCH, next.getAction());
            new Instrumentation().callActivityOnNewIntent(search, next);
        }
        AppHost.idle();
    }

    /**
     * The overlay's content is the HTML that was last loaded into its WebView with a base URL.
     */
    private static String overlay(Activity search) {
        return shadowOf((WebView) search.findViewById(R.id.frameSearchDetails).findViewById(R.id.webViewKycDetails))
                .getLastLoadDataWithBaseURL().data;
    }

    /** The provider's suggestions, newest first, as the search box asks its authority for them. */
    private static List<String> suggestions() {
        // The standard suggestion query path under the provider's authority, the same URI a search
        // box would ask.
        Uri uri = Uri.parse("content://" + SearchSuggestionProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        List<String> found = new ArrayList<>();
        // the queries are written on a worker thread
        for (int round = 0; round < 50 && found.size() < 3; round++) {
            AppHost.idle();
            found.clear();
            // The selection " ?" with an empty argument matches every kept query; each row's text
            // is taken from SUGGEST_COLUMN_TEXT_1.
            try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, " ?", new String[]{""}, null)) {
                while (cursor.moveToNext()) {
                    found.add(cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
                }
            }
        }
        return found;
    }

    private static List<String> recent() {
        List<String> texts = new ArrayList<>();
        // Collects the searched strings in the order getLastTenSearches returns them.
        for (RecentSearches search : RecentSearches.getLastTenSearches()) {
            texts.add(search.getSearchedString());
        }
        return texts;
    }
}
