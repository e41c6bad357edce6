// Stand-in for the maker's API logging library, written for this project from its callers.
package com.solvelin.lib.net;

import android.util.Log;

/** Plain debug log of API traffic; null is logged as "null". */
public class ApiLogger {

	public static void log(String msg) {
		Log.d("ApiLogger", String.valueOf(msg));
	}
}
