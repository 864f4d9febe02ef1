package com.widget.library;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * formatter and lastTime are shared static state; formatDate and now take the class lock around
 * the formatter, the elapsed timer is not locked.
 */
public class TimeUtil {

	private static long lastTime = 0;
	private static SimpleDateFormat formatter = new SimpleDateFormat();
	public static String formatDuration(long milliseconds){
		String result;
		if(milliseconds == 0){
			result = "00:00";
		}else if(milliseconds < 1000){
			result = "00:01";
		}else{
			// Minutes are not capped at 60: 3,725,000 ms gives totalSeconds 3725, min 62, seconds 5, so
			// "62:05".
			long totalSeconds = milliseconds / 1000;
			
			long min = totalSeconds/60;
			long seconds = totalSeconds % 60;
			StringBuilder builder = new StringBuilder();
			if(min < 10)
				builder.append("0");
			builder.append(min);
			builder.append(":");
			if(seconds < 10)
				builder.append("0");
			builder.append(seconds);
			result = builder.toString();
		}
		return result;
	}
	public static synchronized String formatDate(long milliseconds,String format){
		// The pattern is reapplied on every call because the same formatter is also used by now().
		formatter.applyPattern(format == null ? "yyyy-MM-dd HH:mm:ss" :format);
		return formatter.format(new Date(milliseconds));
	}
	
	/**
	 * 标记时钟
	 */
	public static void markTime()
	{
		lastTime = System.currentTimeMillis();
	}
	public static void logElapsed(String tag){
		long current = System.currentTimeMillis();
		// Before the first markTime the base is 0, so the logged value is the whole epoch time.
		Log.i(tag, "耗时: " + (current - lastTime));
		lastTime = current;
	}
	
	public static synchronized String now()
	{
		formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
		long milliseconds = System.currentTimeMillis();
		return formatter.format(new Date(milliseconds));
	}
}
