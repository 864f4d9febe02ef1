/*
 * Controls a button that jumps a RecyclerView to targetPosition. Each scroll-state change shows
 * the button and restarts a 2-second timer, after which a 100 ms fade ends with the button gone. A
 * negative target hides the button and makes clicks do nothing. refreshVisibility disables and
 * hides it when the list cannot scroll, and a disabled button is not shown again by scrolling or
 * setTargetPosition.
 */
package com.prisario.music.view.index;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.widget.library.AnimationListenerAdapter;
import com.widget.library.ToastUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class LetterTopButton extends RecyclerView.OnScrollListener implements View.OnClickListener {
	/**
	 * The recyclerview this view embed shortcut to top.
	 */
	private RecyclerView recyclerView;
	/**
	 * The view this class control.Top button view.
	 */
	private ImageView topButton;
	/**
	 * Alpha 1 to 0 over 100 ms; its end listener sets GONE, so the button does not stay laid out
	 * while transparent.
	 */
	private Animation fadeOutAnimation;

	/**
	 * the target position the recycler view scroll to when click top
	 * ShortcutButton.
	 */
	private int targetPosition;

	public LetterTopButton(RecyclerView recyclerView, ImageView topButton) {
		this.recyclerView = recyclerView;
		this.topButton = topButton;
		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(100);
		fadeOutAnimation.setAnimationListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				LetterTopButton.this.topButton.setVisibility(View.GONE);
			}
		});
		// This registers itself as a scroll listener on the list, so onScrollStateChanged below
		// runs on scroll-state changes.
		recyclerView.addOnScrollListener(this);
		this.topButton.setOnClickListener(this);
	}

	/**
	 * Clearing a running fade keeps its end listener from hiding the button just shown; the fade
	 * timer restarts at 2000 ms.
	 */
	private void showButton() {
		topButton.clearAnimation();
		topButton.setVisibility(View.VISIBLE);
		topButton.removeCallbacks(fadeOutRunnable);
		topButton.postDelayed(fadeOutRunnable, 2000);
	}

	/**
	 * Fade out runnable.
	 * 
	 */
	private Runnable fadeOutRunnable = new Runnable() {
		@Override
		public void run() {
			topButton.startAnimation(fadeOutAnimation);
		}
	};

	/**
	 * Re-checks whether the list can scroll and hides the button when it
	 * cannot.
	 */
	public void refreshVisibility() {
		// Removing first leaves at most one check pending.
		topButton.removeCallbacks(updateVisibilityRunnable);
		topButton.post(updateVisibilityRunnable);
	}

	private Runnable updateVisibilityRunnable = new Runnable() {
		@Override
		public void run() {
			boolean visible = recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1);
			topButton.setEnabled(visible);
			// Only disabling hides the button here; once re-enabled it stays hidden until the next
			// scroll-state change or setTargetPosition shows it.
			if (!topButton.isEnabled()) {
				topButton.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Defaults to 0 until set. Zero or more shows an enabled button; a negative value cancels any
	 * fade and hides the button at once.
	 */
	public void setTargetPosition(int targetPosition) {
		this.targetPosition = targetPosition;
		if (this.targetPosition >= 0 && topButton.isEnabled()) {
			showButton();
		} else {
			topButton.clearAnimation();
			topButton.removeCallbacks(fadeOutRunnable);
			topButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		// Runs on every state change, idle included, so both the start and the end of a scroll
		// restart the 2 s timer.
		if (this.targetPosition >= 0 && topButton.isEnabled()) {
			showButton();
		}
	}

	@Override
	public void onClick(View v) {
		if (targetPosition >= 0) {
			LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
			lm.scrollToPositionWithOffset(targetPosition, 0);
			lm.setSmoothScrollbarEnabled(true);
			ToastUtils.showToast(topButton.getContext(), R.string.local_succeed);
			topButton.removeCallbacks(fadeOutRunnable);
			// Run directly so the fade starts now rather than after the timer.
			fadeOutRunnable.run();
		}
	}

}
