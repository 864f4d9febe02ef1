/*
 * Draws a row of vertical bars from the bottom of the view, each topped by a peak mark that jumps
 * to the bar's level and then falls back with growing speed. setSize computes the layout,
 * allocates one peak and one fall counter per bar, and rounds the bar count up to a power of two
 * for the bin count. draw needs at least one level per bar.
 */
package com.prisario.music.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.prisario.music.model.theme.Theme;
import com.widget.library.DensityUtils;

public class PeakBarDrawer implements VisualizerDrawer {
    private int barCount;
    private int barCountPow2;
    private float barWidth;
    private int bottom;
    private int[] fallCounters;
    private float gap;
    private int gravity = 1;
    private int maxHeight;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] peaks;
    private float startX;

    public PeakBarDrawer() {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(Color.BLUE);
    }

    private void drawBar(Canvas canvas, float x, int peak, int level) {
        canvas.drawPoint(x, this.bottom - peak, this.paint);
        canvas.drawLine(x, this.bottom, x, this.bottom - level,
                this.paint);
    }

    @Override
    public void setSize(Context context, int width, int height) {
        this.barWidth = DensityUtils.dpToPx(context, 4.0F);
        this.gap = DensityUtils.dpToPx(context, 4.0F);
        // With 4 px bars and 4 px gaps, a 100 px width gives 104 / 8 = 13 bars, and barCountPow2
        // below becomes 16.
        this.barCount = (int) ((width + this.gap) / (this.barWidth + this.gap));
        this.startX = (width - (this.barWidth * this.barCount + this.gap * (this.barCount -
                1))) / 2.0F;
        this.maxHeight = (int) (height - 2.0F * this.gap);
        this.peaks = new int[this.barCount];
        this.fallCounters = new int[this.barCount];
        int i = 0;
        while (this.barCount > 1 << i) {
            i++;
        }
        this.barCountPow2 = (1 << i);
        this.bottom = height;
        this.paint.setStrokeWidth(this.barWidth);
    }

    @Override
    public void draw(Canvas canvas, int[] levels) {
        if (levels == null || levels.length == 0) {
            return;
        }
        int offset = (int) (this.gap * 3.0F / 2.0F);
        for (int i = 0; i < this.barCount; i++) {
            // peaks fall with growing speed until a new level pushes them up again
            int counter = this.fallCounters[i];
            // Integer drop of counter squared over two: counters 0, 1, 2 and 3 lower the peak by
            // 0, 0, 2 and 4 px.
            this.peaks[i] = this.peaks[i] - this.gravity * counter * counter / 2;
            this.fallCounters[i] = counter + 1;
            // The peak sits 1.5 gaps above the level and restarts its fall whenever the level
            // reaches it.
            if (this.peaks[i] <= levels[i] + offset) {
                this.peaks[i] = levels[i] + offset;
                this.fallCounters[i] = 0;
            }
            // Centres each stroke in its slot, keeps the peak at least three bar widths up, and
            // clamps the bar between two bar widths and maxHeight.
            drawBar(canvas, this.startX + (this.barWidth + this.gap) * i + this.barWidth / 2.0F,
                    Math.max((int) this.barWidth * 3, this.peaks[i]),
                    Math.max((int) this.barWidth * 2, Math.min(this.maxHeight, levels[i])));
        }
    }

    @Override
    public void setColorTheme(Theme theme) {
        this.paint.setColor(theme.getThemeColor());
    }

    @Override
    public boolean isReady() {
        return this.barCountPow2 > 1;
    }

    @Override
    public int getBinCount() {
        return this.barCountPow2;
    }

    @Override
    public float getScale() {
        return 0.8F;
    }
}
