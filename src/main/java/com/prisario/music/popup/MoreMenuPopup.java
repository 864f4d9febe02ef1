/*
 * Builds the overflow menu and dispatches each tap by view id: equalizer and settings open
 * screens, exit asks for confirmation through GuideHelper, backup and removal of empty playlists
 * are handed to WidgetTaskExecutor as tasks, and recovery opens a dialog. The popup window and
 * activity fields come from MorePopup, and createView supplies the content view. Each handled
 * entry dismisses the popup, before launching for most entries but right after queuing the task or
 * showing the dialog for backup and recovery.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.util.GuideHelper;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.backup.PlaylistBackup;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.widget.WidgetTaskExecutor;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;
import com.widget.library.ToastUtils;

public class MoreMenuPopup extends MorePopup implements View.OnClickListener {

	public MoreMenuPopup(Activity activity) {
		super(activity, 0);
	}

	@Override
	protected View createView(Activity activity) {
		// All six entries share this listener, so onClick tells them apart only by view id.
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_list_more, null);
		view.findViewById(R.id.more_backup).setOnClickListener(this);
		view.findViewById(R.id.more_recovery).setOnClickListener(this);
		view.findViewById(R.id.more_delete_empty).setOnClickListener(this);
		view.findViewById(R.id.more_equalizer).setOnClickListener(this);
		view.findViewById(R.id.more_setting).setOnClickListener(this);
		view.findViewById(R.id.more_exit).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_equalizer:
			popupWindow.dismiss();
			activity.startActivity(new Intent(activity,ActivityEqualizer.class));
			break;
		case R.id.more_setting:
			popupWindow.dismiss();
        	activity.startActivity(new Intent(activity,SettingActivity.class));
			break;
		case R.id.more_exit:
			popupWindow.dismiss();
			// The exit is not called here; it is passed to confirmExit as a Runnable.
			GuideHelper.confirmExit(activity, new Runnable() {
				@Override
				public void run() {
					MyApplication.instance.exit();
				};
			});
			break;
		case R.id.more_backup:
			WidgetTaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// If a backup is already running, succeed starts false and the &&
					// short-circuits, so backup is not called a second time and the failure toast
					// is shown instead.
					boolean succeed = !PlaylistBackup.isRunning();
					succeed = succeed && PlaylistBackup.backup(activity.getApplicationContext());
					ToastUtils.showToast(activity, succeed ? R.string.list_backup_succeed : R.string.list_backup_failed);
				}
			});
			popupWindow.dismiss();
			break;
		case R.id.more_recovery:
			// The cast requires the host activity to be a BaseActivity, whose support fragment
			// manager hosts the recovery dialog.
			BackupRecoveryDialog.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
			popupWindow.dismiss();
			break;
		case R.id.more_delete_empty:
			popupWindow.dismiss();
			WidgetTaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					boolean deleted = false;
					for (MusicSet musicSet : MusicManager.getInstance().getMusicSets(false)) {
						// Only sets with an id above 2 are candidates, so sets with id 2 or less
						// are kept even when empty; for example, id 5 with 0 songs is deleted,
						// while id 2 with 0 songs stays.
						if (musicSet.getId() > 2 && musicSet.getMusicCount() == 0) {
							deleted = true;
							MusicManager.getInstance().deleteMusicSet(musicSet);
						}
					}
					// deleted is true once at least one set was removed; only then is the play
					// service refreshed, otherwise the failure message is shown.
					if (deleted) {
						ToastUtils.showToast(activity, R.string.equize_edit_delete_success);
						MusicPlayService.refresh(activity);
					} else
						ToastUtils.showToast(activity, R.string.list_delete_empty_failed);
				}
			});
		default:
			break;
		}
	}
}
