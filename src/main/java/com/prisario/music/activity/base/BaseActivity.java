package com.prisario.music.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.entity.Music;
import com.prisario.music.service.DeskLrcService;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: reports itself to MyApplication and the desktop lyrics, and hands
 * theme, music and data changes on to its fragments.
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Filled and emptied by BaseFragment's onAttach and onDetach.
	 */
	private final List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.instance.onActivityCreated(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start is matched by a stop in onStop, which keeps MyApplication's started count
		// equal to the number of started screens.
		MyApplication.instance.onActivityStarted(true);
		// 1 reports this screen started, 0 reports it stopped.
		DeskLrcService.sendActivityChanged(this, 1);
	}

	@Override
	protected void onStop() {
		super.onStop();
		MyApplication.instance.onActivityStarted(false);
		DeskLrcService.sendActivityChanged(this, 0);
	}

	@Override
	protected void onDestroy() {
		// The screen is unregistered before the framework tears it down.
		MyApplication.instance.onActivityDestroyed(this);
		super.onDestroy();
	}

	void addFragment(BaseFragment fragment) {
		fragments.add(fragment);
	}

	void removeFragment(BaseFragment fragment) {
		fragments.remove(fragment);
	}

	/**
	 * The fragments whose views exist, the only ones that can take a change.
	 */
	private List<BaseFragment> getShownFragments() {
		// A fresh list, so a fragment that detaches during a callback does not change the list
		// being looped over.
		List<BaseFragment> shown = new ArrayList<BaseFragment>();
		for (BaseFragment fragment : fragments) {
			if (fragment.isAdded() && fragment.getView() != null) {
				shown.add(fragment);
			}
		}
		return shown;
	}

	/**
	 * Gives the title bar the action bar's height.
	 */
	public void setActionBarHeight(View header) {
		// A header with no layout params yet is left as it is.
		if (header != null && header.getLayoutParams() != null) {
			ViewGroup.LayoutParams params = header.getLayoutParams();
			params.height = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
			header.setLayoutParams(params);
		}
	}

	public void applyTheme() {
		for (BaseFragment fragment : getShownFragments()) {
			fragment.applyTheme();
		}
	}

	/**
	 * The music data changed: the fragments reload their lists.
	 */
	public void refresh() {
		for (BaseFragment fragment : getShownFragments()) {
			fragment.refreshList();
		}
	}

	public void onMusicChanged(Music music) {
		for (BaseFragment fragment : getShownFragments()) {
			fragment.onMusicChanged(music);
		}
	}

	/**
	 * The playback callbacks do nothing here; screens that show playback override them.
	 */
	public void onPlayStateChanged(boolean playing) {
	}

	public void onMusicProgress(int progress) {
	}

	public void onQueueChanged() {
	}

	public void onPlayModeChanged() {
	}

	protected boolean isDefaultEnabled() {
		return true;
	}

	protected boolean isHomeEnabled() {
		return true;
	}

	protected boolean canSwipeBack() {
		return true;
	}
}
