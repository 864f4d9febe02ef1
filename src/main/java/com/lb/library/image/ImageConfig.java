/*
 * Holds the settings that BitmapLoader and ImageLoader read. The defaults are memory caching on,
 * disk caching off, 5 threads and a FIFO queue. A cache size of zero or less, or a null directory,
 * makes BitmapLoader compute its own value. setDiskCacheEnabled is the only setter and returns
 * this for chaining.
 */
package com.lb.library.image;

import com.lb.library.image.queue.QueueType;

/**
 * The configuration of the image loader
 *
 */
public class ImageConfig {

	private int cacheSize;

	private long diskCacheSize;

	private boolean memoryCacheEnabled = true;

	private boolean diskCacheEnabled = false;

	private int threadCount = 5;

	private String diskCacheDir;

	private boolean debug;

	private QueueType queueType = QueueType.FIFO;

	public int getCacheSize() {
		return cacheSize;
	}

	public ImageConfig setDiskCacheEnabled(boolean diskCacheEnabled) {
		this.diskCacheEnabled = diskCacheEnabled;
		return this;
	}

	public long getDiskCacheSize() {
		return diskCacheSize;
	}

	public boolean isDiskCacheEnabled() {
		return diskCacheEnabled;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public String getDiskCacheDir() {
		return diskCacheDir;
	}

	public boolean isDebug() {
		return debug;
	}

	public QueueType getQueueType() {
		return queueType;
	}

}
