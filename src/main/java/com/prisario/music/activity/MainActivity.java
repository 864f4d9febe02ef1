/*
 * Hosts the library fragments in main_container and a player panel that mirrors the playback state
 * held by MyApplication. Most panel buttons send action strings to MusicPlayService; the seek bar
 * instead seeks the player directly. The state callbacks overridden from BaseActivity refresh the
 * panel views, and initPlayerPanel calls them once to fill the panel. A sleep timer posts a pause
 * on the main handler.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.FragmentTransaction;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.base.PlayerStateListener;
import com.prisario.music.activity.fragment.VisualizerFragment;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.fragment.GuideFragment;
import com.prisario.music.activity.fragment.MainTabsFragment;
import com.prisario.music.activity.fragment.MusicSetFragment;
import com.prisario.music.activity.fragment.MusicSetFragment2;
import com.prisario.music.entity.Music;
import com.prisario.music.model.image.ImageLoaderHelper;
import com.prisario.music.model.lrc.LrcImporter;
import com.prisario.music.model.lrc.LrcView;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.popup.ControlMorePopup;
import com.prisario.music.popup.QueueMorePopup;
import com.prisario.music.popup.VolumePopup;
import com.prisario.music.service.DeskLrcService;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.AppSettings;
import com.prisario.music.util.EqualityUtil;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.playpause.PlayPauseView;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;
import com.widget.library.MainHandler;

/**
 * The launcher: the library tabs with pushed screens over them, and the player panel.
 */
public class MainActivity extends BaseActivity {
	private MusicSetFragment setFragment;
	private MusicSetFragment2 musicFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Only on a fresh start: after recreation the fragment manager restores the tabs itself,
		// and adding them again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.main_container, new MainTabsFragment()).commit();
		}
		// Must run after setContentView, since it looks up the panel views.
		initPlayerPanel();
		MusicPlayService.startService(this);
		DeskLrcService.sendPreferenceChanged(this);
	}

	/**
	 * Adds the fragment over the library, which keeps its pages; with addToBackStack, Back
	 * removes it again.
	 */
	public void showFragment(BaseFragment fragment, boolean addToBackStack) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The tag is the fragment's simple class name, so several screens of one class share a
		// tag.
		transaction.add(R.id.main_container, fragment, fragment.getClass().getSimpleName());
		if (addToBackStack) {
			// Back pops this unnamed transaction, which removes the fragment again.
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	/**
	 * The first time the playlists show, a hint tells how to reorder them.
	 */
	public void onPlaylistPageSelected() {
		if (AppSettings.getInstance().needsPlaylistGuide()) {
			// The guide is marked as shown before it is added, so selecting the page again does
			// not add a second guide.
			AppSettings.getInstance().setPlaylistGuideShown();
			showFragment(new GuideFragment(), true);
		}
	}

	public void onBackIconClick() {
		onBackPressed();
	}

	public void onMusicItemPlayed() {
	}

	public void setCurrentSetFragment(MusicSetFragment fragment) {
		this.setFragment = fragment;
	}

	public MusicSetFragment getMusicSetFragment() {
		return setFragment;
	}

	public void setCurrentMusicFragment(MusicSetFragment2 fragment) {
		this.musicFragment = fragment;
	}

	public MusicSetFragment2 getMusicFragment() {
		return musicFragment;
	}

	// player panel
	private long sleepEndTime;
	/**
	 * Runs when the sleep timer ends: it clears the end time and the saved minutes, then sends the
	 * pause action through MyApplication.context rather than this activity.
	 */
	private final Runnable sleepTask = new Runnable() {
		@Override
		public void run() {
			sleepEndTime = 0;
			AppSettings.getInstance().setSleepMinutes(0);
			MusicPlayService.sendAction(MyApplication.context, "music_action_pause");
		}
	};
	private ImageView panelCover;
	private TextView panelTitle;
	private TextView panelArtist;
	private TextView panelTime;
	private TextView panelDuration;
	private SeekBar panelProgress;
	private PlayPauseView panelPlayPause;
	private ImageView panelMode;
	private View panelQueueLayout;
	private ArrayAdapter<Music> queueAdapter;
	/**
	 * True while the user drags the seek bar, so playback updates do not move the thumb or the
	 * time label under the finger.
	 */
	private boolean seeking;
	private LrcView lrcView;
	/**
	 * Only onLrcRefresh acts: it reloads the lyrics of the current music into lrcView. The
	 * listener is registered in initPlayerPanel and removed in onDestroy.
	 */
	private final PlayerStateListener lrcRefresher = new PlayerStateListener() {
		@Override
		public void onLrcRefresh() {
			LrcImporter.loadLrc(MyApplication.instance.getCurrentMusic(), lrcView);
		}

		@Override
		public void onMusicChanged(Music music) {
		}

		@Override
		public void setPlayingState(boolean playing) {
		}

		@Override
		public void updateModeIcon() {
		}

		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void refreshColor() {
		}

		@Override
		public void onPlayerStopped() {
		}

		@Override
		public void onHide() {
		}
	};

	private void initPlayerPanel() {
		panelCover = (ImageView) findViewById(R.id.panel_cover);
		panelTitle = (TextView) findViewById(R.id.panel_title);
		panelArtist = (TextView) findViewById(R.id.panel_artist);
		panelTime = (TextView) findViewById(R.id.panel_time);
		panelDuration = (TextView) findViewById(R.id.panel_duration);
		panelProgress = (SeekBar) findViewById(R.id.panel_progress);
		panelPlayPause = (PlayPauseView) findViewById(R.id.panel_play_pause);
		panelMode = (ImageView) findViewById(R.id.panel_mode);
		panelQueueLayout = findViewById(R.id.panel_queue_layout);
		lrcView = (LrcView) findViewById(R.id.player_lrc_view);
		// Added here and removed in onDestroy, so the application's list does not keep referring
		// to a destroyed activity.
		MyApplication.instance.lrcListeners.add(lrcRefresher);
		// The visualizer is added only when none is present, since after recreation the fragment
		// manager has already restored one.
		if (getSupportFragmentManager().findFragmentById(R.id.panel_visualizer) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.panel_visualizer, new VisualizerFragment()).commit();
		}
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPanelClick(v);
			}
		};
		// Each id must exist in the layout, because setOnClickListener is called on the lookup
		// result without a null check; each id is handled in onPanelClick.
		int[] clickIds = { R.id.panel_play_pause, R.id.panel_previous, R.id.panel_next, R.id.panel_mode, R.id.panel_volume,
				R.id.panel_queue, R.id.panel_more, R.id.panel_queue_more, R.id.panel_visualizer_open, R.id.player_lrc_view };
		for (int id : clickIds) {
			findViewById(id).setOnClickListener(clickListener);
		}
		panelProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				seeking = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// While the user drags, only the time label follows the thumb; the player is not
				// moved until the drag ends.
				if (fromUser) {
					panelTime.setText(EqualityUtil.formatTime(progress));
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				seeking = false;
				// The bar's max is set to the track duration in onMusicProgress, so its progress
				// is a position in the same unit that getPosition reports.
				MyApplication.instance.getPlayer().seekTo(seekBar.getProgress());
			}
		});
		queueAdapter = new ArrayAdapter<Music>(this, android.R.layout.simple_list_item_1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				Music music = getItem(position);
				view.setText(music.getTitle() + " - " + music.getArtist());
				Theme theme = MyApplication.instance.theme;
				view.setTextColor(theme.getInactiveColor());
				// The row at the queue's current index is drawn bold to mark the playing track.
				view.setTypeface(null, position == MyApplication.instance.getQueue().getCurrentIndex() ? Typeface.BOLD : Typeface.NORMAL);
				return view;
			}
		};
		ListView queueList = (ListView) findViewById(R.id.panel_queue_list);
		queueList.setAdapter(queueAdapter);
		queueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// onQueueChanged fills the adapter in queue order, so the clicked position is the
				// queue index sent with the change action.
				MusicPlayService.sendAction(MainActivity.this, "music_action_change_music2", position);
			}
		});
		// Runs after the adapter exists, because applyPanelTheme and the callbacks below notify
		// it. The real position is applied last, after onMusicChanged has reset the progress to 0.
		applyPanelTheme();
		onQueueChanged();
		onMusicChanged(MyApplication.instance.getCurrentMusic());
		onPlayStateChanged(MyApplication.instance.isPlaying());
		onMusicProgress(MyApplication.instance.getPlayer().getPosition());
	}

	private void onPanelClick(View v) {
		switch (v.getId()) {
		case R.id.panel_play_pause:
			MusicPlayService.sendAction(this, "music_action_play_pause");
			break;
		case R.id.panel_previous:
			MusicPlayService.sendAction(this, "music_action_previous");
			break;
		case R.id.panel_next:
			MusicPlayService.sendAction(this, "music_action_next");
			break;
		case R.id.panel_mode:
			MusicPlayService.sendAction(this, "opraton_action_change_mode");
			break;
		case R.id.panel_volume:
			new VolumePopup(this).show(v);
			break;
		case R.id.panel_queue:
			panelQueueLayout.setVisibility(panelQueueLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.panel_more:
			new ControlMorePopup(this).show(v);
			break;
		case R.id.panel_queue_more:
			new QueueMorePopup(this, getSupportFragmentManager()).show(v);
			break;
		case R.id.panel_visualizer_open:
			startActivity(new Intent(this, ActivityVisualizer.class));
			break;
		case R.id.player_lrc_view:
			startActivity(new Intent(this, ActivityLrcBrowse.class).putExtra("music", MyApplication.instance.getCurrentMusic()));
			break;
		}
	}

	private void applyPanelTheme() {
		Theme theme = MyApplication.instance.theme;
		findViewById(R.id.player_panel).setBackgroundDrawable(theme.getPanelBackground());
		panelTitle.setTextColor(theme.getBlackColor());
		panelArtist.setTextColor(theme.getInactiveColor());
		panelTime.setTextColor(theme.getInactiveColor());
		panelDuration.setTextColor(theme.getInactiveColor());
		((TextView) findViewById(R.id.panel_visualizer_open)).setTextColor(theme.getInactiveColor());
		((TextView) findViewById(R.id.panel_queue_more)).setTextColor(theme.getInactiveColor());
		lrcView.setTextColor(theme.getInactiveColor());
		lrcView.setColor(theme.getInactiveColor());
		// The play-pause view gets a new style object from the theme on every theme change.
		panelPlayPause.setDrawer(theme.createPlayPauseStyle());
		panelProgress.setProgressDrawable(theme.getProgressDrawable());
		panelProgress.setThumb(theme.getProgressThumb());
		((ImageView) findViewById(R.id.panel_previous)).setImageDrawable(theme.getPreviousIcon());
		((ImageView) findViewById(R.id.panel_next)).setImageDrawable(theme.getNextIcon());
		((ImageView) findViewById(R.id.panel_volume)).setImageDrawable(theme.getVolumeIcon());
		ImageView queueButton = (ImageView) findViewById(R.id.panel_queue);
		queueButton.setImageDrawable(theme.getPlayListIcon());
		if (queueButton.getDrawable() == null) { // Trend has no queue picture of its own
			queueButton.setImageResource(R.drawable.trend_main_play_list);
		}
		((ImageView) findViewById(R.id.panel_more)).setImageDrawable(theme.getMainMenuIcon());
		// The mode icon also comes from the theme, so it is redrawn here.
		onPlayModeChanged();
		// Redraws the queue rows with the new theme colours.
		queueAdapter.notifyDataSetChanged();
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		applyPanelTheme();
	}

	@Override
	public void onMusicChanged(Music music) {
		// music must not be null, because its title, artist and cover are read without a check.
		super.onMusicChanged(music);
		panelTitle.setText(music.getTitle());
		panelArtist.setText(music.getArtist());
		ImageLoaderHelper.showMusicCover(panelCover, music, R.drawable.ic_control_album);
		LrcImporter.loadLrc(music, lrcView);
		// Moves the bold row to the new current index.
		queueAdapter.notifyDataSetChanged();
		// Resets the time, seek bar and play-pause ring to 0 for the new track.
		onMusicProgress(0);
	}

	@Override
	public void onPlayStateChanged(boolean playing) {
		panelPlayPause.setSelected(playing);
	}

	@Override
	public void onMusicProgress(int progress) {
		// The duration is read from the current music on every call, so the maximum of the bar and
		// the ring follows a track change.
		int duration = MyApplication.instance.getCurrentMusic().getDuration();
		lrcView.updateProgress(progress);
		panelDuration.setText(EqualityUtil.formatTime(duration));
		panelPlayPause.setMaxProgress(duration);
		panelPlayPause.setProgress(progress);
		// During a drag the lyrics, duration and play-pause ring still update, but the seek bar
		// and the time label are left to the user.
		if (!seeking) {
			panelProgress.setMax(duration);
			panelProgress.setProgress(progress);
			panelTime.setText(EqualityUtil.formatTime(progress));
		}
	}

	@Override
	public void onQueueChanged() {
		// The list is rebuilt in full from the queue on every change; each add notifies the list
		// view.
		queueAdapter.clear();
		for (Music music : MyApplication.instance.getQueue().getItems()) {
			queueAdapter.add(music);
		}
	}

	@Override
	public void onPlayModeChanged() {
		Theme theme = MyApplication.instance.theme;
		// Modes 0, 1 and 2 show the single cycle, list and list cycle icons; any other value shows
		// the random icon.
		switch (MyApplication.instance.getQueue().getPlayMode().getMode()) {
		case 0:
			panelMode.setImageDrawable(theme.getSingleCycleModeIcon());
			break;
		case 1:
			panelMode.setImageDrawable(theme.getListModeIcon());
			break;
		case 2:
			panelMode.setImageDrawable(theme.getListCycleModeIcon());
			break;
		default:
			panelMode.setImageDrawable(theme.getRandomModeIcon());
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the add in initPlayerPanel.
		MyApplication.instance.lrcListeners.remove(lrcRefresher);
		super.onDestroy();
	}

	/**
	 * Pauses playback after the given minutes; zero or less turns the timer off. The minutes are
	 * kept for the dialog until the timer runs out.
	 */
	public void startSleepTimer(int minutes) {
		// The earlier timer is cancelled first, so a new call replaces it instead of posting a
		// second pause.
		MainHandler.getInstance().removeCallbacks(sleepTask);
		sleepEndTime = 0;
		// Negative minutes are saved as 0.
		AppSettings.getInstance().setSleepMinutes(Math.max(minutes, 0));
		if (minutes > 0) {
			// The end time is based on uptime to match postAtTime: for 30 minutes the task runs
			// 1,800,000 ms after now.
			sleepEndTime = SystemClock.uptimeMillis() + minutes * 60000L;
			MainHandler.getInstance().postAtTime(sleepTask, sleepEndTime);
		}
	}

	/**
	 * The time left before the sleep timer pauses, or null when it is off.
	 */
	public String getSleepTimeText() {
		// Passes the remaining milliseconds, cast to int, to formatTime: an end time 90,000 ms
		// ahead passes 90000.
		return sleepEndTime > 0 ? EqualityUtil.formatTime((int) (sleepEndTime - SystemClock.uptimeMillis())) : null;
	}
	// end player panel
}
