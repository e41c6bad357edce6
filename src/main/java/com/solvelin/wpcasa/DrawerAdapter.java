/*
 * Builds navigation drawer rows from the owning DrawerFragment's menuItems list instead of the
 * adapter's own storage, and reuses recycled row views when it can.
 */
package com.solvelin.wpcasa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class DrawerAdapter extends ArrayAdapter<DrawerItem> {

    final DrawerFragment owner;

    public DrawerAdapter(DrawerFragment host, Context context, int resource) {
        super(context, resource);
        owner = host;
    }

    @Override
    public int getCount() {
        // The count comes from the owner's list. The base adapter is built without items, so its
        // own storage stays empty.
        return owner.menuItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(LayoutIds.drawer_list_item, null);
        }

        DrawerItem menu = owner.menuItems.get(position);
        ImageView icon = (ImageView) row.findViewById(ViewIds.icon);
        TextView text = (TextView) row.findViewById(ViewIds.toptext);

        text.setText(menu.getText());
        icon.setImageResource(menu.getIcon());
        // The background is reset on every bind, including for recycled rows.
        row.setBackgroundResource(DrawableResources.catlist_3);

        return row;
    }
}
