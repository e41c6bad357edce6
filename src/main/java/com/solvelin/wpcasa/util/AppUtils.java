/*
 * Static helpers for an Android app: picking a grid column count, reading the app's version code,
 * hex MD5 of a string, uploading a bitmap as a multipart JPEG, reading JSON fields with defaults,
 * relative-time text, storage and cache checks, copying files, and pulling a JSON array out of a
 * response. formatTimeAgo parses its input with the shared static dateFormat, so the input string
 * must follow "yyyy-MM-dd HH:mm:ss". copyFileTo loads the source through readBytes before writing
 * the copy. Most methods catch their own exceptions and return a default ("", 0, false or null)
 * instead of throwing.
 */
package com.solvelin.wpcasa.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.solvelin.image.CacheDirUtil;
import com.solvelin.lib.net.HttpRequester;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.json.JSONException;
import org.json.JSONObject;

// Android Toolkit
public class AppUtils {


    // SimpleDateFormat is not thread-safe
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // hard-coded width threshold
    public static int columnsFor(final int width) {
		// A width of 1280 or more gives 6 columns, so 1280 gives 6 and 1279 gives 5.
		return (width >= 1280) ? 6: 5;
	}
    
	public static int getVersionCode(Context context) {

		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Falls back to 0 when the package lookup threw and pi stayed null.
		return pi != null ? pi.versionCode : 0;
	}

    public static String md5(String s) {
        MessageDigest digest = null;
        try {
            // If MD5 is unavailable, digest stays null and the method returns "".
            digest = java.security.MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        StringBuilder result = new StringBuilder();
        if (digest != null) {
            digest.reset();
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            digest.update(s.getBytes());
            byte[] a = digest.digest();
            int len = a.length;

            result.setLength(0);
            for (int i = 0; i < len; i++) {
                // The mask turns the signed byte into 0 to 255, and values below 16 get a leading
                // '0'; byte 0x0A becomes "0a", so the 16-byte digest always yields 32 hex
                // characters.
                int b = a[i] & 0xFF;
                if (b < 16) {
                    result.append('0');
                }
                result.append(Integer.toHexString(b));
            }
        }
        return result.toString();
    }

    /**
     * partName names the form part and fileName its file name. The JPEG at quality 100 is held fully
     * in memory. Any failure returns "".
     */
    public static String uploadBitmap(String url, String partName,
                                      String fileName, Bitmap bitmap) {
        String response = "";

        // setup the connection
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000); // 10 sec

            connection.setRequestMethod("POST");
            connection.setDoOutput(true); // uploading
            connection.setDoInput(true); // get server results
            connection.setRequestProperty("Connection", "close");

            MultipartEntity entity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            ContentBody part = new ByteArrayBody(stream.toByteArray(), fileName);

            entity.addPart(partName, part);

            // Headers must be set before getOutputStream(), which starts sending the request; the
            // length comes from the entity, which already holds the whole JPEG.
            connection.setRequestProperty("Content-Length", "" + entity.getContentLength());
            // The multipart content type carries the boundary the server needs to split the body
            // into parts.
            connection.setRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());

            // send it
            BufferedOutputStream out = new BufferedOutputStream(
                    connection.getOutputStream());
            entity.writeTo(out);
            out.flush();
            out.close();
            stream.close();

            // get and return results
            BufferedInputStream in = new BufferedInputStream(
                    connection.getInputStream());
            // The whole response body is read into memory and decoded below with the default
            // charset.
            byte[] data = HttpRequester.readBytes(-1, in);

            in.close();
            if (data != null) {
                response = new String(data);
            }

        } catch (MalformedURLException mue) {
            mue.printStackTrace();
            response = "";
        } catch (ProtocolException e) {
            e.printStackTrace();
            response = "";
        } catch (IOException e) {
            e.printStackTrace();
            response = "";
        } finally {
            // Runs on success and on every caught failure, so the connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return response;
    }

    public static String getStringOrEmpty(JSONObject obj, String key) {
        String value = "";
        try {
            // On a missing key getString throws, and "" is returned.
            value = obj.getString(key);
        } catch (JSONException e) {
        }
        return value;
    }


    /**
     * Formats the time elapsed since the given date.
     * <p/>
     * strs holds, in order: the text for less than a minute, the text for one minute,
     * the format for minutes, the text for one hour, the format for hours
     * and the text for yesterday.
     * Dates of another year or older than yesterday are returned as their date part.
     */
    public static String formatTimeAgo(String[] strs, String created_at_str) {

        Date created_at = null;

        try {
            created_at = dateFormat.parse(created_at_str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar c_now = Calendar.getInstance();

        // Today's day of year, time and year come from the default time zone, which c_post also
        // uses below, so the day numbers compare on the same calendar.
        int t_today_of_year = c_now.get(Calendar.DAY_OF_YEAR);
        long t_now = c_now.getTimeInMillis();
        int t_today_of_y = c_now.get(Calendar.YEAR);

        Calendar c_post = Calendar.getInstance();
        c_post.setTimeZone(TimeZone.getDefault());
        c_post.setTime(created_at);

        int t_post_of_year = c_post.get(Calendar.DAY_OF_YEAR);
        long t_post = c_post.getTimeInMillis();
        int t_post_of_y = c_post.get(Calendar.YEAR);

        // The elapsed time in milliseconds, which the same-day branches below turn into seconds,
        // minutes or hours.
        long t_diff = t_now - t_post;

        String result = null;

        // over year
        if (t_today_of_y > t_post_of_y) {
            // The regex keeps the first character plus the following run of non-space characters,
            // so a "yyyy-MM-dd HH:mm:ss" string is cut down to its "yyyy-MM-dd" part.
            result = created_at_str.replaceAll("(.[^\\s]*).*", "$1");

        // same year
        } else {

            // same date
            if (t_today_of_year - t_post_of_year == 0) {
                if (t_diff < 60 * 1000) { // less than a minute ago: a few seconds ago
                    result = strs[0];
                } else if (t_diff < 2 * 60 * 1000) { // a minute ago
                    result = strs[1];
                } else if (t_diff < 60 * 60 * 1000) { // less than a hours ago: many minutes ago
                    // Minutes use integer division: 125000 ms is at least 120000, so it lands here
                    // and 125000 / 60000 gives 2.
                    result = String.format(strs[2], t_diff / (60 * 1000));
                } else if (t_diff < 2 * 60 * 60 * 1000) {
                    result = strs[3];
                } else {
                    // Hours are truncated too: 3 h 30 min is 12600000 ms, and 12600000 / 3600000
                    // gives 3.
                    result = String.format(strs[4], t_diff / (60 * 60 * 1000));
                }

            // one day ago
            } else if (t_today_of_year - t_post_of_year == 1) {
                result = strs[5];

            // more than one day ago
            } else {
                result = created_at_str.replaceAll("(.[^\\s]*).*", "$1");
            }
        }

        return result;

    }


    public static boolean isExternalStorageMounted() {
        final String state = Environment.getExternalStorageState();
        // Only a fully mounted, writable state returns true; a read-only mount and every other
        // state return false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // exists and writable
            return true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // exits but read-only
            return false;
        }
        return false;
    }

    public static boolean copyFileTo(File src, String dst_dir) {

        boolean isSuccess = false;
        // A missing source or a directory returns false before any destination directory is
        // created.
        if (!src.exists() || !src.isFile()) {
            return isSuccess;
        }

        File dir = new File(dst_dir);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if it fails, opening the output file throws
            // FileNotFoundException, which is caught and gives false.
            dir.mkdirs();
        }

        // The copy keeps the source's file name, and FileOutputStream overwrites any file of that
        // name already there.
        File dst_file = new File(dir, src.getName());

        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(dst_file));
            // The whole source file is held in memory, in a buffer that grows in steps of 100 KB,
            // before a single write.
            out.write(readBytes(in, 100 * 1024));
            out.flush();

            // Set only after the write and flush both finished without an exception.
            isSuccess = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output be closed.
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return isSuccess;
    }

    /**
     * Reads until end of stream and returns an array of exactly the bytes read, or null if an
     * IOException occurs. With bufferSize 100 and 250 bytes of input, the buffer fills at 100,
     * grows to 200, fills, grows to 300, takes 50 more, and at -1 a 300 - 50 = 250 byte copy is
     * returned.
     */
    public static byte[] readBytes(BufferedInputStream in, int bufferSize) {

        byte[] ret = null;
        try {
            byte[] data = new byte[bufferSize];
            int amount = data.length;
            while (true) {
                // amount is the free space left at the end of data; 0 means the buffer is full.
                if (amount <= 0) {
                    // buffer full: grow it by bufferSize
                    byte[] newData = new byte[data.length + bufferSize];
                    System.arraycopy(data, 0, newData, 0, data.length);
                    data = newData;
                    amount = bufferSize;
                    continue;
                }

                // Each read fills the next free slot, at offset data.length - amount.
                int count = in.read(data, data.length - amount, amount);
                if (count < 0) {
                    ret = new byte[data.length - amount];
                    System.arraycopy(data, 0, ret, 0, ret.length);
                    break;
                }
                amount -= count;
            }
        } catch (IOException e) {

        }
        return ret;
    }

    public static int getIntOrZero(JSONObject obj, String key) {
        int value = 0;
        try {
            // Returns 0 when getInt throws, e.g. for a missing key or a value that can't be read
            // as an int.
            value = obj.getInt(key);
        } catch (JSONException e) {

        }
        return value;
    }

    public static boolean isCacheUnderLimit(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // The directory is created first so that a missing cache directory is measured as an
            // empty one.
            file.mkdirs();
        }
        long n = CacheDirUtil.getDirSize(file);
        // The limit is 10 MiB (10485760 bytes), and a size equal to it counts as over the limit.
        return n < 1024*1024*10;
    }

    public static String extractJsonArray(String response) {
        // The greedy match runs from the first '[' to the last ']', so "abc[1,2]xyz" gives
        // "[1,2]"; text with no '[' does not match and is returned unchanged.
        return TextUtils.isEmpty(response) ? null : response.replaceAll("[^\\[]*(\\[.*\\]).*", "$1");
    }

}
