/*
 * Records recent search queries under a fixed authority, storing only the query text;
 * SearchActivity saves into it with the same AUTHORITY and MODE.
 */
package com.albenia.carbuddy.Modules.Search;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "com.albenia.dealer.noveltyHyundai.Modules.Search.SearchSuggestionProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public SearchSuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }

}
