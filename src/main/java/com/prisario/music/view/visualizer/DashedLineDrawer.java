/*
 * Draws a mirrored equalizer of dashed columns: each level becomes a stack of short horizontal
 * strokes rising above the vertical centre and an equal stack falling below it, and then a fill is
 * drawn over the lower half. setSize lays out the columns and derives the bin count. setColorTheme
 * must supply a palette of at least four colours before draw. draw reads one level per column.
 */
package com.prisario.music.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.prisario.music.model.theme.Theme;
import com.widget.library.DensityUtils;

public class DashedLineDrawer implements VisualizerDrawer {
    private int viewWidth;
    private int viewHeight;
    private int columnCount;
    private int lineCountPerColumn;
    private float lineLength;
    private float lineThickness;
    private float gap;
    private float startX;
    private float upperCenterY;
    private float lowerCenterY;
    private int binCount;
    private int[] colors = new int[0];
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private void drawColumn(Canvas canvas, float x, int level) {
        // The gap terms cancel, so this is (level / 2) / (thickness + gap) with level / 2 in
        // integer division. With 3 px strokes and 2 px gaps, a level of 41 gives 20 / 5 = 4 lines,
        // and at least one line is always drawn.
        int lineCount = Math.max(1, (int) ((level / 2 - this.gap + this.gap) / (this.lineThickness +
                this.gap)));
        for (int j = 0; j < lineCount; j++) {
            // The outermost line takes colors[0], the next two take colors[1] and colors[2], and
            // every line nearer the centre takes colors[3].
            if (j == lineCount - 1) {
                this.paint.setColor(this.colors[0]);
            } else if (j == lineCount - 2) {
                this.paint.setColor(this.colors[1]);
            } else if (j == lineCount - 3) {
                this.paint.setColor(this.colors[2]);
            } else {
                this.paint.setColor(this.colors[3]);
            }
            float y = this.upperCenterY - j * (this.lineThickness + this.gap) -
                    this.lineThickness / 2.0F;
            canvas.drawLine(x, y, x + this.lineLength, y, this.paint);
        }
        for (int j = 0; j < lineCount; j++) {
            if (j == lineCount - 1) {
                this.paint.setColor(this.colors[0]);
            } else if (j == lineCount - 2) {
                this.paint.setColor(this.colors[1]);
            } else if (j == lineCount - 3) {
                this.paint.setColor(this.colors[2]);
            } else {
                this.paint.setColor(this.colors[3]);
            }
            float y = this.lowerCenterY + j * (this.lineThickness + this.gap) +
                    this.lineThickness / 2.0F;
            canvas.drawLine(x, y, x + this.lineLength, y, this.paint);
        }
    }

    @Override
    public void setSize(Context context, int width, int height) {
        this.lineLength = DensityUtils.dpToPx(context, 12.0F);
        this.lineThickness = DensityUtils.dpToPx(context, 3.0F);
        this.gap = DensityUtils.dpToPx(context, 2.0F);
        // Allows one gap fewer than columns: with 12 px lines, 2 px gaps and width 100, 102 / 14
        // gives 7 columns, and startX = (100 - 96) / 2 = 2 centres them.
        this.columnCount = (int) ((width + this.gap) / (this.lineLength + this.gap));
        this.lineCountPerColumn = (int) ((height / 2 - this.gap + this.gap) / (this
                .lineThickness + this.gap));
        this.startX = (width - (this.lineLength * this.columnCount + this.gap * (this
                .columnCount - 1))) / 2.0F;
        this.upperCenterY = height / 2 - this.gap;
        this.lowerCenterY = height / 2 + this.gap;
        this.viewHeight = height;
        this.viewWidth = width;
        int i = 0;
        // Rounds the column count up to a power of two, so 7 becomes 8, giving the FFT a valid
        // size with at least one bin per column; 0 or 1 columns give 1, which isReady rejects.
        while (this.columnCount > 1 << i) {
            i++;
        }
        this.binCount = (1 << i);
        this.paint.setStrokeWidth(this.lineThickness);
    }

    @Override
    public void draw(Canvas canvas, int[] levels) {
        if (levels == null || levels.length == 0) {
            return;
        }
        // Clears the shader and resets the style to STROKE because the previous frame left the
        // paint in FILL for the lower-half rectangle.
        this.paint.setShader(null);
        this.paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < this.columnCount; i++) {
            drawColumn(canvas, this.startX + i * (this.lineLength + this.gap),
                    levels[i]);
        }
        // translucent overlay dims the lower (mirrored) half
        this.paint.setColor(-1342177019);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0.0F, this.viewHeight / 2, this.viewWidth, this.viewHeight,
                this.paint);
    }

    @Override
    public void setColorTheme(Theme theme) {
        this.colors = theme.getPaletteColors();
    }

    @Override
    public boolean isReady() {
        return this.binCount > 1;
    }

    @Override
    public int getBinCount() {
        return this.binCount;
    }

    @Override
    public float getScale() {
        return 0.7F;
    }
}
