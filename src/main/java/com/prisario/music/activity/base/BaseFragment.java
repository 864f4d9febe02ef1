package com.prisario.music.activity.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.widget.WidgetTaskExecutor;
import com.prisario.music.model.theme.Theme;
import com.widget.library.MainHandler;

/**
 * Base of the app's fragments. Data comes in one scheme: reloadData runs loadData off the UI
 * thread and hands its result to onDataLoaded on the UI thread while the fragment is added.
 */
public class BaseFragment extends Fragment {
	protected BaseActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
		// Registers with the activity so its theme, refresh and music calls reach this fragment.
		// onDetach undoes this.
		this.activity.addFragment(this);
	}

	@Override
	public void onDetach() {
		activity.removeFragment(this);
		super.onDetach();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// ViewPager may set the hint before the fragment is attached, so overrides must not rely
		// on activity or views being set.
		onVisibleChanged(isVisibleToUser);
	}

	protected Object loadData() {
		return null;
	}

	protected void onDataLoaded(Object data) {
	}

	public void reloadData() {
		WidgetTaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// loadData runs on a worker thread and must not touch views.
				final Object data = loadData();
				MainHandler.getInstance().post(new Runnable() {
					@Override
					public void run() {
						// The fragment may have been removed while loading. The result is then
						// dropped.
						if (isAdded()) {
							onDataLoaded(data);
						}
					}
				});
			}
		});
	}

	/**
	 * The music data changed.
	 */
	public void refreshList() {
		reloadData();
	}

	public void onMusicChanged(Music music) {
	}

	public void applyTheme() {
	}

	public void onLazyLoad() {
	}

	public void onVisibleChanged(boolean visible) {
	}

	public MusicSet getMusicSet() {
		return null;
	}

	/**
	 * Support library r7 has no nested fragments: the pages live in the activity's manager.
	 */
	public FragmentManager getChildFragmentManager() {
		// Pages added through this manager live beside this fragment in the activity, not inside
		// it.
		return activity.getSupportFragmentManager();
	}

	public void onBackPressed() {
		activity.onBackPressed();
	}

	protected void applyEmptyViewTheme(View emptyView, Theme theme) {
		// Recurses through groups; only TextViews are recolored.
		if (emptyView instanceof TextView) {
			((TextView) emptyView).setTextColor(theme.getTextColorDark());
		} else if (emptyView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) emptyView;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyEmptyViewTheme(group.getChildAt(i), theme);
			}
		}
	}
}
