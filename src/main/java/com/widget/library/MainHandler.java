package com.widget.library;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper for the whole process.
 */
public class MainHandler extends Handler {
	private static MainHandler instance;

	private MainHandler() {
		super(Looper.getMainLooper());
	}

	/**
	 * Synchronized so threads racing on first use still share one instance; its messages run on
	 * the main thread.
	 */
	public static synchronized MainHandler getInstance() {
		if (instance == null) {
			instance = new MainHandler();
		}
		return instance;
	}
}
