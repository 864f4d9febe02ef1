/*
 * Receives every player command as a started-service intent. The static helpers build an intent
 * whose action names the command and whose extras carry a song, a set, an index or a list, and
 * onStartCommand routes it through handleCommand to the shared MusicPlayer and its queue. The
 * player calls back through PlayerListener and QueueListener, and those callbacks pass the change
 * on to the widgets, the notification, the remote control, the lyric listeners and the open
 * activities. Playing puts the service in the foreground, and pausing leaves it there no longer.
 * onDestroy saves the resume point before releasing the static player.
 */
package com.prisario.music.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.base.PlayerStateListener;
import com.prisario.music.entity.Effect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.equalizer.EqualizerManager;
import com.prisario.music.model.image.AlbumData;
import com.prisario.music.model.lockscreen.BaseNotification;
import com.prisario.music.model.lockscreen.MusicPlayer;
import com.prisario.music.model.lockscreen.MusicQueue;
import com.prisario.music.model.lockscreen.PlaybackConfig;
import com.prisario.music.model.lockscreen.RemoteControlController;
import com.prisario.music.util.AppSettings;
import com.prisario.music.util.EqualityUtil;
import com.prisario.music.widget.Widget4x1Provider;
import com.prisario.music.widget.Widget4x1Updater;
import com.prisario.music.widget.Widget4x2Provider;
import com.prisario.music.widget.Widget4x2Updater;
import com.prisario.music.widget.Widget4x4Provider;
import com.prisario.music.widget.Widget4x4Updater;
import com.prisario.music.widget.WidgetEqualizerProvider;
import com.prisario.music.widget.WidgetEqualizerUpdater;
import com.prisario.music.widget.WidgetListProvider;
import com.prisario.music.widget.WidgetListUpdater;
import com.prisario.music.widget.WidgetTaskExecutor;

import java.util.ArrayList;

/**
 * The one entry point for player commands: every screen, widget, notification button and media key
 * sends an action here. It owns the MusicPlayer (and so the MusicQueue), keeps the notification and
 * the lock screen current and tells the listeners and open screens.
 */
public class MusicPlayService extends Service implements MusicPlayer.PlayerListener, MusicQueue.QueueListener {

	/**
	 * Extra keys shared by the builders here and the reads in handleCommand. EqualityUtil writes
	 * the data key as a literal in its int overload, so the two must stay equal.
	 */
	private static final String EXTRA_DATA = "music_action_data";
	private static final String EXTRA_SET = "music_action_set";
	/**
	 * One id for startForeground, notify and cancel, so each update replaces the same
	 * notification.
	 */
	private static final int NOTIFICATION_ID = 0x7a;

	/**
	 * Static, so the player is shared by every service instance and caller. playerContext records
	 * which application context built it, so getPlayer can spot a changed context.
	 */
	private static MusicPlayer player;
	private static Context playerContext;

	/**
	 * Registered in onCreate and unregistered in onDestroy. It gets the metadata and the playing
	 * state for the lock screen.
	 */
	private RemoteControlController remoteControl;
	/**
	 * True only between startForeground and the matching stopForeground, so pausing calls
	 * stopForeground once.
	 */
	private boolean foreground;

	/**
	 * The application's player, created on first use; a released one is replaced.
	 */
	public static synchronized MusicPlayer getPlayer() {
		// A player built for an older application context is replaced as well. The method is
		// synchronized, so two callers cannot build two players.
		if (player == null || player.released || playerContext != MyApplication.context) {
			playerContext = MyApplication.context;
			player = new MusicPlayer(playerContext, Looper.getMainLooper());
		}
		return player;
	}

	public static void startService(Context context) {
		context.startService(new Intent(context, MusicPlayService.class));
	}

	public static void sendAction(Context context, String action) {
		// Each command starts the service, creating it if needed. onStartCommand then runs
		// handleCommand on the main thread.
		context.startService(EqualityUtil.getActionIntent(context, action));
	}

	public static void sendAction(Context context, String action, int data) {
		context.startService(EqualityUtil.getActionIntent(context, action, data));
	}

	public static void sendAction(Context context, String action, Parcelable data) {
		context.startService(EqualityUtil.getActionIntent(context, action).putExtra(EXTRA_DATA, data));
	}

	/**
	 * Makes the set the queue and plays the given song of it, or its first song when it is null.
	 */
	public static void play(Context context, MusicSet set, Music music) {
		// The set and the song travel as separate extras, and the song may be null.
		context.startService(EqualityUtil.getActionIntent(context, "music_action_play_set").putExtra(EXTRA_SET, set)
				.putExtra(EXTRA_DATA, music));
	}

	/**
	 * Puts the song right after the current one and plays it.
	 */
	public static void play(Context context, Music music) {
		sendAction(context, "music_action_play_music", music);
	}

	public static void enqueue(Context context, MusicSet set) {
		context.startService(EqualityUtil.getActionIntent(context, "music_action_enqueue").putExtra(EXTRA_SET, set));
	}

	public static void enqueue(Context context, ArrayList<Music> musics) {
		context.startService(EqualityUtil.getActionIntent(context, "music_action_enqueue")
				.putParcelableArrayListExtra(EXTRA_DATA, musics));
	}

	/**
	 * Reloads the queue's set from the database after songs or sets were changed, and redraws the
	 * screens.
	 */
	public static void refresh(Context context) {
		sendAction(context, "music_action_refresh");
	}

	public static void updateMusics(Context context, ArrayList<Music> musics) {
		context.startService(EqualityUtil.getActionIntent(context, "music_action_update_musics")
				.putParcelableArrayListExtra(EXTRA_DATA, musics));
	}

	public static void notifyAlbumPictureChanged(Context context, AlbumData albumData, String url) {
		// The album rides in the set extra and the picture url in the data extra, and
		// handleCommand reads them back the same way.
		context.startService(EqualityUtil.getActionIntent(context, "music_action_album_picture")
				.putExtra(EXTRA_SET, albumData).putExtra(EXTRA_DATA, url));
	}

	private static void refreshScreens() {
		for (BaseActivity activity : MyApplication.instance.getActivities()) {
			activity.refresh();
		}
	}

	/**
	 * Redraws the home-screen widgets from the player's state and the theme.
	 */
	public static void refreshWidgets(Context context) {
		// Each widget size gets its own updater, run through WidgetTaskExecutor with only the ids
		// of that size's provider.
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		WidgetTaskExecutor.execute(new Widget4x1Updater(context, manager, manager.getAppWidgetIds(new ComponentName(context, Widget4x1Provider.class))));
		WidgetTaskExecutor.execute(new Widget4x2Updater(context, manager, manager.getAppWidgetIds(new ComponentName(context, Widget4x2Provider.class))));
		WidgetTaskExecutor.execute(new Widget4x4Updater(context, manager, manager.getAppWidgetIds(new ComponentName(context, Widget4x4Provider.class))));
		WidgetTaskExecutor.execute(new WidgetListUpdater(context, manager, manager.getAppWidgetIds(new ComponentName(context, WidgetListProvider.class))));
		WidgetTaskExecutor.execute(new WidgetEqualizerUpdater(context, manager, manager.getAppWidgetIds(new ComponentName(context, WidgetEqualizerProvider.class))));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The player may already exist from an earlier instance. So the listeners are bound again,
		// and the remote control is given the current song and state at once instead of waiting
		// for the next change.
		MusicPlayer player = getPlayer();
		player.setListener(this);
		player.setQueueListener(this);
		remoteControl = new RemoteControlController(this);
		remoteControl.register();
		Music music = player.getQueue().getCurrentMusic();
		remoteControl.updateMetadata(music);
		remoteControl.setPlaybackState(player.isPlaying());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Intents from sendAction and the other helpers carry an action. A restart after
		// START_STICKY comes back with a null intent and falls to the plain redraw.
		if (intent != null && intent.getAction() != null) {
			handleCommand(intent);
		} else {
			// a plain start, such as the one after a play is recorded, redraws the screens
			refreshScreens();
		}
		return START_STICKY;
	}

	private void handleCommand(Intent intent) {
		String action = intent.getAction();
		MusicPlayer player = getPlayer();
		MusicQueue queue = player.getQueue();
		if ("music_action_play_pause".equals(action)) {
			player.startOrPause();
		} else if ("music_action_previous".equals(action)) {
			player.previous();
		} else if ("music_action_next".equals(action)) {
			player.next();
		} else if ("music_action_pause".equals(action)) {
			player.pausePlayback();
		} else if ("music_action_stop".equals(action)) {
			// Stop ends the whole application instead of only pausing.
			MyApplication.instance.exit();
		} else if ("music_action_next_with_random".equals(action)) {
			player.playNextRandom();
			// Followed by onModeChanged, so the mode icons and widgets redraw.
			onModeChanged();
		} else if ("music_action_change_music2".equals(action)) {
			// The index defaults to 0 when the extra is missing.
			queue.setCurrentIndex(intent.getIntExtra(EXTRA_DATA, 0));
			playCurrent();
		} else if ("music_action_play_set".equals(action)) {
			// When setMusicSet returns false, nothing is reloaded and a paused player is only
			// resumed.
			if (queue.setMusicSet((MusicSet) intent.getParcelableExtra(EXTRA_SET), (Music) intent.getParcelableExtra(EXTRA_DATA))) {
				playCurrent();
			} else if (!player.isPlaying()) {
				player.start();
			}
		} else if ("music_action_play_music".equals(action)) {
			Music music = intent.getParcelableExtra(EXTRA_DATA);
			// A song other than the current one is copied with a positive queue id, put right
			// after the current one and reached by next(). The current song itself is only
			// resumed.
			if (!queue.getCurrentMusic().equals(music)) {
				queue.insertNext(music.copyWithPositiveQueueId());
				onQueueChanged();
				player.next();
			} else if (!player.isPlaying()) {
				player.start();
			}
		} else if ("music_action_enqueue".equals(action)) {
			MusicSet set = intent.getParcelableExtra(EXTRA_SET);
			// A set is expanded through MusicManager; without a set, the song-list extra is used.
			ArrayList<Music> musics = set != null ? MusicManager.getInstance().getMusicList(set)
					: intent.<Music>getParcelableArrayListExtra(EXTRA_DATA);
			// Checked before adding: if the queue was empty, the added songs give it a current
			// song, so that change is announced.
			boolean empty = queue.isEmpty();
			queue.addAll(musics);
			if (empty) {
				queue.notifyCurrentChanged();
			}
			onQueueChanged();
		} else if ("music_action_refresh".equals(action)) {
			// When refresh returns true, a playing player reloads through play(), and a paused one
			// is only marked unprepared.
			if (queue.refresh()) {
				queue.notifyCurrentChanged();
				if (player.isPlaying()) {
					player.play();
				} else {
					player.prepared = false;
				}
			}
			refreshScreens();
		} else if ("music_action_update_musics".equals(action)) {
			ArrayList<Music> musics = intent.getParcelableArrayListExtra(EXTRA_DATA);
			// Only a true result from updateMusicInfo triggers onMusicChanged, while the queue
			// screens redraw either way.
			if (queue.updateMusicInfo(musics)) {
				onMusicChanged(queue.getCurrentMusic());
			}
			onQueueChanged();
		} else if ("music_action_album_picture".equals(action)) {
			queue.updateAlbumArt((AlbumData) intent.getParcelableExtra(EXTRA_SET), intent.getStringExtra(EXTRA_DATA));
			refreshScreens();
		} else if ("opraton_action_change_favourite".equals(action)) {
			toggleFavourite((Music) intent.getParcelableExtra(EXTRA_DATA));
		} else if ("opraton_action_change_mode".equals(action)) {
			// -1, which is also the default when the extra is missing, cycles to the next mode;
			// any other value is set directly.
			int mode = intent.getIntExtra(EXTRA_DATA, -1);
			if (mode < 0) {
				queue.getPlayMode().nextMode();
			} else {
				queue.getPlayMode().setMode(mode);
			}
			onModeChanged();
		} else if ("opraton_action_change_widget_skin".equals(action)) {
			changeWidgetSkin(intent.getIntExtra(EXTRA_DATA, 0));
		} else if ("opraton_action_change_effect".equals(action)) {
			// Only the widgets and the equalizer screens are refreshed for an effect change.
			EqualizerManager.getInstance().setCurrentEffect((Effect) intent.getParcelableExtra(EXTRA_DATA));
			refreshWidgets(this);
			for (BaseActivity activity : MyApplication.instance.getActivities()) {
				if (activity instanceof ActivityEqualizer) {
					activity.refresh();
				}
			}
		}
	}

	/**
	 * Moves the 4x1 (0) or 4x2 (1) widget on to its next of three backgrounds.
	 */
	private void changeWidgetSkin(int widget) {
		AppSettings settings = AppSettings.getInstance();
		// Any value other than 0 selects the 4x2 widget.
		if (widget == 0) {
			// Wraps through 0, 1 and 2: a stored 2 gives (2 + 1) % 3 = 0. The static style is set
			// before refreshWidgets, so the redraw uses it, and it is also saved.
			Widget4x1Updater.backgroundStyle = (settings.getWidget4x1Skin() + 1) % 3;
			settings.setWidget4x1Skin(Widget4x1Updater.backgroundStyle);
		} else {
			Widget4x2Updater.backgroundStyle = (settings.getWidget4x2Skin() + 1) % 3;
			settings.setWidget4x2Skin(Widget4x2Updater.backgroundStyle);
		}
		refreshWidgets(this);
	}

	/**
	 * Loads the queue's current song and starts it.
	 */
	private void playCurrent() {
		MusicPlayer player = getPlayer();
		player.setSource(player.getQueue().getCurrentMusic());
		player.start();
	}

	/**
	 * Adds the song (the current one when none is given) to the favourites, or takes it out when it
	 * is in them already.
	 */
	private void toggleFavourite(Music music) {
		MusicQueue queue = getPlayer().getQueue();
		if (music == null) {
			music = queue.getCurrentMusic();
		}
		// Ids of 0 or less are never added to or removed from favourites.
		if (music.getId() <= 0) {
			return;
		}
		ArrayList<Music> list = new ArrayList<Music>();
		list.add(music);
		// Playlist 1 is the favourites, the set MusicSetHelper returns for id 1. The like state on
		// the song object is set to match.
		if (MusicManager.getInstance().isFavourite(music.getId())) {
			MusicManager.getInstance().removeMusicsFromPlaylist(list, 1);
			music.setLikeState(0);
		} else {
			MusicManager.getInstance().addMusicsToPlaylist(list, 1);
			music.setLikeState(1);
		}
		// When updateMusicInfo returns true, onMusicChanged redraws everything, widgets included;
		// otherwise only the widgets redraw.
		if (queue.updateMusicInfo(list)) {
			onMusicChanged(queue.getCurrentMusic());
		} else {
			refreshWidgets(this);
		}
	}

	private void updateNotification() {
		MusicPlayer player = getPlayer();
		Notification notification = BaseNotification.create(this).build(player.getQueue().getCurrentMusic(), player.isPlaying());
		if (player.isPlaying()) {
			// While playing, the service stays in the foreground with this notification.
			startForeground(NOTIFICATION_ID, notification);
			foreground = true;
		} else {
			if (foreground) {
				// false leaves the notification posted, and the notify call below then updates it
				// in place.
				stopForeground(false);
				foreground = false;
			}
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
		}
	}

	private void onModeChanged() {
		refreshWidgets(this);
		// Iterates a copy, so listeners that register or unregister during a callback do not
		// disturb the loop.
		for (PlayerStateListener listener : new ArrayList<PlayerStateListener>(MyApplication.instance.lrcListeners)) {
			listener.updateModeIcon();
		}
		for (BaseActivity activity : MyApplication.instance.getActivities()) {
			activity.onPlayModeChanged();
		}
	}

	/**
	 * Keeps the song and position for the next session; after the queue played out (resume turned
	 * off) nothing is kept.
	 */
	private void saveResumeState() {
		MusicPlayer player = getPlayer();
		Music music = player.getQueue().getCurrentMusic();
		// Resume is enabled again on every play. With resume off, or a song id of 0 or less, zeros
		// are stored, and getResumeState then returns null.
		if (PlaybackConfig.getInstance().isResumeEnabled() && music.getId() > 0) {
			AppSettings.getInstance().setResumeState(music.getId(), player.getPosition());
		} else {
			AppSettings.getInstance().setResumeState(0, 0);
		}
	}

	@Override
	public void onPlayingChanged(boolean playing) {
		refreshWidgets(this);
		if (playing) {
			// Any play turns resume on again, so a later pause saves its position.
			PlaybackConfig.getInstance().setResumeEnabled(true);
		} else {
			// Every pause records the song and its position.
			saveResumeState();
		}
		updateNotification();
		remoteControl.setPlaybackState(playing);
		for (PlayerStateListener listener : new ArrayList<PlayerStateListener>(MyApplication.instance.lrcListeners)) {
			listener.setPlayingState(playing);
		}
		for (BaseActivity activity : MyApplication.instance.getActivities()) {
			activity.onPlayStateChanged(playing);
		}
	}

	@Override
	public void onProgress(int progress) {
		// Only the lyric listeners and the screens get the position; widgets and the notification
		// are not touched.
		for (PlayerStateListener listener : new ArrayList<PlayerStateListener>(MyApplication.instance.lrcListeners)) {
			listener.onProgress(progress);
		}
		for (BaseActivity activity : MyApplication.instance.getActivities()) {
			activity.onMusicProgress(progress);
		}
	}

	@Override
	public void onSourceError(Music music) {
	}

	@Override
	public void onMusicChanged(Music music) {
		// Widgets, the notification and the lock-screen metadata follow the new song before
		// listeners and screens are told.
		refreshWidgets(this);
		updateNotification();
		remoteControl.updateMetadata(music);
		for (PlayerStateListener listener : new ArrayList<PlayerStateListener>(MyApplication.instance.lrcListeners)) {
			listener.onMusicChanged(music);
		}
		for (BaseActivity activity : MyApplication.instance.getActivities()) {
			activity.onMusicChanged(music);
		}
	}

	@Override
	public void onQueueChanged() {
		// Queue changes reach only the open activities.
		for (BaseActivity activity : MyApplication.instance.getActivities()) {
			activity.onQueueChanged();
		}
	}

	/**
	 * Saves where playback stood for the next session, then lets the player go.
	 */
	@Override
	public void onDestroy() {
		MusicPlayer player = getPlayer();
		// Saved first, while the player still holds its position.
		saveResumeState();
		// The listener is cleared before the pause, so no callback from it reaches this service
		// during teardown.
		player.setListener(null);
		player.pausePlayback();
		player.setQueueListener(null);
		// getPlayer replaces a released player, so a later command builds a new one.
		player.release();
		remoteControl.unregister();
		// true removes the foreground notification, and the cancel also clears one posted while
		// paused.
		stopForeground(true);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		for (PlayerStateListener listener : new ArrayList<PlayerStateListener>(MyApplication.instance.lrcListeners)) {
			// Lyric listeners learn that playback ended; activities are not told here.
			listener.onPlayerStopped();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// There is no binding: callers use the static helpers instead.
		return null;
	}

}
