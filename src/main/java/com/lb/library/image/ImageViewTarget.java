/*
 * Shows results in an ImageView and uses its tag to hold request.toString(). displayResult sets
 * that tag, clear empties it, and setImage draws only while the tag still matches, so a late
 * result for a view that has moved on to another request is dropped. With a null view every method
 * does nothing.
 */
package com.lb.library.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageViewTarget implements DisplayTarget {

	private ImageView imageView;

	public ImageViewTarget(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public Object getTag() {
		return imageView == null ? null : imageView.getTag();
	}

	@Override
	public void displayResult(Bitmap bitmap, ImageRequest request) {
		if (imageView == null) {
			return;
		}
		imageView.setTag(request.toString());
		if (bitmap == null || bitmap.isRecycled()) {
			if (request.showPlaceholder) {
				// A placeholder of 0 falls back to errorResId; if both are 0 the view keeps its
				// current image.
				int resId = request.placeholderResId == 0 ? request.errorResId
						: request.placeholderResId;
				if (resId != 0) {
					imageView.setImageResource(resId);
					if(request.colorFilter != null) {
						// The filter goes on the drawable that setImageResource just set, so it
						// must come after that call.
						imageView.getDrawable().setColorFilter(request.colorFilter);
					}
				}
			}
		} else {
			setImage(bitmap, request);
		}
	}

	@Override
	public void clear(ImageRequest request) {
		if (imageView != null) {
			imageView.setTag("");
		}
	}

	@Override
	public void setImage(Bitmap bitmap, ImageRequest request) {
		// Tag check: a cancelled or replaced request no longer matches, so its bitmap is ignored.
		if (imageView != null && request.toString().equals(imageView.getTag())) {
			if (bitmap == null) {
				if (request.errorResId != 0) {
					imageView.setImageResource(request.errorResId);
					if(request.colorFilter != null) {
						imageView.getDrawable().setColorFilter(request.colorFilter);
					}
				}
			} else {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

}
