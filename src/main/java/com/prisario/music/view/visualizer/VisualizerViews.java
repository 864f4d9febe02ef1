package com.prisario.music.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.equalizer.EqualizerSettings;
import com.prisario.music.model.equalizer.EqualizerListener;
import com.prisario.music.model.theme.Theme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VisualizerViews extends View implements EqualizerListener {
    private static List<VisualizerDrawer> drawers = new ArrayList<>();
    float touchDownX;
    public EqualizerSettings equalizerSettings = new EqualizerSettings(MyApplication.instance);
    private boolean detached;
    private VisualizerDrawer drawer;
    private boolean enabled = true;
    private int[] levels;
    private int viewHeight;

    static {
        drawers.add(new CircleDrawer());
        drawers.add(new DashedLineDrawer());
        drawers.add(new PeakBarDrawer());
        drawers.add(new ImageDrawer());
    }

    public VisualizerViews(Context paramContext) {
        super(paramContext);
        this.drawer = drawers.get(this.equalizerSettings.getVisualizerIndex() % drawers.size());
    }

    public VisualizerViews(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.drawer = drawers.get(this.equalizerSettings.getVisualizerIndex() % drawers.size());
    }

    // In-place radix-2 FFT; size is expected to be a power of two.
    public static void fft(Complex[] data, int size) {
        Complex twiddle = new Complex();
        Complex product = new Complex();
        int halfSize = size / 2;
        int stages = 1;
        for (int n = size; n / 2 != 1; n /= 2) {
            stages++;
        }
        int last = size - 2;
        int reversed = halfSize;
        for (int i = 1; i <= last; i++) {
            if (i < reversed) {
                Complex swap = data[reversed];
                data[reversed] = data[i];
                data[i] = swap;
            }
            int bit = halfSize;
            while (reversed >= bit) {
                reversed -= bit;
                bit /= 2;
            }
            reversed += bit;
        }
        for (int stage = 1; stage <= stages; stage++) {
            int span = (int) Math.pow(2.0D, stage);
            int halfSpan = span / 2;
            for (int offset = 0; offset < halfSpan; offset++) {
                float angleStep = 6.283185F / span;
                twiddle.real = Math.cos(offset * angleStep);
                twiddle.imaginary = -1.0D * Math.sin(angleStep * offset);
                for (int first = offset; first < size; first += span) {
                    int second = first + halfSpan;
                    product = data[second].multiply(twiddle);
                    data[second] = data[first].subtract(product);
                    data[first] = data[first].add(product);
                }
            }
        }
    }

    public void switchDrawer(int paramInt) {
        int i = drawers.indexOf(this.drawer);
        if (paramInt == 2) {
            i++;
            if (i >= drawers.size()) {
                i = 0;
                setVisualizerDrawerIndex(i);
                this.equalizerSettings.setVisualizerIndex(i);
                return;
            }
        }
        if (paramInt == 1 && --i < 0) {
            i = drawers.size() - 1;
        }
        setVisualizerDrawerIndex(i);
        this.equalizerSettings.setVisualizerIndex(i);
    }

    @Override
    public void onWaveformData(byte[] paramArrayOfByte) {
        if (isActive()) {
            int i = this.drawer.getBinCount();
            if (i <= 1) {
                postInvalidate();
            } else if (!VisualizerUtils.hasSignal(paramArrayOfByte)) {
                if (this.levels != null) {
                    Arrays.fill(this.levels, 0);
                } else {
                    this.levels = new int[i];
                }
                postInvalidate();
            } else {
                Complex[] arrayOfComplex = new Complex[i];
                for (int j = 0; j < i; j++) {
                    arrayOfComplex[j] = new Complex(paramArrayOfByte[j]);
                }
                fft(arrayOfComplex, i);
                if (this.levels == null) {
                    this.levels = new int[i];
                }
                int[] arrayOfInt = new int[i];
                float f = this.viewHeight / 256.0F;
                int k = (int) (this.viewHeight * this.drawer.getScale());
                // average the new level with the previous one to smooth the animation
                for (int m = 0; m < i; m++) {
                    arrayOfInt[m] = ((int) Math.min(arrayOfComplex[m].magnitude() * f, k) / 2 +
                            this.levels[m] / 2);
                }
                this.levels = arrayOfInt;
                postInvalidate();
            }
        }
    }

    public boolean isActive() {
        return (this.enabled) && (!this.detached) && (this.drawer != null) &&
                (this.drawer.isReady());
    }

    public int getVisualizerDrawerIndex() {
        return drawers.indexOf(this.drawer);
    }

    @Override
    public boolean isVisualizerSupported() {
        return true;
    }

    @Override
    public boolean shouldCapture() {
        return (!this.detached) && (MyApplication.instance.isVisualizerOn());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.detached = true;
    }

    @Override
    protected void onDraw(Canvas paramCanvas) {
        this.drawer.draw(paramCanvas, this.levels);
    }

    @Override
    protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
        this.viewHeight = paramInt2;
        this.drawer.setSize(getContext(), paramInt1, paramInt2);
        this.levels = new int[this.drawer.getBinCount()];
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        switch (paramMotionEvent.getAction()) {
            case 0:
                this.touchDownX = paramMotionEvent.getX();
                break;
            case 1:
                if ((isEnabled()) && (paramMotionEvent.getX() - this.touchDownX > 50.0F)) {
                    switchDrawer(2);
                    break;
                }
                if ((isEnabled()) && (this.touchDownX - paramMotionEvent.getX() > 50.0F)) {
                    switchDrawer(1);
                    break;
                }
                callOnClick();
                break;
            default:
                break;
        }
        return true;
    }

    public void setColorTheme(Theme paramTheme) {
        for (int i = 0; i < drawers.size(); i++) {
            drawers.get(i).setColorTheme(paramTheme);
        }
    }

    public void setVisualizerDrawerIndex(int paramInt) {
        this.drawer = drawers.get(paramInt % drawers.size());
        if (getWidth() > 0) {
            this.drawer.setSize(getContext(), getWidth(), getHeight());
        }
        this.levels = new int[this.drawer.getBinCount()];
        postInvalidate();
    }

    public void setVisualizerEnabled(boolean paramBoolean) {
        if (this.enabled != paramBoolean) {
            this.enabled = paramBoolean;
            if (!paramBoolean) {
                this.levels = new int[this.drawer.getBinCount()];
            }
            postInvalidate();
        }
    }
}
