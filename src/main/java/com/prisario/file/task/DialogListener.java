/*
 * Callbacks the hiding worker posts on the main thread: a common dialog asking to start, and
 * progress for a task id.
 */
package com.prisario.file.task;

import android.content.Context;

public interface DialogListener {

    void showCommonDialog(Context context, int taskId);

    void showProgressDialog(Context context, int taskId, int progress, int max);

}
