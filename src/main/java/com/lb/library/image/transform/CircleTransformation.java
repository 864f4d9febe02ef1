/*
 * Makes a square bitmap whose side is the shorter side of the input, paints the centred part of
 * the input into it as an anti-aliased disc, and then recycles the input.
 */
package com.lb.library.image.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Crops the centre square of the bitmap to a circle.
 */
public class CircleTransformation extends Transformation {

	@Override
	public String key() {
		return "circle";
	}

	@Override
	protected Bitmap apply(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Shifts the shader so the centre square lines up with the result; for a 300x200 input the
		// size is 200 and the offset is -50 horizontally and 0 vertically.
		matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		float r = size / 2f;
		new Canvas(result).drawCircle(r, r, r, paint);
		// The input is recycled here, so callers must use only the returned bitmap.
		bitmap.recycle();
		return result;
	}
}
