/*
 * init must run before any of these fields are read; until then they are null.
 */
package com.prisario.music.util;

import android.content.Context;

import java.io.File;

/**
 * Directories the app writes to; set by init and created if missing.
 */
public class AppPaths {
	public static String BACKUP_PATH;
	public static String clipDirectory;
	public static String cacheDir;

	public static void init(Context context) {
		File root = context.getExternalFilesDir(null);
		// Falls back to internal storage when external app storage is unavailable.
		if (root == null) {
			root = context.getFilesDir();
		}
		BACKUP_PATH = mkdirs(new File(root, "backup"));
		// Only the clip path ends with a slash, so file names can be appended directly.
		clipDirectory = mkdirs(new File(root, "clip")) + "/";
		cacheDir = mkdirs(new File(context.getCacheDir(), "cover"));
	}

	private static String mkdirs(File dir) {
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
