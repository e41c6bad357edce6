/*
 * Lists collections as single-choice rows for AddToCollectionDialog, showing each collection's
 * title in a platform radio-button row whose height comes from the dialog.
 */
package com.solvelin.wpcasa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvelin.wpcasa.util.Collection;

import java.util.List;

//////////////////////////////////////////////////////////////
//	SINGLE CHOICE	ADAPTER
//
class SingleChoiceAdapter extends ArrayAdapter<Collection> {
	final AddToCollectionDialog dialog;
	
	SingleChoiceAdapter(AddToCollectionDialog d, Context context, int textViewResourceId,
			List<Collection> objects) {
		super(context, textViewResourceId, objects);
		dialog = d;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated from the platform single-choice layout only when no recycled view is
        // given.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice, null);
        }
        // Layout params are set on every call, recycled rows included, to full parent width and
        // dialog.rowHeightPx, so every row has the same height.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, dialog.rowHeightPx);
        convertView.setLayoutParams(params);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
        return convertView;
    }
	
}
