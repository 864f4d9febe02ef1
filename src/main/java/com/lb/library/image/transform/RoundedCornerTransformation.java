/*
 * Paints the input through a clamped shader into a target of the same size as an anti-aliased
 * rounded rectangle, leaving the corners unpainted, and then recycles the input.
 */
package com.lb.library.image.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Rounds the corners with a radius of one tenth of the shorter side.
 */
public class RoundedCornerTransformation extends Transformation {

	@Override
	public String key() {
		return "rounded";
	}

	@Override
	protected Bitmap apply(Bitmap bitmap) {
		// For a 400x250 bitmap the radius is 25 pixels on both axes.
		float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
		Bitmap result = createTarget(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(result).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		bitmap.recycle();
		return result;
	}
}
