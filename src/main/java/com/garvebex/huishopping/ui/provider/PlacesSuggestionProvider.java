/*
 * Records recent search queries through the platform's recent-suggestions provider, under a fixed
 * authority and in query-only mode.
 */
package com.garvebex.huishopping.ui.provider;

import android.content.SearchRecentSuggestionsProvider;

public class PlacesSuggestionProvider extends SearchRecentSuggestionsProvider {

    public static final String AUTHORITY = "com.garvebex.huishopping.search_suggestion_provider";

    public static final int MODE = DATABASE_MODE_QUERIES;

    public PlacesSuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
