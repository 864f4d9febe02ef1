/*
 * A custom View that turns finger drags into a knob angle clamped to -120..120 degrees, reports it
 * as progress from 0 to 1 and leaves the drawing to a pluggable TurnTableDrawer. Each touch move
 * adds the signed angle between successive touch points to the stored angle, and setProgress sets
 * the angle directly. After each change the angle, truncated to int, is pushed to the drawer and
 * the view is invalidated; the touch state picks the pressed thumb.
 */
package com.prisario.music.view.turntable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TurnTableView extends View {
	private TurnTableDrawer drawer;
	private float angle = -120;
	float centerX, centerY;
	private PointF lastTouch = new PointF();
	private boolean touching;
	private OnRotateChangedListener rotateListener;

	public TurnTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the signed angle in degrees from point 1 to point 2 about the center. The sign
	 * comes from the cross product; fractions are kept, so slow drags add up.
	 */
	public static float calculateAngle(float centerx, float centery, float x1,
			float y1, float x2, float y2) {
		float s1 = (float) Math.sqrt((x1 - centerx) * (x1 - centerx)
				+ (y1 - centery) * (y1 - centery));
		float s2 = (float) Math.sqrt((x2 - centerx) * (x2 - centerx)
				+ (y2 - centery) * (y2 - centery));
		float s = s1 * s2;
		// Either point sits on the center, so no direction exists and no turn is counted.
		if (s == 0) {
			return 0;
		}
		float cos = ((x1 - centerx) * (x2 - centerx) + (y1 - centery)
				* (y2 - centery))
				/ s;
		// Rounding can put the cosine a hair past 1 for an unmoved finger; acos would then give NaN.
		cos = (float) Math.acos(Math.max(-1, Math.min(1, cos)));
		cos = (float) Math.toDegrees(cos);
		PointF v1 = new PointF(x1 - centerx, y1 - centery);
		PointF v2 = new PointF(x2 - centerx, y2 - centery);
		// Screen y grows downward, so a positive cross product means a clockwise turn, the same
		// direction Canvas.rotate uses: moving from straight up (0,-1) to the right (1,0) gives 1
		// and +90.
		if (v1.x * v2.y - v1.y * v2.x < 0) {
			cos = -cos;
		}
		return cos;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawer != null) {
			drawer.draw(canvas, touching);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		centerX = w / 2;
		centerY = h / 2;
		if (drawer != null) {
			drawer.setSize(w, h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouch.x = event.getX();
			lastTouch.y = event.getY();
			touching = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the previous touch rather than the down point, so each move adds only
			// its own turn, and dragging back after hitting a limit moves the knob at once.
			angle += calculateAngle(centerX, centerY, lastTouch.x, lastTouch.y,
					event.getX(), event.getY());
			angle = Math.min(120, Math.max(-120, angle));
			if (rotateListener != null) {
				// Progress maps -120 to 0, 0 to 0.5 and 120 to 1; the listener hears only of touch
				// moves, not of setProgress.
				rotateListener.onRotate(this, (angle + 120) / 240f);
			}
			lastTouch.x = event.getX();
			lastTouch.y = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			break;
		}
		if (drawer != null) {
			drawer.setAngle((int) angle);
		}
		invalidate();
		return true;
	}

	public void setDrawer(TurnTableDrawer drawer) {
		this.drawer = drawer;
		if (this.drawer != null) {
			this.drawer.loadResources(getContext());
			// Resources load before setSize, which needs them; a width of 0 means the view has no
			// size yet, and onSizeChanged supplies it later.
			if (getWidth() != 0) {
				this.drawer.setSize(getWidth(), getHeight());
			}
		}
		invalidate();
	}

	public void setOnRotateChangedListener(OnRotateChangedListener listener) {
		this.rotateListener = listener;
	}
	
	public void setProgress(double progress) {
		angle = (float) (progress * 240 - 120);
		if (drawer != null) {
			drawer.setAngle((int) angle);
		}
		invalidate();
	}

	public interface TurnTableDrawer {
		void setSize(int w, int h);

		void setAngle(int angle);

		void loadResources(Context context);

		void draw(Canvas canvas, boolean down);
	}

	public interface OnRotateChangedListener {
		void onRotate(TurnTableView view, float progress);
	}
}
