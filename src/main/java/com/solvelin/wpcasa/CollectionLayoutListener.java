/*
 * While the adapter's column count is still 0, each layout pass derives the item width and a 4:3
 * height from the grid width and sends them to the image loader and adapter.
 */
package com.solvelin.wpcasa;

import android.view.ViewTreeObserver;

class CollectionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final CollectionFragment owner;
	private final int numColumns;

	CollectionLayoutListener(CollectionFragment owner, int numColumns) {
		this.owner = owner;
		this.numColumns = numColumns;
	}

	@Override
	public void onGlobalLayout() {
		if (owner.adapter.getNumColumns() == 0) {

			float density = owner.getResources().getDisplayMetrics().density;
			int spacing = (int) (8 * density);

			// E.g. 1080 px wide, no padding, density 3, 2 columns: (1080 - 24) / 2 = 528 wide, 396
			// high.
			int itemWidth = (int) ((owner.gridView.getWidth() - 
					owner.gridView.getPaddingLeft() -  owner.gridView.getPaddingRight() - spacing 
					* (numColumns - 1)) / (float) numColumns);
			int itemHeight = (int) (itemWidth * 0.75f);

			if (owner.imageLoader != null)
				owner.imageLoader.setImageSize(itemWidth, itemHeight);
			if (owner.adapter != null)
				owner.adapter.setItemHeight(itemHeight);
			// A nonzero count set here makes later layout passes skip this work.
			owner.adapter.setNumColumns(numColumns);
		}
	}
}
