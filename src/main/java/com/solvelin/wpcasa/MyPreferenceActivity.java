/*
 * Runs the settings screen together with a banner ad, plus an interstitial that is created with a
 * probability read from preferences. Cache clearing runs in three steps. A selection dialog lists
 * the cache types held in cacheSizes along with their sizes. startClearCache then counts the files
 * in the checked folders and hands deletion to ClearCacheService. Finally, the progress dialog is
 * rebuilt from counters that progressReceiver updates from local broadcasts. Sizes, checks, paths
 * and counters are saved in instance state so the dialogs survive recreation. Ads load at most
 * once and are hidden when the purchased flag is true.
 */
package com.solvelin.wpcasa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Random;

public class MyPreferenceActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    protected static String activityTag = "MyPreferenceActivity";

    WpcasaApplication app;

    protected SharedPreferences preferences;

    AlertDialog progressDialog;

    /**
     * Holds one flag per cacheSizes entry, in cacheSizes key order. These are list positions, not
     * cache type indices.
     */
    boolean[] checkedItems;
    /**
     * Maps a cache type index (used with cachePaths and cacheTextIds) to that folder's size. The
     * size is shown in MB after dividing by 1024 * 1024.
     */
    SparseArray<Long> cacheSizes;

    /**
     * Cache type index of the folder being cleared. startClearCache leaves it at -1 when nothing
     * is checked.
     */
    int currentPathIdx;
    int totalFileCount;
    int deletedFileCount;

    protected long lastAdTime = 0;
    protected InterstitialAd interstitialAd;
    private AdView bannerAd;
    private LinearLayout adContainer;
    private AdRequest interstitialRequest, bannerRequest;
    /**
     * Limits the banner and interstitial loads to one per activity instance.
     */
    private int adLoadCount = 0;

    /**
     * Eight folder paths, lined up by index with cacheTextIds.
     */
    String[] cachePaths = new String[8];
    private int[] cacheTextIds = new int[] {
            StringResources.text_cache_default,
            StringResources.text_cache_default_preview,
            StringResources.text_cache_bookmark,
            StringResources.text_cache_bookmarkpreview,
            StringResources.text_cache_avatar,
            StringResources.text_cache_cat_thumbnail,
            StringResources.text_cache_mydownload,
            StringResources.text_cache_original,
    };

    /**
     * When true, the next selection dialog rebuilds checkedItems with every entry checked.
     */
    boolean renewChecks = false;

    private BroadcastReceiver progressReceiver = new DeleteProgressReceiver(this);

    @Override
    public void onBackPressed() {
        // If an interstitial has loaded, back shows it instead of finishing directly.
        if(interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A window feature must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        app = WpcasaApplication.getInstance(this);

        setContentView(LayoutIds.preference);
        adLoadCount = 0;

        //initialize
        cacheSizes = new SparseArray<>();

        if(savedInstanceState != null) {

            // Indices and sizes were saved as parallel arrays, so the pairs are rebuilt by
            // position.
            int[]     cacheIndices  = savedInstanceState.getIntArray("cache_idx_array");
            long[]    cacheSizeArry = savedInstanceState.getLongArray("cache_size_array");

            if(cacheIndices != null) {
                for(int i = 0; i < cacheIndices.length; i++) {
                    cacheSizes.put(cacheIndices[i], cacheSizeArry[i]);
                }
            }

            checkedItems = savedInstanceState.getBooleanArray("cache_item_check");

            renewChecks = savedInstanceState.getBoolean("renew_item_check");
            cachePaths = savedInstanceState.getStringArray("cache_path_array");
            currentPathIdx = savedInstanceState.getInt("current_path_idx");
            totalFileCount = savedInstanceState.getInt("total_cache_file");
            deletedFileCount = savedInstanceState.getInt("current_del_files");
        }

        addPreferencesFromResource(XmlIds.preferences);

        // Registered here and unregistered in onDestroy, so progress updates are only received
        // while the activity exists.
        IntentFilter filter = new IntentFilter("com.solvelin.wpcasa.UpdateDelProgress");
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, filter);



        adContainer = (LinearLayout) findViewById(ViewIds.savedpreview_adView);
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(app.adUnitIdBanner);
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.setAdListener(new ExitAfterAdListener(this));
        adContainer.addView(bannerAd);
        bannerRequest = new AdRequest.Builder().build();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The four category search options are switched off unless the root category id is "0".
        if (!app.rootCategoryId.equals("0")) {
            findPreference("search_include_anime").setEnabled(false);
            findPreference("search_include_cars").setEnabled(false);
            findPreference("search_include_female").setEnabled(false);
            findPreference("search_include_plane").setEnabled(false);
        }

        Preference clearSearchHistory = findPreference("search_clear_history");
        clearSearchHistory.setOnPreferenceClickListener(new ClearSearchHistoryListener(this));

        // Without mounted storage, cache management is disabled. With it, the download folder path
        // is shown but cannot be edited.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            findPreference("cache_manage").setOnPreferenceClickListener(new ClearCacheClickListener(this));

            Preference download = findPreference("download_folder");
            download.setSummary(Environment.getExternalStorageDirectory() + "/" + app.siteName + "/download/");
            download.setEnabled(false);
        } else {
            findPreference("cache_manage").setEnabled(false);
        }

        Random rand = new Random();
        float showPercentage = rand.nextFloat();
        // The setting is stored as a percentage. With the default of 50, this gives 0.5, so
        // nextFloat, which lies in [0, 1), creates the interstitial about half the time. A setting
        // of 25 gives 0.25.
        float optionPercentage = preferences.getFloat("show_interstitial_ad_percentage_setting", 50.0f) / 100.0f;
        if(showPercentage <= optionPercentage) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(app.adUnitIdInterstitial);
            interstitialRequest = new AdRequest.Builder().build();
            interstitialAd.setAdListener(new AdCloseFinishListener(this));
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Ads are not loaded here. updateAdVisibility loads them once the purchase flag allows it.
        updateAdVisibility(prefs);

    }

    /**
     * Walks checkedItems in cacheSizes order and maps each checked position back to its cache type
     * index. For example, keys {0, 2, 7} with checks {true, false, true} select indices [0, 7] and
     * set currentPathIdx to 0. Every entry of each existing selected folder is counted into
     * totalFileCount.
     */
    final void startClearCache() {

        SparseIntArray selectedCacheTypes = new SparseIntArray();

        currentPathIdx = -1;
        totalFileCount = 0;
        deletedFileCount = 0;

        for(int i = 0, pathCounter = 0; i < checkedItems.length; i++) {
            if(checkedItems[i]) {

                int cacheIndex = cacheSizes.keyAt(i);
                File cacheDir = new File(cachePaths[cacheIndex]);
                if(cacheDir.exists()) {
                    totalFileCount += cacheDir.listFiles().length;
                }

                selectedCacheTypes.put(pathCounter, cacheIndex);
                pathCounter++;

                if(currentPathIdx == -1) {
                    currentPathIdx = cacheIndex;
                }
            }
        }

        // When nothing is checked, no dialog is shown and the service is not started.
        if(currentPathIdx != -1) {
            // progress dialog
            showDialog(4);

            // deletion runs in ClearCacheService, which reports progress by local broadcast

            int[]    cachePathIdxArray = new int[selectedCacheTypes.size()];
            // This local array shadows the field. It holds only the selected paths, copied from
            // the field in selection order.
            String[] cachePaths        = new String[selectedCacheTypes.size()];
            for(int i = 0; i < cachePathIdxArray.length; i++) {
                cachePathIdxArray[i] = selectedCacheTypes.valueAt(i);
                cachePaths[i]        = this.cachePaths[cachePathIdxArray[i]];
            }

            Intent intent = new Intent();
            intent.setClass(this, ClearCacheService.class);
            intent.setAction("com.solvelin.wpcasa.ManuallyClearCache");
            intent.putExtra("total_cache_file", totalFileCount);
            intent.putExtra("cache_path_idx_array", cachePathIdxArray);
            intent.putExtra("cache_path_array", cachePaths);

            startService(intent);
        }
    }

    private void updateAdVisibility(SharedPreferences sharedPrefs) {
        // The ads are left alone until the purchase key exists. Because of that check, the default
        // passed to getBoolean never applies.
        if(sharedPrefs.contains("purchased_app")) {

            boolean hasPurchased = sharedPrefs.getBoolean("purchased_app", true);

            if(adContainer != null && bannerAd != null) {
                if (!hasPurchased) {
                    // The first call that finds the app not purchased loads both ads. Later calls
                    // only change the banner's visibility.
                    if (adLoadCount == 0) {
                        adLoadCount++;
                        bannerAd.loadAd(bannerRequest);

                        if (interstitialAd != null && interstitialRequest != null) {
                            interstitialAd.loadAd(interstitialRequest);
                        }
                    }
                    bannerAd.setVisibility(View.VISIBLE);
                } else {
                    bannerAd.setVisibility(View.GONE);
                    // Once the interstitial is dropped, back finishes the activity directly.
                    interstitialAd = null;
                }
            }
        }
    }

    @Override
    @SuppressWarnings("incomplete-switch")
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {

            // process completed
            case 1: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setMessage(StringResources.note_process_completed)
                        .setNeutralButton(StringResources.dialog_ok,
                                new EmptyDialogClickListener(this));

                dialog = builder.create();
                break;
            }

            // deletion progress
            case 4: {
                // A single AlertDialog is kept in progressDialog. Its view is rebuilt here from
                // currentPathIdx, deletedFileCount and totalFileCount.
                if(progressDialog == null) {
                    progressDialog = (new AlertDialog.Builder(this)).create();
                }

                LayoutInflater inflater = LayoutInflater.from(this);
                View dlgView = inflater.inflate(LayoutIds.dlg_clear_cache_layout, null);
                TextView curfolder = ((TextView) dlgView.findViewById(ViewIds.ClearCacheCurPathTextView));
                curfolder.setText(String.format(getString(StringResources.text_cache_cur_path), cachePaths[currentPathIdx]));

                // For example, 30 of 120 files deleted gives 3000 / 120 = 25 percent.
                int percentProgress = (int) ((float) (deletedFileCount * 100) / totalFileCount);
                ProgressBar progressBar = ((ProgressBar) dlgView.findViewById(ViewIds.ClearCacheProgressBar));
                progressBar.setProgress(percentProgress);

                progressDialog.setTitle(StringResources.dialog_clear_cache);
                progressDialog.setCancelable(false);
                progressDialog.setView(dlgView);

                dialog = progressDialog;
                break;
            }

            // cache selection
            case 3: {
                final int arraySize = cacheSizes.size();

                String[] displayTexts = new String[arraySize];

                if(renewChecks) {
                    checkedItems = new boolean[arraySize];
                }
                for(int i = 0; i < arraySize; i++) {
                    int idx = cacheSizes.keyAt(i);
                    // For example, 5,242,880 gives 5.0, which is passed to a format string that
                    // expects a floating-point number.
                    float sizeInMb = cacheSizes.valueAt(i) / (1024f * 1024f);

                    displayTexts[i] = String.format(getString(cacheTextIds[idx]), sizeInMb);

                    if(renewChecks) {
                        checkedItems[i] = true;
                    }
                }

                // This is reset so that reopening the dialog keeps the user's last choices.
                renewChecks = false;

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle(StringResources.dialog_clear_cache);
                // The builder writes each toggle into this same array, which startClearCache reads
                // later.
                builder.setMultiChoiceItems(displayTexts, checkedItems, new CacheTypeChoiceListener(this));
                builder.setNegativeButton(android.R.string.cancel, new DismissDialogListener(this));
                builder.setPositiveButton(android.R.string.ok, new ClearCacheConfirmListener(this));

                dialog = builder.create();

                break;
            }
        }

        return dialog;
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the activity tears down.
        bannerAd.destroy();

        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
    }

    @Override
    protected void onPause() {
        bannerAd.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerAd.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Sizes are saved only when there are any. onCreate allows for the index array being
        // absent.
        if(cacheSizes != null && cacheSizes.size() > 0) {
            int[]  cacheIndices  = new int[cacheSizes.size()];
            long[] cacheSizeArry = new long[cacheSizes.size()];
            for(int i = 0; i < cacheIndices.length; i++) {
                cacheIndices[i]  = cacheSizes.keyAt(i);
                cacheSizeArry[i] = cacheSizes.valueAt(i);
            }

            outState.putIntArray("cache_idx_array", cacheIndices);
            outState.putLongArray("cache_size_array", cacheSizeArry);
        }

        if(checkedItems != null) {
            outState.putBooleanArray("cache_item_check", checkedItems);
        }

        outState.putBoolean("renew_item_check", renewChecks);
        outState.putStringArray("cache_path_array", cachePaths);
        outState.putInt("current_path_idx", currentPathIdx);
        outState.putInt("total_cache_file", totalFileCount);
        outState.putInt("current_del_files", deletedFileCount);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if(sharedPreferences != null) {
            updateAdVisibility(sharedPreferences);
        }
    }

}
