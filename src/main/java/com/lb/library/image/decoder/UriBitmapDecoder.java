/*
 * Decodes a bitmap from a URI given as the request path, opened through the content resolver as a
 * read-only file descriptor. Bounds are read first so applyOptions can pick a sample size, and
 * then the same descriptor is decoded for pixels.
 */
package com.lb.library.image.decoder;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.widget.library.CancelFlag;
import com.lb.library.image.ImageRequest;

import java.io.IOException;

public class UriBitmapDecoder extends BitmapDecoder {
    @Override
    public Bitmap decode(Context context, ImageRequest request, CancelFlag cancelFlag) {
        Bitmap bitmap = null;
        AssetFileDescriptor descriptor = null;

        if (!cancelFlag.isCancelled()) {
            try {
                descriptor = context.getContentResolver().openAssetFileDescriptor(Uri.parse(request.path), "r");

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
                applyOptions(options, request);

                // Returning here still runs the finally block, which closes the descriptor. A
                // failed open leaves the descriptor null and skips the close.
                if (cancelFlag.isCancelled()) return null;

                bitmap = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
            } catch (Exception e) {
                if (debug) e.printStackTrace();
            } finally {
                if (descriptor != null) {
                    try {
                        descriptor.close();
                    } catch (IOException e) {
                        if (debug) e.printStackTrace();
                    }
                }
            }
        }

        return bitmap;
    }
}
