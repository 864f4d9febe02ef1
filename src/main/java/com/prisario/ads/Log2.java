/*
 * Writes each message to the Android log at info level.
 */
package com.prisario.ads;

import android.util.Log;

public class Log2 {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
