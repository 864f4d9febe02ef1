/*
 * Draws a round play/pause button whose progress ring is painted from a bitmap instead of a flat
 * color, with a thumb that travels around the ring. init must run first: it builds the paint,
 * point, rect and bitmap shader, and loads every drawable. setSize then positions those objects
 * for the view size, and draw reads them each frame. setSize also fits the shader matrix so the
 * bitmap covers the view, which makes the ring show the part of the picture lying under it.
 * setProgress and setMaxProgress only store values; the sweep is worked out from them in draw.
 */
package com.prisario.music.view.playpause;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.prisario.music.util.CoverOptions;
import com.widget.library.DensityUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class BitmapPlayPauseDrawer implements PlayPauseView.PlayPauseDrawer {

    private Drawable backgroundDrawable;
    private Drawable pressedBackgroundDrawable;
    private Drawable playDrawable;
    private Drawable pauseDrawable;
    private Drawable thumbDrawable;

    private Paint paint;

    private int strokeWidthDp = 2;
    private int progress = 1;
    private int maxProgress = 100;

    private RectF arcBounds;
    private int arcPaddingDp = 50;
    private PointF center;
    private int thumbSizeDp = 10;
    private Context context;

    private BitmapShader bitmapShader;
    /**
     * Decoded once in init; its pixel size drives the matrix set up in setSize.
     */
    Bitmap progressBitmap;

    @Override
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * Reused on each setSize call: setTranslate resets the matrix before the scale is appended, so
     * repeated sizes don't pile up.
     */
    Matrix shaderMatrix = new Matrix();


    @Override
    public void setSize(int w, int h) {
        center.x = w / 2f;
        center.y = h / 2f;

        backgroundDrawable.setBounds(0, 0, w, h);
        pressedBackgroundDrawable.setBounds(0, 0, w, h);
        playDrawable.setBounds(0, 0, w, h);
        pauseDrawable.setBounds(0, 0, w, h);

        // Center the progress bitmap and scale it to cover the view
        shaderMatrix.setTranslate((w - progressBitmap.getWidth()) / 2,
                (h - progressBitmap.getHeight()) / 2);
        // Taking the larger ratio makes the bitmap cover both sides. For example, a 200x100 bitmap
        // in a 400x400 view gives ratios 2 and 4, so a scale of 4 yields 800x400. Scaling about
        // the view center keeps the centered image centered.
        float scale = Math.max((float) w / progressBitmap.getWidth(), (float) h / progressBitmap.getHeight());
        shaderMatrix.postScale(scale, scale, w / 2,
                h / 2);
        bitmapShader.setLocalMatrix(shaderMatrix);

        // arcPaddingDp holds the resource value read in init, not the default of 50.
        int arcPadding = DensityUtils.dpToPx(context, arcPaddingDp);
        // Diameter is the shorter side minus half the padding, with integer halving. For example,
        // 400x400 with 100 px of padding gives 350, and the offset below puts the top-left at (25,
        // 25), so the ring is concentric with center.
        float arcSize = Math.min(w, h) - arcPadding / 2;

        arcBounds.set(0, 0, arcSize, arcSize);
        arcBounds.offsetTo((w - arcSize) / 2f, (h - arcSize) / 2f);

        if (thumbDrawable != null) {
            int thumbSize = DensityUtils.dpToPx(context, thumbSizeDp);
            Rect thumbRect = new Rect(0, 0, thumbSize, thumbSize);
            // The thumb square is centered on the ring's top point, where the sweep in draw
            // starts; draw rotates the canvas about center to carry it along the ring.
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
        // The dimension comes back in pixels, is truncated to int, and is then passed through
        // dpToPx again in setSize.
        arcPaddingDp = (int) context.getResources().getDimension(R.dimen.abc_dialog_min_width_major);
        progressBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.golden_progress_bg);
        // CLAMP repeats edge pixels past the bitmap, but the cover scaling in setSize leaves no
        // part of the view outside it.
        bitmapShader = new BitmapShader(progressBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        loadDrawables();
    }

    private void loadDrawables() {

        backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.golden_main_play_pause_bg);
        pressedBackgroundDrawable = ContextCompat.getDrawable(context, R.drawable.golden_main_play_pause_bg_press);
        playDrawable = ContextCompat.getDrawable(context, R.drawable.golden_main_play);
        pauseDrawable = ContextCompat.getDrawable(context, R.drawable.golden_main_pause);
        // The thumb is tinted with a fixed ARGB color; it is the only drawable draw checks for
        // null.
        thumbDrawable = CoverOptions.tintDrawable(ContextCompat.getDrawable(context, R.drawable.golden_main_play_pause_thumb), 0xffffff00);

    }

    @Override
    public void draw(Canvas canvas, boolean pressed, boolean selected) {
        int progress = this.progress;

        // Sweep in degrees; for example, progress 30 of max 120 gives 90. The 360f makes the math
        // float, so fractions survive.
        float progressDegree = 360f * progress / maxProgress;

        (pressed ? pressedBackgroundDrawable : backgroundDrawable).draw(canvas);
        (!selected ? playDrawable : pauseDrawable).draw(canvas);

        // The shader samples the bitmap in view coordinates, so the stroke reveals the matching
        // slice of the picture.
        paint.setShader(bitmapShader);
        // -90 starts the arc at 12 o'clock, and a positive sweep runs clockwise; background and
        // icon are already drawn underneath.
        canvas.drawArc(arcBounds, -90, progressDegree, false, paint);
        if (thumbDrawable != null) {
            // save/restore keeps the rotation from carrying over to anything drawn later on the
            // same canvas.
            canvas.save();
            canvas.rotate(progressDegree, center.x, center.y);
            thumbDrawable.draw(canvas);
            canvas.restore();
        }

    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;

    }
}
