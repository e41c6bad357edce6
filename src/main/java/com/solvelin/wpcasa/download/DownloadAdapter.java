package com.solvelin.wpcasa.download;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;

/**
 * Square cells of MyDownloadActivity's files; each cell decodes its file off the UI thread.
 */
class DownloadAdapter extends BaseAdapter {
	final MyDownloadActivity activity;

	DownloadAdapter(MyDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.files.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(activity);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setLayoutParams(new AbsListView.LayoutParams(activity.columnWidth, activity.columnWidth));
		}
		File file = activity.files.get(position);
		view.setImageDrawable(null);
		// The tag tells a finished decode whether the cell still shows this file.
		view.setTag(file);
		new ThumbDecodeTask(view, file, activity.columnWidth).execute();
		return view;
	}
}
