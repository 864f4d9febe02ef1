/*
 * Draws a round play/pause button ringed by 24 short radial ticks, colored one way up to the
 * current progress and another beyond it. init reads the stroke width, tick start and tick length
 * from dimension resources, then loads the four drawables. setSize runs after init; it stretches
 * those drawables over the view and records center, which draw uses as the pivot. No ring bounds
 * are kept: each tick is a vertical line above center, rotated into place.
 */
package com.prisario.music.view.playpause;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.widget.library.DensityUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class PinkPlayPauseDrawer implements PlayPauseView.PlayPauseDrawer {

    private Drawable backgroundDrawable;
    private Drawable pressedBackgroundDrawable;
    private Drawable playDrawable;
    private Drawable pauseDrawable;

    private Paint tickPaint;

    /**
     * These three defaults are replaced in init by resource values read in pixels and cast to int;
     * they are then fed to dpToPx as if they were dp.
     */
    private int strokeWidthDp = 1;
    private int progress = 1;
    private int maxProgress = 100;
    private int tickLengthDp = 20;
    private int tickStartDp = 55;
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

    }

    @Override
    public void init(Context context) {
        this.context = context;
        center = new PointF();

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStyle(Paint.Style.STROKE);
        strokeWidthDp = (int) context.getResources().getDimension(R.dimen.abc_action_bar_default_padding_start_material);
        tickPaint.setStrokeWidth(DensityUtils.dpToPx(this.context, strokeWidthDp));
        this.tickLengthDp = (int) context.getResources().getDimension(R.dimen.abc_action_bar_content_inset_with_nav);
        this.tickStartDp = (int) context.getResources().getDimension(R.dimen.abc_action_bar_default_padding_end_material);
        loadDrawables();
    }

    private void loadDrawables() {

        backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.pink_main_play_pause_bg);
        pressedBackgroundDrawable = ContextCompat.getDrawable(context, R.drawable.pink_main_play_pause_bg_press);
        playDrawable = ContextCompat.getDrawable(context, R.drawable.pink_main_play);
        pauseDrawable = ContextCompat.getDrawable(context, R.drawable.pink_main_pause);
    }

    @Override
    public void draw(Canvas canvas, boolean pressed, boolean selected) {

        // Float sweep, for example 50 of 100 gives 180; draw compares each tick angle against it.
        float progressDegree = 360f * progress / maxProgress;

        (!pressed ? backgroundDrawable : pressedBackgroundDrawable).draw(canvas);
        (!selected ? playDrawable : pauseDrawable).draw(canvas);

        // One tick every 15 degrees, highlighted up to the current progress
        for (int degree = 0; degree < 360; degree += 15) {
            // The loop visits 0 through 345, which is 24 ticks. A tick is lit only when its angle
            // is strictly below the sweep, so at 180 the ticks 0 to 165 (12 of them) light up, and
            // at zero progress none do.
            canvas.save();
            canvas.rotate(degree, center.x, center.y);

            if (degree < progressDegree) {
                tickPaint.setColor(0xffea585f);
            } else {
                tickPaint.setColor(0xff555555);
            }
            // The line runs straight up from center, from tickStart to tickStart plus tickLength
            // dp above it, and the rotation turns it to its angle. dpToPx is recomputed for each
            // tick on each frame.
            canvas.drawLine(center.x, center.y - DensityUtils.dpToPx(context, tickStartDp),
                    center.x, center.y - DensityUtils.dpToPx(context, tickStartDp + tickLengthDp), tickPaint);

            // Undoes this tick's rotation so the next one rotates from the original canvas, not
            // cumulatively.
            canvas.restore();
        }

    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;

    }
}
