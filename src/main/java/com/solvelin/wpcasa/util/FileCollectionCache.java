/*
 * Saves and loads a string per collection name and version as a file under the app cache
 * directory, at col_<name>/col_<version>. Loading returns null when the folder or version file is
 * missing or nothing was read. Saving creates the folder, replaces any file for the same version
 * and leaves other versions in place. Errors are printed, not thrown.
 */
package com.solvelin.wpcasa.util;

import android.content.Context;

import com.solvelin.lib.net.ApiLogger;
import com.solvelin.lib.net.HttpRequester;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCollectionCache {
    public FileCollectionCache() {
    }
    
    public static String loadCollection(Context context, String colName, int colVer) {
        String colCacheDir = context.getCacheDir().getPath() + "/";
        
        // Each collection name gets its own folder, so the versions of one name sit side by side.
        String colDir = colCacheDir + "col_" + colName;
        
        byte[] buff = null;
        String result = null;
        
        BufferedInputStream bis = null;
        File root = new File(colDir);
        
        if (root.exists()) {
            File versionFile = new File(root,"col_" + colVer);
            if (versionFile.exists()) {
                try {
                    bis = new BufferedInputStream(new FileInputStream(
                            versionFile));
                    buff = HttpRequester.readBytes(-1, bis);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } finally {
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    
                    }
                }
                
                // Logged whenever the version file exists, even if reading failed.
                ApiLogger.log("read collection from file");
                if (buff != null) {
                    // Decoded with the platform default charset, the same one saveCollection
                    // encodes with.
                    result = new String(buff);
                }
            }
            
        }
        return result;
    }
    
    public static void saveCollection(String json, Context context, String colName,
            int colVer) {

        String colCacheDir = context.getCacheDir().getPath() + "/";
        
        String colDir = colCacheDir + "col_" + colName;
        
        boolean mkRet = true;
        
        File root = new File(colDir);
        File versionFile = new File(root, "col_" + colVer);
        if (!root.exists()) {
            mkRet = root.mkdirs();
        }
        // If the folder can't be created, nothing is written.
        if (mkRet) {
            if (versionFile.exists()) {
                versionFile.delete();
            }
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(
                        new FileOutputStream(versionFile));
                bos.write(json.getBytes());
                bos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Logged in finally, so it appears even when writing failed.
                ApiLogger.log("write collection to file");
                if(bos!=null){
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            
        }
    }
    
    
}
