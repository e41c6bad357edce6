// Stand-in for the maker's HTTP helper library, written for this project from its callers.
package com.solvelin.lib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Static HTTP calls over HttpURLConnection. Failures give null. The JVM-wide cookie manager
 * carries the login session cookie.
 */
public class HttpRequester {

	static {
		if (CookieHandler.getDefault() == null) {
			// The app's hosts are one service with one sign-in: every host gets the session cookie.
			CookieHandler.setDefault(new CookieManager() {
				@Override
				public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
					StringBuilder cookies = new StringBuilder();
					for (HttpCookie cookie : getCookieStore().getCookies()) {
						cookies.append(cookies.length() > 0 ? "; " : "").append(cookie.getName()).append('=').append(cookie.getValue());
					}
					return Collections.singletonMap("Cookie", Collections.singletonList(cookies.toString()));
				}
			});
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** GET; the body as UTF-8 text. */
	public static String requestString(String url) {
		return request(url, null);
	}

	/** POST of a form body (k=v&k=v), or GET when body is null; the answer as UTF-8 text. */
	public static String request(String url, String body) {
		byte[] data = load(url, body);
		try {
			return data != null ? new String(data, "UTF-8") : null;
		} catch (IOException e) {
			return null;
		}
	}

	/** GETs url into dir/fileName; null on failure. */
	public static File downloadFile(String dir, String fileName, String url) {
		byte[] data = load(url, null);
		if (data == null) {
			return null;
		}
		File file = new File(dir, fileName);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return null;
		}
		return file;
	}

	/** Reads up to len bytes (-1: to the end); null on a read error. Does not close in. */
	public static byte[] readBytes(int len, InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		try {
			int n;
			while ((len < 0 || out.size() < len)
					&& (n = in.read(buf, 0, len < 0 ? buf.length : Math.min(buf.length, len - out.size()))) > 0) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return out.toByteArray();
	}

	private static byte[] load(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = new BufferedInputStream(conn.getInputStream());
			try {
				return readBytes(-1, in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			ApiLogger.log(url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
