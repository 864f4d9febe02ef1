/*
 * Draws a round play/pause button with a track circle, a clockwise progress arc from 12 o'clock,
 * and a thumb that rides the arc's leading end. init builds the round-capped stroke paint and
 * loads the colors and five drawables; the padding, stroke and thumb sizes stay at their field
 * defaults. setSize, after init, stretches the drawables over the view, sizes the centered ring
 * and puts the thumb at its top. draw turns the stored progress into a sweep for both the arc and
 * the thumb's rotation.
 */
package com.prisario.music.view.playpause;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;
import android.support.v4.content.ContextCompat;

import com.widget.library.DensityUtils;

public class ScrubberPlayPauseDrawer implements PlayPauseView.PlayPauseDrawer {

    private Drawable backgroundDrawable;
    private Drawable pressedBackgroundDrawable;
    private Drawable playDrawable;
    private Drawable pauseDrawable;
    private Drawable thumbDrawable;

    private Paint paint;

    private int strokeWidthDp = 4;
    private int progress = 1;
    private int maxProgress = 100;
    private int trackColor;
    private int progressColor;
    private RectF arcBounds;
    private int arcPaddingDp = 20;
    private PointF center;
    private int thumbSizeDp = 15;
    private Context context;


    @Override
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    @Override
    public void setSize(int w, int h) {
        // Center is the rotation pivot for the thumb in draw.
        center.x = w / 2f;
        center.y = h / 2f;

        backgroundDrawable.setBounds(0, 0, w, h);
        pressedBackgroundDrawable.setBounds(0, 0, w, h);
        playDrawable.setBounds(0, 0, w, h);
        pauseDrawable.setBounds(0, 0, w, h);

        // Unlike the other drawers, the padding keeps its 20 dp default here, since init doesn't
        // overwrite it.
        int arcPadding = DensityUtils.dpToPx(context, arcPaddingDp);
        // Diameter is the shorter side minus half the padding, with integer halving. For example,
        // 400x400 with 40 px of padding gives 380, offset to (10, 10), so the ring's center
        // matches center.
        float arcSize = Math.min(w, h) - arcPadding / 2;

        arcBounds.set(0, 0, arcSize, arcSize);
        arcBounds.offsetTo((w - arcSize) / 2f, (h - arcSize) / 2f);

        if (thumbDrawable != null) {
            int thumbSize = DensityUtils.dpToPx(context, thumbSizeDp);
            Rect thumbRect = new Rect(0, 0, thumbSize, thumbSize);
            // The thumb square is centered on the ring's top point; rotating about center moves it
            // along the ring only because the ring is concentric with center.
            thumbRect.offsetTo((int) (arcBounds.centerX() - thumbRect.width() / 2), (int) (arcBounds.top - thumbRect.height() / 2));
            thumbDrawable.setBounds(thumbRect);
        }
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
        // Fixed ARGB colors; draw switches the shared paint between them.
        progressColor = 0xfffcab2f;
        trackColor = 0xff23272c;

        backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.abc_scrubber_track_mtrl_alpha);
        pressedBackgroundDrawable = ContextCompat.getDrawable(context,
                com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_main_play_pause_bg_press);
        playDrawable = ContextCompat.getDrawable(context, R.drawable.abc_scrubber_control_to_pressed_mtrl_000);
        pauseDrawable = ContextCompat.getDrawable(context, R.drawable.abc_scrubber_control_off_mtrl_alpha);
        thumbDrawable = ContextCompat.getDrawable(context,
                com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_main_play_pause_thumb);

    }

    @Override
    public void draw(Canvas canvas, boolean pressed, boolean selected) {
        int progress = this.progress;

        // Used for the thumb rotation; the arc sweep below works out the same value with its own
        // formula.
        float progressDegree = 360f * progress / maxProgress;

        (pressed ? pressedBackgroundDrawable : backgroundDrawable).draw(canvas);
        (!selected ? playDrawable : pauseDrawable).draw(canvas);

        // A full 360 degree track drawn first, so the progress arc lies on top of it.
        paint.setColor(trackColor);
        canvas.drawArc(arcBounds, -90, 360, false, paint);

        paint.setColor(progressColor);
        // For example, progress 25 of 100 sweeps 90 degrees, from 12 o'clock to 3 o'clock.
        canvas.drawArc(arcBounds, -90, 360 * ((float) progress / maxProgress), false, paint);

        if (thumbDrawable != null) {
            canvas.save();
            // The same 25 of 100 turns the thumb 90 degrees about center, which puts it at 3
            // o'clock, the arc's end.
            canvas.rotate(progressDegree, center.x, center.y);
            // save/restore confines the rotation to the thumb.
            thumbDrawable.draw(canvas);
            canvas.restore();
        }

    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;

    }
}
