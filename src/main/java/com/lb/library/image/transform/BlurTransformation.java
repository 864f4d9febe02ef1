package com.lb.library.image.transform;

import android.graphics.Bitmap;

/**
 * Box blur of radius 8, run twice over rows and columns.
 */
public class BlurTransformation extends Transformation {
	private static final int RADIUS = 8;

	@Override
	public String key() {
		return "blur";
	}

	@Override
	protected Bitmap apply(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] temp = new int[w * h];
		// Each pass blurs rows into temp, then columns back into pixels, so after both passes the
		// result is in pixels.
		for (int pass = 0; pass < 2; pass++) {
			blur(pixels, temp, w, h, 1, w);
			blur(temp, pixels, h, w, w, 1);
		}
		Bitmap result = createTarget(bitmap);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		// The source is recycled, so callers must not use it after transform.
		bitmap.recycle();
		return result;
	}

	/**
	 * Averages each pixel over RADIUS pixels on either side along one direction: {@code lines}
	 * lines of {@code length} pixels, {@code step} apart within a line and {@code lineStep} apart
	 * between lines.
	 */
	private static void blur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// Near an edge the window is cut short and n counts only the pixels inside it. For
				// example, i = 0 averages pixels 0 to 8, so n = 9.
				int from = Math.max(0, i - RADIUS);
				int to = Math.min(length - 1, i + RADIUS);
				for (int j = from; j <= to; j++) {
					int c = in[base + j * step];
					a += c >>> 24;
					r += (c >> 16) & 0xFF;
					g += (c >> 8) & 0xFF;
					b += c & 0xFF;
					n++;
				}
				out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}
