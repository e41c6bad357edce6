package com.solvelin.wpcasa;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Root-category dropdown of a date grid: the closed view shows the grid title with the chosen
 * root category as its subtitle; dropdown rows show the names only.
 */
class RootCatAdapter extends ArrayAdapter<String> {
	final NewThumbListActivity activity;

	RootCatAdapter(NewThumbListActivity activity, String[] names) {
		super(activity, LayoutIds.navigation_list_dropdown_item, ViewIds.title, names);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(LayoutIds.navigation_list_item, parent, false);
		}
		((TextView) convertView.findViewById(ViewIds.title)).setText(activity.title);
		((TextView) convertView.findViewById(ViewIds.subtitle)).setText(getItem(position));
		return convertView;
	}
}
