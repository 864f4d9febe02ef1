package com.lb.library.image;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;

import com.lb.library.image.decoder.BitmapDecoder;
import com.lb.library.image.transform.Transformation;

import java.util.concurrent.Executor;

/**
 * 图片请求信息 <br>
 * Each ImageRequest of a different view shall be Unique. Because it uses {@link ImageRequest#toString()}
 * as the unique identity of a entry call.
 *
 *
 */
public class ImageRequest {
	/**
	 * Part of the cache key, so two requests that differ only in path never share a bitmap.
	 */
	public String path;
	public int maxWidth = 128;
	public int maxHeight = 128;
	public String scheme = "file";
	public int errorResId;
	public int rotation;
	/**
	 * the uri type of current data source
	 */
	public int loaderType;
	public BitmapDecoder decoder;
	/**
	 * the callback to be called after the bitmap is loaded
	 */
	public BitmapCallback callback;
	public int exifRotation;
	/**
	 * whether the EXIF rotation is read and {@link #getRotation()} adds it to the rotation
	 */
	public boolean useExifRotation = true;

	public Bitmap.Config config = Bitmap.Config.RGB_565;

	public Transformation transformation;
	/**
	 * selects the default transformation when none is set
	 */
	public boolean fastLoad = false;
	public Executor executor;
	public boolean showPlaceholder = true;
	public String keyPrefix;
	/**
	 * check already  loaded is  this uri
	 */
	public boolean checkTag = true;

	public ColorFilter colorFilter;
	/**
	 * placeholder
	 */
	public int placeholderResId;

	/**
	 * With useExifRotation set, rotation 90 and exifRotation 180 give 270.
	 */
	public int getRotation() {

		return useExifRotation ? rotation + exifRotation : rotation;
	}

	@Override
	public String toString() {

		// Cache and tag key: a prefix "a", maxWidth 128, maxHeight 128, RGB_565, rotation 0 and
		// fastLoad false give "a128128RGB_5651" plus the transformation key, decoder name and
		// path. exifRotation, scheme, loaderType and errorResId are not part of it.
		return (keyPrefix == null ? "" : keyPrefix) + maxWidth + maxHeight
				+ config.name() + (rotation + (fastLoad ? 0 : 1)) +  (transformation!=null?transformation.key():"") +
				(decoder == null ?  "" : decoder.getClass().getSimpleName()) + path;
	}

	/**
	 * Callback, transformation, keyPrefix and colorFilter are not copied, so the copy has a
	 * different key if keyPrefix or transformation was set.
	 */
	public ImageRequest copy() {
		ImageRequest copy = new ImageRequest();
		copy.path = path;
		copy.maxWidth = maxWidth;
		copy.maxHeight = maxHeight;
		copy.scheme = scheme;
		copy.errorResId = errorResId;
		copy.rotation = rotation;
		copy.loaderType = loaderType;
		copy.config = config;
		copy.decoder = decoder;
		copy.exifRotation = exifRotation;
		copy.useExifRotation = useExifRotation;
		copy.placeholderResId = placeholderResId;
		copy.fastLoad = fastLoad;
		copy.showPlaceholder = showPlaceholder;
		copy.executor = executor;
		copy.checkTag = checkTag;
		return copy;
	}



}
