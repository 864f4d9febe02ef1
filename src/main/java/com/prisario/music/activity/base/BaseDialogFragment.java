/*
 * Dialog base that removes the window title and sizes the window. The width wraps content unless a
 * subclass returns true from isFullWidth; the height is dialogHeight. The size is applied in
 * onStart, when the dialog window exists, and again whenever setDialogHeight changes the height.
 */
package com.prisario.music.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

/**
 * Base of the app's dialogs: a dialog with no title around onCreateView's view.
 */
public class BaseDialogFragment extends DialogFragment {
	protected Activity activity;
	private int dialogHeight = LayoutParams.WRAP_CONTENT;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		applyLayout();
	}

	protected boolean isFullWidth() {
		return false;
	}

	protected void setDialogHeight(int height) {
		dialogHeight = height;
		applyLayout();
	}

	private void applyLayout() {
		Dialog dialog = getDialog();
		// Before onStart there may be no dialog or window. The new height is then kept in the
		// field and applied at the next onStart.
		if (dialog != null && dialog.getWindow() != null) {
			dialog.getWindow().setLayout(isFullWidth() ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, dialogHeight);
		}
	}
}
