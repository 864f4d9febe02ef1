/*
 * Draws a round play/pause button with a two-color progress ring: a full track circle in one
 * color, overlaid by a clockwise arc in another. init builds the round-capped stroke paint, reads
 * the ring padding from a dimension resource, and loads the colors and drawables. setSize needs
 * init done first; it stretches the drawables over the view and places the ring, and draw combines
 * them with the stored progress each frame. setProgress and setMaxProgress only store values for
 * the next draw.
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

public class LiteraturePlayPauseDrawer implements PlayPauseView.PlayPauseDrawer {

    private Drawable backgroundDrawable;
    private Drawable pressedBackgroundDrawable;
    private Drawable playDrawable;
    private Drawable pauseDrawable;

    private Paint paint;

    private int strokeWidthDp = 2;
    /**
     * With the default max of 100, this shows a 3.6 degree sliver until a real value arrives.
     */
    private int progress = 1;
    private int maxProgress = 100;
    private int trackColor;
    private int progressColor;
    private RectF arcBounds;
    private int arcPaddingDp = 60;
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
        // Diameter is the shorter side minus half the padding, with integer halving. For example,
        // 300x300 with 40 px of padding gives 280.
        float arcSize = Math.min(w, h) - arcPadding / 2;

        arcBounds.set(0, 0, arcSize, arcSize);
        // Centered horizontally, but lifted 2 dp above the vertical center, so the ring sits
        // slightly higher than center.
        arcBounds.offsetTo((w - arcSize) / 2f, (h - arcSize) / 2f - DensityUtils.dpToPx(this.context, 2.0f));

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
        // The resource value replaces the default of 60; it is read in pixels, truncated, and
        // passed through dpToPx in setSize.
        this.arcPaddingDp = (int) context.getResources().getDimension(R.dimen.abc_action_bar_content_inset_material);

        loadDrawables();
    }

    private void loadDrawables() {
        // Fixed ARGB colors; draw switches the one shared paint between them.
        progressColor = 0xffeec22d;
        trackColor = 0xff578484;

        backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.literature_main_play_pause_bg);
        pressedBackgroundDrawable = ContextCompat.getDrawable(context, R.drawable.literature_main_play_pause_bg_press);
        playDrawable = ContextCompat.getDrawable(context, R.drawable.literature_main_play);
        pauseDrawable = ContextCompat.getDrawable(context, R.drawable.literature_main_pause);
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
        // The float cast keeps the ratio fractional; integer division would give 0 for any
        // progress below max. For example, 25 of 100 gives a 90 degree sweep from 12 o'clock.
        canvas.drawArc(arcBounds, -90, 360 * ((float) progress / maxProgress), false, paint);

    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;

    }
}
