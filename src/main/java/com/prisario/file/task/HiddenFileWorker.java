/*
 * Runs a list of FileOperations on the calling thread and posts progress, a start-request dialog
 * and the final result to the main thread through a Handler. Operations are checked in order. A
 * result of 2 makes the worker show the common dialog and block on startLatch until start or
 * cancel is called, then retry that operation once without the sdcard check. pause and resume gate
 * the loop through an AtomicBoolean and a replaceable resumeLatch. While run executes, the worker
 * is registered under its taskId so others can reach it through getWorker.
 */
package com.prisario.file.task;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.SparseArray;

import com.widget.library.CancelFlag;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class HiddenFileWorker implements Runnable {
    private final Context context;
    /**
     * Entries are added at the start of run and removed at its end, so getWorker returns null
     * before the executor starts the worker and after it finishes.
     */
    private static final SparseArray<HiddenFileWorker> workers = new SparseArray<>(1);
    private final List<FileOperation> files;
    private final List<String> successPaths;
    private final List<String> failPaths;
    private final Handler handler;
    private final CancelFlag cancelState;
    private final AtomicBoolean paused;
    /**
     * startLatch opens once for the whole run, after which later checks pass false. resumeLatch is
     * replaced on every resume, so it is volatile for the worker thread to see the new one.
     */
    private volatile CountDownLatch startLatch, resumeLatch;
    private final int taskId;
    private final ResultCallback callback;
    private DialogListener dialogListener;

    public static HiddenFileWorker getWorker(int taskId) {
        return workers.get(taskId);
    }

    public HiddenFileWorker(Context context, List<FileOperation> ops, ResultCallback callback, DialogListener dialogListener) {
        this.context = context;
        files = ops;
        this.callback = callback;
        this.dialogListener = dialogListener;
        successPaths = new ArrayList<>();
        failPaths = new ArrayList<>();
        handler = new Handler(context.getMainLooper());
        // Elapsed milliseconds are truncated to int. For example, 5,000,000,000 ms becomes
        // 705,032,704. Two workers created in the same millisecond get the same id and share one
        // slot in workers.
        taskId = (int) SystemClock.elapsedRealtime();
        cancelState = new CancelFlag();
        paused = new AtomicBoolean(false);
        startLatch = new CountDownLatch(1);
        resumeLatch = new CountDownLatch(1);
    }

    /**
     * The listener receives the 1-based index of the file about to be checked and the total, e.g.
     * 1 of 3 before the first file.
     */
    private void notifyProgress(final int progress, final int total) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (dialogListener != null)
                    dialogListener.showProgressDialog(context, taskId, progress, total);
            }
        });
    }

    private void waitIfPaused() {
        // The latch is read before the flag, so a resume between the two still releases it.
        CountDownLatch latch = resumeLatch;
        if (paused.get())
            awaitResume(latch);
    }

    /**
     * Returns at once if the latch is already open. An interrupt is printed and swallowed, so the
     * loop continues as if resumed.
     */
    private void awaitResume(CountDownLatch latch) {
        try {
            if (latch.getCount() > 0)
                latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The fresh latch is published before the old one opens, so a thread that wakes and hits
     * another pause waits on the new latch instead of passing the spent one.
     */
    private void releaseResume() {
        CountDownLatch oldLatch = resumeLatch;
        resumeLatch = new CountDownLatch(1);
        oldLatch.countDown();
    }

    /**
     * Returns true only when it actually waited. If start or cancel already opened the latch, or
     * the wait is interrupted, it returns false, the caller skips the retry, and the 2 counts as
     * failure.
     */
    private boolean waitForStart() {
        try {
            if (startLatch.getCount() > 0) {
                // The dialog is posted before blocking, so it appears while this thread waits for
                // start or cancel.
                notifyStart();
                startLatch.await();
                return true;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void notifyStart() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (dialogListener != null)
                    dialogListener.showCommonDialog(context, taskId);
            }
        });
    }

    /**
     * Hands over the worker's own lists, which are complete because the loop has ended before this
     * is posted.
     */
    private void notifyFinish() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (callback != null)
                    callback.onFinished(successPaths, failPaths);
            }
        });
    }

    public void pause() {
        // Takes effect at the loop's next waitIfPaused point, not in the middle of a check.
        paused.set(true);
    }

    public void resume() {
        paused.set(false);
        releaseResume();
    }

    /**
     * Releases any paused wait and the wait for sdcard access, so the loop can see the cancel flag
     * and finish.
     */
    public void cancel() {
        // The flag is set before the waits are released, so the woken loop already sees it. A file
        // blocked in waitForStart still gets its retry check; only later files are skipped.
        cancelState.cancel();
        resume();
        startLatch.countDown();
    }

    public void start() {
        startLatch.countDown();
    }

    @Override
    public void run() {
        // Registered here rather than in the constructor, so lookups by task id work only while
        // the executor runs this worker.
        workers.put(taskId, this);
        for (int i = 0; i < files.size(); i++) {
            FileOperation file = files.get(i);
            // Once cancelled, each remaining path goes to failPaths without being checked.
            if (cancelState.isCancelled()) {
                failPaths.add(file.getPath());
                continue;
            }
            waitIfPaused();
            notifyProgress(i + 1, files.size());
            // The sdcard check is asked for only until start has been given. After that, a missing
            // uri no longer stops the document delete attempt.
            int result = file.check(startLatch.getCount() > 0);
            waitIfPaused();
            if (2 == result) {
                if (waitForStart()) {
                    waitIfPaused();
                    result = file.check(false);
                }
            }
            // Any code other than 0 counts as failure, including a 2 left when no retry happened.
            if (result == 0)
                successPaths.add(file.getPath());
            else
                failPaths.add(file.getPath());
        }
        // The callback runs on the main thread; the registry entry is removed right after posting
        // it.
        notifyFinish();
        workers.remove(taskId);
    }

    public interface ResultCallback {
        void onFinished(List<String> successPaths, List<String> failPaths);
    }
}
