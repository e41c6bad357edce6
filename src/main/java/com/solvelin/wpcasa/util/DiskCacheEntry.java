/*
 * Records a file's length, name and path when built; later changes to the file are not reflected.
 */
package com.solvelin.wpcasa.util;

import java.io.File;

public class DiskCacheEntry {

    final DiskCache cache;
    public long size;
    public String name;
    public String path;

    public DiskCacheEntry(DiskCache cache, File file)
    {
        this.cache = cache;

        size = file.length();
        name = file.getName();
        path = file.getPath();
    }

}
