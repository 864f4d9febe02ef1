/*
 * Logcat and file logging gated by the public debugEnabled switch; when that switch is false every
 * method does nothing.
 */
package com.widget.library;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Logger {
	public static boolean debugEnabled = true;

	public static void logError(String msg) {
		if (debugEnabled) {
			Log.e("DEBUG_LB", msg);
		}
	}

	public static void logInfo(String tag, String msg) {
		if (debugEnabled) {
			Log.i(tag, msg);
		}
	}

	public static void logError(String tag, String msg) {
		if (debugEnabled) {
			Log.e(tag, msg);
		}

	}

	public static void writeLogToFile(String appName, String info) {
		if (debugEnabled) {
			if (info == null) {
				info = "Null";
			}
			// Makes each entry end its own line; the TimeUtil.now() text is put in front next.
			if (!info.endsWith("\n")) {
				info = info + "\n";
			}
			info = TimeUtil.now() + info;
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + appName + "/log.txt");
			// false keeps an existing log, and the write below appends to it.
			FileUtils.createFile(file.getAbsolutePath(), false);
			IoUtils.writeStringToFile(info, file, true);
		}
	}
}
