/*
 * Turns song and playlist cover references into image-loader requests, either loading a bitmap
 * synchronously or binding the request to an ImageView. Every path follows the same source rule: a
 * non-empty URL not starting with "/" is fetched over the network, an absolute path is read as a
 * file, and an empty value falls back to loader type 1 keyed by an album id. The class also
 * supplies a blurring decoder and a helper that copies a file into the app cache under a timestamp
 * name.
 */
package com.prisario.music.model.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.prisario.music.util.AppPaths;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.widget.library.CancelFlag;
import com.widget.library.FileUtils;
import com.widget.library.IoUtils;
import com.lb.library.image.BitmapLoader;
import com.lb.library.image.ImageLoader;
import com.lb.library.image.ImageRequest;
import com.lb.library.image.decoder.BitmapDecoder;
import com.lb.library.image.decoder.ResourceBitmapDecoder;
import com.lb.library.image.transform.BlurTransformation;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.io.File;

/**
 * @ClassDime : 图片加载相关类
 */
public class ImageLoaderHelper {
    /**
     * 一些默认的头像或者专辑封面的尺寸，单位:像素
     */
    public static int defaultSize = 200;

    /**
     * @param music
     * @return
     * @Title: getMusicBitmap
     * @Description: 获取歌曲专辑封面图片资源, 请在后台线程中执行此方法,会阻塞UI的
     */
    public final static Bitmap getMusicBitmap(Music music) {
        // Uses the shared default size for both sides and the th_music drawable when nothing
        // loads.
        return getMusicBitmap(music, defaultSize, defaultSize, R.drawable.th_music);
    }


    public final static Bitmap getMusicBitmap(Music music, int defaultResId) {
        return getMusicBitmap(music, defaultSize, defaultSize, defaultResId);
    }

    /**
     * @param music
     * @param width
     * @param height
     * @return
     * @Title: getMusicBitmap
     * @Description: 获取歌曲专辑封面图片资源, 请在后台线程中执行此方法,会阻塞UI的
     */
    public final static Bitmap getMusicBitmap(Music music, int width, int height, int defaultResId) {
        // Blocks the caller until the loader returns; decodes to ARGB_8888 with fast loading off.
        return loadBitmap(music.getCoverPath(), music.getYear(), width, height, defaultResId, Bitmap.Config.ARGB_8888, false);
    }

    public final static Bitmap loadBitmap(String url, int albumId, int width, int height, int defaultResId,
                                          Bitmap.Config config, boolean fastLoad) {
        ImageRequest request = new ImageRequest();
        request.maxWidth = width;
        request.maxHeight = height;
        request.config = config;
        request.fastLoad = fastLoad;
        request.errorResId = defaultResId;

        // 加载图片
        Bitmap bitmap = null;
        // TextUtils.isEmpty treats null and "" alike, so both reach the album-id branch.
        if (!TextUtils.isEmpty(url) && !url.startsWith("/")) {
            request.scheme = "net";
            request.loaderType = 0;
            request.path = url;
            bitmap = ImageLoader.getInstance().loadBitmap(request);
        } else if (!TextUtils.isEmpty(url)) {
            request.scheme = "file";
            request.loaderType = 0;
            request.path = url;
            bitmap = ImageLoader.getInstance().loadBitmap(request);
        } else {
            request.scheme = "file";
            request.loaderType = 1;
            request.path = Integer.toString(albumId);
            bitmap = ImageLoader.getInstance().loadBitmap(request);
        }
        return bitmap;
    }

    /**
     * Same source rule as loadBitmap, but only builds the request for asynchronous display: fast
     * loading and a placeholder are always on, and checkTag is off.
     */
    public static ImageRequest createRequest(String url, int albumId, int width, int height, int defaultResId,
                                             Bitmap.Config config) {
        ImageRequest request = new ImageRequest();
        request.maxWidth = width;
        request.maxHeight = height;
        request.config = config;
        request.errorResId = defaultResId;
        request.fastLoad = true;
        request.showPlaceholder = true;
        request.checkTag = false;

        if (!TextUtils.isEmpty(url) && !url.startsWith("/")) {
            request.scheme = "net";
            request.loaderType = 0;
            request.path = url;
        } else if (!TextUtils.isEmpty(url)) {
            request.scheme = "file";
            request.loaderType = 0;
            request.path = url;
        } else {
            request.scheme = "file";
            request.loaderType = 1;
            request.path = Integer.toString(albumId);
        }
        return request;
    }

    /**
     * Copies originPath to a new file in AppPaths.cacheDir named by the current time in
     * milliseconds and returns the copy's absolute path; the target file is created before the
     * copy runs.
     */
    public static String copyFileToCache(String originPath) {
        File originFile = new File(originPath);
        File copyFile = new File(AppPaths.cacheDir, String.valueOf(System.currentTimeMillis()));
        FileUtils.createFile(copyFile.getAbsolutePath(), true);
        IoUtils.copyFile(originFile, copyFile);
        return copyFile.getAbsolutePath();
    }

    /**
     * 高斯模糊解码器
     */
    public static BitmapDecoder blurLoader = new ResourceBitmapDecoder() {

        // Decodes normally, then blurs. If the request was cancelled after decoding, the result is
        // dropped and null is returned. When the blur yields a new bitmap the source is recycled
        // so only one stays in memory; if the transform hands back the same instance it must not
        // be recycled, because it is the result.
        @Override
        public Bitmap decode(Context context, ImageRequest request, CancelFlag cancelFlag) {
            Bitmap bitmap = BitmapLoader.decode(context, request, cancelFlag);
            if (bitmap != null) {
                if (cancelFlag.isCancelled()) {
                    bitmap = null;
                } else {
                    Bitmap blurBitmap = new BlurTransformation().transform(bitmap, request);
                    if (bitmap != blurBitmap) {
                        bitmap.recycle();
                    }
                    bitmap = blurBitmap;
                }
            }
            return bitmap;
        }
    };

    /**
     * @param view
     * @param music
     * @Title: showMusicCover
     * @Description: 在视图中加载显示默认图标，请求中不设置图片路径
     */
    public final static void showMusicCover(ImageView view, Music music) {
        // Builds a display request with no path: only the default size, ARGB_8888, the
        // gift_default_icon error resource, a placeholder and file scheme with type 0 are set.
        ImageRequest request = new ImageRequest();
        request.maxWidth = defaultSize;
        request.maxHeight = defaultSize;
        request.config = Bitmap.Config.ARGB_8888;
        request.errorResId = R.drawable.gift_default_icon;
        request.fastLoad = true;
        request.showPlaceholder = true;
        request.scheme = "file";
        request.loaderType = 0;
        ImageLoader.getInstance().display(view, request);
    }

    /**
     * @param view
     * @param music
     * @param defaultResId
     * @Title: showMusicCover
     * @Description:在视图中加载显示音乐专辑封面图片
     */
    public final static void showMusicCover(ImageView view, Music music, int defaultResId) {
        // Defaults to the shared size and RGB_565, which takes half the bytes per pixel of
        // ARGB_8888.
        showMusicCover(view, music, defaultSize, defaultSize, defaultResId, Bitmap.Config.RGB_565);
    }

    /**
     * @param view
     * @param music
     * @param width
     * @param height
     * @param defaultRid
     * @param config
     * @Title: showMusicCover
     * @Description: 在视图中加载显示音乐专辑封面图片
     */
    public final static void showMusicCover(ImageView view, Music music, int width, int height, int defaultRid,
                                            Bitmap.Config config) {
        // Passes the cover path through showImage, so the same net, file or album-id rule applies.
        showImage(view, music.getCoverPath(), music.getYear(), width, height, defaultRid, config);
    }

    /**
     * @param view
     * @param set
     * @param defaultResId
     * @Title: showSetCover
     * @Description: 在视图中加载显示音乐列表专辑封面图片
     */
    public final static void showSetCover(ImageView view, MusicSet set, int defaultResId) {
        // A playlist cover uses the set's image path and falls back to its album id when that path
        // is empty.
        showImage(view, set.getImagePath(), set.getAlbumId(), defaultSize, defaultSize, defaultResId, Bitmap.Config.RGB_565);
    }

    /**
     * @param view
     * @param set
     * @param defaultResId
     * @Title: showSetCover
     * @Description: 在视图中加载显示音乐列表专辑封面图片
     */
    public final static void showSetCover(ImageView view, MusicSet set, int width, int height, int defaultResId) {
        showImage(view, set.getImagePath(), set.getAlbumId(), width, height, defaultResId, Bitmap.Config.RGB_565);
    }

    public final static void showImage(ImageView view, String url, int albumId, int width, int height, int defaultResId, Bitmap.Config config) {
        // Display is asynchronous: ImageLoader binds the request to the view instead of returning
        // a bitmap.
        ImageRequest request = createRequest(url, albumId, width, height, defaultResId, config);
        ImageLoader.getInstance().display(view, request);
    }
}
