/*
 * Fetches an image by URL with an HTTP GET, keeps the response body in a disk cache file named by
 * a hash of the URL, and decodes from that file. A non-empty cache file is reused without any
 * request. Otherwise the download is written to the file and decoded through loadLocal, which
 * treats the cached copy as a local file request. Cancelled or failed downloads delete the file
 * and yield null.
 */
package com.lb.library.image.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.widget.library.CancelFlag;
import com.widget.library.FileUtils;
import com.widget.library.HashUtils;
import com.widget.library.IoUtils;
import com.lb.library.image.BitmapLoader;
import com.lb.library.image.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkBitmapDecoder extends BitmapDecoder {
    /**
     * Works on a copy, so the caller's request keeps its network scheme, path and rotation. The
     * copy is then decoded in two passes like a file.
     */
    private Bitmap loadLocal(String path, ImageRequest request) {
        ImageRequest newRequest = request.copy();
        newRequest.scheme = "file";
        newRequest.path = path;

        if (newRequest.useExifRotation) {
            // Adds the EXIF rotation to the copy's rotation.
            newRequest.rotation += FileUtils.getExifRotation(newRequest.path);
        }

        Bitmap bitmap = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(newRequest.path, options);
            applyOptions(options, newRequest);

            bitmap = BitmapFactory.decodeFile(newRequest.path, options);
        } catch (Exception e) {
            if (debug) e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public Bitmap decode(Context context, ImageRequest request, CancelFlag cancelFlag) {
        // The cache directory string is joined directly to the hash, so each URL maps to a single
        // cache file.
        String cachePath = BitmapLoader.getDiskCacheDir(context) + HashUtils.hash(request.path);
        File cacheFile = new File(cachePath);

        // Reuse a previously downloaded copy from the disk cache
        if (cacheFile.exists() && cacheFile.length() > 0) return loadLocal(cachePath, request);

        if (cancelFlag.isCancelled()) return null;

        FileUtils.createFile(cachePath, true);

        InputStream is = null;
        FileOutputStream fos = null;

        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.path).openConnection();
            conn.setRequestMethod("GET");
            // Five second connect and read limits, so a stalled server cannot hold the thread.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            conn.connect();

            is = conn.getInputStream();
            fos = new FileOutputStream(cacheFile);

            // The cancel flag is passed to the copy, and the check below handles a cancellation
            // seen after the copy ends.
            IoUtils.copyStream(is, fos, cancelFlag, null);

            // A partial file left by cancelling is removed, so the non-empty check never reuses it.
            if (cancelFlag.isCancelled()) {
                FileUtils.deleteRecursively(cacheFile);
                return null;
            }

            return loadLocal(cachePath, request);
        } catch (Exception e) {
            // The cache file is deleted on any error, so a partly written body is never served
            // from the cache later.
            e.printStackTrace();
            FileUtils.deleteRecursively(cacheFile);
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(fos);
        }

        return null;
    }
}
