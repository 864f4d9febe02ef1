/*
 * A FrameLayout that serves as the root of each BaseDialog. After the framework's own handling, it
 * passes every configuration change it receives to one registered listener, so the owning dialog
 * can re-apply its window size.
 */
package com.lb.library.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.FrameLayout;

public class DialogLayout extends FrameLayout {

	private ConfigChangeListener listener;

	public DialogLayout(Context context) {
		super(context);
	}
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(this.listener != null)
		{
			this.listener.onConfigChanged(newConfig);
		}
	}

	public void setOnConfigurationChangeListener(ConfigChangeListener listener) {
		this.listener = listener;
	}
	public interface ConfigChangeListener {
		public void onConfigChanged(Configuration newConfiguration);
	}

}
