/*
 * Shows a list of strings in a dialog fragment and reports the tapped item, tagged with the list's
 * identifier, to a hosting activity that implements the select listener. Settings travel as
 * fragment arguments, which the overridden argument setter copies into fields at once; they are
 * written to saved state and read back in onCreate after recreation. onCreate builds the adapter
 * from those items before onCreateDialog inflates the list and binds it, so this lifecycle order
 * matters.
 */
package com.solvelin.wpcasa.bookmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvelin.wpcasa.LayoutIds;
import com.solvelin.wpcasa.ViewIds;

/**
 * Select items from a simple list.
 */

public class SelectListDialog extends DialogFragment implements AdapterView.OnItemClickListener {
	private SelectListener listener;
	private String tag;
	private String title;
	private String[] items;
	private int gender;
	private String adId;
	private boolean showAd;
	private boolean cancelable;
	private ArrayAdapter<String> adapter;
	private ListView listView;


	/**
	 * The bundle keys here must match those read in setArguments and onCreate and written in
	 * onSaveInstanceState.
	 */
	public static SelectListDialog newInstance(final String tag, final String title, final String[] items, final int gender, final String adId, final boolean showAd, final boolean cancelable) {
		SelectListDialog frag = new SelectListDialog();
		Bundle args = new Bundle();
		args.putString("tag", tag);
		args.putString("title", title);
		args.putStringArray("items", items);
		args.putInt("gender", gender);
		args.putString("admob_id", adId);
		args.putBoolean("show_ad", showAd);
		args.putBoolean("cancelable", cancelable);
		frag.setArguments(args);
		return frag;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity does not implement the listener, taps are still handled but nothing is
		// reported.
		if (activity instanceof SelectListener) {
			listener = (SelectListener) activity;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only on recreation; on a first creation the fields already hold the argument
		// values.
		if( null != savedInstanceState) {
			tag = savedInstanceState.getString("tag");
			title = savedInstanceState.getString("title");
			gender = savedInstanceState.getInt("gender");
			adId = savedInstanceState.getString("admob_id");
			items = savedInstanceState.getStringArray("items");
			showAd = savedInstanceState.getBoolean("show_ad");
			cancelable = savedInstanceState.getBoolean("cancelable");
		}
		// Applies the cancelable flag from arguments or saved state, so it must run after the
		// restore above.
		setCancelable(this.cancelable);

		// Picks a theme by API level: below 11 a light panel, 11 to 13 Holo, 14 and up AppCompat;
		// for example, API 12 gets the Holo dialog theme.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			setStyle(STYLE_NORMAL, android.R.style.Theme_Light_Panel);
		} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setStyle(STYLE_NO_TITLE, android.support.v7.appcompat.R.style.Theme_AppCompat_Dialog);
		}
		// The adapter is built once from the items field, and onCreateDialog depends on it being
		// ready.
		if(null == adapter)
		{
			adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items);
		}
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(LayoutIds.dlg_fragment_selectlist_layout, null);
		listView = (ListView) view.findViewById(ViewIds.DialogSelectListView);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The title is set only when it is non-null and non-empty.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogShowListener(this));

		return dialog;
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
	}



	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Position indexes the adapter's items, so with items {"A", "B"} and the second row
		// tapped, this calls onItemSelected(tag, 1, "B").
		String item = adapter.getItem(position);
		if (listener != null) {
			listener.onItemSelected(tag, position, item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tag", tag);
		outState.putString("title", title);
		outState.putStringArray("items", items);
		outState.putInt("gender", gender);
		outState.putString("admob_id", adId);
		outState.putBoolean("show_ad", showAd);
		outState.putBoolean("cancelable", cancelable);
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		tag = args.getString("tag");
		title = args.getString("title");
		items = args.getStringArray("items");
		gender = args.getInt("gender");
		adId = args.getString("admob_id");
		showAd = args.getBoolean("show_ad");
		cancelable = args.getBoolean("cancelable");
	}
}
