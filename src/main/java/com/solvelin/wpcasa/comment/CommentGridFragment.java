/*
 * Shows a paged grid of comments for one grid category. Categories 5, 6 and 8 use gridItems with
 * ThumbCommentAdapter, and any other category uses items with CommentListAdapter. Scrolling near
 * the end asks the PageLoadListener for the next page. The data comes back through onPageLoaded or
 * onPageListLoaded, which append to the list, record the page in pageLoaded and pageHistory, and
 * clear the loading flag so the next request can go out. setArguments is expected before onCreate,
 * because onCreate builds the image caches and picks the adapter from the values it set. A banner
 * ad shows unless the default preferences mark the app as purchased.
 */
package com.solvelin.wpcasa.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.solvelin.image.CacheDirUtil;
import com.solvelin.image.ImageCache;
import com.solvelin.image.ImageCacheConfig;
import com.solvelin.image.ImageLoader;
import com.solvelin.lib.login.LoginActivity;
import com.solvelin.wpcasa.AppConfig;
import com.solvelin.wpcasa.DrawableResources;
import com.solvelin.wpcasa.ViewIds;
import com.solvelin.wpcasa.LayoutIds;
import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.data.PageDataCallback;
import com.solvelin.wpcasa.data.comment.model.ThumbCommentItem;
import com.solvelin.wpcasa.bookmark.PageLoadListener;
import com.solvelin.wpcasa.cache.CommentItem;
import com.solvelin.wpcasa.cache.CommentListener;
import com.solvelin.wpcasa.cache.WallpaperItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressWarnings("deprecation")
public class CommentGridFragment extends Fragment implements
		OnSharedPreferenceChangeListener, OnScrollListener,
		OnItemClickListener, PageDataCallback, CommentListener {

	/**
	 * Maps a page number to 1 once that page is known to be loaded; onScroll only moves past a
	 * page marked here.
	 */
	private SparseIntArray pageLoaded;

	private GridView gridView;
	private BaseAdapter adapter;
	private LinearLayout adContainer;

	private ProgressBar progressBar;
	/**
	 * Whatever the arguments or saved state supply, onCreate replaces this with 3 in landscape and
	 * 2 otherwise.
	 */
	private int columns = 1;
	private String admobId;
	private int page = 1;
	/**
	 * True while a page request is outstanding, so onScroll sends at most one request at a time.
	 */
	private boolean loading;

	private int adLoadCount;// for monitoring ad request
	private String thumbDir;
	private String avatarDir;
	/**
	 * Picks the data model. 5, 6 and 8 mean gridItems and ThumbCommentAdapter; any other value
	 * means items and CommentListAdapter.
	 */
	int gridCategory;
	/**
	 * Static, so every instance shares these class names, and the last setArguments or saved-state
	 * restore wins.
	 */
	protected static String previewActivity;
	protected static String viewProfileActivity;
	/**
	 * Package-private so the adapters can read the live lists on each call.
	 */
	ArrayList<CommentItem> items = new ArrayList<CommentItem>();
	ArrayList<ThumbCommentItem> gridItems = new ArrayList<ThumbCommentItem>();
	/**
	 * First visible position from the last onScroll, reported to the listener when scrolling
	 * stops.
	 */
	private int firstVisible;
	ImageLoader avatarLoader;
	private AdView adView;
	private AdRequest adRequest;
	ImageLoader thumbLoader;
	private boolean usePadding;
	private PageLoadListener listener;

	private int itemWidth;
	int itemHeight;
	/**
	 * Numbers, as strings and in arrival order, of pages that returned at least one item;
	 * onItemClick saves them joined by colons.
	 */
	private ArrayList<String> pageHistory = new ArrayList<String>();
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Turns a comment timestamp into relative text, using dateFormat to parse it. Same year and
	 * same day gives "just now" or minutes or hours ago; the next day of the year gives
	 * "yesterday"; anything else keeps the date text. Example: now 14:05 and then 14:02 gives the
	 * minutes string with 3. Now 15:10 and then 9:50 gives the hours string with 6, because only
	 * the hour fields are subtracted.
	 */
	@SuppressLint({ "NewApi" })
	String formatTimeAgo(String timeIn) {
		// Keeps everything up to the first whitespace after the first character, which is the date
		// part of a date-time string; it is the fallback text.
		String timeOut = timeIn.replaceAll("(.[^\\s]*).*", "$1");
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		Date date = null;
		try {
			date = this.dateFormat.parse(timeIn);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// keep the raw date text when it cannot be parsed
		if (date == null) {
			return timeOut;
		}
		then.setTimeZone(TimeZone.getDefault());
		then.setTime(date);

		// A timestamp from any other calendar year falls through with the date text.
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
				if (then.get(Calendar.HOUR_OF_DAY) == now
						.get(Calendar.HOUR_OF_DAY)) {
					int nowMin = now.get(Calendar.MINUTE);
					int thenMin = then.get(Calendar.MINUTE);
					timeOut = nowMin == thenMin ? this
							.getString(StringResources.text_just_now) : String
							.format(this.getString(StringResources.text_min_ago),
									nowMin - thenMin);
				} else {
					int nowHour = now.get(Calendar.HOUR_OF_DAY);
					int thenHour = then.get(Calendar.HOUR_OF_DAY);
					timeOut = String.format(
							this.getString(StringResources.text_hour_ago), nowHour
									- thenHour);
				}
			} else if (now.get(Calendar.DAY_OF_YEAR) == (1 + then
					.get(Calendar.DAY_OF_YEAR))) {
				// Reached when now's day of year is exactly one more than then's. Because of the
				// outer year check, a timestamp from the last day of one year, seen on the first
				// day of the next, keeps the date text.
				timeOut = this.getString(StringResources.text_yestoday);
			}
		}

		return timeOut;
	}

	/**
	 * Does nothing until the purchased_app key exists. When the app is not purchased, the banner
	 * request goes out only on the first such call (adLoadCount goes from 0 to 1); later calls
	 * just show the view. When it is purchased, the view is hidden.
	 */
	private void updateAdVisibility(SharedPreferences p1) {

		if (p1.contains("purchased_app")) {

			boolean purchased_app = p1.getBoolean("purchased_app", true);
			// adContainer and adView exist only after onCreateView, so a preference change before
			// that has no effect.
			if (adContainer != null && adView != null) {
				if (!purchased_app) {
					if (adLoadCount == 0) {
						adLoadCount++;
						adView.loadAd(adRequest);
					}
					adView.setVisibility(View.VISIBLE);
				} else {
					adView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes affect what onItemClick saves; a
	 * null field yields a fresh empty list.
	 */
	public ArrayList<String> getPageHistory() {
		if (pageHistory != null) {
			return pageHistory;
		} else {
			return new ArrayList<String>();
		}
	}

	/**
	 * A user id of "0" opens nothing. Otherwise this starts the class named by viewProfileActivity
	 * from the host activity with request code 1, so the result goes to the activity.
	 */
	final void openProfile(String userId) {
		if (!"0".equals(userId)) {
			Intent i = new Intent();
			i.setClassName(getActivity(), viewProfileActivity);
			i.putExtra("user_id", userId);
			getActivity().startActivityForResult(i, 1);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// With data that was restored or kept, no page callback will reveal the grid, so it is
		// shown here; onCreateView has already built the views.
		if (items.size() > 0 || gridItems.size() > 0) {
			progressBar.setVisibility(View.INVISIBLE);
			gridView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetInvalidated();
			gridView.invalidate();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adLoadCount = 0;
		// restore state when the fragment is recreated by the system
		if (savedInstanceState != null) {
			// The key is spelled colums here, in onSaveInstanceState and in setArguments, so all
			// three must change together.
			columns = savedInstanceState.getInt("colums", 1);
			admobId = savedInstanceState.getString("Admob_id");
			thumbDir = savedInstanceState.getString("thumb_dir");
			gridCategory = savedInstanceState.getInt("grid_category");
			page = savedInstanceState.getInt("page", page);
			previewActivity = savedInstanceState.getString("preview_activity");
			viewProfileActivity = savedInstanceState
					.getString("view_profile_activity");
			// One key holds whichever list onSaveInstanceState wrote for this category, so for
			// categories 5, 6 and 8 the same object ends up in both items and gridItems.
			items = (ArrayList<CommentItem>) savedInstanceState
					.getSerializable("wpcasadata_list");
			if (this.gridCategory == 5 || this.gridCategory == 6 || this.gridCategory == 8) {
				gridItems = (ArrayList<ThumbCommentItem>) savedInstanceState
						.getSerializable("wpcasadata_list");
			}
			pageHistory = savedInstanceState
					.getStringArrayList("_arg_page_history");
		}

		// pageLoaded is rebuilt from page: a restored page of 3 marks pages 1, 2 and 3, so the
		// next scroll asks for page 4.
		if (this.pageLoaded == null) {
			this.pageLoaded = new SparseIntArray();
		} else {
			this.pageLoaded.clear();
		}

		if (items == null) {
			items = new ArrayList<CommentItem>();
		}
		// No items means nothing was kept, so paging restarts at 1.
		if (items.size() == 0) {
			page = 1;
		}
		this.loading = false;
		for (int i = 1; i <= page; i++) {
			this.pageLoaded.put(i, 1);
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			columns = 3;
		} else {
			columns = 2;
		}
		Log.i("gridCat", "=" + gridCategory);
		// Example: a 1080 px wide screen in portrait gives 2 columns, itemWidth 540 and itemHeight
		// (int)(540 * 0.7881356) = 425.
		this.itemWidth = getResources().getDisplayMetrics().widthPixels
				/ columns;
		this.itemHeight = (int) (itemWidth * 0.7881356f);

		// The adapter is built only when none exists, so an instance that is created again keeps
		// the adapter it already attached.
		if ((this.gridCategory == 6 || this.gridCategory == 5 || this.gridCategory == 8)
				&& adapter == null) {
			adapter = new ThumbCommentAdapter(this);
		}

		if (adapter == null) {
			adapter = new CommentListAdapter(this);
		}

		// Thumbnails are requested at itemWidth by itemWidth and decoded at sample size 2, with
		// the loader's disk cache switched off.
		thumbLoader = new ImageLoader(getActivity(), itemWidth, itemWidth);
		thumbLoader.setFadeInEnabled(false);
		thumbLoader.setDiskCacheEnabled(false);
		thumbLoader.setSampleSize(2);

		// The memory caches get 1/8 (thumbnails) and 1/10 (avatars) of the memory class. At 40 MB
		// that is 5 MB and 4 MB.
		ImageCacheConfig cacheConfig = new ImageCacheConfig(thumbDir,
				5 * 1024 * 1024);
		cacheConfig.memoryCacheSize = CacheDirUtil.getMemoryClassMb(getActivity())
				* 1024 * 1024 / 8;
		thumbLoader.setImageCache(ImageCache.getInstance(getActivity(), cacheConfig));

		avatarDir = "avatar";
		int avatarSize = 50 * getResources().getDisplayMetrics().densityDpi;
		avatarLoader = new ImageLoader(getActivity(), avatarSize, avatarSize);
		// Avatars show the login icon until their image arrives.
		avatarLoader.setLoadingImage(DrawableResources.ic_action_login);
		avatarLoader.setFadeInEnabled(false);
		avatarLoader.setSampleSize(2);
		avatarLoader.setDiskCacheEnabled(false);

		ImageCacheConfig avatarConfig = new ImageCacheConfig(avatarDir,
				5 * 1024 * 1024);
		avatarConfig.memoryCacheSize = CacheDirUtil.getMemoryClassMb(getActivity())
				* 1024 * 1024 / 10;
		avatarLoader.setImageCache(ImageCache.getInstance(getActivity(),
				avatarConfig));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Starts with the progress bar visible and the grid hidden; the first non-empty page or
		// onActivityCreated reveals the grid.
		View v = inflater.inflate(LayoutIds.fragment_thumbgrid_layout, null);
		progressBar = (ProgressBar) v
				.findViewById(ViewIds.thumb_progressbar);
		progressBar.setVisibility(View.VISIBLE);

		gridView = (GridView) v
				.findViewById(ViewIds.thumb_gridview);
		gridView.setOnItemClickListener(this);
		gridView.setVisibility(View.INVISIBLE);
		gridView.setNumColumns(columns);
		gridView.setOnScrollListener(this);
		gridView.setDrawSelectorOnTop(true);
		gridView.setAdapter(adapter);

		// Example: an itemWidth of 960 gives 192 px of padding on the left and on the right.
		if (itemWidth >= 960 && usePadding) {
			v.setPadding(Math.round(itemWidth * .2f), 0,
					Math.round(itemWidth * .2f), 0);
		}

		adContainer = (LinearLayout) v
				.findViewById(ViewIds.thumb_adView);
		// onCreateView can run again for the same instance, so the previous banner is destroyed
		// before a new one goes into the new container.
		if (adView != null) {
			adView.destroy();
		}
		adView = new AdView(getActivity());
		adView.setAdUnitId(admobId);
		adView.setAdSize(AdSize.SMART_BANNER);
		adContainer.addView(adView);

		AdRequest.Builder builder = new AdRequest.Builder();
		// Gender targeting is added only when the host is a LoginActivity with a signed-in user.
		if (getActivity() instanceof LoginActivity) {
			LoginActivity a = (LoginActivity) getActivity();
			if (a.isLoggedIn()) {
				builder.setGender(AppConfig.getGenderValue(a
						.getLoginPreferences()));
			}
		}
		adRequest = builder.build();
		SharedPreferences p1 = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Applies the current purchase state at once; later changes arrive through
		// onSharedPreferenceChanged.
		updateAdVisibility(p1);
		return v;
	}

	@Override
	public void onDestroy() {
		// Releases the banner, then the two image caches opened in onCreate.
		adView.destroy();

		super.onDestroy();
		if (thumbLoader != null) {
			thumbLoader.closeCache();
		}
		if (avatarLoader != null) {
			avatarLoader.closeCache();
		}
		System.gc();
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		// Joins the page history with colons, so pages 1, 2 and 3 become "1:2:3" once the trailing
		// colon is removed. An empty history stays empty because lastIndexOf returns -1.
		StringBuilder sb = new StringBuilder();
		String delim = ":";
		for (String s : this.getPageHistory()) {
			sb.append(s).append(delim);
		}
		if (sb.lastIndexOf(delim) > 0) {
			sb.deleteCharAt(sb.lastIndexOf(delim));
		}
		// commit writes synchronously, so the history is stored before the preview activity
		// starts.
		PreferenceManager
				.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit()
				.putString("_cache_page_history", sb.toString()).commit();
		Intent i = new Intent();
		i.setClassName(getActivity(), previewActivity);

		// The preview gets the whole list that matches the category, and the tapped position
		// indexes into that same list.
		if (this.gridCategory == 5 || this.gridCategory == 6
				|| this.gridCategory == 8) {
			i.putExtra("ArrayList", gridItems);
		} else {
			i.putExtra("ArrayList", items);
		}

		i.putExtra("Position", position);
		i.putExtra("grid_category", gridCategory);
		getActivity().startActivityForResult(i, 1);

	}

	@Override
	public void onPause() {
		adView.pause();

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		System.gc();
		adView.resume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys mirror the ones onCreate reads back.
		outState.putInt("colums", columns);
		outState.putString("Admob_id", admobId);
		outState.putString("thumb_dir", thumbDir);
		outState.putInt("grid_category", gridCategory);
		outState.putInt("page", page);
		outState.putString("preview_activity", previewActivity);
		outState.putString("view_profile_activity", viewProfileActivity);
		// Only one list is saved, under one key, chosen by the same category test used in
		// onCreate.
		if (gridCategory == 5 || gridCategory == 6 || gridCategory == 8) {
			outState.putSerializable("wpcasadata_list", gridItems);
		} else {
			outState.putSerializable("wpcasadata_list", items);
		}
		outState.putStringArrayList("_arg_page_history", pageHistory);
		System.gc();
	}

	@Override
	public void onScroll(AbsListView a, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		firstVisible = firstVisibleItem;
		// Starts a load when less than two screens of items remain. Example: total 40, first 30
		// and visible 6 give 10 < 12.
		if ((totalItemCount - firstVisibleItem) < (visibleItemCount * 2)) {
			if (!loading) {
				this.loading = true;
				// loading is set before this check; the page only moves past one that pageLoaded
				// records.
				if (this.pageLoaded.get(this.page) == 1) {
					this.page++;
					if (listener != null) {
						listener.onLoadPage(page);
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView a, int scrollState) {
		// The listener is used here without a null check, and the item at firstVisible is cast to
		// WallpaperItem to get its id.
		if (scrollState == SCROLL_STATE_IDLE) {
			listener.onScrollIdle(this.gridCategory, firstVisible,
					((WallpaperItem) this.adapter.getItem(firstVisible)).getId());
		}
		// Refreshes the grid on every scroll state change, not only when scrolling stops.
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences p1, String p2) {
		// A change to any key re-runs the check, which itself only reads purchased_app.
		if (p1 != null) {
			updateAdVisibility(p1);
		}
	}

	/**
	 * Returns to page 1 with empty lists and history and shows the progress bar until new data
	 * arrives.
	 */
	public void reset() {
		this.page = 1;
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		if (items != null) {
			items.clear();
		}
		if (gridItems != null) {
			gridItems.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetInvalidated();
		}
		if (gridView != null) {
			gridView.invalidate();
		}
		if (pageHistory != null) {
			pageHistory.clear();
		}
	}

	/**
	 * Callbacks for other categories are ignored. For 5, 6 and 8 the list is appended to
	 * gridItems; for any other category the items argument is not read and count stays 0, so only
	 * loading is cleared. The first-page branch tests the field page, while the page that gets
	 * recorded is the argument.
	 */
	@Override
	public void onPageLoaded(int page, int category, Object items) {
		try {
			if (category == gridCategory) {
				// progressBar is null until onCreateView runs; the NullPointerException catch
				// below swallows callbacks that arrive before that.
				progressBar.setVisibility(View.INVISIBLE);
				int count = 0;
				if (category == 5 || category == 6 || category == 8) {
					ArrayList<ThumbCommentItem> t = (ArrayList<ThumbCommentItem>) items;
					if (t != null) {
						count = t.size();
						for (int i = 0; i < count; i++) {
							gridItems.add(t.get(i));
						}
					} else {
						if (this.getActivity() != null) {
							Toast.makeText(this.getActivity(),
									StringResources.toast_no_records,
									Toast.LENGTH_SHORT).show();
						}
						// A later page is asked for again on the next scroll.
						loading = false;
						// Stepping back means the next onScroll increments to the same page number
						// again.
						if (this.page > 1) {
							this.page--;
						}
						return;
					}
				}
				loading = false;

				// On page 1 the adapter is set again and the hidden grid is revealed; later pages
				// only tell the adapter that rows were appended.
				if (this.page == 1) {
					if (count > 0) {
						gridView.setAdapter(adapter);
						gridView.setVisibility(View.VISIBLE);
						adapter.notifyDataSetInvalidated();
						gridView.invalidate();
					} else {
						if (this.getActivity() != null) {
							Toast.makeText(this.getActivity(),
									StringResources.toast_no_records,
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					adapter.notifyDataSetChanged();
				}

				// Empty pages are not recorded, so onScroll will not advance past them.
				if (count > 0) {
					this.pageLoaded.put(page, 1);
					this.pageHistory.add(page + "");
					Log.i("dump", "page added=" + page);
				}
			}
		} catch (final NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the list model: each element is cast to CommentItem and appended to items, and the
	 * page is recorded only when it is not empty. A null list only shows the no-records toast.
	 */
	@Override
	public void onPageListLoaded(int page, int category,
			ArrayList<? extends WallpaperItem> items) {
		try {
			if (category == gridCategory) {
				progressBar.setVisibility(View.INVISIBLE);
				if (items != null) {
					int count = items.size();
					for (int i = 0; i < count; i++) {
						this.items.add((CommentItem) items.get(i));
					}
					loading = false;

					if (this.page == 1) {
						if (count > 0) {
							gridView.setAdapter(adapter);
							gridView.setVisibility(View.VISIBLE);
							adapter.notifyDataSetInvalidated();
							gridView.invalidate();
						} else {
							if (this.getActivity() != null) {
								Toast.makeText(this.getActivity(),
										StringResources.toast_no_records,
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						adapter.notifyDataSetChanged();
					}

					if (count > 0) {
						this.pageLoaded.put(page, 1);
						this.pageHistory.add(page + "");
						Log.i("dump", "page added=" + page);
					}
				} else {
					if (this.getActivity() != null) {
						Toast.makeText(this.getActivity(),
								StringResources.toast_no_records,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (final NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives page requests from onScroll and the scroll-idle reports.
	 */
	public void setListener(PageLoadListener listener) {
		this.listener = listener;
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			columns = args.getInt("colums", 2);
			admobId = args.getString("Admob_id");
			thumbDir = args.getString("thumb_dir");
			gridCategory = args.getInt("grid_category");
			previewActivity = args.getString("preview_activity");
			viewProfileActivity = args.getString("view_profile_activity");
		}

	}
}
