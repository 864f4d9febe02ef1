/*
 * A visualizer style that the view sizes, tints and feeds levels to draw, and asks whether it is
 * ready, how many FFT bins it wants, and how much of the view height levels may fill.
 */
package com.prisario.music.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;

import com.prisario.music.model.theme.Theme;

public abstract interface VisualizerDrawer {
    public abstract void setSize(Context context, int width, int height);

    public abstract void draw(Canvas canvas, int[] levels);

    public abstract void setColorTheme(Theme theme);

    public abstract boolean isReady();

    public abstract int getBinCount();

    public abstract float getScale();
}
