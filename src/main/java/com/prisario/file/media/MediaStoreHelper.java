/*
 * Holds one shared ContentResolver on the external images table: deleteByPath removes rows by file
 * path, and getFilePathsInFolder lists the image paths in one folder. init must be called first,
 * because both methods use the resolver it sets; before that, deleteByPath only logs the failure
 * and getFilePathsInFolder throws. The projection arrays are shared column lists for image and
 * video queries.
 */
package com.prisario.file.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video.VideoColumns;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreHelper
{

    /**
     * The application context is kept instead of the caller's, so the singleton holds no reference
     * to a short-lived activity.
     */
    private Context context;
    private ContentResolver resolver;
    private static MediaStoreHelper instance;

    private MediaStoreHelper()
    {
    }

    /**
     * Lazy and unsynchronized; meant to be called from one thread.
     */
    public static MediaStoreHelper getInstance()
    {
        if (instance == null)
        {
            instance = new MediaStoreHelper();
        }
        return instance;
    }

    public void init(Context context)
    {
        this.context = context.getApplicationContext();
        this.resolver = this.context.getContentResolver();
    }

    /**
     * Every query and delete here targets external images only, so video rows are never matched.
     */
    public static final Uri mediaUri = Media.EXTERNAL_CONTENT_URI;

    /**
     * Removes the row whose DATA column equals path exactly; any failure is only logged, and a
     * path with no row deletes nothing.
     */
    public void deleteByPath(String path)
    {
        try
        {
            resolver.delete(mediaUri, MediaStore.MediaColumns.DATA + "=?", new String[]
            { path });
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public static final String[] imageProjection = new String[]
    { ImageColumns._ID, ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.TITLE, ImageColumns.DISPLAY_NAME,
            ImageColumns.MIME_TYPE, ImageColumns.DATE_TAKEN, ImageColumns.DATA, ImageColumns.WIDTH, ImageColumns.HEIGHT, ImageColumns.LATITUDE,
            ImageColumns.LONGITUDE, ImageColumns.SIZE, Images.Media.ORIENTATION };

    public static final String[] videoProjection = new String[]
    { VideoColumns._ID, VideoColumns.BUCKET_ID, VideoColumns.BUCKET_DISPLAY_NAME, VideoColumns.TITLE, VideoColumns.DISPLAY_NAME, VideoColumns.MIME_TYPE,
            VideoColumns.DATE_TAKEN, VideoColumns.DATA, VideoColumns.WIDTH, VideoColumns.HEIGHT, VideoColumns.LATITUDE, VideoColumns.LONGITUDE,
            VideoColumns.SIZE, VideoColumns.DURATION, VideoColumns.RESOLUTION, VideoColumns.BOOKMARK };

    public List<String> getFilePathsInFolder(String folderPath)
    {
        // The bucket id is computed as the hash of the lowercased path, so the
        // folder path must match the stored bucket path exactly apart from case.
        String bucketId = String.valueOf(new File(folderPath).getPath().toLowerCase().hashCode());
        String[] selectionArgs = new String[]
        { bucketId };
        String[] projection = new String[]
        { MediaStore.MediaColumns.DATA };
        // MediaStore sets a file's bucket to its immediate parent folder, so only files directly
        // inside folderPath are returned, never files in subfolders.
        String selection = ImageColumns.BUCKET_ID + "=?";
        Cursor cursor = resolver.query(mediaUri, projection, selection, selectionArgs, null);
        List<String> paths = new ArrayList<String>();
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                // Column 0 is DATA, the only column in the projection.
                String path = cursor.getString(0);
                paths.add(path);
            }
            cursor.close();
        }
        return paths;
    }
}
