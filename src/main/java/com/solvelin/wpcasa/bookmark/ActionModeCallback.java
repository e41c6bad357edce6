package com.solvelin.wpcasa.bookmark;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.solvelin.wpcasa.MenuIds;
import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.ViewIds;

/**
 * Contextual actions over the selected uploads: select all, delete the selection on the server,
 * or clear it. Ending the mode leaves multi-select.
 */
class ActionModeCallback implements ActionMode.Callback {
	final UploadWallpaperActivity activity;

	ActionModeCallback(UploadWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(MenuIds.upload_context_menu, menu);
		mode.setTitle(StringResources.text_dlg_opt_del);
		activity.actionMode = mode;
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		ThumbGridFragment grid = activity.getThumbGrid();
		if (grid == null) {
			return false;
		}
		int id = item.getItemId();
		if (id == ViewIds.action_context_selectall) {
			grid.toggleSelectAll();
		} else if (id == ViewIds.action_context_delete) {
			// Opens its confirm submenu (popup_delete, popup_cancel).
		} else if (id == ViewIds.popup_delete) {
			// The mode ends only when a request was sent; with nothing selected it stays open.
			if (grid.deleteSelected()) {
				mode.finish();
			}
		} else if (id == ViewIds.popup_cancel) {
			grid.clearSelection();
			activity.onSelectionCountChanged(0);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		ThumbGridFragment grid = activity.getThumbGrid();
		if (grid != null) {
			grid.setMultiSelect(false);
		}
		activity.actionMode = null;
	}
}
