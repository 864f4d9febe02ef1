package com.lb.library.image.decoder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.widget.library.CancelFlag;
import com.lb.library.image.ImageRequest;

/**
 * Renders an app's icon, taken from an installed package or from an APK file.
 */
public class AppIconDecoder extends BitmapDecoder {
    @Override
    public Bitmap decode(Context context, ImageRequest request, CancelFlag cancelFlag) {
        Bitmap bitmap = null;

        if (!cancelFlag.isCancelled()) {
            PackageManager pm = context.getPackageManager();

            try {
                Drawable icon = null;
                // An absolute path points to an APK file, anything else is a package name
                if (request.path.startsWith("/")) {
                    // Returns null for a file that cannot be parsed as an archive, leaving icon null
                    // and the result null.
                    PackageInfo packageInfo = pm.getPackageArchiveInfo(request.path, PackageManager.GET_ACTIVITIES);
                    if (packageInfo != null) {
                        // The icon is read from the archive through its source paths, which the
                        // archive's info may leave unset.
                        packageInfo.applicationInfo.sourceDir = request.path;
                        packageInfo.applicationInfo.publicSourceDir = request.path;
                        icon = pm.getApplicationIcon(packageInfo.applicationInfo);
                    }
                } else {
                    // Throws NameNotFoundException for an unknown package, which is caught and
                    // gives a null result.
                    icon = pm.getApplicationIcon(request.path);
                }

                if (icon != null) {
                    if (icon instanceof BitmapDrawable) {
                        // Returns the drawable's own bitmap at its own size, ignoring the
                        // request's limits and config.
                        bitmap = ((BitmapDrawable) icon).getBitmap();
                    } else {
                        int width = icon.getIntrinsicWidth();
                        int height = icon.getIntrinsicHeight();
                        // Drawables without intrinsic size, such as solid colors, fall back to the
                        // request limits. If these are still not positive, createBitmap throws and
                        // the result is null.
                        if (width <= 0) width = request.maxWidth;
                        if (height <= 0) height = request.maxHeight;

                        if (cancelFlag.isCancelled()) return null;

                        bitmap = Bitmap.createBitmap(width, height, request.config);
                        icon.setBounds(0, 0, width, height);
                        icon.draw(new Canvas(bitmap));

                        // The drawn bitmap is discarded if cancelled while drawing.
                        if (cancelFlag.isCancelled()) bitmap = null;
                    }
                }
            } catch (Exception e) {
                if (debug) e.printStackTrace();
            }
        }

        return bitmap;
    }
}
