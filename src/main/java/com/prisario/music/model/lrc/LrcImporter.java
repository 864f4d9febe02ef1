/*
 * Loads a song's parsed lyrics for an LrcView off the main thread and keeps recent results in a
 * cache keyed by song path. loadLrc answers from the cache when it can. Otherwise it reads and
 * parses the file on one background thread and posts the result back to the main looper.
 * findLrcFile prefers a path the user stored through importLrc, else a .lrc or .LRC beside the
 * song. importLrc saves that path, drops the cached lyrics and tells the registered listeners to
 * reload.
 */
package com.prisario.music.model.lrc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.base.PlayerStateListener;
import com.prisario.music.entity.Music;
import com.widget.library.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Finds a song's lyrics: the .lrc file the user imported for it, else a .lrc with the song's name
 * next to the song file.
 */
public class LrcImporter {
    private static final String PREFERENCES = "lrc_import";
    private static final LruCache cache = new LruCache(512 * 1024);
    /**
     * One worker thread, so file reads run one at a time in the order they were asked for.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The song each view asked for last, so a slow load for an older song does not overwrite it.
     */
    private static final Map<LrcView, String> requests = new WeakHashMap<>();

    public static void loadLrc(final Music music, final LrcView lrcView) {
        lrcView.reset();
        final String key = music == null ? null : music.getPath();
        // Recorded before any early return, so a pending load for an earlier song finds a newer
        // key and is dropped.
        requests.put(lrcView, key);
        if (key == null) {
            lrcView.setLrc(null);
            return;
        }
        LrcEntry cached = cache.get(key);
        if (cached != null) {
            lrcView.setLrc(cached);
            return;
        }
        final Context context = lrcView.getContext().getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A missing file or a read error gives null, which is not cached, so the next
                // request reads the disk again; the view still receives null.
                final LrcEntry entry = readLrc(findLrcFile(context, key));
                if (entry != null) {
                    cache.put(key, entry);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view's latest request must still be this song; e.g. ask for A, then
                        // B: A's result arrives after B's request and is dropped.
                        if (key.equals(requests.get(lrcView))) {
                            lrcView.setLrc(entry);
                        }
                    }
                });
            }
        });
    }

    public static void importLrc(Context context, Music music, String lrcPath) {
        preferences(context).edit().putString(music.getPath(), lrcPath).apply();
        // Dropping the cached entry forces the next loadLrc through findLrcFile, which picks up
        // the new path.
        cache.remove(music.getPath());
        for (PlayerStateListener listener : MyApplication.app.lrcListeners) {
            listener.onLrcRefresh();
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static File findLrcFile(Context context, String musicPath) {
        String imported = preferences(context).getString(musicPath, null);
        // A stored path that no longer points to a file falls through to the search beside the
        // song.
        if (imported != null && new File(imported).isFile()) {
            return new File(imported);
        }
        int dot = musicPath.lastIndexOf('.');
        // The extension is stripped only if the last dot follows the last slash; e.g.
        // /music/a.b/song stays whole while /music/song.mp3 becomes /music/song.
        String base = dot > musicPath.lastIndexOf('/') ? musicPath.substring(0, dot) : musicPath;
        for (String extension : new String[] { ".lrc", ".LRC" }) {
            File file = new File(base + extension);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    private static LrcEntry readLrc(File file) {
        if (file == null) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            String content;
            try {
                content = new String(IoUtils.readBytes(in), "UTF-8");
            } finally {
                IoUtils.closeQuietly(in);
            }
            // A UTF-8 byte order mark decodes to U+FEFF at the start; removing it lets the first
            // time tag match at position 0, which the parser requires.
            if (content.startsWith("\uFEFF")) {
                content = content.substring(1);
            }
            return LrcEntry.parse(content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
