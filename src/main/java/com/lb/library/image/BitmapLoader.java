/*
 * Turns an image request into a bitmap and keeps results in memory and disk caches. The static
 * decode picks a decoder by the request's loader type and scheme, then applies the request's
 * transformation, or only its rotation when it has none. decodeWithRetry wraps that with retries
 * after out-of-memory errors. The instance method loadWithCache checks memory, then disk, then
 * decodes, writing fresh results to both caches. The constructor sizes those caches from the
 * config and fills in defaults where the config gives none.
 */
package com.lb.library.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.SparseArray;

import com.widget.library.CancelFlag;
import com.widget.library.FileUtils;
import com.widget.library.LibraryUtils;
import com.lb.library.image.cache.ImageCache;
import com.lb.library.image.decoder.AlbumArtDecoder;
import com.lb.library.image.decoder.AppIconDecoder;
import com.lb.library.image.decoder.AssetBitmapDecoder;
import com.lb.library.image.decoder.BitmapDecoder;
import com.lb.library.image.decoder.FileBitmapDecoder;
import com.lb.library.image.decoder.NetworkBitmapDecoder;
import com.lb.library.image.decoder.ResourceBitmapDecoder;
import com.lb.library.image.decoder.UriBitmapDecoder;
import com.lb.library.image.decoder.VideoThumbnailDecoder;
import com.lb.library.image.transform.BlurTransformation;
import com.lb.library.image.transform.CircleTransformation;
import com.lb.library.image.transform.RoundedCornerTransformation;
import com.lb.library.image.transform.Transformation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Raw bitmap fetcher
 */
public class BitmapLoader {

	/**
	 * Keyed by buildKey, so loader type 2 with scheme "file" gives "2-file" and the video
	 * thumbnail decoder; a pair not listed here makes decode return null. Entries are added only
	 * in the static block.
	 */
	private final static Map<String, BitmapDecoder> decoders = new HashMap<String, BitmapDecoder>();
	static {
		decoders.put(buildKey(0, "file"), new FileBitmapDecoder());
		decoders.put(buildKey(0, "assets"), new AssetBitmapDecoder());
		decoders.put(buildKey(2, "file"),
				new VideoThumbnailDecoder());
		decoders.put(buildKey(1, "file"), new AlbumArtDecoder());
		decoders.put(buildKey(0, "net"), new NetworkBitmapDecoder());
		decoders.put(buildKey(0, "drawable"), new ResourceBitmapDecoder());
		decoders.put(buildKey(3, "file"), new AppIconDecoder());
		decoders.put(buildKey(0, "content"), new UriBitmapDecoder());
	}

	/**
	 * Read only through getTransformer, under a lock on this array; decode uses the request's own
	 * transformation, not this table.
	 */
	private static final SparseArray<Transformation> transformers = new SparseArray<Transformation>();
	static {
		transformers.put(1, new RoundedCornerTransformation());
		transformers.put(2, new CircleTransformation());
		transformers.put(3, new BlurTransformation());
	}

	private Context context;

	private ImageCache imageCache;

	/**
	 * A memory size of zero or less falls back to getDefaultMemoryCacheSize; with disk caching off
	 * the disk size stays 0 and the directory null.
	 */
	public BitmapLoader(Context context, ImageConfig config) {
		this.context = context;
		int cacheSize = config.getCacheSize();
		cacheSize = cacheSize <= 0 ? getDefaultMemoryCacheSize(context)
				: cacheSize;
		long diskCacheSize = 0;
		String dir = null;
		if (config.isDiskCacheEnabled()) {
			diskCacheSize = config.getDiskCacheSize();
			diskCacheSize = diskCacheSize <= 0 ? getDefaultDiskCacheSize()
					: diskCacheSize;

			dir = config.getDiskCacheDir();
			dir = dir == null ? getDiskCacheDir(context) : dir;
		}
		imageCache = new ImageCache(cacheSize, diskCacheSize, dir,
				LibraryUtils.getCacheLock(context));

	}

	/**
	 * One sixty-fourth of external storage, but at least 100 MiB: 32 GiB gives 512 MiB, while 4
	 * GiB gives only 64 MiB, so the 100 MiB floor applies.
	 */
	private long getDefaultDiskCacheSize() {
		long size = FileUtils.getStorageStats(
				Environment.getExternalStorageDirectory().getAbsolutePath()).totalBytes / 64;
		return Math.max(104857600, size);
	}

	/**
	 * Prefers the app's external cache directory; when it is null or absent, the path is built by
	 * hand under the external storage root and is not created here. Both cases end in
	 * "/image_cache/" with a trailing slash.
	 */
	public static String getDiskCacheDir(Context context) {
		String dir = null;
		File file = context.getExternalCacheDir();
		if (file == null || !file.exists()) {
			file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/Android/data/"
					+ context.getPackageName()
					+ "/cache");
			dir = file.getAbsolutePath();
		} else {
			dir = file.getAbsolutePath();
		}
		dir = dir + "/image_cache/";
		return dir;
	}

	/**
	 * For example, type 0 and scheme "net" give "0-net".
	 */
	private static String buildKey(int type, String scheme) {
		return String.format("%s-%s", type, scheme);
	}

	public static Bitmap decode(Context context, ImageRequest request,
			CancelFlag cancelFlag) {
		Bitmap bitmap = null;
		BitmapDecoder decoder = decoders.get(buildKey(request.loaderType,
				request.scheme));
		if (decoder != null) {
			bitmap = decoder.decode(context, request, cancelFlag);
		}
		// The flag is read directly, so callers must pass a non-null one; a result decoded after
		// cancellation is thrown away instead of transformed.
		if (cancelFlag.isCancelled()) {
			bitmap = null;
		} else if (bitmap != null) {
			Transformation effect = request.transformation;
			if (effect == null) {
				// Without a transformation the bitmap is only turned by the rotation the decoder
				// stored; the registered effects are applied only when a request asks for one.
				bitmap = Transformation.rotate(bitmap, request.getRotation());
			} else {
				bitmap = effect.transform(bitmap, request);
			}
		}
		return bitmap;
	}

	/**
	 * A decoder set on the request is used in place of the registry and skips the transformation
	 * step. Only OutOfMemoryError with gcIfFail set leads to another try, after a GC and a
	 * one-second pause, for at most 3 attempts. Without gcIfFail, or if the pause is interrupted,
	 * the first error returns null.
	 */
	public static Bitmap decodeWithRetry(Context context, ImageRequest request,
			CancelFlag cancelFlag, boolean gcIfFail) {
		// decode reads the flag without a null check, so a fresh flag stands in.
		if (cancelFlag == null) {
			cancelFlag = new CancelFlag();
		}
		Bitmap bitmap = null;
		int retry = 0;
		while (retry < 3) {
			try {
				if (request.decoder != null) {
					bitmap = request.decoder.decode(context, request,
							cancelFlag);
				} else {
					bitmap = decode(context, request, cancelFlag);
				}
				// A null result also ends the loop; only an out-of-memory error is retried.
				break;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				if (gcIfFail) {
					try {
						System.gc();
						Thread.sleep(1000);
						retry++;
						continue;
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				break;
			}
		}

		return bitmap;
	}

	/**
	 * Returns the shared transformation registered for the given type.
	 */
	public static Transformation getTransformer(int key) {
		synchronized (transformers) {
			return transformers.get(key);
		}
	}

	/**
	 * The key is request.toString(), so requests that differ only in fields left out of it share
	 * cache entries.
	 */
	public Bitmap loadWithCache(ImageRequest request, CancelFlag cancelFlag,
			boolean memoryOnly, boolean gcIfFail) {
		String key = request.toString();
		Bitmap bitmap = imageCache.getMemory(key);
		// memoryOnly true reads the memory cache alone; false reads disk, then decodes, and
		// writes the result to both caches.
		if (!memoryOnly) {
			if (bitmap == null) {
				bitmap = imageCache.getDisk(key);
			}
			if (bitmap == null) {
				bitmap = BitmapLoader.decodeWithRetry(context, request,
						cancelFlag, gcIfFail);
				// A cancelled load returns without writing to either cache.
				if (cancelFlag != null && cancelFlag.isCancelled()) {
					return bitmap;
				}
				if (bitmap != null) {
					imageCache.putDisk(key, bitmap);
				}
			}
			// A disk hit is copied into memory, and a fresh decode is stored on both tiers.
			if (bitmap != null) {
				imageCache.putMemory(key, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * The memory class is in megabytes: 64 gives 67108864 bytes, and dividing by 16 gives 4 MiB;
	 * any class below 2 MB uses the 2 MiB floor, which gives 128 KiB.
	 */
	private int getDefaultMemoryCacheSize(Context context) {
		final int defaultSize = 2 * 1024 * 1024;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = activityManager.getMemoryClass() * 1024 * 1024;
		return Math.max(defaultSize, memoryClass) / 16;
	}

}
