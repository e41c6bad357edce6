/*
 * Drives the contextual action bar used for multi-selecting thumbnails in NewThumbListActivity.
 * onCreateActionMode inflates the menu and stores the mode on the activity. Item clicks act on the
 * current ThumbGridFragment, and closing the mode turns its multi-select off.
 */
package com.solvelin.wpcasa;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.solvelin.wpcasa.bookmark.ThumbGridFragment;

class SelectionActionModeCallback implements ActionMode.Callback {
	final NewThumbListActivity activity;
	
	SelectionActionModeCallback(NewThumbListActivity a) {
		activity = a;
	}
	
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean handled = false;
		
		if (item.getItemId() == ViewIds.action_context_selectall) {
			handled = true;
			ThumbGridFragment f = activity.getThumbGrid();
			if (f != null) {
				f.toggleSelectAll();
			}
		}
		
		else if (item.getItemId() == ViewIds.action_context_delete) {
			handled = true;
		}
		
		else if (item.getItemId() == ViewIds.popup_delete) {
			// The mode finishes only when removal from collection catId succeeds, after an
			// analytics event labelled catId_selectedCount, such as 12_3 for three items; a failed
			// removal leaves the selection open.
			handled = true;
			ThumbGridFragment f = activity.getThumbGrid();
			if (f != null) {
				boolean removed = f.removeFromCollection(activity.catId);
				if (removed) {
					// analytics
					activity.appConfig.sendEvent("ui_action", "collection/remove_item", activity.catId+"_"+activity.getSelectedCount(), 0);
					mode.finish();
				}
			}
		}
		
		else if (item.getItemId() == ViewIds.popup_cancel) {
			handled = true;
			ThumbGridFragment f = activity.getThumbGrid();
			if (f != null) f.clearSelection();
		}
		
		// Items not matched above return false, so they count as unhandled.
		return handled;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(MenuIds.upload_context_menu, menu);
        mode.setTitle(StringResources.text_dlg_opt_del);
        activity.actionMode = mode;
        return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		ThumbGridFragment f = activity.getThumbGrid();
		if (f != null) f.setMultiSelect(false);
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returns false because the menu inflated at creation needs no update.
		return false;
	}

}
