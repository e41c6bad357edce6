/*
 * Feeds the action bar dropdown from a fixed string array. The closed spinner shows the activity's
 * title for currentLevel with the selected item as its subtitle, and each dropdown row shows just
 * its item text. Views are inflated only when no recycled view is passed in.
 */
package com.solvelin.wpcasa;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

class NavigationSpinnerAdapter implements SpinnerAdapter {
    final WpcasaActivity activity;
    /**
     * Held by reference and never reassigned, so the empty observer methods below have no changes
     * to report.
     */
    private String[] items;

    public NavigationSpinnerAdapter(WpcasaActivity activity, String[] objects) {
        this.activity = activity;
        this.items = objects;
    }

    public String getItemText(int position) {
        return items[position];
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled view is taken to come from the same layout, which holds because
        // getViewTypeCount is 1.
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(LayoutIds.navigation_list_dropdown_item, parent, false);
        }
        ((TextView) convertView.findViewById(ViewIds.title)).setText(this.items[position]);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0; with hasStableIds false, ids carry no identity.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(LayoutIds.navigation_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(ViewIds.title)).setText(this.activity.titles.get(this.activity.currentLevel));
        ((TextView) convertView.findViewById(ViewIds.subtitle)).setText(this.items[position]);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Spinner.setAdapter throws unless this is 1 (targetSdk 21 and up).
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
