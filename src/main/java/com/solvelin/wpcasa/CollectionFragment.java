/*
 * Shows a paged grid of collections for one user id and fetches further pages over HTTP as the
 * user scrolls. newInstance puts the user id and thumb type into arguments, and setArguments
 * copies them into fields before onCreate runs. onCreate restores or resets the list and paging
 * state, onCreateView builds the grid, and onActivityCreated starts the first load if the list is
 * empty. LoadCollectionGridTask appends results, advances page, records it in loadedPages and
 * re-enables loading. onScroll reads those same fields to decide whether to request the next page.
 */
package com.solvelin.wpcasa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solvelin.image.CacheDirUtil;
import com.solvelin.image.ImageCacheConfig;
import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.util.AppUtils;
import com.solvelin.wpcasa.util.Collection;

import java.util.ArrayList;

public class CollectionFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	ProgressBar progressBar;
	GridView gridView;
	CollectionGridAdapter adapter;
	com.solvelin.image.ImageLoader imageLoader;

	private String userId;
	int thumbType;
	int page;
	/**
	 * Cleared by the load task when a page comes back with fewer than 50 items, which stops
	 * onScroll from asking for more.
	 */
	boolean hasNextPage = true;
	/**
	 * False while a request is running so scrolling cannot start a second one; the load task sets
	 * it back only after a full page, and setRootCatId resets it.
	 */
	boolean canLoadMore = true;
	private String rootCatId;
	private String excludeCatIds = "";
	private String lang;
	/**
	 * Page numbers already fetched, checked by onScroll so the same page is not requested twice.
	 */
	SparseBooleanArray loadedPages;

	/**
	 * The adapter reads this list directly and the load task appends to it.
	 */
	ArrayList<Collection> collections;
	Context appContext;

	public static CollectionFragment newInstance(String userId, int thumbType) {
		CollectionFragment frag = new CollectionFragment();

		Bundle args = new Bundle();
		args.putString("collection_user_id", userId);
		args.putInt("thumb_type", thumbType);
		frag.setArguments(args);

		return frag;
	}

	private void loadPage(int nextPage) {
		if (HttpRequester.isNetworkAvailable(getActivity())) {
			// Cleared before the request goes out so scroll events during the fetch do not start
			// another load.
			canLoadMore = false;
			int versionCode = AppUtils.getVersionCode(appContext);
			String url = String.format("http://cdn.images.example/collection/?user_id=%s&page=%s&Rootcatid=%s&exclude_cat_ids=%s&lang=%s&version=%s",
					userId, nextPage, rootCatId, excludeCatIds, lang,versionCode);
			new LoadCollectionGridTask(this).execute(url);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			gridView.setVisibility(View.INVISIBLE);
			Toast.makeText(appContext, StringResources.toast_no_network, Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void setRootCatId(String rootCatId) {
		// Passing the current id changes nothing; only a different root discards the list and
		// reloads from page 1.
		if (!rootCatId.equals(this.rootCatId)) {
			progressBar.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.INVISIBLE);
			this.rootCatId = rootCatId;
			collections.clear();
			loadedPages.clear();
			page = 0;
			canLoadMore = true;
			hasNextPage = true;
			loadPage(page + 1);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (collections.size() > 0) {
			progressBar.setVisibility(View.INVISIBLE);
			gridView.setVisibility(View.VISIBLE);
		} else {
			loadPage(page + 1);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		appContext = getActivity().getApplicationContext();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WpcasaApplication app = WpcasaApplication.getInstance(getActivity());
		rootCatId = app.rootCategoryId;
		lang = getResources().getConfiguration().locale.toString();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Excluded category ids are built only for root "0"; under any other root the parameter
		// stays empty.
		if (rootCatId.equals("0")) {
			excludeCatIds = AppConfig.buildExcludeCatIds(pref);
		}
		loadedPages = new SparseBooleanArray();
		// On a fresh start, user ids "1" and "-1" take the root from their saved dropdown choice
		// and fall back to the application's root; other ids keep the application's root.
		if (savedInstanceState == null) {
			collections = new ArrayList<Collection>();
			page = 0;
			hasNextPage = true;
			if (userId.equals("1")) {
				rootCatId = pref.getString("editor_collection_dropdown_id", app.rootCategoryId);
			} else if (userId.equals("-1")) {
				rootCatId = pref.getString("community_collection_dropdown_id", app.rootCategoryId);
			}
		} else {
			// On recreation, saved state overrides both arguments and preferences, including the
			// root category.
			collections = savedInstanceState.getParcelableArrayList("collection_list");
			userId = savedInstanceState.getString("collection_user_id");
			thumbType = savedInstanceState.getInt("thumb_type");
			page = savedInstanceState.getInt("page");
			hasNextPage = savedInstanceState.getBoolean("has_next_page");
			rootCatId = savedInstanceState.getString("root_cat_id");
		}
		// Rebuilds loadedPages from the saved page count, e.g. page 3 marks 1, 2 and 3, so
		// scrolling resumes at page 4.
		if (page >= 1) {
			for (int i = 1; i <= page; i++) {
				loadedPages.append(i, true);
			}
		}

		canLoadMore = true;

		if (adapter == null) {
			adapter = new CollectionGridAdapter(this, getActivity());
		}

		if (imageLoader == null) {
			imageLoader = new com.solvelin.image.ImageLoader(getActivity());
		}
		imageLoader.setFadeInEnabled(false);
		imageLoader.setScaleType(2);
		imageLoader.setPauseWork(false);
		imageLoader.setLoadingImage(DrawableResources.bg_thumb);
		// For the sizing below, a memory class of 96 gives 1024*1024*96/3 = 33554432 bytes.
		ImageCacheConfig cacheConfig = new ImageCacheConfig("category", 5227520);
		// a third of the app's memory class, in bytes
		cacheConfig.memoryCacheSize = 1024 * 1024 * CacheDirUtil.getMemoryClassMb(getActivity()) / 3;
		imageLoader.setImageCache(com.solvelin.image.ImageCache.getInstance(getActivity(), cacheConfig));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutIds.fragment_collection_layout, null);

		progressBar = (ProgressBar) rootView.findViewById(ViewIds.CollectionProgressBar);
		gridView = (GridView) rootView.findViewById(ViewIds.CollectionGridView);

		gridView.setOnItemClickListener(this);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(this);

		// Columns follow the screen width in dp: landscape gets 3 at 800 or more and 2 at 480 or
		// more, portrait gets 2 at 600 or more, otherwise 1. For example, 1280 px at density 2.0
		// is 640 dp, which gives 2 columns in landscape.
		int numColumns = 1;

		float density = getResources().getDisplayMetrics().density;
		int sw = (int) ((getResources().getDisplayMetrics().widthPixels) / density);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (sw >= 800) {
				numColumns = 3;
			} else if (sw >= 480) {
				numColumns = 2;
			}
		} else {
			if (sw >= 600) {
				numColumns = 2;
			}
		}
		gridView.setNumColumns(numColumns);
		// Item sizes need the grid's measured width, so the layout listener computes them later.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new CollectionLayoutListener(this, numColumns));

		progressBar.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.INVISIBLE);

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Collection collection = adapter.getCollection(position);

		Intent in = new Intent();
		in.setClassName(getActivity(), NewThumbListActivity.class.getName());
		in.putExtra("_catid", collection.getId());
		in.putExtra("_title", collection.getTitle());
		in.putExtra("category_name", getString(StringResources.cat_editor_collection));
		startActivity(in);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("collection_user_id", userId);
		outState.putParcelableArrayList("collection_list", collections);
		outState.putInt("thumb_type", thumbType);
		outState.putBoolean("has_next_page", hasNextPage);
		outState.putInt("page", page);
		outState.putString("root_cat_id", rootCatId);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Prefetches once the viewport plus one more screenful reaches the end, e.g. first 30, 10
		// visible, 50 total gives 10*2+30 = 50 >= 50, so page+1 is requested unless it is already
		// loaded.
		if (totalItemCount > 0 && canLoadMore && hasNextPage) {
			int lastLoadedIndex = visibleItemCount * 2 + firstVisibleItem;
			if (lastLoadedIndex >= totalItemCount) {
				int nextPage = page + 1;
				if (!loadedPages.get(nextPage)) {
					loadPage(nextPage);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// Copying the arguments here ensures userId is set before onCreate calls equals on it.
		userId = args.getString("collection_user_id");
		thumbType = args.getInt("thumb_type");

	}
}
