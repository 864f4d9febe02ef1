/*
 * Holds the progress of one task in static fields, so the screen, which starts asynchronously,
 * reads the latest values once it is created. The launching flag covers the gap between
 * startActivity and onCreate. current points at the live screen for updates and is cleared in
 * onDestroy.
 */
package com.prisario.file.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.file.core.ResourceIds;
import com.prisario.file.task.HiddenFileWorker;

/**
 * Progress of a HiddenFileWorker. The worker reports through show, called on the main thread with
 * the application context: the first call opens this screen, later calls update it, and it
 * closes when the last file is reached. Cancel pauses the worker and asks through DialogCommen
 * (mode 1) whether to stop.
 */
public class DialogProgress extends BaseDialogActivity
{
    private static DialogProgress current;
    /**
     * True from startActivity until onCreate runs, so updates that arrive in that gap start only
     * one screen.
     */
    private static boolean launching;
    private static int taskId;
    private static int progress;
    private static int max;

    private ProgressBar progressBar;
    private TextView percentView;
    private TextView numberView;

    public static void show(Context context, int taskId, int progress, int max)
    {
        DialogProgress.taskId = taskId;
        DialogProgress.progress = progress;
        DialogProgress.max = max;
        // Completion is checked first: for progress 10 of max 10 an open screen closes, and a
        // screen still opening sees launching false and closes itself.
        if (progress >= max)
        {
            launching = false;
            if (current != null)
            {
                current.finish();
            }
        } else if (current != null)
        {
            current.bind();
        } else if (!launching)
        {
            launching = true;
            Intent intent = new Intent(context, DialogProgress.class);
            // The new task flag is required because the context may be the application context
            // rather than an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void bind()
    {
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        // The integer percent rounds down: 7 of 9 gives 77%. A max of 0 shows 0% instead of
        // dividing by zero.
        percentView.setText((max > 0 ? progress * 100 / max : 0) + "%");
        numberView.setText(progress + "/" + max);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.libfile_dialog_progress);
        progressBar = (ProgressBar) findViewById(ResourceIds.ViewIds.libfile_dialog_progress);
        percentView = (TextView) findViewById(ResourceIds.ViewIds.libfile_dialog_progress_percent);
        numberView = (TextView) findViewById(ResourceIds.ViewIds.libfile_dialog_progress_number);
        findViewById(ResourceIds.ViewIds.libfile_dialog_button_cancel).setOnClickListener(this);
        // Set before the launching check so that onDestroy clears it even when the screen finishes
        // at once.
        current = this;
        if (!launching)
        {
            // The last file was reached while this screen was opening.
            finish();
            return;
        }
        launching = false;
        bind();
    }

    @Override
    protected void onDestroy()
    {
        if (current == this)
        {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // taskId is the id from the last call to show; with no worker for it the screen simply
        // closes.
        HiddenFileWorker worker = HiddenFileWorker.getWorker(taskId);
        if (worker != null)
        {
            worker.pause();
            Intent intent = new Intent(this, DialogCommen.class);
            intent.putExtra("mode", 1);
            intent.putExtra("taskId", taskId);
            startActivity(intent);
        } else
        {
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == ResourceIds.ViewIds.libfile_dialog_button_cancel)
        {
            onBackPressed();
        }
    }
}
