/*
 * Receives progress from copyStream, which passes the byte count of each chunk just written.
 */
package com.widget.library;

public interface ProgressListener {
	void onProgress(int progress);
}
