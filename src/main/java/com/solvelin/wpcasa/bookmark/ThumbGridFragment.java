/*
 * Shows a paged grid of wallpaper thumbnails with a banner ad, multi-select and deletion.
 * Arguments from setArguments, or the saved Bundle in onCreate, set the column count, grid
 * category and preview activity; onCreateView builds the grid and ad, and onActivityCreated sizes
 * rows and shows any restored items. Scrolling near the end asks the PageLoadListener for the next
 * page, and results come back through onRequestResult (categories 7 and 10) or onPageListLoaded
 * (categories 1 and 2). Those append to items and record the page in loadedPages and pageHistory.
 * Selections live in selectedIds keyed by grid position and feed the DeleteItemsTask requests.
 */
package com.solvelin.wpcasa.bookmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.solvelin.image.ImageCache;
import com.solvelin.image.ImageCacheConfig;
import com.solvelin.image.ImageLoader;
import com.solvelin.image.CacheDirUtil;
import com.solvelin.wpcasa.AppConfig;
import com.solvelin.wpcasa.DrawableResources;
import com.solvelin.wpcasa.LayoutIds;
import com.solvelin.wpcasa.NewThumbListActivity;
import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.ViewIds;
import com.solvelin.wpcasa.WpcasaApplication;
import com.solvelin.wpcasa.cache.CommentListener;
import com.solvelin.wpcasa.cache.WallpaperItem;
import com.solvelin.wpcasa.data.RequestListener;
import com.solvelin.wpcasa.data.remote.model.WallpaperDetailItem;
import com.solvelin.wpcasa.util.AppUtils;
import com.solvelin.lib.login.LoginActivity;

import java.util.ArrayList;

public class ThumbGridFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        RequestListener,
        CommentListener {

    /**
     * Number of grid columns; -3 picks the tall-row ratio in updateLayoutSize, and the grid itself
     * always uses the absolute value.
     */
    private int columns;

    /**
     * Set in onSaveInstanceState and cleared in onCreate and onResume; onDestroy closes the image
     * cache only while it is false.
     */
    private boolean stateSaved;

    ImageLoader imageLoader;

    private String adUnitId;

    private String thumbDir;

    /**
     * Chooses the behavior: 2, 7 and 10 page on scroll; 1 and 2 take results from
     * onPageListLoaded; only 2, or a user collection, allows selection by click.
     */
    private int gridCategory;

    /**
     * Selected item ids keyed by their position in items; the adapter reads it for checkboxes and
     * the delete methods join its values into requests.
     */
    SparseArray<String> selectedIds;

    private boolean selectAll;

    private ThumbGridAdapter adapter;

    private FragmentActivity activity;

    private SelectionListener selectionListener;

    private LongPressListener longPressListener;

    private String previewActivity;

    /**
     * Highest page asked for so far, starting at 1; onScroll raises it, and onRequestResult lowers
     * it again when a later page comes back null.
     */
    int page;

    PageLoadListener pageListener;

    private ScrollListener scrollListener;

    /**
     * Items in grid order, so indexes match adapter positions and selectedIds keys; replaced on
     * restore and by category 1 results.
     */
    ArrayList<WallpaperItem> items = new ArrayList<WallpaperItem>();

    GridView gridView;

    /**
     * Pages that returned items, each mapped to 1; onScroll asks for page + 1 only once the
     * current page is in here.
     */
    SparseIntArray loadedPages;

    private int firstVisible;

    /**
     * True only while the user drags or flings, so scroll offsets are reported for user scrolling
     * alone.
     */
    boolean scrolling;

    /**
     * Size of the last page received; a value below 50 marks the end of the data and stops paging.
     * It starts at 50 so the first scroll can ask for more.
     */
    private int lastPageSize;

    /**
     * Keeps the ad from being requested more than once per fragment instance, however often the
     * preference check runs.
     */
    private int adLoadCount;

    boolean multiSelect;

    /**
     * True for a user's collection: clicks then select items in multi-select, and long presses go
     * to the LongPressListener.
     */
    private boolean userCollection;

    /**
     * Position of the last long-pressed item in a user collection, or -1 if none;
     * toggleLongPressItem acts on it.
     */
    private int longPressPosition = -1;

    /**
     * Set by onScroll before it decides whether to ask for a page, and cleared when a page result
     * arrives.
     */
    private boolean loading;

    /**
     * Page numbers, as strings, in the order they returned items; onItemClick saves them
     * colon-joined in preferences.
     */
    private ArrayList<String> pageHistory = new ArrayList<String>();

    private Context context;

    ProgressBar progressBar;

    private AdView adView;

    private RelativeLayout.LayoutParams itemLayoutParams;

    private LinearLayout adContainer;

    private int columnWidth;

    private int rowHeight;

    private SharedPreferences prefs;

    LayoutInflater inflater;

    private AdRequest adRequest;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Landscape derives the column count from the screen width, and portrait uses the
        // thumb_size preference. Either way this replaces the count from arguments or saved state;
        // prefs is already set because onCreate runs first.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columns = AppUtils.columnsFor(getResources().getDisplayMetrics().widthPixels);
        } else {
            columns = Integer.parseInt(prefs.getString("thumb_size", "2"));
        }
        updateLayoutSize();

        // Items restored in onCreate are shown at once, without waiting for a page request.
        if (items.size() > 0) {
            progressBar.setVisibility(View.INVISIBLE);
            gridView.setNumColumns(Math.abs(columns));
            gridView.setAdapter(adapter);
            gridView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetInvalidated();
            gridView.invalidate();
        }

        // After recreation, restores the host's multi-select mode and count for the grids that
        // allow selection.
        if (multiSelect && selectionListener != null) {
            if (gridCategory == 2 || userCollection) {
                selectionListener.onMultiSelectChanged(1);
                selectionListener.onSelectionCountChanged(selectedIds.size());
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.activity = getActivity();
        // Only these two host types get selection callbacks, and only NewThumbListActivity also
        // gets long-press callbacks; any other host leaves both listeners null.
        if (activity instanceof UploadWallpaperActivity) {
            selectionListener = (SelectionListener) activity;
        }

        if (activity instanceof NewThumbListActivity) {
            selectionListener = (SelectionListener) activity;
            longPressListener = (LongPressListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adLoadCount = 0;
        page = 1;
        lastPageSize = 50;
        // An existing array is cleared so no earlier selection remains.
        if (selectedIds == null) {
            selectedIds = new SparseArray<String>();
        } else {
            selectedIds.clear();
        }
        selectAll = false;
        if (savedInstanceState != null) {
            columns = savedInstanceState.getInt("colums");
            adUnitId = savedInstanceState.getString("Admob_id");
            thumbDir = savedInstanceState.getString("thumb_dir");
            gridCategory = savedInstanceState.getInt("grid_category");
            // The list may come back null; it is replaced with an empty list below.
            items = (ArrayList<WallpaperItem>) savedInstanceState.getSerializable("wpcasadata_list");
            page = savedInstanceState.getInt("page", page);
            previewActivity = savedInstanceState.getString("preview_activity");
            pageHistory = savedInstanceState.getStringArrayList("_arg_page_history");
            lastPageSize = savedInstanceState.getInt("last_page_num");
            multiSelect = savedInstanceState.getBoolean("multi_select");
            // Selection is saved as two parallel arrays; index i of each holds one position and
            // its id.
            int[] inds = savedInstanceState.getIntArray("select_index");
            String[] ids = savedInstanceState.getStringArray("select_id");
            if (inds != null) {
                for (int i = 0; i < inds.length; i++) {
                    selectedIds.append(inds[i], ids[i]);
                }
            }
            selectAll = savedInstanceState.getBoolean("select_all");
            userCollection = savedInstanceState.getBoolean("is_user_collection", false);
            longPressPosition = savedInstanceState.getInt("long_press_selected_pos", -1);
        }
        stateSaved = false;
        if (loadedPages == null) {
            loadedPages = new SparseIntArray();
        } else {
            loadedPages.clear();
        }
        if (items == null) {
            items = new ArrayList<WallpaperItem>();
        }

        // Paged categories mark pages 1 to page as loaded so scrolling continues after the
        // restored pages. Example: a restored page of 3 marks 1, 2 and 3, and the next scroll asks
        // for page 4.
        if (gridCategory == 2
                || gridCategory == 7
                || gridCategory == 10
                ) {
            loading = false;
            // No restored items means paging restarts from page 1.
            if (items.size() == 0) {
                page = 1;
            }
            for (int i = 1; i <= page; i++) {
                loadedPages.put(i, 1);
            }
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (adapter == null) {
            adapter = new ThumbGridAdapter(this);
        }

        // Half the screen width is passed as both size arguments to the image loader.
        int size = getResources().getDisplayMetrics().widthPixels / 2;
        imageLoader = new ImageLoader(context, size, size);
        imageLoader.setFadeInEnabled(false);
        imageLoader.setScaleType(2);
        imageLoader.setLoadingImage(DrawableResources.bg_thumb);
        imageLoader.setDiskCacheEnabled(false);
        // The cache config gets thumbDir and 5242880 bytes (5 MB). The memory cache is 1048576
        // bytes times the memory class in MB, divided by 4; for example, a class of 64 gives
        // 16777216 bytes.
        ImageCacheConfig config = new ImageCacheConfig(thumbDir, 5242880);
        config.memoryCacheSize = 1048576 * CacheDirUtil.getMemoryClassMb(activity) / 4;
        imageLoader.setImageCache(ImageCache.getInstance(activity, config));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View thumbgridview = this.inflater.inflate(LayoutIds.fragment_thumbgrid_layout, null);
        gridView = (GridView) thumbgridview.findViewById(ViewIds.thumb_gridview);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        // The grid stays hidden behind the progress bar until the first page arrives or restored
        // items are shown.
        gridView.setVisibility(View.INVISIBLE);
        gridView.setHorizontalSpacing(2);
        gridView.setVerticalSpacing(2);
        gridView.setNumColumns(Math.abs(columns));
        gridView.setOnScrollListener(this);
        progressBar = (ProgressBar) thumbgridview.findViewById(ViewIds.thumb_progressbar);
        progressBar.setVisibility(View.VISIBLE);

        adContainer = (LinearLayout) thumbgridview.findViewById(ViewIds.thumb_adView);
        adView = new AdView(getActivity());
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.SMART_BANNER);
        adContainer.addView(adView);
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        // A logged-in host adds the gender from its login preferences to the ad request.
        if (activity instanceof LoginActivity) {
            LoginActivity act = (LoginActivity) activity;
            if (act.isLoggedIn()) {
                requestBuilder.setGender(AppConfig.getGenderValue(act.getLoginPreferences()));
            }
        }
        adRequest = requestBuilder.build();
        // Shows or hides the banner right away from the purchased_app preference;
        // onSharedPreferenceChanged repeats this check whenever it is called.
        updateAdVisibility(PreferenceManager.getDefaultSharedPreferences(getActivity()));
        return thumbgridview;
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
        // The image cache is closed only when no state has been saved since the last create or
        // resume.
        if (!stateSaved && imageLoader != null) {
            imageLoader.closeCache();
        }
        System.gc();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saves pageHistory joined with ':', so pages 1, 2 and 3 become "1:2:3"; an empty history
        // saves an empty string.
        StringBuilder builder = new StringBuilder();
        for (String s : getPageHistory()) {
            builder.append(s).append(":");
        }
        if (builder.lastIndexOf(":") > 0) {
            builder.deleteCharAt(builder.lastIndexOf(":"));
        }
        prefs.edit().putString("_cache_page_history", builder.toString()).commit();

        // In multi-select, only grids that allow selection toggle the clicked position, but the
        // host is sent the count in every case.
        if (multiSelect) {
            if (gridCategory == 2 || userCollection) {
                String itemId = items.get(position).getId();
                if (selectedIds.get(position) == null) {
                    selectedIds.append(position, itemId);
                } else if (selectedIds.get(position).equals(itemId)) {
                    selectedIds.remove(position);
                }
                adapter.notifyDataSetChanged();
            }
            if (selectionListener != null) {
                selectionListener.onSelectionCountChanged(selectedIds.size());
            }
        } else {
            // Category 7 opens the preview directly, but nothing happens for an item whose
            // thumbnail width or height is zero.
            if (gridCategory == 7) {
                Intent intent = new Intent();
                intent.setClassName(getActivity(), previewActivity);
                WallpaperDetailItem thumb = (WallpaperDetailItem) items.get(position);
                if (thumb.getThumbHeight() == 0 || thumb.getThumbWidth() == 0) {
                    return;
                }
                intent.putExtra("ArrayList", items);
                intent.putExtra("Position", position);
                intent.putExtra("thumb_dir", "preview");

                Log.i("cd",
                        String.format("ew=%seh=%stw=%sth=%stmb=%s",
                                thumb.getWidth(),
                                thumb.getHeight(),
                                thumb.getThumbWidth(),
                                thumb.getThumbHeight(),
                                thumb.getThumbUrl())
                );
                getActivity().startActivity(intent);
            } else {
                // For category 2, the history is rewritten from loadedPages in ascending page
                // order, overwriting the value saved above. Random mode is also turned off and the
                // item URL template is saved before the preview opens.
                if (gridCategory == 2) {
                    // store the numbers of the pages loaded so far
                    String history = "";
                    int size = loadedPages.size();
                    for (int i = 0; i < size; i++) {
                        history += loadedPages.keyAt(i);
                        if (i < size - 1) {
                            history += ":";
                        }
                    }
                    prefs.edit().putString("_cache_page_history", history).commit();
                    // turn off random mode
                    prefs.edit().putBoolean("_random_mode", false).commit();
                    // The "%1s" page placeholder is stored unformatted.
                    String url_wall = "http://api.thumbs.example/user/get_item?page=%1s&Rootcatid="
                            + WpcasaApplication.getInstance(getActivity()).rootCategoryId;
                    prefs.edit().putString("_cache_url", url_wall).commit();
                }
                Intent intent = new Intent();
                intent.setClassName(getActivity(), previewActivity);
                intent.putExtra("ArrayList", items);
                intent.putExtra("Position", position);
                intent.putExtra("grid_category", gridCategory);
                // Started from the host activity, so the result with request code 1 goes to the
                // activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean result = false;
        String itemId = items.get(position).getId();
        // In category 2, a long press enters multi-select, telling the host once, and toggles the
        // pressed item. In a user collection it only records the position and tells the
        // LongPressListener, leaving selection to toggleLongPressItem. Returning true consumes the
        // press, so no click follows.
        if (gridCategory == 2) {
            if (!multiSelect) {
                multiSelect = true;
                if (selectionListener != null) {
                    selectionListener.onMultiSelectChanged(1);
                }
            }
            if (selectedIds.get(position) == null) {
                selectedIds.append(position, itemId);
            } else if (selectedIds.get(position).equals(itemId)) {
                selectedIds.remove(position);
            }
            adapter.notifyDataSetChanged();
            if (selectionListener != null) {
                selectionListener.onSelectionCountChanged(selectedIds.size());
            }
            result = true;
        } else if (userCollection) {
            if (longPressListener != null) {
                longPressListener.onItemLongPressed(itemId);
            }
            longPressPosition = position;
            result = true;
        }
        return result;
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
        // Image loading is paused while the fragment is paused; onResume restarts it.
        imageLoader.setPauseWork(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is live again, so a destroy without a new save closes the image cache.
        stateSaved = false;
        System.gc();
        adView.resume();
        imageLoader.setPauseWork(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreate reads back.
        outState.putInt("colums", columns);
        outState.putString("Admob_id", adUnitId);
        outState.putString("thumb_dir", thumbDir);
        outState.putInt("grid_category", gridCategory);
        outState.putSerializable("wpcasadata_list", items);
        outState.putInt("page", page);
        outState.putString("preview_activity", previewActivity);
        outState.putStringArrayList("_arg_page_history", pageHistory);
        outState.putInt("last_page_num", lastPageSize);
        outState.putBoolean("multi_select", multiSelect);
        outState.putBoolean("is_user_collection", userCollection);
        outState.putInt("long_press_selected_pos", longPressPosition);
        // save selection state
        int[] indexes = new int[selectedIds.size()];
        // The parallel arrays are written only when something is selected; onCreate treats missing
        // arrays as no selection.
        if (indexes.length > 0) {
            String[] ids = new String[indexes.length];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = selectedIds.keyAt(i);
                ids[i] = selectedIds.valueAt(i);
            }
            outState.putIntArray("select_index", indexes);
            outState.putStringArray("select_id", ids);
        }
        System.gc();
        // Tells onDestroy to keep the image cache open.
        stateSaved = true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisible = firstVisibleItem;
        // Paging starts when fewer than two screens of items remain from the first visible one.
        // Example: 100 items, first visible 85 and 10 visible gives 15 < 20, so a new page is
        // considered.
        if ((gridCategory == 2
                || gridCategory == 7
                || gridCategory == 10
        ) &&
                (totalItemCount - firstVisibleItem < (visibleItemCount * 2))
                && !loading
                ) {
            if (!multiSelect) {
                loading = true;
                // A request goes out only when the current page returned items and was full (50 or
                // more); otherwise no request is sent and loading stays true.
                if (loadedPages.get(page) == 1) {
                    if (lastPageSize >= 50) {
                        page++;
                        if (pageListener != null) {
                            pageListener.onLoadPage(page);
                        }
                    }
                }
            }
        }
        if (scrollListener != null && scrolling) {
            // Reports the block of 50 items on screen, so first visible 120 gives 2, and only
            // while the user is scrolling.
            scrollListener.onScrollOffset(firstVisible / 50);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            scrolling = true;
        } else {
            scrolling = false;
        }

    }

    private void updateAdVisibility(SharedPreferences prefs) {
        // Without a purchased_app preference, nothing changes. If the preference is false, the
        // banner is shown and one ad is loaded on the first such call; if true, the banner is
        // hidden.
        if (prefs.contains("purchased_app")) {
            boolean purchased = prefs.getBoolean("purchased_app", true);
            if (adContainer != null && adView != null) {
                if (!purchased) {
                    if (adLoadCount == 0) {
                        adLoadCount += 1;
                        if (adRequest == null) {
                            adRequest = new AdRequest.Builder().build();
                        }
                        adView.loadAd(adRequest);
                    }
                    adView.setVisibility(View.VISIBLE);
                } else {
                    adView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (prefs != null) {
            updateAdVisibility(prefs);
        }
    }

    /**
     * Empties the grid and shows the progress bar; unlike reload, it leaves page, loadedPages and
     * pageHistory unchanged.
     */
    public void resetItems() {
        progressBar.setVisibility(View.VISIBLE);
        items.clear();
        adapter.notifyDataSetChanged();
    }

    private void updateLayoutSize() {
        // Width is the screen width over the column count, and the row height follows a per-count
        // ratio before going to the adapter. Example: 1080 px with 2 columns gives 540 wide and
        // (int)(540 * 0.7881356) = 425 high; with -3 it gives 360 and 456.
        columnWidth = (int) ((float) getResources().getDisplayMetrics().widthPixels / Math.abs(columns));
        if (columns == 5 || columns == 6) {
            rowHeight = columnWidth;
        } else if (columns == 2) {
            rowHeight = (int) (columnWidth * 0.7881356f);
        } else if (columns == 3) {
            rowHeight = columnWidth;
        } else if (columns == -3) {
            rowHeight = (int) (columnWidth * 1.2688172f);
        } else {
            rowHeight = columnWidth;
        }
        itemLayoutParams = new RelativeLayout.LayoutParams(
                columnWidth,
                rowHeight
        );
        if (adapter != null) {
            adapter.setItemHeight(rowHeight);
        }
    }

    /**
     * Needs the view to exist, since gridView is used directly.
     */
    public void setColumns(int columns) {
        this.columns = columns;
        updateLayoutSize();
        gridView.setNumColumns(Math.abs(this.columns));
        gridView.invalidate();
        adapter.notifyDataSetInvalidated();
    }

    @Override
    public void onRequestResult(int pageNumber, int category, Object result) {
        // Results for other categories are ignored. Categories 7 and 10 append their pages here;
        // any other matching category only hides the progress bar and adds nothing.
        if (category == gridCategory) {
            if (result == null) {
                // A null result shows the empty toast only for the first page. A later page is
                // asked for again on the next scroll.
                loading = false;
                if (page == 1) {
                    if (getActivity() != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getActivity(), StringResources.toast_no_records,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    page--;
                }
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                int size = 0;
                //start process records
                if (category == 7) {
                    ArrayList<WallpaperItem> thumbitems = (ArrayList<WallpaperItem>) result;
                    size = thumbitems.size();
                    // A short page sets lastPageSize below 50, which stops further paging.
                    lastPageSize = size;
                    for (int i = 0; i < size; i++) {
                        WallpaperItem item = thumbitems.get(i);
                        items.add(item);
                    }
                } else if (category == 10) {
                    ArrayList<WallpaperItem> thumbitems = (ArrayList<WallpaperItem>) result;
                    size = thumbitems.size();
                    lastPageSize = size;
                    for (int i = 0; i < size; i++) {
                        WallpaperItem item = thumbitems.get(i);
                        items.add(item);
                    }
                }
                loading = false;
                // The first page into an empty grid (page 1, a jumped-to or a random page)
                // attaches the adapter and reveals the grid. Later pages only refresh it.
                if (items.size() == size) {
                    if (size > 0) {
                        gridView.setAdapter(adapter);
                        gridView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetInvalidated();
                        gridView.invalidate();
                    } else {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), StringResources.toast_no_records,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Only pages that returned items are recorded, so onScroll does not advance past
                // an empty page.
                if (size > 0) {
                    loadedPages.put(pageNumber, 1);
                    pageHistory.add(pageNumber + "");
                    Log.i("dump", "page added=" + pageNumber);
                }
            }
        }
    }

    @Override
    public void onPageListLoaded(int pageNumber, int category, ArrayList<? extends WallpaperItem> items) {
        // Category 1 replaces items with the delivered list, so the fragment then shares that list
        // object with the caller. Category 2 appends the page the same way onRequestResult does
        // for 7 and 10.
        if (category == gridCategory) {
            progressBar.setVisibility(View.INVISIBLE);
            if (gridCategory == 1 && category == gridCategory) {
                this.items = (ArrayList<WallpaperItem>) items;
                if (items.size() > 0) {
                    gridView.setAdapter(adapter);
                    gridView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetInvalidated();
                    gridView.invalidate();
                } else {
                    if (getActivity() != null) {
                        Toast.makeText(context, StringResources.toast_no_records,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (gridCategory == 2 && category == gridCategory) {
                int size = items.size();
                lastPageSize = size;
                for (int i = 0; i < size; i++) {
                    this.items.add(items.get(i));
                }
                loading = false;
                // Here page 1 alone attaches the adapter and shows the grid; later pages only
                // refresh it.
                if (pageNumber == 1) {
                    if (size > 0) {
                        gridView.setAdapter(adapter);
                        gridView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetInvalidated();
                        gridView.invalidate();
                    } else {
                        if (getActivity() != null) {
                            Toast.makeText(context, StringResources.toast_no_records,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
                if (size > 0) {
                    loadedPages.put(pageNumber, 1);
                    pageHistory.add(pageNumber + "");
                    Log.i("dump", "page added=" + pageNumber);
                }
            }
        }
    }

    public void setPageListener(PageLoadListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            // Defaults to 2 columns when none is given; onActivityCreated later replaces this from
            // orientation or preferences.
            columns = args.getInt("colums", 2);
            adUnitId = args.getString("Admob_id");
            thumbDir = args.getString("thumb_dir");
            gridCategory = args.getInt("grid_category");
            previewActivity = args.getString("preview_activity");
            userCollection = args.getBoolean("is_user_collection", false);
        }
    }

    public void setMultiSelect(boolean selected) {
        // Turning multi-select off discards the selection, while turning it on keeps any existing
        // one.
        multiSelect = selected;
        adapter.notifyDataSetChanged();
        if (multiSelect == false) {
            selectedIds.clear();
            selectAll = false;
        }
    }

    /**
     * Joins the selected ids into "collection_id=<binId>&item_id=<id1>,<id2>&device=1" and starts
     * DeleteItemsTask. With nothing selected, it sends nothing and returns false.
     */
    public boolean removeFromCollection(String binId) {
        boolean result = false;
        int count = selectedIds.size();
        if (count != 0) {
            String[] params = {"http://api.thumbs.example/collection/remove_item",
                    "collection_id=" + binId + "&item_id="};
            for (int i = 0; i < count; i++) {
                params[1] += selectedIds.valueAt(i);
                if (i < count - 1) {
                    params[1] += ",";
                }
            }
            params[1] += "&device=1";
            new DeleteItemsTask(this).execute(params);
            result = true;
        }
        return result;
    }

    /**
     * Resets to page 1, empties items and page history and shows the progress bar; it neither
     * requests data nor clears loadedPages, both of which DeleteItemsTask does itself.
     */
    public void reload() {
        page = 1;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (items != null) {
            items.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetInvalidated();
        }
        if (gridView != null) {
            gridView.invalidate();
        }
        clearPageHistory();
    }

    public void setPage(int page) {
        this.page = page;
    }

    public ArrayList<String> getPageHistory() {
        // pageHistory is null after restoring a Bundle without it; the fresh empty list returned
        // then is not stored.
        return pageHistory != null ? pageHistory : new ArrayList<String>();
    }

    public void clearPageHistory() {
        if (pageHistory != null) {
            pageHistory.clear();
        }
    }

    /**
     * Toggles the item last long-pressed in a user collection, entering multi-select first if
     * needed; does nothing until a long press has set the position.
     */
    public void toggleLongPressItem() {
        if (longPressPosition != -1) {
            String itemId = items.get(longPressPosition).getId();
            if (!multiSelect) {
                multiSelect = true;
                if (selectionListener != null) {
                    selectionListener.onMultiSelectChanged(1);
                }
            }
            if (selectedIds.get(longPressPosition) == null) {
                selectedIds.append(longPressPosition, itemId);
            } else if (selectedIds.get(longPressPosition).equals(itemId)) {
                selectedIds.remove(longPressPosition);
            }
            adapter.notifyDataSetChanged();
            if (selectionListener != null) {
                selectionListener.onSelectionCountChanged(selectedIds.size());
            }
        }
    }

    /**
     * Unless every item is already selected, selects all of them by position; otherwise clears the
     * selection. Example: 3 of 10 selected becomes 10, and 10 of 10 becomes none.
     */
    public void toggleSelectAll() {
        int size = items.size();
        if (selectedIds.size() != size) {
            for (int i = 0; i < size; i++) {
                selectedIds.append(i, items.get(i).getId());
            }
            selectAll = true;
        } else {
            selectedIds.clear();
            selectAll = false;
        }
        adapter.notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(selectedIds.size());
        }
    }

    /**
     * Clears the selection without leaving multi-select or notifying the SelectionListener.
     */
    public void clearSelection() {
        selectedIds.clear();
        selectAll = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends "ids=<id1>,<id2>" for the selected items through DeleteItemsTask, which reloads the
     * grid on success. With nothing selected, it sends no request and returns false.
     */
    public boolean deleteSelected() {
        boolean result = false;
        int count = selectedIds.size();
        if (count != 0) {
            String[] params = {"http://api.thumbs.example/item/delete", "ids="};
            for (int i = 0; i < count; i++) {
                params[1] += selectedIds.valueAt(i);
                if (i < count - 1) {
                    params[1] += ",";
                }
            }
            new DeleteItemsTask(this).execute(params);
            result = true;
        }
        return result;
    }
};
