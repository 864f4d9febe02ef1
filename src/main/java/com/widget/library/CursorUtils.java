package com.widget.library;

import android.database.Cursor;

import java.io.Closeable;

public class CursorUtils {

	/**
	 * Closes the cursor and then the given database or stream; either may be null.
	 */
	public static void closeCursor(Cursor cursor, Closeable closeable) {
		// A cursor that is already closed is skipped. A failure while closing is printed, and the
		// closeable is still closed.
		if (cursor != null && !cursor.isClosed()) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		IoUtils.closeQuietly(closeable);
	}
}
