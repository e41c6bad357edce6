/*
 * Handles a pick in the action bar dropdown. The current level's title selects a string array of
 * IDs, and the picked position indexes it. The ID is then saved to prefs and passed to the
 * CollectionFragment with the matching tag.
 */
package com.solvelin.wpcasa;

import android.support.v7.app.ActionBar.OnNavigationListener;

class NavigationListener implements OnNavigationListener {
    final WpcasaActivity activity;

    NavigationListener(WpcasaActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        String currentTitle = activity.titles.get(activity.currentLevel);
        String currentFragment = "";
        String[] rootCatId = null;
        // Only two titles are handled; for any other title the method saves nothing and still
        // returns true.
        if (currentTitle.equals(activity.getString(StringResources.cat_editor_collection))) {
            rootCatId = activity.getResources().getStringArray(ArrayResources.array_editor_collection_dropdown_cat_id);
            currentFragment = "editor_choice";
            // itemPosition indexes the array directly, so the dropdown items must line up with it
            // and be no more numerous than it, or an ArrayIndexOutOfBoundsException follows.
            activity.prefs.edit().putString("editor_collection_dropdown_id", rootCatId[itemPosition]).commit();
        } else if (currentTitle.equals(activity.getString(StringResources.text_cat_community_collections))) {
            rootCatId = activity.getResources().getStringArray(ArrayResources.id_rootcat);
            currentFragment = "community_collections";
            activity.prefs.edit().putString("community_collection_dropdown_id", rootCatId[itemPosition]).commit();
        }
        if (rootCatId != null) {
            CollectionFragment f = (CollectionFragment) activity.getSupportFragmentManager().findFragmentByTag(currentFragment);
            if (f != null) {
                f.setRootCatId(rootCatId[itemPosition]);
            }
        }
        return true;
    }
}
