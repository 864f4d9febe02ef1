/*
 * Decodes a bitmap from an app resource whose integer id is the request path, at full size with no
 * sample options. A non-numeric path or a missing resource gives null.
 */
package com.lb.library.image.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.widget.library.CancelFlag;
import com.lb.library.image.ImageRequest;

public class ResourceBitmapDecoder extends BitmapDecoder {
    @Override
    public Bitmap decode(Context context, ImageRequest request, CancelFlag cancelFlag) {
        Bitmap bitmap = null;

        if (!cancelFlag.isCancelled()) {
            try {
                bitmap = BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(request.path), null);
            } catch (Exception e) {
                if (debug) e.printStackTrace();
            }
        }

        return bitmap;
    }
}
