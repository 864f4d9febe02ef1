/*
 * Draws sixteen concentric stroked circles around the view centre, each bent by its own
 * DiscretePathEffect and drawn at a random rotation, with alpha fading from 255 on the leading
 * circle to 75 on the last. The level values are never read; a non-empty array only triggers a
 * frame. The leading radius moves 4 units per frame between minRadius and maxRadius, and each
 * other radius copies its neighbour's value from the previous frame, so the rings trail behind
 * like a ripple. setSize must run first because it fills the radii and creates the effects.
 */
package com.prisario.music.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DiscretePathEffect;
import android.graphics.Paint;

import com.prisario.music.model.theme.Theme;

import java.util.Arrays;
import java.util.Random;

public class CircleDrawer implements VisualizerDrawer {
    private final int maxAlpha = 255;
    private final int circleCount = 16;
    private final float[] radii = new float[circleCount];
    Random random = new Random();
    private float centerX;
    private float centerY;
    private DiscretePathEffect[] effects = new DiscretePathEffect[circleCount];
    private float maxRadius;
    private float minRadius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radiusStep = 4.0F;
    private boolean growing = false;

    public CircleDrawer() {
        this.paint.setStrokeWidth(1.0F);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(Color.YELLOW);
    }

    @Override
    public void setSize(Context context, int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }
        // Integer division happens before the subtraction: a 400x300 view gives 150 - 21 = 129, so
        // minRadius is 25.8 and the centre is (200, 150).
        this.maxRadius = Math.min(width, height) / 2 - 21;
        this.minRadius = (0.2F * this.maxRadius);
        this.centerX = width / 2;
        this.centerY = height / 2;
        Arrays.fill(this.radii, this.maxRadius);
        for (int i = 0; i < this.effects.length; i++) {
            // Segment length is 1.0 + 0.5i and deviation is i + 1, so higher indices are rougher;
            // draw reads them in reverse order while shrinking.
            this.effects[i] = new DiscretePathEffect(1.0F + i * 0.5F, i + 1);
        }
    }

    @Override
    public void draw(Canvas canvas, int[] levels) {
        if (levels == null || levels.length == 0) {
            return;
        }
        for (int j = 0; j < circleCount; j++) {
            this.paint.setPathEffect(this.growing ? this.effects[j] : this.effects[15 - j]);
            this.paint.setAlpha(maxAlpha - j * 12);
            canvas.save();
            canvas.rotate(this.random.nextInt(360), this.centerX, this.centerY);
            canvas.drawCircle(this.centerX, this.centerY, this.radii[j], this.paint);
            canvas.restore();
        }
        // All radii start at maxRadius with growing false, so the first frames shrink; the
        // direction flips only once the last circle has caught up with a bound.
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
            // Clamping to exactly minRadius lets the equality test above match fifteen frames
            // later, after the value has shifted down to radii[15].
            this.radii[0] = Math.max(this.minRadius, this.radii[0] - this.radiusStep);
            for (int i = 15; i > 0; i--) {
                this.radii[i] = this.radii[(i - 1)];
            }
        }
    }

    @Override
    public void setColorTheme(Theme theme) {
        this.paint.setColor(theme.getThemeColor());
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
