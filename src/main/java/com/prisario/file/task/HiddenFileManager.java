/*
 * Process-wide singleton that runs batches of file paths through HiddenFileOperation on one
 * background thread. init must be called first. It stores the application context, which hide
 * passes to every operation and worker, and initialises SdcardUriStore and MediaStoreHelper. hide
 * drops null or empty paths as judged by FileUtils.isEmpty, wraps the rest, and submits them as a
 * single HiddenFileWorker.
 */
package com.prisario.file.task;

import android.content.Context;
import android.os.Environment;

import com.prisario.file.media.MediaStoreHelper;
import com.prisario.file.storage.FileUtils;
import com.prisario.file.storage.SdcardUriStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HiddenFileManager {
    private static HiddenFileManager instance;
    private Context context;
    private Executor executor;
    public static String hiddenFileDir = Environment.getExternalStorageDirectory() + "/FileManager/HiddenFile";
    public static String hiddenFileName = ".hiddenFile";

    private HiddenFileManager() {
        // With one thread, a later batch starts only after the earlier worker's run returns,
        // including any time it spends waiting for the start signal.
        executor = Executors.newFixedThreadPool(1);
    }

    public static HiddenFileManager getInstance() {
        if (instance == null) {
            instance = new HiddenFileManager();
        }
        return instance;
    }

    public HiddenFileManager init(Context context) {
        // Keeping the application context avoids holding on to an Activity, since this instance
        // lives for the whole process.
        this.context = context.getApplicationContext();
        SdcardUriStore.getInstance().init(this.context);
        MediaStoreHelper.getInstance().init(this.context);
        // Returns the static instance, which is this object because the constructor is private and
        // getInstance is the only way to create it.
        return instance;
    }

    public void hide(List<String> filePaths, HiddenFileWorker.ResultCallback callback, DialogListener dialogListener) {
        // A null or empty list is ignored and no callback fires. A list whose paths are all empty
        // still runs a worker with no operations, which reports two empty lists.
        if (filePaths != null && filePaths.size() > 0) {
            List<FileOperation> ops = new ArrayList<>();
            for (String file : filePaths) {
                if (!FileUtils.isEmpty(file)) {
                    ops.add(new HiddenFileOperation(context, file));
                }
            }
            executor.execute(new HiddenFileWorker(context, ops, callback, dialogListener));
        }
    }


}
