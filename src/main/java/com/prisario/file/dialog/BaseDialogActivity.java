package com.prisario.file.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.prisario.file.core.ResourceIds;
import com.prisario.file.storage.ActivityStack;

/**
 * A screen of the file library shown as a dialog; it is tracked in ActivityStack so that a whole
 * flow can be closed with finishAll.
 */
public abstract class BaseDialogActivity extends Activity implements View.OnClickListener
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme must be set before super.onCreate for the window to use it.
        setTheme(ResourceIds.StyleIds.libfile_dialogActivityStyle);
        super.onCreate(savedInstanceState);
        // Touching outside does not close this dialog screen.
        setFinishOnTouchOutside(false);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy()
    {
        // Popped here, so finished screens do not stay on the stack.
        ActivityStack.getInstance().pop(this);
        super.onDestroy();
    }
}
