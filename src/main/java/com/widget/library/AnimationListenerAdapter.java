package com.widget.library;

import android.view.animation.Animation;

/**
 * Empty listener, so a subclass overrides only the callbacks it needs.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {

	/**
	 * Every callback is empty, so subclasses need not call super.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
