package com.lb.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.widget.library.CancelFlag;
import com.widget.library.CollectionUtils.Predicate;
import com.lb.library.image.decoder.BitmapDecoder;

import java.util.concurrent.Executor;

/**
 * <p>
 * Image loading facade class
 */
public class ImageLoader {

	private Executor executor;

	private BitmapLoader fetcher;

	private static ImageLoader instance = null;

	/**
	 * Double-checked lazy creation; init must run before load, or fetcher is null.
	 */
	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	private ImageLoader() {
	}

	/**
	 * Initializes the default resources
	 */
	public void init(Context context, ImageConfig config) {
		if (config == null) {
			config = new ImageConfig();
		}
		fetcher = new BitmapLoader(context, config);
		executor = new TaskExecutor(config.getThreadCount(),
				config.getQueueType());
		BitmapDecoder.debug = config.isDebug();
	}

	/**
	 * Loads and display the bitmap into the imageView.
	 */
	public void display(ImageView imageView, ImageRequest request) {
		
		load(new ImageViewTarget(imageView), request);
	}

	public void cancelTasks(Predicate<FetchTask> predicate) {
		ResultDelivery.cancelMatching(predicate);
	}

	/**
	 * Load a bitmap and display it on the target . It will first lookup the
	 * caches, if no cache, it will execute the task in the fetching thread and
	 * delivery the result on the main thread.
	 */
	public void load(final DisplayTarget target, ImageRequest request) {
		// A tag equal to this request's key means the view already shows or is loading it, so
		// nothing is done.
		Object tag = target.getTag();
		if (tag != null) {
			final String tagStr = tag.toString();
			if (request.checkTag) {
				if (request.toString().equals(tagStr)) {
					return;
				}
				// cancel tasks which loading the same uri
				ResultDelivery.cancelMatching(new Predicate<FetchTask>() {

					@Override
					public boolean test(FetchTask task) {
						return task.getKey().equals(tagStr);
					}
				});
			}
		}
		ResultDelivery delivery = new ResultDelivery(target, request);

		// With memoryOnly true, only the memory cache is read here, so the caller never blocks on
		// disk or decoding.
		Bitmap bitmap = fetcher.loadWithCache(request, null, true, false);
		if (bitmap != null && !bitmap.isRecycled()) {
			delivery.deliver(bitmap);
		} else {
			// Shows the placeholder and tags the target before the background task starts.
			delivery.deliver(null);
			FetchTask task = new FetchTask(fetcher, delivery);
			task.submit(request.executor != null ? request.executor : executor);
		}

	}

	/**
	 * Set a non-zero <b>errorResId</b> for the request to get the
	 * default pic if the pic is not exist
	 */
	public Bitmap loadBitmap(ImageRequest request) {
		return loadBitmapWithFallback(request, false);
	}
	
	public Bitmap loadBitmapWithFallback(ImageRequest request, boolean memoryOnly) {
		CancelFlag cancelFlag = new CancelFlag();
		Bitmap bitmap = fetcher.loadWithCache(request, cancelFlag, memoryOnly, false);
		if (bitmap != null && bitmap.isRecycled()) {
			bitmap = null;
		}
		// Falls back to the error drawable: the copy has errorResId 0, so the recursion stops
		// after one level.
		if(bitmap == null && request.errorResId != 0) {
			ImageRequest tempRequest = request.copy();
			tempRequest.scheme = "drawable";
			tempRequest.path = String.valueOf(request.errorResId);
			tempRequest.errorResId = 0;
			tempRequest.rotation = 0;
			tempRequest.executor = null;

			tempRequest.exifRotation = 0;
			tempRequest.loaderType = 0;
			// A value of -1 is passed to the decoder as maxWidth and maxHeight and also changes
			// the cache key from that of the failed request.
			tempRequest.maxHeight = -1;
			tempRequest.maxWidth = -1;
			bitmap = loadBitmapWithFallback(tempRequest,memoryOnly);
		}
		return bitmap;
	}
}
