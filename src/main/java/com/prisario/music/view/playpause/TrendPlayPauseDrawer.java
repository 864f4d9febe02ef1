/*
 * Draws a round play/pause button with a two-color progress ring: a full track circle overdrawn by
 * a clockwise arc that starts at 12 o'clock. init builds the round-capped stroke paint and loads
 * the colors and four drawables. setSize needs init done first; it stretches the drawables over
 * the view and centers the ring. draw pairs them with the stored progress each frame, and
 * setProgress and setMaxProgress only store values.
 */
package com.prisario.music.view.playpause;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.widget.library.DensityUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class TrendPlayPauseDrawer implements PlayPauseView.PlayPauseDrawer {

    private Drawable backgroundDrawable;
    private Drawable pressedBackgroundDrawable;
    private Drawable playDrawable;
    private Drawable pauseDrawable;

    private Paint paint;

    private int strokeWidthDp = 2;
    private int progress = 1;
    private int maxProgress = 100;
    private int trackColor;
    private int progressColor;
    private RectF arcBounds;
    private int arcPaddingDp = 20;
    private PointF center;
    private Context context;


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
        // Diameter is the shorter side minus half the padding (20 dp by default, never replaced
        // here), with integer halving. For example, 400x400 with 40 px of padding gives 380,
        // offset to (10, 10).
        float arcSize = Math.min(w, h) - arcPadding / 2;

        arcBounds.set(0, 0, arcSize, arcSize);
        arcBounds.offsetTo((w - arcSize) / 2f, (h - arcSize) / 2f);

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

        loadDrawables();
    }

    private void loadDrawables() {
        // Fixed ARGB colors; draw switches the one shared paint between them.
        progressColor = 0xffef6367;
        trackColor = 0xffa8acb0;

        backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.trend_main_play_pause_bg);
        pressedBackgroundDrawable = ContextCompat.getDrawable(context, R.drawable.trend_main_play_pause_bg_press);
        playDrawable = ContextCompat.getDrawable(context, R.drawable.trend_main_play);
        pauseDrawable = ContextCompat.getDrawable(context, R.drawable.trend_main_pause);
    }

    @Override
    public void draw(Canvas canvas, boolean pressed, boolean selected) {
        int progress = this.progress;

        (pressed ? pressedBackgroundDrawable : backgroundDrawable).draw(canvas);
        (!selected ? playDrawable : pauseDrawable).draw(canvas);

        // The track goes down first so the progress arc overdraws it.
        paint.setColor(trackColor);
        canvas.drawArc(arcBounds, -90, 360, false, paint);

        paint.setColor(progressColor);
        // The float cast keeps the ratio fractional; for example, 75 of 100 sweeps 270 degrees,
        // ending at 9 o'clock.
        canvas.drawArc(arcBounds, -90, 360 * ((float) progress / maxProgress), false, paint);

    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;

    }
}
