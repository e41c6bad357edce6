/*
 * Performs cache cleanup on the IntentService worker thread and picks one of three jobs from the
 * intent's action. With no action, it adds up the sizes of eight cache folders and, if the total
 * exceeds AppConfig.cacheSize, trims half the files from each folder. The ClearOriginal action
 * deletes the files that WallpaperFileFilter accepts in the site's download folder. The
 * ManuallyClearCache action deletes every file in the folders it is given and reports progress by
 * local broadcast, which MyPreferenceActivity listens for. Nothing is done unless external storage
 * is mounted.
 */
package com.solvelin.wpcasa;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solvelin.wpcasa.lib.FileSizeUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

public class ClearCacheService extends IntentService {

    private static String logTag = "ClearCacheService";
    /**
     * A single filter instance is reused for every ClearOriginal request.
     */
    private static final FilenameFilter downloadFilter = new WallpaperFileFilter();

    public ClearCacheService()  {
        super("ClearCacheService");
    }

    /**
     * Builds the path <external storage>/Android/data/<package>/cache/<subdir>. It returns null
     * when there is no application context or the storage path is empty, so callers must allow for
     * null.
     */
    private File getCacheSubdir(String subdir) {
        File path = null;
        Context appContext = getApplicationContext();
        if (appContext != null) {
            File fs = Environment.getExternalStorageDirectory();
            if (fs != null && !TextUtils.isEmpty(fs.getPath())) {

                String cacheDir = fs.getPath() + "/Android/data/" + appContext.getPackageName() + "/cache/" + subdir;
                path = new File(cacheDir);
            }
        }
        return path;
    }

    /**
     * curPathIdx is the cache type index the receiver uses to pick a folder, not a position in the
     * request arrays. curFileIdx is the running count of deleted files.
     */
    private void broadcastProgress(int curPathIdx, int curFileIdx) {

        Intent intent = new Intent();
        intent.setAction("com.solvelin.wpcasa.UpdateDelProgress");
        intent.putExtra("current_path_idx", curPathIdx);
        intent.putExtra("current_del_files", curFileIdx);

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    private void deleteOlderHalf(File cacheDir) {

        if(cacheDir != null && cacheDir.exists()) {

            // listFiles returns null when the path is not a directory or cannot be read, which is
            // why the null check comes next.
            File[] cachefiles = cacheDir.listFiles();

            if(cachefiles != null) {

                int totalFiles = cachefiles.length;
                if(totalFiles > 0) {

                    // The sort sets which files come first, and those are the ones deleted.
                    Arrays.sort(cachefiles, new FileAgeComparator(this));

                    int halfCounter = 0;
                    // Integer division means 7 files gives 3 deletions and 1 file gives 0, so a
                    // folder holding a single file is never trimmed.
                    int halfTotalFiles = totalFiles / 2;

                    for(File cacheFile : cachefiles) {

                        if(halfCounter >= halfTotalFiles) {
                            break;
                        } else {
                            // Subdirectories are skipped and not counted. The counter goes up even
                            // when delete returns false, so a failed delete still uses up one of
                            // the slots.
                            if(cacheFile.isFile()) {
                                cacheFile.delete();
                                halfCounter++;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        WpcasaApplication appSettings = (WpcasaApplication) getApplication();


        // When storage is not mounted, the intent is dropped without any broadcast.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            if(intent.getAction() == null) {

                // The first entry sits under the storage root, using a directory name from the
                // application settings. The others come from getCacheSubdir and may be null.
                File[] cacheFolders = new File[] {
                        new File(Environment.getExternalStorageDirectory(), appSettings.thumbListCacheDir),
                        getCacheSubdir("temp"),
                        getCacheSubdir("preview"),
                        getCacheSubdir("bookmark_temp"),
                        getCacheSubdir("save"),
                        getCacheSubdir("avatar"),
                        getCacheSubdir("category"),
                        getCacheSubdir("download_thumb")
                };

                long cacheFolderSize = 0;

                for(int i = 0; i < cacheFolders.length; i++) {
                    if(cacheFolders[i] != null) {
                        cacheFolderSize += FileSizeUtils.calculateSize(cacheFolders[i]);
                    }
                }

                // The total is divided by 1024 before the comparison. AppConfig.cacheSize is
                // therefore in units 1024 times larger than those returned by calculateSize.
                cacheFolderSize = cacheFolderSize / 1024;

                // Once the limit is exceeded, every folder is trimmed, even a folder whose own
                // share is small. deleteOlderHalf ignores null entries.
                if(cacheFolderSize > AppConfig.cacheSize) {

                    for(int i = 0; i < cacheFolders.length; i++) {
                        deleteOlderHalf(cacheFolders[i]);
                    }
                }
            } else {
                if(intent.getAction().equals("com.solvelin.wpcasa.ClearOriginal")) {

                    //delete original wallpapers

                    String folderName = Environment.getExternalStorageDirectory() + "/" + appSettings.siteName + "/download";
                    File folder = new File(folderName);
                    if(!folder.exists()) {
                        // A missing folder is created, so the listing below then comes back empty.
                        folder.mkdirs();
                    }

                    File[] files = folder.listFiles(downloadFilter);

                    if(files != null) {
                        for(int i = 0; i < files.length; i++) {
                            files[i].delete();
                        }
                    }

                } else if(intent.getAction().equals("com.solvelin.wpcasa.ManuallyClearCache")) {

                    // These extras come from MyPreferenceActivity.startClearCache. The two arrays
                    // are paired by position, and the index array must not be empty because the
                    // final broadcast reads its last element.
                    int totalFileCount              = intent.getIntExtra("total_cache_file", 0);
                    int[] selectedCacheIdxArray     = intent.getIntArrayExtra("cache_path_idx_array");
                    String[] selectedCachePathArray = intent.getStringArrayExtra("cache_path_array");
                    long lastTimestamp              = SystemClock.elapsedRealtime();
                    int deletedFileCount            = 0;

                    for(int i = 0; i < selectedCacheIdxArray.length; i++) {

                        File curCachePath = new File(selectedCachePathArray[i]);
                        if(curCachePath.exists() && curCachePath.isDirectory()) {

                            // One broadcast goes out on entering each folder, so the receiver can
                            // show the new path before any file in it is deleted.
                            broadcastProgress(selectedCacheIdxArray[i], deletedFileCount);

                            File[] filesToDelete = curCachePath.listFiles();
                            for(int fi = 0; fi < filesToDelete.length; fi++) {

                                // Only successful deletes are counted. A subdirectory that is not
                                // empty fails to delete and is left in place.
                                if(filesToDelete[fi].delete()) {
                                    deletedFileCount++;
                                }

                                // progress is broadcast at most once every 100 ms
                                if(SystemClock.elapsedRealtime() - lastTimestamp > 100L) {
                                    lastTimestamp = SystemClock.elapsedRealtime();
                                    broadcastProgress(selectedCacheIdxArray[i], deletedFileCount);
                                }
                            }
                        }
                    }

                    // The final broadcast reports totalFileCount instead of the number actually
                    // deleted, so a deleted-over-total percentage reaches 100 even when some
                    // deletes failed.
                    broadcastProgress(selectedCacheIdxArray[selectedCacheIdxArray.length - 1], totalFileCount);
                }
            }
        }
    }
}
