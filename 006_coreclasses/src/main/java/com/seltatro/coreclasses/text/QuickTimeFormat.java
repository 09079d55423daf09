package com.seltatro.coreclasses.text;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class QuickTimeFormat {

	/**
	 * These formatters are shared and static; SimpleDateFormat is not thread-safe, so concurrent
	 * callers share mutable state.
	 */
	public static SimpleDateFormat
		formatter__ = new SimpleDateFormat("ss.SSS"),
		formatterMinutes__ = new SimpleDateFormat("mm:ss"),
		formatterMSecsOnly__ = new SimpleDateFormat("s.SSS");

	// Durations are formatted as Dates in UTC, so no zone offset is added to them.
	static {
		formatter__.setTimeZone(TimeZone.getTimeZone("UTC"));
		formatterMinutes__.setTimeZone(TimeZone.getTimeZone("UTC"));
		formatterMSecsOnly__.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	public static String msToSecs(long ms) {
		SimpleDateFormat s = formatter__;
		
		// 60000 ms and over shows "mm:ss"; under 10000 ms shows "s.SSS", e.g. 1234 gives "1.234".
		if(ms >= 60000) {
			s = formatterMinutes__;
		} else if(ms < 10000) {
			s = formatterMSecsOnly__;
		}
		
		// The value is formatted as a Date in UTC, so minutes and seconds wrap
		// past one hour.
		Date dObj = new Date(ms);
		return s.format(dObj);
	}

	public static String msToTime(long ms) {
		return msToSecs(ms);
	}
}
