/*
 * Decodes a bitmap from a file system path in two passes, bounds first and then pixels, returning
 * null on cancellation or any exception. When the request asks for EXIF rotation, the rotation
 * read from the file is stored on the request before either pass runs.
 */
package com.lb.library.image.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.widget.library.CancelFlag;
import com.widget.library.FileUtils;
import com.lb.library.image.ImageRequest;

public class FileBitmapDecoder extends BitmapDecoder {
    @Override
    public Bitmap decode(Context context, ImageRequest request, CancelFlag cancelFlag) {
        Bitmap bitmap = null;

        if (!cancelFlag.isCancelled()) {
            if (request.useExifRotation) {
                request.exifRotation = FileUtils.getExifRotation(request.path);
            }

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(request.path, options);

                applyOptions(options, request);

                if (cancelFlag.isCancelled()) return null;

                bitmap = BitmapFactory.decodeFile(request.path, options);
            } catch (Exception e) {
                if (debug) e.printStackTrace();
            }
        }

        return bitmap;
    }
}
