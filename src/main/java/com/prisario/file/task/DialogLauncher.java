/*
 * Implements DialogListener by starting the DialogCommen activity for a task id and delegating
 * progress display to DialogProgress.show.
 */
package com.prisario.file.task;

import android.content.Context;
import android.content.Intent;

import com.prisario.file.dialog.DialogCommen;
import com.prisario.file.dialog.DialogProgress;

public class DialogLauncher implements DialogListener {

    @Override
    public void showCommonDialog(Context context, int taskId) {
        Intent intent = new Intent(context, DialogCommen.class);
        // mode 0 and the task id travel as extras. FLAG_ACTIVITY_NEW_TASK is required because the
        // context passed in can be a non-Activity context, such as the application context
        // HiddenFileManager hands to the worker.
        intent.putExtra("mode",0);
        intent.putExtra("taskId", taskId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void showProgressDialog(Context context, int taskId, int progress, int max) {
        DialogProgress.show(context, taskId, progress, max);
    }
}
