// Stand-in for the maker's time utility library, written for this project from its callers.
package com.solvelin.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Times as "yyyy-MM-dd HH:mm:ss" text in a given zone such as "GMT+8". */
public class TimeUtil {

	private static SimpleDateFormat format(String tz) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone(tz));
		return f;
	}

	/** Milliseconds since the epoch; 0 when time is null or not in the format. */
	public static long parseTime(String time, String tz) {
		try {
			return format(tz).parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** The current time as text in tz. */
	public static String getTimeMillis(String tz) {
		return format(tz).format(new Date());
	}

	/** The current time minus offset milliseconds, as text in tz. */
	public static String formatTime(long offset, String tz) {
		return format(tz).format(new Date(System.currentTimeMillis() - offset));
	}
}
