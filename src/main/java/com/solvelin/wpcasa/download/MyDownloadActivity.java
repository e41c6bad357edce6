package com.solvelin.wpcasa.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.solvelin.wpcasa.LayoutIds;
import com.solvelin.wpcasa.MenuIds;
import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.ViewIds;
import com.solvelin.wpcasa.WpcasaApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * The wallpapers downloaded into <external storage>/<siteName>/download/, newest first. A tap
 * opens the file in an image viewer; refresh reads the folder again.
 */
public class MyDownloadActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

	/**
	 * Shared with DownloadAdapter, which reads its size and entries by position; it is only
	 * changed in loadFiles, on the UI thread.
	 */
	final ArrayList<File> files = new ArrayList<File>();
	private DownloadAdapter adapter;
	/**
	 * Side of each square cell in pixels, a third of the screen width: on a 1080-pixel-wide
	 * screen, 360.
	 */
	int columnWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_mydownload);
		setTitle(getString(StringResources.menu_my_downloads));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		WpcasaApplication.getInstance(this).sendScreenView("/mydownload");

		columnWidth = getResources().getDisplayMetrics().widthPixels / 3;
		adapter = new DownloadAdapter(this);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setColumnWidth(columnWidth);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		((FrameLayout) findViewById(ViewIds.MyDownloadFrameLayout)).addView(grid);
		loadFiles();
	}

	/**
	 * The list is cleared first, so a refresh replaces the files instead of adding the same ones
	 * again.
	 */
	void loadFiles() {
		files.clear();
		File dir = new File(Environment.getExternalStorageDirectory(),
				WpcasaApplication.getInstance(this).siteName + "/download");
		// listFiles gives null when the folder does not exist or cannot be read, which leaves the
		// list empty and shows the toast below.
		File[] list = dir.listFiles();
		if (list != null) {
			files.addAll(Arrays.asList(list));
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Comparing b against a reverses the natural order, so the largest lastModified
				// (the newest file) comes first; a file deleted in the meantime reads 0 and sorts
				// last.
				return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
			}
		});
		adapter.notifyDataSetChanged();
		if (files.isEmpty()) {
			Toast.makeText(this, StringResources.note_no_download_image, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(files.get(position)), "image/*");
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.mydownload, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == ViewIds.action_refresh) {
			loadFiles();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
