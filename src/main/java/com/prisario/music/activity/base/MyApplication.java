package com.prisario.music.activity.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lb.library.image.ImageConfig;
import com.lb.library.image.ImageLoader;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.lockscreen.MusicPlayer;
import com.prisario.music.model.lockscreen.MusicQueue;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.model.theme.ThemeFactory;
import com.prisario.music.service.DeskLrcService;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.AppPaths;
import com.prisario.music.util.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The manifest's application: the one running instance (also reached as app and musicPlayer),
 * the current theme, the player's state and the live activities.
 */
public class MyApplication extends Application {
	/**
	 * The same instance under three names, set in onCreate and null before it runs.
	 */
	public static MyApplication instance;
	public static MyApplication app;
	public static MyApplication musicPlayer;
	public static Context context;

	public Theme theme;
	/**
	 * Copy-on-write lets listeners add or remove themselves while refreshTheme loops over them.
	 */
	public final List<PlayerStateListener> lrcListeners = new CopyOnWriteArrayList<PlayerStateListener>();
	private final List<BaseActivity> activities = new ArrayList<BaseActivity>();
	/**
	 * Raised in each screen's onStart and lowered in its onStop. Above 0 means a screen is
	 * started.
	 */
	private int startedCount;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		app = this;
		musicPlayer = this;
		context = getApplicationContext();
		ImageLoader.getInstance().init(this, new ImageConfig());
		AppPaths.init(this);
		// The stored theme index picks the theme at startup.
		theme = ThemeFactory.createTheme(AppSettings.getInstance().getThemeIndex());
	}

	/**
	 * The player of MusicPlayService, which owns it.
	 */
	public MusicPlayer getPlayer() {
		return MusicPlayService.getPlayer();
	}

	public MusicQueue getQueue() {
		return getPlayer().getQueue();
	}

	public Music getCurrentMusic() {
		return getQueue().getCurrentMusic();
	}

	public MusicSet getCurrentSet() {
		return getQueue().getMusicSet();
	}

	public boolean isMusicListEmpty() {
		return getQueue().isEmpty();
	}

	public boolean isPlaying() {
		return getPlayer().isPlaying();
	}

	public boolean isInForeground() {
		return startedCount > 0;
	}

	public boolean isVisualizerOn() {
		// The visualizer is on only while a screen is started and music is playing.
		return isInForeground() && isPlaying();
	}

	void onActivityCreated(BaseActivity activity) {
		activities.add(activity);
	}

	void onActivityDestroyed(BaseActivity activity) {
		activities.remove(activity);
	}

	void onActivityStarted(boolean started) {
		startedCount += started ? 1 : -1;
	}

	/**
	 * The live screens, in the order they were created.
	 */
	public List<BaseActivity> getActivities() {
		// A copy, so screens that finish or are destroyed while a caller loops do not change the
		// list being looped over.
		return new ArrayList<BaseActivity>(activities);
	}

	/**
	 * Applies the theme just assigned to {@link #theme} to every live screen, listener and widget.
	 */
	public void refreshTheme() {
		for (BaseActivity activity : getActivities()) {
			activity.applyTheme();
		}
		for (PlayerStateListener listener : lrcListeners) {
			listener.refreshColor();
		}
		// The widgets are redrawn in the new theme too.
		MusicPlayService.refreshWidgets(this);
	}

	/**
	 * Stops the services, which ends playback, and closes every screen.
	 */
	public void exit() {
		// The lyrics service is stopped before the playback service.
		stopService(new Intent(this, DeskLrcService.class));
		stopService(new Intent(this, MusicPlayService.class));
		for (BaseActivity activity : getActivities()) {
			activity.finish();
		}
	}
}
