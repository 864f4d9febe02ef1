/*
 * Shows a two-mode dialog whose mode and task id come from intent extras; the task id selects the
 * HiddenFileWorker that every button and back action drives. In mode 0 the confirm button opens
 * the system folder-tree picker, and onActivityResult takes the tree id from the returned URI,
 * saves it in SdcardUriStore, keeps read and write access, and starts the worker. In mode 1,
 * confirming cancels the worker and finishes every activity in ActivityStack, while going back
 * resumes the worker. Cancel always goes through onBackPressed, so cancel and back behave the
 * same.
 */
package com.prisario.file.dialog;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.file.core.ResourceIds;
import com.prisario.file.task.HiddenFileWorker;
import com.prisario.file.storage.ActivityStack;
import com.prisario.file.storage.SdcardUriStore;
import com.prisario.file.storage.StorageUtils;

public class DialogCommen extends BaseDialogActivity
{
    /**
     * Key for HiddenFileWorker.getWorker; stays 0 when the intent has no "taskId" extra, and every
     * handler then looks up worker 0.
     */
    private int taskId;
    private TextView titleView;
    private TextView messageView;
    private TextView cancelButton;
    private TextView confirmButton;
    // 0: request sdcard access, 1: delete warning
    private int mode;

    /**
     * Sets the title, message and confirm label for the current mode; the cancel label is never
     * changed, and a mode other than 0 or 1 leaves the layout's own text.
     */
    private void bindContent()
    {
        if (mode == 0)
        {
            titleView.setText(getResources().getString(ResourceIds.StringIds.libfile_access_title));
            messageView.setText(getResources().getString(ResourceIds.StringIds.libfile_access_message));
            confirmButton.setText(getResources().getString(ResourceIds.StringIds.libfile_access_ok));
        } else if (mode == 1)
        {
            titleView.setText(getResources().getString(ResourceIds.StringIds.libfile_warning_title));
            messageView.setText(getResources().getString(ResourceIds.StringIds.libfile_warning_message));
            confirmButton.setText(getResources().getString(ResourceIds.StringIds.libfile_dialog_confirm));
        }
    }

    /**
     * Only request code 110 is handled, the same code onClick passes to
     * StorageUtils.openDocumentTree; a cancelled picker returns null data and nothing happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 110 :
                if (data != null)
                {
                    Uri uri = data.getData();
                    if (uri != null)
                    {
                        String uriString = uri.toString();
                        if (uriString != null)
                        {
                            String keyPath = "content://com.android.externalstorage.documents/tree/";
                            int begin = uriString.indexOf(keyPath);
                            if (begin >= 0)
                            {
                                begin += keyPath.length();
                                // A URI that ends right after "tree/" has no tree id, so the
                                // method returns without any toast.
                                if (begin > uriString.length() - 1)
                                {
                                    return;
                                }

                                uriString = uriString.substring(0, uriString.length());
                                String keyDocument = "/document/";
                                // The search starts at the beginning of the whole string, so a
                                // "/document/" found at or before begin makes the method return
                                // silently.
                                int end = uriString.indexOf(keyDocument);
                                String documentPath = null;
                                if (end < 0)
                                {
                                    documentPath = uriString.substring(begin);
                                } else
                                {
                                    if (end > begin)
                                    {
                                        documentPath = uriString.substring(begin, end);
                                    } else
                                    {
                                        return;
                                    }
                                }

                                // The id is saved before access is taken; if
                                // takePersistableUriPermission throws, the error is only logged
                                // and the success toast still shows.
                                if (!TextUtils.isEmpty(documentPath))
                                {
                                    SdcardUriStore.getInstance().saveSdcardUri(documentPath);
                                    ContentResolver resolver = getApplicationContext().getContentResolver();
                                    try
                                    {
                                        resolver.takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    } catch (Exception ex)
                                    {
                                        ex.printStackTrace();
                                    }
                                    Toast.makeText(DialogCommen.this, getResources().getString(ResourceIds.StringIds.libfile_access_result_success), Toast.LENGTH_SHORT).show();
                                    // The dialog closes only when a worker is registered for
                                    // taskId; without one it stays open after the success toast.
                                    HiddenFileWorker worker = HiddenFileWorker.getWorker(taskId);
                                    if (worker != null)
                                    {
                                        worker.start();
                                        finish();
                                    }
                                } else
                                {
                                    Toast.makeText(DialogCommen.this, getResources().getString(ResourceIds.StringIds.libfile_access_result_fail), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        }
                    }
                }
                break;
            default :
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // In mode 0, declining access still starts the worker, so the task goes on without a saved
        // tree id. In mode 1 the worker is resumed, and super.onBackPressed then closes the
        // dialog.
        if (mode == 0)
        {
            HiddenFileWorker worker = HiddenFileWorker.getWorker(taskId);
            if (worker != null)
            {
                worker.start();
                finish();
            }
        } else if (mode == 1)
        {
            HiddenFileWorker worker = HiddenFileWorker.getWorker(taskId);
            if (worker != null)
            {
                worker.resume();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == ResourceIds.ViewIds.libfile_dialog_button_cancel)
        {
            // Cancel reuses the back handling, so the worker is started or resumed exactly as for
            // the back key.
            onBackPressed();
        } else if (v.getId() == ResourceIds.ViewIds.dialog_button_confirm)
        {

            if (mode == 0)
            {
                StorageUtils.openDocumentTree(DialogCommen.this, 110);
            } else if (mode == 1)
            {
                // Confirming the delete warning cancels the task and closes all activities
                // registered in ActivityStack, not just this dialog.
                HiddenFileWorker worker = HiddenFileWorker.getWorker(taskId);
                if (worker != null)
                {
                    worker.cancel();
                    ActivityStack.getInstance().finishAll();
                }
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.libfile_dialog_commen);
        Intent intent = getIntent();
        if (intent != null)
        {
            // The extras must be read before bindContent below, because it chooses its text by
            // mode.
            mode = intent.getIntExtra("mode", 0);
            taskId = intent.getIntExtra("taskId", 0);
        }
        titleView = (TextView) findViewById(ResourceIds.ViewIds.libfile_dialog_title);
        messageView = (TextView) findViewById(ResourceIds.ViewIds.libfile_dialog_message);
        cancelButton = (TextView) findViewById(ResourceIds.ViewIds.libfile_dialog_button_cancel);
        confirmButton = (TextView) findViewById(ResourceIds.ViewIds.dialog_button_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        bindContent();
    }
}
