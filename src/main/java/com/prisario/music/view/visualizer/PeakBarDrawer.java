package com.prisario.music.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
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
    private Paint paint = new Paint(1);
    private int[] peaks;
    private float startX;

    public PeakBarDrawer() {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(-16776961);
    }

    private void drawBar(Canvas paramCanvas, float paramFloat, int paramInt1, int paramInt2) {
        paramCanvas.drawPoint(paramFloat, this.bottom - paramInt1, this.paint);
        paramCanvas.drawLine(paramFloat, this.bottom, paramFloat, this.bottom - paramInt2,
                this.paint);
    }

    @Override
    public void setSize(Context paramContext, int paramInt1, int paramInt2) {
        this.barWidth = DensityUtils.dpToPx(paramContext, 4.0F);
        this.gap = DensityUtils.dpToPx(paramContext, 4.0F);
        this.barCount = ((int) ((paramInt1 + this.gap) / (this.barWidth + this.gap)));
        this.startX = ((paramInt1 - (this.barWidth * this.barCount + this.gap * (this.barCount -
                1))) / 2.0F);
        this.maxHeight = ((int) (paramInt2 - 2.0F * this.gap));
        this.peaks = new int[this.barCount];
        this.fallCounters = new int[this.barCount];
        int i = 0;
        while (this.barCount > 1 << i) {
            i++;
        }
        this.barCountPow2 = (1 << i);
        this.bottom = paramInt2;
        this.paint.setStrokeWidth(this.barWidth);
    }

    @Override
    public void draw(Canvas paramCanvas, int[] paramArrayOfInt) {
        if ((paramArrayOfInt == null) || (paramArrayOfInt.length == 0)) {
            return;
        }
        int offset = (int) (this.gap * 3.0F / 2.0F);
        for (int i = 0; i < this.barCount; i++) {
            // peaks fall with growing speed until a new level pushes them up again
            int counter = this.fallCounters[i];
            this.peaks[i] = this.peaks[i] - this.gravity * counter * counter / 2;
            this.fallCounters[i] = counter + 1;
            if (this.peaks[i] <= paramArrayOfInt[i] + offset) {
                this.peaks[i] = paramArrayOfInt[i] + offset;
                this.fallCounters[i] = 0;
            }
            drawBar(paramCanvas, this.startX + (this.barWidth + this.gap) * i + this.barWidth / 2.0F,
                    Math.max((int) this.barWidth * 3, this.peaks[i]),
                    Math.max((int) this.barWidth * 2, Math.min(this.maxHeight, paramArrayOfInt[i])));
        }
    }

    @Override
    public void setColorTheme(Theme paramTheme) {
        this.paint.setColor(paramTheme.getThemeColor());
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
