/*
 * Shows floating desktop lyrics while no app screen is visible. Activities report entering and
 * leaving through sendActivityChanged, and preference changes arrive through
 * sendPreferenceChanged; both come in as start commands handled by handleAction. The lyrics view
 * from DeskLrcController is attached to the window only when the preference is on and the shared
 * count of visible activities is zero. The controller calls back into onDrag, onCancel and onHide
 * to move the window, turn the feature off or stop the service.
 */
package com.prisario.music.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.lrc.DeskLrcController;
import com.prisario.music.model.lrc.DeskLrcWindow;
import com.prisario.music.util.AppSettings;
import com.widget.library.ToastUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.util.concurrent.atomic.AtomicInteger;

public class DeskLrcService extends Service implements DeskLrcController.DeskLrcListener {
	
	public static void sendPreferenceChanged(Context context) {
		Intent intent = new Intent(context, DeskLrcService.class);
		intent.setAction("desk_lrc_action_preference");
		context.startService(intent);
	}
	
	public static void sendActivityChanged(Context context, int code) {
		Intent intent = new Intent(context, DeskLrcService.class);
		intent.setAction("desk_lrc_action_activity_changed");
		intent.putExtra("desk_lrc_action_key", code);
		context.startService(intent);
	}
	
	/**
	 * Static, so the count survives from one service instance to the next. Example: two activities
	 * report 1 (count 2), then one reports another code (count 1); the window stays detached until
	 * the count is back to 0.
	 */
	private static AtomicInteger activeActivityCount = new AtomicInteger(0);
	private DeskLrcController lrcTracker;
	private DeskLrcWindow deskLrcWindow;
	/**
	 * False until a preference action runs loadPreference, so activity changes alone never attach
	 * the window before that.
	 */
	private boolean lrcEnabled;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		lrcTracker = new DeskLrcController(this, this);
		// The guard keeps the same controller from being added to the app's listener list twice.
		if(!MyApplication.app.lrcListeners.contains(lrcTracker))
			MyApplication.app.lrcListeners.add(lrcTracker);
		deskLrcWindow = new DeskLrcWindow(this, lrcTracker.getHeight());
	}
	
	@Override
	public void onDestroy() {
		MyApplication.app.lrcListeners.remove(lrcTracker);
		deskLrcWindow.detach(lrcTracker.getView());
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleAction(intent);
		// START_NOT_STICKY means the system does not recreate the service after killing it; it
		// comes back only with the next start request.
		return START_NOT_STICKY;
	}
	
	private void handleAction(Intent intent) {
		if(intent == null || intent.getAction() == null)
			return;
		String action = intent.getAction();
		if("desk_lrc_action_activity_changed".equals(action)) {
			// Any code other than 1 counts as leaving. Entering detaches the view at once,
			// whatever the preference says.
			if(intent.getIntExtra("desk_lrc_action_key", 0) == 1) {
				activeActivityCount.incrementAndGet();
				deskLrcWindow.detach(lrcTracker.getView());
			} else {
				activeActivityCount.decrementAndGet();
				refreshWindow();
			}
		} else if("desk_lrc_action_preference".equals(action)) {
			loadPreference();
		}
	}
	
	private void moveWindow(int deltaY) {
		deskLrcWindow.updatePosition(lrcTracker.getView(), lrcTracker.getHeight(), deltaY);
	}
	
	private void loadPreference() {
		lrcEnabled = AppSettings.getInstance().isDeskLrcEnabled();
		refreshWindow();
	}
	
	private void refreshWindow() {
		if (lrcEnabled && activeActivityCount.get() == 0) {
			deskLrcWindow.attach(lrcTracker.getView());
		} else {
			deskLrcWindow.detach(lrcTracker.getView());
		}
	}
	
	@Override
	public void onCancel() {
		ToastUtils.showToast(this, R.string.desk_lrc_dismiss_tip);
		AppSettings.getInstance().setDeskLrcEnabled(false);
		// Disabling the setting and reloading it makes refreshWindow detach the view.
		loadPreference();
	}

	@Override
	public void onDrag(int distance) {
		moveWindow(distance);
	}

	@Override
	public void onHide() {
		stopSelf();
	}

}
