/*
 * Decodes a bitmap from a file in the app's assets, named by the request path. A bounds-only pass
 * sizes the sample, and a second pass reads the pixels. The stream is closed in the finally block,
 * and cancellation or any exception returns null.
 */
package com.lb.library.image.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.widget.library.CancelFlag;
import com.widget.library.IoUtils;
import com.lb.library.image.ImageRequest;

import java.io.InputStream;

public class AssetBitmapDecoder extends BitmapDecoder {
    @Override
    public Bitmap decode(Context context, ImageRequest request, CancelFlag cancelFlag) {
        Bitmap bitmap = null;
        InputStream is = null;

        if (!cancelFlag.isCancelled()) {
            try {
                is = context.getAssets().open(request.path);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeStream(is, null, options);
                applyOptions(options, request);

                // Returning from inside the try still runs the finally block, so the asset stream
                // is closed here too.
                if (cancelFlag.isCancelled()) return null;

                // Rewind after the bounds pass when the stream allows it
                if (is.markSupported()) {
                    is.reset();
                }

                bitmap = BitmapFactory.decodeStream(is, null, options);
            } catch (Exception e) {
                if (debug) e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(is);
            }
        }

        return bitmap;
    }
}
