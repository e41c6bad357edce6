/*
 * Clears saved search suggestions when the preference is clicked, logging an analytics event first
 * and showing dialog 1 afterwards.
 */
package com.solvelin.wpcasa;

import android.preference.Preference;
import android.provider.SearchRecentSuggestions;

class ClearSearchHistoryListener implements Preference.OnPreferenceClickListener {
	final MyPreferenceActivity activity;
	
	ClearSearchHistoryListener(MyPreferenceActivity a) {
		super();
		activity = a;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.app.sendEvent("preference","clearSearchHistory","clearSearchHistory",0L);
		// Authority and mode come from SearchSuggestionsProvider, so the history wiped is the one
		// that provider stores.
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(activity,
				SearchSuggestionsProvider.authority, SearchSuggestionsProvider.mode);
		suggestions.clearHistory();
		activity.showDialog(1);
		return true;
	}
	
}
