package com.solvelin.wpcasa.comment;

import android.view.ViewGroup;

/**
 * Posted after a cell is bound: gives its image the fragment's row height, so every cell of the
 * grid has the same shape whatever the image size.
 */
class CommentPostRunnable implements Runnable {
	final CommentListAdapter adapter;
	final CommentViewHolder holder;

	CommentPostRunnable(CommentListAdapter adapter, CommentViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void run() {
		ViewGroup.LayoutParams lp = holder.gridImage.getLayoutParams();
		if (lp.height != adapter.fragment.itemHeight) {
			lp.height = adapter.fragment.itemHeight;
			holder.gridImage.setLayoutParams(lp);
		}
	}
}
