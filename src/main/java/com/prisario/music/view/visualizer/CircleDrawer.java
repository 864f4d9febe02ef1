package com.prisario.music.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DiscretePathEffect;
import android.graphics.Paint;

import com.prisario.music.model.theme.Theme;

import java.util.Arrays;
import java.util.Random;

public class CircleDrawer implements VisualizerDrawer {
    private final int maxAlpha = 255;
    private final int circleCount = 16;
    private final float[] radii = new float[16];
    Random random = new Random();
    private float centerX;
    private float centerY;
    private DiscretePathEffect[] effects = new DiscretePathEffect[16];
    private float maxRadius;
    private float minRadius;
    private Paint paint = new Paint(1);
    private float radiusStep = 4.0F;
    private boolean growing = false;

    public CircleDrawer() {
        this.paint.setStrokeWidth(1.0F);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(-256);
    }

    @Override
    public void setSize(Context paramContext, int paramInt1, int paramInt2) {
        if ((paramInt1 == 0) || (paramInt2 == 0)) {
            return;
        }
        this.maxRadius = (Math.min(paramInt1, paramInt2) / 2 - 21);
        this.minRadius = (0.2F * this.maxRadius);
        this.centerX = (paramInt1 / 2);
        this.centerY = (paramInt2 / 2);
        Arrays.fill(this.radii, this.maxRadius);
        for (int i = 0; i < this.effects.length; i++) {
            this.effects[i] = new DiscretePathEffect(1.0F + i * 0.5F, i + 1);
        }
    }

    @Override
    public void draw(Canvas paramCanvas, int[] paramArrayOfInt) {
        if ((paramArrayOfInt == null) || (paramArrayOfInt.length == 0)) {
            return;
        }
        for (int j = 0; j < 16; j++) {
            this.paint.setPathEffect(this.growing ? this.effects[j] : this.effects[15 - j]);
            this.paint.setAlpha(255 - j * 12);
            paramCanvas.save();
            paramCanvas.rotate(this.random.nextInt(360), this.centerX, this.centerY);
            paramCanvas.drawCircle(this.centerX, this.centerY, this.radii[j], this.paint);
            paramCanvas.restore();
        }
        if (this.radii[15] == this.maxRadius) {
            this.growing = false;
        }
        // the first radius steps toward the current bound, the others follow one frame behind
        if (this.growing) {
            this.radii[0] = Math.min(this.maxRadius, this.radii[0] + this.radiusStep);
            for (int i = 15; i > 0; i--) {
                this.radii[i] = this.radii[(i - 1)];
            }
        } else if (this.radii[15] == this.minRadius) {
            this.growing = true;
            this.radii[0] = Math.min(this.maxRadius, this.radii[0] + this.radiusStep);
            for (int i = 15; i > 0; i--) {
                this.radii[i] = this.radii[(i - 1)];
            }
        } else {
            this.radii[0] = Math.max(this.minRadius, this.radii[0] - this.radiusStep);
            for (int i = 15; i > 0; i--) {
                this.radii[i] = this.radii[(i - 1)];
            }
        }
    }

    @Override
    public void setColorTheme(Theme paramTheme) {
        this.paint.setColor(paramTheme.getThemeColor());
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public int getBinCount() {
        return 32;
    }

    @Override
    public float getScale() {
        return 1.0F;
    }
}
