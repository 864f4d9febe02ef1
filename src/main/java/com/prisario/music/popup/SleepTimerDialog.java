/*
 * Builds and shows a themed dialog for choosing a sleep timer: off, one of five preset lengths, or
 * a custom number of minutes. The constructor loads the stored minutes. show() inflates the
 * layout, keeps each row's text, check mark and the custom edit box in fields, colors them from
 * the current theme and marks the row matching the stored value. Row clicks change the minutes
 * field and move the single selected check mark, and typing in the edit box selects the custom
 * row. Confirm dismisses the dialog and passes the chosen minutes to the hosting MainActivity;
 * cancel only dismisses.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.util.AppSettings;
import com.prisario.music.model.theme.Theme;
import com.widget.library.ToastUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

/**
 * 定时设置弹窗
 */
public class SleepTimerDialog implements TextWatcher, OnClickListener {
	// 标题
	private TextView titleText;
	// 确定选项
	private TextView confirmText;
	// 取消选项
	private TextView cancelText;
	// 关闭
	private TextView closeText;
	// 设置定时10分钟
	private TextView text10;
	// 设置定时20分钟
	private TextView text20;
	// 设置定时30分钟
	private TextView text30;
	// 设置定时60分钟
	private TextView text60;
	// 设置定时90分钟
	private TextView text90;
	/**
	 * Two labels inside the custom row; show() only sets their text color.
	 */
	private TextView customText1;
	private TextView customText2;
	// 定时关闭设置选项
	private View closeItem;
	// 设置定时10分钟选项
	private View item10;
	// 设置定时20分钟选项
	private View item20;
	// 设置定时30分钟选项
	private View item30;
	// 设置定时60分钟选项
	private View item60;
	// 设置定时90分钟选项
	private View item90;
	// 自定义定时时间选项
	private View itemCustom;
	// 定时关闭设置勾选
	private ImageView closeCheck;
	// 设置定时10分钟勾选
	private ImageView check10;
	// 设置定时20分钟勾选
	private ImageView check20;
	// 设置定时30分钟勾选
	private ImageView check30;
	// 设置定时60分钟勾选
	private ImageView check60;
	// 设置定时90分钟勾选
	private ImageView check90;
	// 自定义定时勾选
	private ImageView checkCustom;
	// 自定义定时输入编辑框
	private EditText customEdit;
	/**
	 * Minutes picked by the preset rows, starting from the stored setting; 0 or less stands for
	 * the off row. Choosing the custom row leaves this value unchanged.
	 */
	private int minutes;
	/**
	 * Host activity; applyTimer casts it to MainActivity, so it must be one.
	 */
	private Activity activity;

	public SleepTimerDialog(Activity activity) {
		this.activity = activity;
		minutes = AppSettings.getInstance().getSleepMinutes();
	}

	/**
	 * Exactly one check mark ends up selected, and any value other than 0 or less, 10, 20, 30, 60
	 * or 90 falls to the custom row; a stored 45, for example, marks custom. It reads the check
	 * views, so it works only after show() has found them.
	 */
	private void refreshSelection() {
		clearSelection();
		if (minutes <= 0) {
			closeCheck.setSelected(true);
		} else if (minutes == 10) {
			check10.setSelected(true);
		} else if (minutes == 20) {
			check20.setSelected(true);
		} else if (minutes == 30) {
			check30.setSelected(true);
		} else if (minutes == 60) {
			check60.setSelected(true);
		} else if (minutes == 90) {
			check90.setSelected(true);
		} else {
			checkCustom.setSelected(true);
		}
	}

	/**
	 * Called both when the custom row is clicked and whenever the edit text changes; minutes keeps
	 * its last preset value.
	 */
	private void selectCustom() {
		clearSelection();
		checkCustom.setSelected(true);
	}

	private void clearSelection() {
		closeCheck.setSelected(false);
		check10.setSelected(false);
		check20.setSelected(false);
		check30.setSelected(false);
		check60.setSelected(false);
		check90.setSelected(false);
		checkCustom.setSelected(false);
	}

	/**
	 * The local minutes shadows the field. When the custom row is selected its text is used; if it
	 * yields 0, an input error is shown and no timer starts. Otherwise the last preset value is
	 * used, including 0 for the off row.
	 */
	private void applyTimer() {
		int minutes = 0;
		if (checkCustom.isSelected()) {
			try {
				// Empty or non-numeric text throws here and the exception is ignored, so minutes
				// stays 0, the same as typing 0.
				minutes = Integer.parseInt(customEdit.getText().toString());
			} catch (Exception e) {
			}
			if (minutes == 0) {
				ToastUtils.showToast(activity, R.string.input_error);
				return;
			}
		} else {
			minutes = this.minutes;
		}
		((MainActivity) activity).startSleepTimer(minutes);
	}

	public void show() {
		// Colors come from the application's theme as it is when show() runs.
		final Theme theme = MyApplication.instance.theme;
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_sleep, null);
		view.setBackgroundColor(theme.getWhiteTextColor());
		// 初始化弹窗布局
		titleText = ((TextView) view.findViewById(R.id.dialog_title));
		confirmText = ((TextView) view.findViewById(R.id.dialog_success));
		cancelText = ((TextView) view.findViewById(R.id.dialog_cancel));

		titleText.setTextColor(theme.getInactiveColor());
		confirmText.setTextColor(theme.getInactiveColor());
		cancelText.setTextColor(theme.getInactiveColor());

		closeItem = view.findViewById(R.id.sleep_item_close);
		item10 = view.findViewById(R.id.sleep_item_10);
		item20 = view.findViewById(R.id.sleep_item_20);
		item30 = view.findViewById(R.id.sleep_item_30);
		item60 = view.findViewById(R.id.sleep_item_60);
		item90 = view.findViewById(R.id.sleep_item_90);
		itemCustom = view.findViewById(R.id.sleep_item_custom);

		closeText = (TextView) closeItem.findViewById(R.id.sleep_item_close_text);
		text10 = (TextView) item10.findViewById(R.id.sleep_item_10_text);
		text20 = (TextView) item20.findViewById(R.id.sleep_item_20_text);
		text30 = (TextView) item30.findViewById(R.id.sleep_item_30_text);
		text60 = (TextView) item60.findViewById(R.id.sleep_item_60_text);
		text90 = (TextView) item90.findViewById(R.id.sleep_item_90_text);
		customText1 = (TextView) itemCustom.findViewById(R.id.sleep_item_custom_text_1);
		customText2 = (TextView) itemCustom.findViewById(R.id.sleep_item_custom_text_2);

		closeText.setTextColor(theme.getInactiveColor());
		text10.setTextColor(theme.getInactiveColor());
		text20.setTextColor(theme.getInactiveColor());
		text30.setTextColor(theme.getInactiveColor());
		text60.setTextColor(theme.getInactiveColor());
		text90.setTextColor(theme.getInactiveColor());
		customText1.setTextColor(theme.getInactiveColor());
		customText2.setTextColor(theme.getInactiveColor());

		closeCheck = ((ImageView) closeItem.findViewById(R.id.sleep_item_close_check));
		check10 = ((ImageView) item10.findViewById(R.id.sleep_item_10_check));
		check20 = ((ImageView) item20.findViewById(R.id.sleep_item_20_check));
		check30 = ((ImageView) item30.findViewById(R.id.sleep_item_30_check));
		check60 = ((ImageView) item60.findViewById(R.id.sleep_item_60_check));
		check90 = ((ImageView) item90.findViewById(R.id.sleep_item_90_check));
		checkCustom = ((ImageView) itemCustom.findViewById(R.id.sleep_item_custom_check));

		// Every check view gets the theme's circle check drawable; rows differ only in the
		// selected state that refreshSelection sets.
		closeCheck.setImageDrawable(theme.getCircleCheckDrawable());
		check10.setImageDrawable(theme.getCircleCheckDrawable());
		check20.setImageDrawable(theme.getCircleCheckDrawable());
		check30.setImageDrawable(theme.getCircleCheckDrawable());
		check60.setImageDrawable(theme.getCircleCheckDrawable());
		check90.setImageDrawable(theme.getCircleCheckDrawable());
		checkCustom.setImageDrawable(theme.getCircleCheckDrawable());

		closeItem.setOnClickListener(this);
		item10.setOnClickListener(this);
		item20.setOnClickListener(this);
		item30.setOnClickListener(this);
		item60.setOnClickListener(this);
		item90.setOnClickListener(this);
		itemCustom.setOnClickListener(this);

		customEdit = (EditText) itemCustom.findViewById(R.id.sleep_item_custom_edit);
		Drawable drawable = activity.getResources().getDrawable(R.drawable.edit_bg);
		// The edit background is tinted with the inactive color: LightingColorFilter multiplies
		// the drawable's colors by that color and adds the color value 1.
		drawable.setColorFilter(new LightingColorFilter(theme.getInactiveColor(), 1));
		customEdit.setBackgroundDrawable(drawable);
		customEdit.setTextColor(theme.getInactiveColor());

		// The stored minutes pick the check mark first, so a custom value is prefilled.
		refreshSelection();
		if (checkCustom.isSelected()) {
			customEdit.setText(String.valueOf(minutes));
		}
		// The watcher is added after the prefill, so the setText above does not reach
		// onTextChanged.
		customEdit.addTextChangedListener(this);
		// 初始化Dialog
		final Dialog dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setView(view)
				.setCancelable(true).create();
		confirmText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing is attempted before the timer is applied, and a failure to dismiss
				// does not keep applyTimer from running.
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				applyTimer();
			}
		});
		cancelText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		});
		// Selection is refreshed again just before showing; minutes has not changed since the
		// first call, so the same row stays marked.
		refreshSelection();
		// A failure while showing is printed and not rethrown.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Preset rows set minutes and redraw the marks. The custom row only moves the mark, and
		// applyTimer reads the typed text later.
		switch (v.getId()) {
		case R.id.sleep_item_close:
			minutes = 0;
			refreshSelection();
			break;
		case R.id.sleep_item_10:
			minutes = 10;
			refreshSelection();
			break;
		case R.id.sleep_item_20:
			minutes = 20;
			refreshSelection();
			break;
		case R.id.sleep_item_30:
			minutes = 30;
			refreshSelection();
			break;
		case R.id.sleep_item_60:
			minutes = 60;
			refreshSelection();
			break;
		case R.id.sleep_item_90:
			minutes = 90;
			refreshSelection();
			break;
		case R.id.sleep_item_custom:
			selectCustom();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit, including clearing the box, selects the custom row.
		selectCustom();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
