/*
 * Loads the cover art of an audio album as a bitmap; the request path is either a numeric album id
 * or a media file path. A path is first resolved to its album id through a media store query. The
 * art is then opened as a read-only file descriptor under the album art content URI and decoded in
 * two passes: a bounds-only pass, then a pixel pass with the sample size set by applyOptions.
 * Cancellation or any exception yields null.
 */
package com.lb.library.image.decoder;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.widget.library.CancelFlag;
import com.widget.library.CursorUtils;
import com.lb.library.image.ImageRequest;

import java.io.IOException;

public class AlbumArtDecoder extends BitmapDecoder {
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * Returns the album id from the first media row whose data column equals the path. It returns
     * 0 when the query gives no cursor or no row.
     */
    private int queryAlbumId(ContentResolver resolver, String path) {
        int albumId = 0;

        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.ALBUM_ID}, "_data=?", new String[]{path}, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                albumId = cursor.getInt(0);
            }
            CursorUtils.closeCursor(cursor, null);
        }

        return albumId;
    }

    @Override
    public Bitmap decode(Context context, ImageRequest request, CancelFlag cancelFlag) {
        Bitmap bitmap = null;
        AssetFileDescriptor descriptor = null;

        if (!cancelFlag.isCancelled()) {
            // The path is either an album id or a media file path to look the id up for
            int albumId;
            try {
                albumId = Integer.parseInt(request.path);
            } catch (Exception e) {
                albumId = queryAlbumId(context.getContentResolver(), request.path);
            }

            // Ids below 1, including the 0 from a failed lookup, skip decoding and return null.
            // For example, "/music/a.mp3" with no media row gives id 0 and no bitmap.
            if (albumId >= 1) {
                try {
                    Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId);

                    descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
                    applyOptions(options, request);

                    // Checking cancellation between the two passes skips the costly pixel decode,
                    // and the finally block still closes the descriptor.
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
        }

        return bitmap;
    }
}
