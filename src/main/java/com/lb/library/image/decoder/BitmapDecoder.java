/*
 * Base for the decoders. Each subclass implements decode, and applyOptions turns a bounds-only
 * decode into options for the real decode, with a sample size fitted to the request's maximum
 * size.
 */
package com.lb.library.image.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.widget.library.CancelFlag;
import com.lb.library.image.ImageRequest;

public abstract class BitmapDecoder {
    public static boolean debug = true;

    /**
     * A maxWidth or maxHeight of -1 means no limit and gives 1. When the rotation is not a
     * multiple of 180, the source sides are swapped. For example, 4000x3000 at rotation 90 against
     * 1000x1000 gives 3 and 4, so the result is 4.
     */
    public int calculateSampleSize(BitmapFactory.Options options, ImageRequest request) {
        int width;
        int height;

        if (request.maxWidth == -1 || request.maxHeight == -1) {
            return 1;
        }

        int srcWidth;
        int srcHeight;
        if (request.getRotation() % 180 == 0) {
            srcWidth = options.outWidth;
            srcHeight = options.outHeight;
        } else {
            srcWidth = options.outHeight;
            srcHeight = options.outWidth;
        }

        width = srcWidth / request.maxWidth;
        height = srcHeight / request.maxHeight;

        return Math.max(1, Math.max(width, height));
    }

    public abstract Bitmap decode(Context context, ImageRequest request, CancelFlag cancelFlag);

    protected void applyOptions(BitmapFactory.Options options, ImageRequest request) {
        // This must follow the bounds pass, because the sample size reads outWidth and outHeight.
        // Clearing inJustDecodeBounds makes the next decode return pixels.
        options.inSampleSize = calculateSampleSize(options, request);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        options.inPreferredConfig = request.config;
        options.inMutable = false;
    }
}
