/*
 * Keeps a size-capped, least-recently-used record of the files in one directory, deleting the
 * oldest when a new file would push the total past the limit. Entries sit in an access-ordered
 * LinkedHashMap, so getFilePath and put calls move a key to the newest end, and eviction walks
 * from the oldest. Files already in the directory are registered at construction.
 */
package com.solvelin.wpcasa.util;

import android.util.Log;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskCache {

    private long maxSize;
    private String directory;
    private Map<String, DiskCacheEntry> entries;
    private long totalSize;

    public DiskCache(String directory)
    {
        // The default limit is 30 MiB.
        this(directory, 1024 * 1024 * 30);
    }

    public DiskCache(String directory, long maxSize)
    {
        // Access order true makes iteration run from least to most recently used.
        this.entries = new LinkedHashMap<String, DiskCacheEntry>(16, 0.75f, true);

        this.directory = directory;
        this.maxSize = maxSize;
        this.totalSize = 0;

        loadExistingFiles();
    }

    private void loadExistingFiles()
    {
        File dir = new File(directory);
        if(dir.exists()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                DiskCacheEntry entry = new DiskCacheEntry(this, file);
                putEntry(file.getName(), entry);
            }
        }
    }

    /**
     * Nothing is deleted while the total plus the new file stays under the limit. Once it reaches
     * the limit, the oldest files go until the sum is under 90 percent: with a 30 MiB limit, 29
     * MiB cached and a 2 MiB file, deletion stops once the cache is below 25 MiB.
     */
    private void evictIfNeeded(long newFileSize)
    {
        if(totalSize + newFileSize < maxSize)
            return;

        Log.e("DiskCache", "total size = " + totalSize);

        int delCount = 0;

        Iterator<Map.Entry<String, DiskCacheEntry>> itr = entries.entrySet().iterator();
        while(itr.hasNext())
        {
            Map.Entry<String, DiskCacheEntry> entry = itr.next();
            File file = fileFor(entry.getKey());
            file.delete();
            totalSize -= entry.getValue().size;
            itr.remove();

            ++delCount;
            if(totalSize + newFileSize < maxSize * 0.90)
                break;
        }

        Log.e("DiskCache", "del count = " + delCount);
    }

    private File fileFor(String name)
    {
        return new File(directory, name);
    }

    public synchronized String getFilePath(String name)
    {
        DiskCacheEntry entry = entries.get(name);
        if(entry == null)
            return null;
        return entry.path;
    }

    public void putEntry(String key, DiskCacheEntry val)
    {
        if(!entries.containsKey(key))
            totalSize += val.size;

        entries.put(key, val);
    }

    public void putFile(String key, File file)
    {
        evictIfNeeded(file.length());

        DiskCacheEntry old = entries.put(key, new DiskCacheEntry(this, file));
        if(old != null)
            totalSize -= old.size;
        totalSize += file.length();
    }

}
