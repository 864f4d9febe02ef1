/*
 * Tests HiddenFileManager.hide on one path at a time, where results come back later through a
 * callback that stores the success and failure lists. Helpers run the main looper and sleep in
 * short steps until either an activity of a given class is started or the result arrives, giving
 * up after about five seconds. A path under the app's own files dir is simply removed. A path
 * under a folder that StorageUtils is made to treat as the external sdcard first opens
 * DialogCommen, whose tree-access flow or a pause-and-confirm from the warning mode both end with
 * the path reported as failed.
 */
package com.prisario.file.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.prisario.file.core.ResourceIds;
import com.prisario.file.dialog.DialogCommen;
import com.prisario.file.storage.SdcardUriStore;
import com.prisario.file.storage.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HiddenFileManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both lists are null until the callback runs. awaitResult polls succeeded to tell whether the
     * result has arrived.
     */
    private List<String> succeeded;
    private List<String> failed;

    private void hide(String path) {
        // The manager is initialised with the application before hide. The callback only copies
        // both lists into the fields so the test thread can assert on them.
        HiddenFileManager.getInstance().init(app).hide(Collections.singletonList(path), new HiddenFileWorker.ResultCallback() {
            @Override
            public void onFinished(List<String> successPaths, List<String> failPaths) {
                succeeded = successPaths;
                failed = failPaths;
            }
        }, new DialogLauncher());
    }

    /**
     * A path in a folder that stands for an external sdcard (the host has none of its own).
     */
    private String onSdcard(String name) throws Exception {
        // Sets the private static externalSdcardPath by reflection, so StorageUtils reports a
        // folder in the cache dir as the external sdcard.
        Field sdcard = StorageUtils.class.getDeclaredField("externalSdcardPath");
        sdcard.setAccessible(true);
        sdcard.set(null, new File(app.getCacheDir(), "sdcard").getPath());
        // Only the path is built; no file is created there.
        return new File(StorageUtils.getExternalSdcardPath(app), name).getPath();
    }

    private Intent awaitStarted(Class<?> cls) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds, before the AssertionError below.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes each intent it returns, so started activities of
            // other classes are dropped while waiting.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError(cls + " not started");
    }

    private void awaitResult() throws InterruptedException {
        // Runs the main looper each round so that results posted there get delivered, and stops
        // early once succeeded is set.
        for (int i = 0; i < 250 && succeeded == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no result", succeeded);
    }

    @Test
    public void removesFileAndReportsSuccess() throws Exception {
        File file = new File(app.getFilesDir(), "song.mp3");
        // createNewFile returning true proves the file did not exist before the test.
        assertTrue(file.createNewFile());
        hide(file.getPath());
        awaitResult();
        assertEquals(Collections.singletonList(file.getPath()), succeeded);
        assertTrue(failed.isEmpty());
        assertFalse(file.exists());
    }

    @Test
    public void failedDeleteAsksForStorageAccessThenReportsFailure() throws Exception {
        // The file is never created, so the hide starts from a path that does not exist on the
        // fake sdcard.
        String path = onSdcard("gone.mp3");
        hide(path);
        Intent intent = awaitStarted(DialogCommen.class);
        // Mode 0 is the storage-access form of DialogCommen. The -1 default makes a missing extra
        // fail the check.
        assertEquals(0, intent.getIntExtra("mode", -1));
        // Robolectric does not run the started activity, so the test builds DialogCommen from the
        // recorded intent itself.
        DialogCommen dialog = Robolectric.buildActivity(DialogCommen.class, intent).setup().get();
        assertEquals(app.getString(ResourceIds.StringIds.libfile_access_title),
                ((TextView) dialog.findViewById(ResourceIds.ViewIds.libfile_dialog_title)).getText().toString());

        dialog.findViewById(ResourceIds.ViewIds.dialog_button_confirm).performClick();
        // Confirming starts an activity for result, which Robolectric records rather than runs.
        ShadowActivity.IntentForResult request = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        // Delivers a picked tree URI back to the dialog, as the system document picker would.
        shadowOf(dialog).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A")));
        // The store keeps the tree's segment as it appears in the URI, still percent-encoded.
        assertEquals("1234-5678%3A", SdcardUriStore.getInstance().getSdcardUri());
        // The dialog finishes itself once the result is handled.
        assertTrue(dialog.isFinishing());

        awaitResult();
        // Even after access is granted, this path ends up in the failed list and nothing succeeds.
        assertTrue(succeeded.isEmpty());
        assertEquals(Collections.singletonList(path), failed);
    }

    @Test
    public void pauseThenCancelWhileAskingForStorageAccessReportsFailure() throws Exception {
        String path = onSdcard("cancelled.mp3");
        hide(path);
        // The dialog intent carries the id under which the worker can be looked up.
        int taskId = awaitStarted(DialogCommen.class).getIntExtra("taskId", 0);
        // The progress screen's cancel pauses the worker and asks whether to stop.
        HiddenFileWorker.getWorker(taskId).pause();
        // Mode 1 with the same task id is the warning form of the dialog. Confirming it ends the
        // paused task.
        Intent warning = new Intent(app, DialogCommen.class).putExtra("mode", 1).putExtra("taskId", taskId);
        Robolectric.buildActivity(DialogCommen.class, warning).setup().get()
                .findViewById(ResourceIds.ViewIds.dialog_button_confirm).performClick();
        awaitResult();
        // Only the failed list is checked, and it must hold the path.
        assertEquals(Collections.singletonList(path), failed);
    }
}
