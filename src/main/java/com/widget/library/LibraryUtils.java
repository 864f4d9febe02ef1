package com.widget.library;

import android.content.Context;

public class LibraryUtils {
	private static final Object CACHE_LOCK = new Object();

	/**
	 * The lock that serialises disk cache access across the process.
	 */
	public static Object getCacheLock(Context context) {
		// The context is ignored; every caller gets the same object, so the whole process shares
		// one lock.
		return CACHE_LOCK;
	}
}
