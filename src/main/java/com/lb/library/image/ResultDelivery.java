/*
 * Links one target to one request and routes results to it. deliver runs on the caller's thread,
 * while postResult moves to the main looper and calls handleResult. handleResult sets the image
 * and then calls the request's callback. A static list of pending FetchTasks, guarded by the class
 * lock, lets tasks be cancelled by predicate.
 */
package com.lb.library.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.widget.library.CollectionUtils.Predicate;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Controller on the result and call backers
 * 
 */
public class ResultDelivery {
	private DisplayTarget target;
	private ImageRequest request;

	/**
	 * Shared by all loads: FetchTask.submit adds to it, and FetchTask.run or cancelMatching
	 * removes from it.
	 */
	private final static List<FetchTask> pendingTasks = new LinkedList<FetchTask>();

	/**
	 * Bound to the main looper so target updates from worker threads run on the UI thread.
	 */
	private final static Handler mainHandler = new Handler(
			Looper.getMainLooper());

	public ResultDelivery(DisplayTarget target, ImageRequest result) {
		this.target = target;
		this.request = result;
	}

	/**
	 * Cancels and removes the pending tasks matching the condition.
	 */
	public static void cancelMatching(Predicate<FetchTask> condition) {
		synchronized (ResultDelivery.class) {
			Iterator<FetchTask> iter = pendingTasks.iterator();
			while (iter.hasNext()) {
				FetchTask task = iter.next();
				if (condition.test(task)) {
					// Cancelling clears the target's tag, so setImage later rejects any result;
					// the task's own removeTask call at the end of run then finds nothing.
					task.cancel();
					iter.remove();
				}
			}
		}

	}

	public static void addTask(FetchTask task) {
		synchronized (ResultDelivery.class) {
			pendingTasks.add(task);
		}

	}

	public static void removeTask(FetchTask task) {
		synchronized (ResultDelivery.class) {
			pendingTasks.remove(task);
		}

	}

	public void clear() {
		if (target != null) {
			target.clear(request);
		}
	}

	public void deliver(Bitmap bitmap) {
		if (target != null) {
			target.displayResult(bitmap, request);
		}
	}

	public ImageRequest getRequest() {
		return request;
	}

	public void postResult(final Bitmap bitmap) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				handleResult(bitmap);
			}
		});
	}

	public void handleResult(Bitmap bitmap) {
		if (target != null) {
			target.setImage(bitmap, request);
		}
		// The callback is called even when the bitmap is null after a failed load.
		if (request.callback != null) {
			request.callback.onBitmapLoaded(target, bitmap);
		}
		
		
	}

}
