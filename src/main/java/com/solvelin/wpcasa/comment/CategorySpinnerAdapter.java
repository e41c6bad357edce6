/*
 * Supplies the views for the action bar's root category spinner. The closed spinner shows a fixed
 * title chosen by the activity's gridCategory, with the picked category name as a subtitle. The
 * drop-down rows show the names alone. The position doubles as item and id, and no data-set
 * observers are kept because the name array is only set in the constructor.
 */
package com.solvelin.wpcasa.comment;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.solvelin.wpcasa.LayoutIds;
import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.ViewIds;

class CategorySpinnerAdapter implements SpinnerAdapter {

	final CommentActivity activity;
	/**
	 * Indexed by spinner position; its length sets the item count.
	 */
	private String[] categoryNames;
	
	public CategorySpinnerAdapter(CommentActivity activity, String[] categoryname) {
		this.activity = activity;
		this.categoryNames = categoryname;
	}
	
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public int getCount() {
		return categoryNames.length;
	}

	@Override
	public Object getItem(int position) {
		// The position itself stands in for the item, so callers get an Integer rather than the
		// category name.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(LayoutIds.navigation_list_item, parent, false);
		}
		TextView label = (TextView)convertView.findViewById(ViewIds.title);
		// A gridCategory outside these five cases leaves the title with whatever text the inflated
		// or recycled view already held.
		switch(activity.gridCategory) {
		case 3:
			label.setText(activity.getString(StringResources.title_my_comment));
			break;
		case 4:
			label.setText(activity.getString(StringResources.title_latest_comment));
			break;
		case 6:
			label.setText(activity.getString(StringResources.cat_by_users_bookmarks));
			break;
		case 5:
			label.setText(activity.getString(StringResources.title_community_upload));
			break;
		case 8:
			label.setText(activity.getString(StringResources.title_community_crop));
			break;
		}
		TextView subtitle = (TextView)convertView.findViewById(ViewIds.subtitle);
		subtitle.setText(categoryNames[position]);
		// A blank category name collapses the subtitle row with GONE instead of leaving an empty
		// line under the title.
		subtitle.setVisibility(("".equals(subtitle.getText())) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Spinner rejects any other count for apps targeting API 21 and up.
		return 1;
	}

	@Override
	public boolean isEmpty() {
		// Reports non-empty even when the name array has zero length.
		return false;
	}
	
	@Override
	public View getDropDownView (int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = 
				this.activity.getLayoutInflater().inflate(
						LayoutIds.navigation_list_dropdown_item, parent, false);
		}
		TextView textView = (TextView)convertView.findViewById(ViewIds.title);
		textView.setText(categoryNames[position]);
		return convertView;
	}

}
