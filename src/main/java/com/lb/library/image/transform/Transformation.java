package com.lb.library.image.transform;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.lb.library.image.ImageRequest;

/**
 * Turns a decoded bitmap by the rotation the decoder stored in the request
 * ({@link ImageRequest#getRotation()}, in degrees), then applies the effect of the subclass.
 */
public abstract class Transformation {

	public Bitmap transform(Bitmap bitmap, ImageRequest request) {
		return apply(rotate(bitmap, request.getRotation()));
	}

	/**
	 * Part of the cache key of requests that use this transformation.
	 */
	public abstract String key();

	protected abstract Bitmap apply(Bitmap bitmap);

	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		// Any multiple of 360, including 0 and negatives, returns the same bitmap unchanged and
		// unrecycled.
		if (degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap may return the source itself, and recycling it then would destroy the
		// result.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	protected static Bitmap createTarget(Bitmap source) {
		Bitmap.Config config = source.getConfig() == null ? Bitmap.Config.ARGB_8888 : source.getConfig();
		// RGB_565 has no alpha, so it becomes ARGB_8888. A null config also falls back to
		// ARGB_8888.
		return Bitmap.createBitmap(source.getWidth(), source.getHeight(), config == Bitmap.Config.RGB_565 ? Bitmap.Config.ARGB_8888 : config);
	}
}
