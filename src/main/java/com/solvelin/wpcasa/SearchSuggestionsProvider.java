/*
 * Recent-search suggestion provider that stores past query strings under the authority and mode
 * that ClearSearchHistoryListener also uses to clear them.
 */
package com.solvelin.wpcasa;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionsProvider extends SearchRecentSuggestionsProvider {
	public static String authority = "com.solvelin.wpcasa.MySuggestionProvider";
	public static int mode = DATABASE_MODE_QUERIES;
	
	public SearchSuggestionsProvider() {
		setupSuggestions(authority, mode);
	}
}
