/*
 * Full-screen guide overlay that animates two sample items to hint at a swipe gesture and closes
 * when its button is tapped. Orientation decides the layout and motion. In portrait the items
 * swing vertically. In landscape they swing horizontally and are resized to squares a fifth of the
 * screen wide. Animations start in onStart and are cleared in onStop, so they only run while the
 * fragment is started.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseFragment;
import com.widget.library.DensityUtils;
import com.widget.library.ScreenUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class GuideFragment extends BaseFragment implements View.OnClickListener {
	private View guideItem1;
	private View guideItem2;

	public GuideFragment() {
	}
	
	/**
	 * plays the vertical swing hint animation
	 */
	protected void startSwingVertical() {
		// Moves from its place up by its own height. It repeats forever, 1.5 s per pass, after a 2
		// s start offset.
		TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(1500);
		anim.setStartOffset(2000);

		// The mirror move, down by its own height. Because item1 gets this one and item2 gets the
		// upward one, the two items swing apart.
		TranslateAnimation anim2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1);
		anim2.setInterpolator(new AccelerateDecelerateInterpolator());
		anim2.setDuration(1500);
		anim2.setRepeatCount(Animation.INFINITE);
		anim2.setStartOffset(2000);
		guideItem1.startAnimation(anim2);
		guideItem2.startAnimation(anim);
	}
	
	/**
	 * plays the horizontal swing hint animation
	 */
	protected void startSwingHorizontal() {
		// Horizontal variant: item2 slides left by its own width while item1 slides right.
		TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(1500);
		anim.setStartOffset(2000);

		TranslateAnimation anim2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		anim2.setInterpolator(new AccelerateDecelerateInterpolator());
		anim2.setDuration(1500);
		anim2.setRepeatCount(Animation.INFINITE);
		anim2.setStartOffset(2000);
		guideItem1.startAnimation(anim2);
		guideItem2.startAnimation(anim);
	}

	@Override
	public void onClick(View v) {
		// Only the guide button registers this listener, so tapping it closes the guide through
		// onBackPressed.
		onBackPressed();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gide, null);
		// Returning true consumes every touch on the overlay, so nothing underneath reacts while
		// the guide is shown.
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		guideItem1 = view.findViewById(R.id.gide_item_1);
		guideItem2 = view.findViewById(R.id.gide_item_2);
		((TextView) view.findViewById(R.id.music_item_artist)).setText(0 + " " + getString(R.string.des_all_music));
		((TextView) view.findViewById(R.id.music_item_artist2)).setText(0 + " " + getString(R.string.des_all_music));
		if (ScreenUtils.isLandscape(activity)) {
			// On a 1920 px wide landscape screen each item becomes a 384 px square with 4 dp
			// margins on all sides.
			int width = ScreenUtils.getScreenWidth(activity) / 5;
			int margin = DensityUtils.dpToPx(activity, 4);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			params.bottomMargin = margin;
			params.leftMargin = margin;
			params.topMargin = margin;
			params.rightMargin = margin;

			guideItem1.setLayoutParams(params);
			// A fresh params object is built for the second item instead of reusing the first
			// one's.
			params = new LinearLayout.LayoutParams(width, width);
			params.bottomMargin = margin;
			params.leftMargin = margin;
			params.topMargin = margin;
			params.rightMargin = margin;

			guideItem2.setLayoutParams(params);
		}
		view.findViewById(R.id.gide_button).setOnClickListener(this);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clears any earlier animation before starting the pair that fits the current orientation.
		guideItem1.clearAnimation();
		guideItem2.clearAnimation();
		if (ScreenUtils.isLandscape(activity)) {
			startSwingHorizontal();
		} else {
			startSwingVertical();
		}
	}

	@Override
	public void onStop() {
		// Stops the endless animations before the fragment stops.
		guideItem1.clearAnimation();
		guideItem2.clearAnimation();
		super.onStop();
	}

}
