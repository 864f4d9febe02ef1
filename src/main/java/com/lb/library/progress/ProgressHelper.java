/*
 * Keeps at most one progress dialog through a static reference. show dismisses the previous
 * dialog, then builds a new one from the builder's fields and fixed layout values. The reference
 * is cleared either by dismiss or by the dialog's own onDismiss when it closes another way, such
 * as by cancelling.
 */
package com.lb.library.progress;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lb.library.dialog.BaseDialog;
import com.widget.library.DensityUtils;
import com.widget.library.ScreenUtils;

/**
 * One modal progress dialog at a time: a spinner and a message over the activity.
 */
public class ProgressHelper {
	/**
	 * The dialog last shown and not yet dismissed, or null.
	 */
	private static ProgressDialog current;

	public static class Builder {
		public String message;
		public boolean cancelable = true;
		public boolean cancelOnTouchOutside;
		public DialogInterface.OnKeyListener keyListener;

		/**
		 * The activity is not used; each call returns a builder with cancelable true and the other
		 * fields null or false.
		 */
		public static Builder create(Activity activity) {
			return new Builder();
		}
	}

	/**
	 * Replaces any dialog already showing; nothing is shown on a finishing activity.
	 */
	public static void show(Activity activity, Builder builder) {
		// Dismissing first keeps a single dialog even when show is called twice in a row.
		dismiss();
		if (activity.isFinishing()) {
			return;
		}
		ProgressParams params = new ProgressParams();
		params.width = ScreenUtils.getPopupWidth(activity, 0.9f);
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.background = new ColorDrawable(Color.WHITE);
		params.dimAmount = 0.35f;
		params.message = builder.message;
		params.cancelable = builder.cancelable;
		params.canceledOnTouchOutside = builder.cancelOnTouchOutside;
		params.onKeyListener = builder.keyListener;
		current = new ProgressDialog(activity, params);
		current.show();
	}

	/**
	 * Safe to call when nothing is showing.
	 */
	public static void dismiss() {
		// Clearing the field before dismissing makes the dialog's onDismiss see that current no
		// longer refers to it, so that callback leaves the field alone.
		ProgressDialog dialog = current;
		current = null;
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	static class ProgressParams extends BaseDialog.Params {
		String message;
	}

	static class ProgressDialog extends BaseDialog {

		ProgressDialog(Context context, ProgressParams params) {
			super(context, params);
		}

		@Override
		protected View createContentView(Context context, Params params) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			int padding = DensityUtils.dpToPx(context, 24);
			layout.setPadding(padding, padding, padding, padding);
			layout.addView(new ProgressBar(context));
			// The cast holds because the only constructor takes ProgressParams; a null message
			// leaves the spinner alone in the row.
			String message = ((ProgressParams) params).message;
			if (message != null) {
				TextView text = new TextView(context);
				text.setTextColor(0xFF666666);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				text.setText(message);
				text.setPadding(padding / 2, 0, 0, 0);
				layout.addView(text);
			}
			return layout;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			// The field is cleared only while it still refers to this dialog, so an older dialog
			// that closes late does not erase a newer one.
			if (current == this) {
				current = null;
			}
		}
	}
}
