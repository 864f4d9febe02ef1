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
    private Paint paint = new Paint(1);

    private void drawColumn(Canvas paramCanvas, float paramFloat, int paramInt) {
        int i = Math.max(1, (int) ((paramInt / 2 - this.gap + this.gap) / (this.lineThickness +
                this.gap)));
        for (int j = 0; j < i; j++) {
            if (j == i - 1) {
                this.paint.setColor(this.colors[0]);
            } else if (j == i - 2) {
                this.paint.setColor(this.colors[1]);
            } else if (j == i - 3) {
                this.paint.setColor(this.colors[2]);
            } else {
                this.paint.setColor(this.colors[3]);
            }
            float f = this.upperCenterY - j * (this.lineThickness + this.gap) -
                    this.lineThickness / 2.0F;
            paramCanvas.drawLine(paramFloat, f, paramFloat + this.lineLength, f, this.paint);
        }
        for (int j = 0; j < i; j++) {
            if (j == i - 1) {
                this.paint.setColor(this.colors[0]);
            } else if (j == i - 2) {
                this.paint.setColor(this.colors[1]);
            } else if (j == i - 3) {
                this.paint.setColor(this.colors[2]);
            } else {
                this.paint.setColor(this.colors[3]);
            }
            float f = this.lowerCenterY + j * (this.lineThickness + this.gap) +
                    this.lineThickness / 2.0F;
            paramCanvas.drawLine(paramFloat, f, paramFloat + this.lineLength, f, this.paint);
        }
    }

    @Override
    public void setSize(Context paramContext, int paramInt1, int paramInt2) {
        this.lineLength = DensityUtils.dpToPx(paramContext, 12.0F);
        this.lineThickness = DensityUtils.dpToPx(paramContext, 3.0F);
        this.gap = DensityUtils.dpToPx(paramContext, 2.0F);
        this.columnCount = ((int) ((paramInt1 + this.gap) / (this.lineLength + this.gap)));
        this.lineCountPerColumn = ((int) ((paramInt2 / 2 - this.gap + this.gap) / (this
                .lineThickness + this.gap)));
        this.startX = ((paramInt1 - (this.lineLength * this.columnCount + this.gap * (this
                .columnCount - 1))) / 2.0F);
        this.upperCenterY = (paramInt2 / 2 - this.gap);
        this.lowerCenterY = (paramInt2 / 2 + this.gap);
        this.viewHeight = paramInt2;
        this.viewWidth = paramInt1;
        int i = 0;
        while (this.columnCount > 1 << i) {
            i++;
        }
        this.binCount = (1 << i);
        this.paint.setStrokeWidth(this.lineThickness);
    }

    @Override
    public void draw(Canvas paramCanvas, int[] paramArrayOfInt) {
        if ((paramArrayOfInt == null) || (paramArrayOfInt.length == 0)) {
            return;
        }
        this.paint.setShader(null);
        this.paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < this.columnCount; i++) {
            drawColumn(paramCanvas, this.startX + i * (this.lineLength + this.gap),
                    paramArrayOfInt[i]);
        }
        // translucent overlay dims the lower (mirrored) half
        this.paint.setColor(-1342177019);
        this.paint.setStyle(Paint.Style.FILL);
        paramCanvas.drawRect(0.0F, this.viewHeight / 2, this.viewWidth, this.viewHeight,
                this.paint);
    }

    @Override
    public void setColorTheme(Theme paramTheme) {
        this.colors = paramTheme.getPaletteColors();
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
