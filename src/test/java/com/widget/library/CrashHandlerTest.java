/*
 * Robolectric tests of CrashHandler and TimeUtil. Two tests call the private saveCrashInfo through
 * reflection after init and check the crash log it writes under external storage. The third runs
 * TimeUtil's formatting on two threads at once and expects every result to keep its pattern.
 */
package com.widget.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * Restores the previous default handler in finally, so it is put back even if init throws. The
     * result is the Boolean returned by the reflective call.
     */
    private boolean save(String appName, Throwable ex) throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        CrashHandler handler = CrashHandler.getInstance();
        try {
            handler.init(appName);
        } finally {
            // uncaughtException ends the process after saving, so the test saves directly.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        Method save = CrashHandler.class.getDeclaredMethod("saveCrashInfo", Throwable.class);
        save.setAccessible(true);
        return (Boolean) save.invoke(handler, ex);
    }

    @Test
    public void writesCrashLogWithEachCauseOnce() throws Exception {
        assertTrue(save("CrashTest", new RuntimeException("boom", new IllegalStateException("root cause"))));

        // The count of 1 holds only if this folder has no log left from an earlier save.
        File[] logs = new File(Environment.getExternalStorageDirectory(), "CrashTest/error").listFiles();
        assertEquals(1, logs.length);
        // The name must be crash-, a four-digit field, five two-digit fields joined by
        // underscores, then .txt.
        assertTrue(logs[0].getName().matches("crash-\\d{4}_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.txt"));
        String text = new String(IoUtils.readBytes(new FileInputStream(logs[0])));
        assertTrue(text.contains("java.lang.RuntimeException: boom"));
        // With limit -1, split keeps trailing empty parts, so n occurrences always give n + 1
        // parts. For example, "x root cause" gives 2 parts, which is one occurrence.
        assertEquals(1, text.split("root cause", -1).length - 1);
    }

    @Test
    public void unwritableCrashLogIsNotSaved() throws Exception {
        // A plain file where the app's folder should be leaves no room for the log.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "CrashBlocked").createNewFile());
        assertFalse(save("CrashBlocked", new RuntimeException("boom")));
    }

    @Test
    public void timeFormatsKeepTheirPatternsAcrossThreads() throws Exception {
        // A one-element array lets the anonymous Runnable record a bad string where the test
        // thread also sees it. Either loop stops as soon as either thread has recorded one.
        final String[] wrong = new String[1];
        Thread logger = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 20000 && wrong[0] == null; i++) {
                    String now = TimeUtil.now();
                    if (!now.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")) wrong[0] = now;
                }
            }
        });
        logger.start();
        // Mid-1971 is 1971 in every time zone.
        for (int i = 0; i < 20000 && wrong[0] == null; i++) {
            // 49,000,000,000 ms is about 567 days after the epoch, some 200 days into 1971.
            String year = TimeUtil.formatDate(49000000000L, "yyyy");
            if (!"1971".equals(year)) wrong[0] = year;
        }
        // After join returns, anything the logger thread wrote to wrong[0] is visible here.
        logger.join();
        assertNull(wrong[0]);
    }
}
