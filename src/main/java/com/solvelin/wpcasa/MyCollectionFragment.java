/*
 * Shows collections fetched page by page from a web API and opens the tapped one in
 * NewThumbListActivity. loadPage starts a LoadMyCollectionsTask, which appends results, advances
 * page and records it in loadedPages; onScroll asks for the next page as the user nears the end of
 * the list. onResume checks shared preferences for a pending delete or an edit flag, and either
 * runs DeleteCollectionTask or resets and reloads from page 1. page, hasNextPage and the list
 * survive recreation through the saved instance state.
 */
package com.solvelin.wpcasa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solvelin.image.CacheDirUtil;
import com.solvelin.image.ImageCache;
import com.solvelin.image.ImageCacheConfig;
import com.solvelin.image.ImageLoader;
import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.util.Collection;

import java.util.ArrayList;

/**
 * Lists the user's collections page by page. MyCollectionAdapter, LoadMyCollectionsTask and
 * DeleteCollectionTask read and write these fields directly.
 */
public class MyCollectionFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	ListView listView;
	ProgressBar progressBar;
	ArrayList<Collection> collections;
	MyCollectionAdapter adapter;
	/**
	 * Number of the last page appended; it is 0 before any load, so the next fetch asks for page +
	 * 1.
	 */
	int page;
	/**
	 * Set true by LoadMyCollectionsTask after a full page arrives, and when a held list is shown
	 * again. onScroll fetches more only while it is true.
	 */
	boolean canLoadMore;
	/**
	 * Cleared when a page comes back with fewer than 50 items, and onScroll stops paging while it
	 * is false.
	 */
	boolean hasNextPage;
	SharedPreferences prefs;
	/**
	 * Page numbers already fetched; onScroll skips a page found here, so no page is appended
	 * twice.
	 */
	SparseBooleanArray loadedPages;
	
	ImageLoader imageLoader;
	
	/**
	 * Application context taken in onAttach and used for toasts by this fragment and its tasks.
	 */
	Context appContext;

	public MyCollectionFragment() {
		
	}
	
	public static MyCollectionFragment newInstance() {
		return new MyCollectionFragment();
	}
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		appContext = activity.getApplicationContext();
	}
	
	void loadPage(int pageNo) {
		// With no network, both views are hidden and nothing is fetched.
		// page and canLoadMore stay as they were.
		if (!HttpRequester.isNetworkAvailable(getActivity())) {
			progressBar.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.INVISIBLE);
			Toast.makeText(appContext, StringResources.toast_no_network, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Cleared before the request so scroll events that arrive before the result cannot start a
		// second fetch.
		canLoadMore = false;
		String url = String.format("http://api.service.example/user/get_collection?page=%s", pageNo);
		LoadMyCollectionsTask task = new LoadMyCollectionsTask(this);
		task.execute(new String[]{url});
	}
	
	/**
	 * Posts collection_id=<id> to the delete endpoint, and DeleteCollectionTask then reloads the
	 * list from page 1.
	 */
	public void deleteCollection(String id) {
		String url = "http://api.service.example/collection/delete";
		String query = "collection_id=" + id;

		DeleteCollectionTask task = new DeleteCollectionTask(this);
		task.execute(new String[]{url, query});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A list restored from saved state is shown at once; an empty one triggers a fetch of page
		// + 1, which is page 1 on a fresh start.
		if (collections.size() > 0) {
			progressBar.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			canLoadMore = true;
		} else {
			loadPage(page + 1);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		loadedPages = new SparseBooleanArray();
		
		if (savedInstanceState != null) {
			collections = savedInstanceState.getParcelableArrayList("collection_list");
			hasNextPage = savedInstanceState.getBoolean("has_next_page");
			page = savedInstanceState.getInt("page");
			loadedPages.clear();
			
			// Pages 1 through page are marked loaded; for example, a saved page of 3 marks 1, 2
			// and 3, so onScroll next asks for page 4.
			if (page >= 1) {
				for(int i=1; i<=page; i++) {
					loadedPages.put(i, true);
				}
			}
		} else {
			collections = new ArrayList<Collection>();
			page = 0;
			hasNextPage = true;				
		}
		
		// The adapter and image loader are built only once and are kept if onCreate runs again on
		// this instance.
		if (adapter == null) {
			adapter = new MyCollectionAdapter(this, getActivity());
		}
		
		if (imageLoader == null) {
			imageLoader = new ImageLoader(getActivity());
		}
		//IMAGELOADER init
		imageLoader.setFadeInEnabled(false);
		imageLoader.setMaxConcurrentLoads(2);
		imageLoader.setPauseWork(false);
		imageLoader.setLoadingImage(DrawableResources.ic_cat_dummy);
		
		//init image cache
		String dir = "category";
		int cacheSize = 5227520;
		ImageCacheConfig c = new ImageCacheConfig(dir, cacheSize);
		// The memory cache gets a third of the CacheDirUtil.getMemoryClassMb figure converted to
		// bytes; a figure of 48 gives 48 * 1048576 / 3 = 16777216.
		c.memoryCacheSize = 1048576 * CacheDirUtil.getMemoryClassMb(getActivity()) / 3;
		ImageCache cache = ImageCache.getInstance(getActivity(), c);
		imageLoader.setImageCache(cache);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(LayoutIds.fragment_mycollection_layout, null);
		progressBar = (ProgressBar) layout.findViewById(ViewIds.MyCollectionProgressBar);
		listView = (ListView) layout.findViewById(ViewIds.MyCollectionListview);
		
		// The progress bar stays visible until LoadMyCollectionsTask hides it when the first
		// result arrives.
		progressBar.setVisibility(View.VISIBLE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setFastScrollEnabled(true);
		// The list stays hidden until LoadMyCollectionsTask appends items and makes it visible.
		listView.setVisibility(View.INVISIBLE);
		
		return layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the collection id, the title and a localized section name on to
		// NewThumbListActivity.
		Collection c = adapter.getCollection(position);
		Intent intent = new Intent();
		intent.setClassName(getActivity(), NewThumbListActivity.class.getName());
		intent.putExtra("_catid", c.getId());
		intent.putExtra("_title", c.getTitle());
		intent.putExtra("category_name", getString(StringResources.text_menu_item_mycollection));		
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		}

		// A pending delete id takes priority, and the edit flag is handled only when no delete is
		// waiting.
		String deleteCollectionId = prefs.getString("rec_del_collection_id", "");
		
		if (!TextUtils.isEmpty(deleteCollectionId)) {
			deleteCollection(deleteCollectionId);
		} else if (prefs.getBoolean("have_edit_collection", false)) {
			// Both flags are cleared before the reload so it runs once per edit; the reset matches
			// DeleteCollectionTask: empty list, no loaded pages, page 0, then page 1.
			prefs.edit().putBoolean("write_collection_to_cache", false).commit();
			prefs.edit().putBoolean("have_edit_collection", false).commit();
			
			progressBar.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
			
			if (collections != null) {
				collections.clear();
			}

			if (loadedPages != null) {
				loadedPages.clear();
			}
			
			page = 0;
			hasNextPage = true;
			loadPage(1);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only hasNextPage, page and the list are saved, and onCreate rebuilds loadedPages from
		// page.
		outState.putBoolean("has_next_page", hasNextPage);
		outState.putInt("page", page);
		outState.putParcelableArrayList("collection_list", collections);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fetches when the first visible row plus twice the visible count reaches the total: with
		// 50 rows and 10 visible, a first row of 30 gives 30 + 20 = 50 and loads the next page,
		// while row 29 does not.
		if (totalItemCount > 0 && canLoadMore && hasNextPage && (firstVisibleItem + visibleItemCount * 2) >= totalItemCount) {
			int nextPage = page + 1;
			// A page already in loadedPages is never requested again.
			if (loadedPages.get(nextPage)) return;
			loadPage(nextPage);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

}
