/*
 * Runs widget update Runnables one at a time on a single background thread, in submission order.
 */
package com.prisario.music.widget;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 执行widget更新任务的类
 */
public class WidgetTaskExecutor {
	private static final Executor executor = Executors.newFixedThreadPool(1);

	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
