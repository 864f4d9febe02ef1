/*
 * Makes a thumbnail for the video file at the request path using the platform's mini-size video
 * thumbnail kind. It returns null if cancelled before starting, if no thumbnail can be made, or on
 * an exception.
 */
package com.lb.library.image.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.widget.library.CancelFlag;
import com.lb.library.image.ImageRequest;

public class VideoThumbnailDecoder extends BitmapDecoder {
    @Override
    public Bitmap decode(Context context, ImageRequest request, CancelFlag cancelFlag) {
        Bitmap bitmap = null;

        if (!cancelFlag.isCancelled()) {
            try {
                bitmap = ThumbnailUtils.createVideoThumbnail(request.path, MediaStore.Images.Thumbnails.MINI_KIND);
            } catch (Exception e) {
                if (debug) e.printStackTrace();
            }
        }

        return bitmap;
    }
}
