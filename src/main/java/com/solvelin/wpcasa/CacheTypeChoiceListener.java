/*
 * Copies each tick in the multi-choice dialog into activity.checkedItems, using the clicked row
 * position as the array index.
 */
package com.solvelin.wpcasa;

import android.content.DialogInterface;

class CacheTypeChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final MyPreferenceActivity activity;
	
	CacheTypeChoiceListener(MyPreferenceActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		activity.checkedItems[which] = isChecked;
	}
}
