package com.prisario.music.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;

import com.prisario.music.model.theme.Theme;

public abstract interface VisualizerDrawer {
    public abstract void setSize(Context paramContext, int paramInt1, int paramInt2);

    public abstract void draw(Canvas paramCanvas, int[] paramArrayOfInt);

    public abstract void setColorTheme(Theme paramTheme);

    public abstract boolean isReady();

    public abstract int getBinCount();

    public abstract float getScale();
}
