/*
 * Builds StateListDrawable objects that switch between two drawables or colours by view state:
 * pressed-and-enabled, selected or checked, versus a default. Each builder adds the specific state
 * first and the catch-all last. The order matters because a StateListDrawable uses the first entry
 * that matches, and an empty state set matches every state.
 */
package com.widget.library;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class StateDrawables {

	/**
	 * An empty state set matches any state, so it must be the last entry added.
	 */
	public static final int[] EMPTY_STATE = {};
	
	public static final int[] PRESSED_ENABLED = {
		android.R.attr.state_pressed,
		android.R.attr.state_enabled
	};
	public static final int[] SELECTED = {
		android.R.attr.state_selected
	};
	public static final int[] CHECKED = {
		android.R.attr.state_checked,
	};
	/**
	 * A negated attribute matches when that state is not set.
	 */
	public static final int[] UNCHECKED = {
		-android.R.attr.state_checked,
	};
	public static final int[] DISABLED = {
		-android.R.attr.state_enabled,
	};
	/**
	 * 指定颜色Drawable
	 * @param normalColor 正常状态颜色
	 * @param pressedColor 按压状态颜色
	 */
	public static Drawable solidStateDrawable(int normalColor,int pressedColor)
	{
		// Both colours are wrapped in new ColorDrawables, so each call returns its own drawables.
		StateListDrawable listDrawable = new StateListDrawable();
		listDrawable.addState(PRESSED_ENABLED, new ColorDrawable(pressedColor));
		listDrawable.addState(EMPTY_STATE, new ColorDrawable(normalColor));
		listDrawable.setState(EMPTY_STATE);
		return listDrawable;
		
	}
	/**
	 * 指定图片状态Drawable
	 * @param stateDrawables 指定2个图片，第一个为正常状态
	 */
	public static Drawable resourceStateDrawable(Resources resources,int[] stateDrawables)
	{
		StateListDrawable listDrawable = new StateListDrawable();
		// Index 0 is the normal drawable and index 1 the pressed one, so the array needs at least
		// two entries.
		listDrawable.addState(PRESSED_ENABLED, resources.getDrawable(stateDrawables[1]));
		listDrawable.addState(EMPTY_STATE, resources.getDrawable(stateDrawables[0]));
		listDrawable.setState(EMPTY_STATE);
		return listDrawable;
	}
	
	public static Drawable stateDrawable(Drawable normal,Drawable pressed)
	{
		StateListDrawable listDrawable = new StateListDrawable();
		listDrawable.addState(PRESSED_ENABLED, pressed);
		listDrawable.addState(EMPTY_STATE,normal);
		listDrawable.setState(EMPTY_STATE);
		return listDrawable;
	}
	/**
	 * 选择状态中指定资源
	 */
	public static Drawable selectedStateDrawable(Resources resources,int[] stateDrawables)
	{
		StateListDrawable listDrawable = new StateListDrawable();
		listDrawable.addState(SELECTED, resources.getDrawable(stateDrawables[1]));
		listDrawable.addState(EMPTY_STATE, resources.getDrawable(stateDrawables[0]));
		listDrawable.setState(EMPTY_STATE);
		return listDrawable;
	}
	
	public static Drawable checkedStateDrawable(Resources resources,int[] stateDrawables)
	{
		StateListDrawable listDrawable = new StateListDrawable();
		// Here index 0 is the checked drawable and index 1 the unchecked one, the reverse of the
		// normal-first order used by the other builders.
		listDrawable.addState(CHECKED, resources.getDrawable(stateDrawables[0]));
		listDrawable.addState(UNCHECKED, resources.getDrawable(stateDrawables[1]));
		listDrawable.setState(UNCHECKED);
		return listDrawable;
	}
	
}
