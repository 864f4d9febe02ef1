/*
 * Keeps one static slot for an open dialog, which dismissCurrent closes from anywhere, printing
 * and swallowing any exception, and then empties; the dismiss callback also empties it.
 */
package com.prisario.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class BaseDialog extends Dialog implements DialogInterface.OnDismissListener {
    private static BaseDialog current;


    public static void dismissCurrent() {
        try {
            if (current != null) current.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        current = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        current = null;
    }

    protected BaseDialog(Context context) {
        super(context);
    }
}
