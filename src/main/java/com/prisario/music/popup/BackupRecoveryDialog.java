/*
 * Shows saved playlist backups in a full-width list and restores the one the user taps.
 * onCreateView binds the list to an empty adapter, then a worker task reads the backups and builds
 * one label per file from its last-modified time. A posted main-thread task then swaps the files
 * and labels into the two parallel lists, notifies the adapter and sizes the dialog. Position i in
 * backupNames labels the file at position i in backupFiles, and onItemClick relies on that.
 * Restoring also runs on a worker task, refreshes playback only on success and reports the result
 * in a toast.
 */
package com.prisario.music.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.model.backup.PlaylistBackup;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.widget.WidgetTaskExecutor;
import com.widget.library.DensityUtils;
import com.widget.library.MainHandler;
import com.widget.library.ScreenUtils;
import com.widget.library.TimeUtil;
import com.widget.library.ToastUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲列表备份信息选择弹窗
 */
public class BackupRecoveryDialog extends BaseDialogFragment implements OnItemClickListener {
	// 列表备份文件数据
	private final List<File> backupFiles = new ArrayList<>();
	// 列表备份文件名称
	private final List<String> backupNames = new ArrayList<>();
	// 列表数据适配器
	private ArrayAdapter<String> adapter;
	// 列表
	private ListView listView;
	// 列表空视图
	private TextView emptyView;

	public static BackupRecoveryDialog newInstance() {
		return new BackupRecoveryDialog();
	}

	@Override
	protected boolean isFullWidth() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_music_add, null);
		((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.list_recovery);
		emptyView = ((TextView) view.findViewById(R.id.music_add_empty));
		emptyView.setText(R.string.list_backup_empty);
		listView = ((ListView) view.findViewById(R.id.music_add_listview));
		// The adapter is bound to backupNames itself, so new rows appear only by refilling that
		// list and calling notifyDataSetChanged; it stays empty until the worker task posts.
		adapter = new ArrayAdapter<>(activity, R.layout.dialog_music_add_item, backupNames);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// 初始化列表数据
		WidgetTaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				TimeUtil.markTime();
				final List<File> backupList = PlaylistBackup.listBackups();
				TimeUtil.logElapsed("getDBFiles");
				// The names are built here and the adapter's lists are refilled on the main thread,
				// next to the notify, so the list never sees them change between layouts.
				final List<String> names = new ArrayList<>();
				// Each label is the list_backup string, a dash, and the file's modification time
				// formatted with the time_format string resource.
				String backup = activity.getString(R.string.list_backup) + " - ";
				String timeFormat = activity.getString(R.string.time_format);
				for (File file : backupList) {
					String name = backup + TimeUtil.formatDate(file.lastModified(), timeFormat);
					names.add(name);
				}
				MainHandler.getInstance().post(new Runnable() {
					@Override
					public void run() {
						backupFiles.clear();
						backupFiles.addAll(backupList);
						backupNames.clear();
						backupNames.addAll(names);
						adapter.notifyDataSetChanged();
						// The empty view is attached only after loading, so the empty message is
						// not shown while the backups are still being read.
						listView.setEmptyView(emptyView);
						// 按条目数估算弹窗高度，超过屏幕高度的一定比例时限制为最大高度
						int defaultMinHeight = DensityUtils.dpToPx(activity, 44 * (adapter.getCount() + 2));
						int minHeight = defaultMinHeight + adapter.getCount();
						int maxHeight = ScreenUtils.getScreenHeight(activity) * 2
								/ (ScreenUtils.isLandscape(activity) ? 4 : 3);
						if (minHeight < maxHeight) {
							setDialogHeight(LayoutParams.WRAP_CONTENT);
						} else {
							setDialogHeight(maxHeight);
						}
					}

				});
			}
		});
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		// The tapped position indexes backupFiles directly; this matches the label because both
		// lists were refilled in one main-thread step.
		final File file = backupFiles.get(position);
		// 恢复列表并提示结果
		WidgetTaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Only a successful restore asks the play service to refresh, but the toast
				// reports the outcome either way.
				boolean result = PlaylistBackup.restore(activity, file);
				if (result) {
					MusicPlayService.refresh(activity);
				}
				ToastUtils.showToast(activity, result ? R.string.list_recovery_succeed : R.string.list_recovery_failed);
			}
		});
	}

}
