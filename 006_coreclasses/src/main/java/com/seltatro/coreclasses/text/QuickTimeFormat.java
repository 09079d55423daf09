package com.seltatro.coreclasses.text;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QuickTimeFormat {

	/**
	 * These formatters are shared and static; SimpleDateFormat is not thread-safe, so concurrent
	 * callers share mutable state.
	 */
	public static SimpleDateFormat
		formatter__ = new SimpleDateFormat("ss.SSS"),
		formatterMinutes__ = new SimpleDateFormat("mm:ss"),
		formatterMSecsOnly__ = new SimpleDateFormat("s.SSS");
	
	public static String msToSecs(long ms) {
		SimpleDateFormat s = formatter__;
		
		// 60000 ms and over shows "mm:ss"; under 10000 ms shows "s.SSS", e.g. 1234 gives "1.234".
		if(ms >= 60000) {
			s = formatterMinutes__;
		} else if(ms < 10000) {
			s = formatterMSecsOnly__;
		}
		
		// The value is formatted as a Date in the default time zone, so minutes and seconds wrap
		// past one hour.
		Date dObj = new Date(ms);
		String dateStr = s.format(dObj);
		return dateStr;
	}

	public static String msToTime(long ms) {
		return msToSecs(ms);
	}
}
