/*
 * Hosts a visualizer view that EqualizerManager2 holds only between onCreateView and
 * onDestroyView, so the manager drops it when the view is torn down. The view's colours come from
 * the application theme.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.equalizer.EqualizerManager2;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.view.visualizer.VisualizerViews;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class VisualizerFragment extends BaseFragment {
	private VisualizerViews visualizer;
	@Override
	public void applyTheme() {
		Theme theme = MyApplication.app.theme;
		// Requires onCreateView to have assigned visualizer first, which is why it is called there
		// after the lookup.
		visualizer.setColorTheme(theme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_control_visualizer, null);
		visualizer = (VisualizerViews) view.findViewById(R.id.visualizer_view);
		EqualizerManager2.getInstance().addVisualizer(visualizer);
		applyTheme();
		return view;
	}
	
	@Override
	public void onDestroyView() {
		// Unregisters before the view is destroyed, pairing with addVisualizer in onCreateView.
		EqualizerManager2.getInstance().removeVisualizer(visualizer);
		super.onDestroyView();
	}
	
	@Override
	public void onVisibleChanged(boolean visible) {
	}
}
