/*
 * Runs one request through the loader on a worker thread and hands the result to its
 * ResultDelivery. submit lists the task in the shared pending list, which cancelMatching searches,
 * and run removes it again on every path. cancel clears the target's tag and sets the flag, which
 * is checked before loading and again before posting.
 */
package com.lb.library.image;

import android.graphics.Bitmap;

import com.widget.library.CancelFlag;

import java.util.concurrent.Executor;

/**
 * 回调</br> {@link ResultDelivery}
 */
public class FetchTask implements Runnable {
	private BitmapLoader fetcher;
	private ResultDelivery delivery;

	private CancelFlag cancelFlag;

	public FetchTask(BitmapLoader fetcher, ResultDelivery delivery) {
		this.fetcher = fetcher;
		this.delivery = delivery;
		cancelFlag = new CancelFlag();
	}
 

	/**
	 * @see ImageRequest#toString()
	 */
	public String getKey() {
		return delivery.getRequest().toString();
	}

	public void submit(Executor executor) {
		// Adding before execute keeps a task that finishes at once from removing itself before it
		// is listed and then staying in the list.
		ResultDelivery.addTask(this);
		executor.execute(this);
	}

	public void cancel() {
		delivery.clear();
		cancelFlag.cancel();
	}
	

	@Override
	public void run() {
		boolean canceled = cancelFlag.isCancelled();
		if (!canceled) {
			ImageRequest request = delivery.getRequest();
			Bitmap bitmap = fetcher.loadWithCache(request, cancelFlag, false,
					true);
			if (!cancelFlag.isCancelled()) {
				delivery.postResult(bitmap);
			}
		}
		ResultDelivery.removeTask(this);
	}

}
