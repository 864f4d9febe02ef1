/*
 * Draws a round play/pause button circled by small point images, with points swapped for a lit
 * version up to the current progress. init reads the ring padding and point size from dimension
 * resources, builds a stroke paint and loads six drawables. setSize, after init, stretches the
 * background and icons over the view and places both point drawables at the top of a centered
 * ring. draw then stamps a point every 10 degrees by rotating the canvas about center.
 */
package com.prisario.music.view.playpause;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.widget.library.DensityUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class TechnologyPlayPauseDrawer implements PlayPauseView.PlayPauseDrawer {

    private Drawable backgroundDrawable;
    private Drawable pressedBackgroundDrawable;
    private Drawable playDrawable;
    private Drawable pauseDrawable;
    private Drawable progressPointDrawable;
    private Drawable progressPointLightDrawable;

    private Paint paint;

    private int strokeWidthDp = 5;
    private int progress = 1;
    private int maxProgress = 100;
    private RectF arcBounds;
    private int arcPaddingDp = 90;
    private PointF center;
    private Context context;
    /**
     * Point width in dp; setSize makes the point 2 dp taller than this. init replaces the value
     * from a resource.
     */
    private int pointLengthDp = 5;


    @Override
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    @Override
    public void setSize(int w, int h) {
        center.x = w / 2f;
        center.y = h / 2f;

        backgroundDrawable.setBounds(0, 0, w, h);
        pressedBackgroundDrawable.setBounds(0, 0, w, h);
        playDrawable.setBounds(0, 0, w, h);
        pauseDrawable.setBounds(0, 0, w, h);

        int arcPadding = DensityUtils.dpToPx(this.context, arcPaddingDp);
        // The ring is never stroked here; its bounds only place the points. For example, 400x400
        // with 100 px of padding gives a diameter of 350, whose top edge sits 25 px down.
        float arcSize = Math.min(w, h) - arcPadding / 2;

        arcBounds.set(0, 0, arcSize, arcSize);
        arcBounds.offsetTo((w - arcSize) / 2f, (h - arcSize) / 2f);

        // The rectangle is pointLength wide and pointLength plus 2 dp tall, centered on the ring's
        // top point.
        Rect pointRect = new Rect(0, 0, DensityUtils.dpToPx(this.context, pointLengthDp), DensityUtils.dpToPx(this.context, pointLengthDp + 2));
        pointRect.offsetTo((int) (arcBounds.centerX() - pointRect.width() / 2), (int) (arcBounds.top - pointRect.height() / 2));
        progressPointDrawable.setBounds(pointRect);
        // The lit version gets the same bounds, so swapping images in draw keeps the point in
        // place.
        this.progressPointLightDrawable.setBounds(progressPointDrawable.copyBounds());

    }

    @Override
    public void init(Context context) {
        this.context = context;
        center = new PointF();
        arcBounds = new RectF();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dpToPx(this.context, strokeWidthDp));
        // Both resource values are read in pixels, truncated, and then treated as dp by dpToPx.
        this.arcPaddingDp = (int) context.getResources().getDimension(R.dimen.notification_right_side_padding_top);
        this.pointLengthDp = (int) context.getResources().getDimension(R.dimen.abc_switch_padding);
        loadDrawables();
    }

    private void loadDrawables() {

        backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.technology_main_play_pause_bg);
        pressedBackgroundDrawable = ContextCompat.getDrawable(context, R.drawable.technology_main_play_pause_bg_press);
        playDrawable = ContextCompat.getDrawable(context, R.drawable.technology_main_play);
        pauseDrawable = ContextCompat.getDrawable(context, R.drawable.technology_main_pause);
        progressPointDrawable = ContextCompat.getDrawable(context, R.drawable.technology_progress_point);
        progressPointLightDrawable = ContextCompat.getDrawable(context, R.drawable.technology_progress_point_light);

    }

    @Override
    public void draw(Canvas canvas, boolean pressed, boolean selected) {
        int progress = this.progress;

        // For example, progress 25 of 100 gives 90 degrees.
        float progressDegree = 360f * progress / maxProgress;

        (!pressed ? backgroundDrawable : pressedBackgroundDrawable).draw(canvas);
        (!selected ? playDrawable : pauseDrawable).draw(canvas);

        // One point every 10 degrees, lit up to the current progress
        int step = 10;
        // Counting 0 through 360 inclusive gives 37 passes, and the 360 point lands on the 0 point
        // and is drawn after it. A point is lit when its angle is at or below the sweep, so 90
        // lights points 0 to 90, which is 10 of them.
        for (int i = 0; i <= 360; i += step) {
            canvas.save();
            canvas.rotate(i, center.x, center.y);
            (i <= progressDegree ? progressPointLightDrawable : progressPointDrawable).draw(canvas);

            // Restoring each time means every point rotates from the unrotated canvas.
            canvas.restore();
        }
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;

    }
}
