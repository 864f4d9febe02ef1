package com.lb.library.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.widget.library.HashUtils;
import com.widget.library.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Memory cache of bitmaps sized in bytes, and an optional disk cache of PNG files in one folder,
 * named by a hash of the key. With no folder or a disk size of 0 the disk cache is off.
 */
public class ImageCache {
	private final LruCache<String, Bitmap> memory;
	private final long diskSize;
	private final File diskDir;
	private final Object lock;

	public ImageCache(int memorySize, long diskSize, String diskDir, Object lock) {
		// LruCache rejects a max size of 0 or less, so such a size becomes 1. sizeOf counts bytes,
		// so the limit is in bytes.
		memory = new LruCache<String, Bitmap>(Math.max(1, memorySize)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		this.diskSize = diskSize;
		this.diskDir = diskDir == null || diskSize <= 0 ? null : new File(diskDir);
		// With no lock given, the cache locks on itself. Caches that share a folder serialize
		// their disk access only if they are given the same lock.
		this.lock = lock == null ? this : lock;
	}

	public Bitmap getMemory(String key) {
		Bitmap bitmap = memory.get(key);
		// A recycled bitmap can no longer be drawn, so it is dropped and reported as a miss.
		if (bitmap != null && bitmap.isRecycled()) {
			memory.remove(key);
			bitmap = null;
		}
		return bitmap;
	}

	public void putMemory(String key, Bitmap bitmap) {
		memory.put(key, bitmap);
	}

	public Bitmap getDisk(String key) {
		if (diskDir == null) {
			return null;
		}
		synchronized (lock) {
			File file = new File(diskDir, HashUtils.hash(key));
			if (!file.exists()) {
				return null;
			}
			// Touching the file marks it recently used, because trimDisk deletes the oldest
			// modification times first.
			file.setLastModified(System.currentTimeMillis());
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		}
	}

	public void putDisk(String key, Bitmap bitmap) {
		if (diskDir == null) {
			return;
		}
		synchronized (lock) {
			diskDir.mkdirs();
			FileOutputStream os = null;
			try {
				os = new FileOutputStream(new File(diskDir, HashUtils.hash(key)));
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				IoUtils.closeQuietly(os);
			}
			// Trimming runs after the write, so the new file counts towards the size and, being
			// newest, is deleted last.
			trimDisk();
		}
	}

	/**
	 * Deletes the least recently used files until the folder fits the disk size.
	 */
	private void trimDisk() {
		File[] files = diskDir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < files.length && total > diskSize; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}
}
