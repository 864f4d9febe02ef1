package com.widget.library;

import static org.junit.Assert.assertEquals;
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

    @Test
    public void writesCrashLogWithEachCauseOnce() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        CrashHandler handler = CrashHandler.getInstance();
        try {
            handler.init("CrashTest");
        } finally {
            // uncaughtException ends the process after saving, so the test saves directly.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        Method save = CrashHandler.class.getDeclaredMethod("saveCrashInfo", Throwable.class);
        save.setAccessible(true);
        assertTrue((Boolean) save.invoke(handler, new RuntimeException("boom", new IllegalStateException("root cause"))));

        File[] logs = new File(Environment.getExternalStorageDirectory(), "CrashTest/error").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().matches("crash-\\d{4}_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.txt"));
        String text = new String(IoUtils.readBytes(new FileInputStream(logs[0])));
        assertTrue(text.contains("java.lang.RuntimeException: boom"));
        assertEquals(1, text.split("root cause", -1).length - 1);
    }
}
