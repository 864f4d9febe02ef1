/*
 * Custom view that turns waveform captures delivered through EqualizerListener into spectrum
 * levels and paints them with one of four drawer styles. Each capture is cut to the drawer's bin
 * count, run through an in-place FFT, scaled to the view height, averaged with the previous levels
 * and posted for redraw; onDraw then passes the current levels to the drawer. The drawers live in
 * one static list shared by every instance, the selected index is kept in EqualizerSettings, and
 * horizontal swipes step through the styles.
 */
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
    /**
     * Shared by all instances, so sizing or tinting a drawer in one view changes it for every
     * other view.
     */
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

    public VisualizerViews(Context context) {
        super(context);
        // The modulo keeps a stored index in range, so 5 selects index 1 of the four drawers.
        this.drawer = drawers.get(this.equalizerSettings.getVisualizerIndex() % drawers.size());
    }

    public VisualizerViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.drawer = drawers.get(this.equalizerSettings.getVisualizerIndex() % drawers.size());
    }

    // In-place radix-2 FFT; size is expected to be a power of two.
    public static void fft(Complex[] data, int size) {
        Complex twiddle = new Complex();
        Complex product = new Complex();
        int halfSize = size / 2;
        // stages becomes log2(size): a size of 8 runs the loop twice and gives 3. size must be at
        // least 2.
        int stages = 1;
        for (int n = size; n / 2 != 1; n /= 2) {
            stages++;
        }
        int last = size - 2;
        int reversed = halfSize;
        // Bit-reversal reordering: reversed holds i with its bits mirrored, and swapping only when
        // i < reversed exchanges each pair once. For size 8 that swaps 1 with 4 and 3 with 6; 0
        // and size - 1 map to themselves.
        for (int i = 1; i <= last; i++) {
            if (i < reversed) {
                Complex swap = data[reversed];
                data[reversed] = data[i];
                data[i] = swap;
            }
            int bit = halfSize;
            // Adds one to reversed counting from the top bit down: it clears the leading ones and
            // then sets the first zero.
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
                    // data[second] is written first because it needs the old data[first]; both
                    // slots receive new objects, while twiddle is reused.
                    product = data[second].multiply(twiddle);
                    data[second] = data[first].subtract(product);
                    data[first] = data[first].add(product);
                }
            }
        }
    }

    public void switchDrawer(int direction) {
        int index = drawers.indexOf(this.drawer);
        // Direction 2 moves forward and wraps from the last drawer to 0. Direction 1 moves back
        // and wraps to the last. Any other value reapplies the current drawer.
        if (direction == 2) {
            index++;
            if (index >= drawers.size()) {
                index = 0;
                setVisualizerDrawerIndex(index);
                this.equalizerSettings.setVisualizerIndex(index);
                return;
            }
        }
        if (direction == 1 && --index < 0) {
            index = drawers.size() - 1;
        }
        setVisualizerDrawerIndex(index);
        this.equalizerSettings.setVisualizerIndex(index);
    }

    @Override
    public void onWaveformData(byte[] waveform) {
        if (isActive()) {
            int binCount = this.drawer.getBinCount();
            // One bin or fewer cannot be transformed, so only a redraw is requested.
            if (binCount <= 1) {
                postInvalidate();
            } else if (!VisualizerUtils.hasSignal(waveform)) {
                if (this.levels != null) {
                    Arrays.fill(this.levels, 0);
                } else {
                    this.levels = new int[binCount];
                }
                postInvalidate();
            } else {
                Complex[] spectrum = new Complex[binCount];
                for (int i = 0; i < binCount; i++) {
                    // Only the first binCount bytes are used, so the capture must be at least that
                    // long; they enter as signed values.
                    spectrum[i] = new Complex(waveform[i]);
                }
                fft(spectrum, binCount);
                if (this.levels == null) {
                    this.levels = new int[binCount];
                }
                int[] newLevels = new int[binCount];
                float scale = this.viewHeight / 256.0F;
                int maxLevel = (int) (this.viewHeight * this.drawer.getScale());
                // average the new level with the previous one to smooth the animation
                for (int i = 0; i < binCount; i++) {
                    // With viewHeight 512 the scale is 2, and a drawer scale of 0.8 caps levels at
                    // 409: magnitude 300 maps to 600, clamps to 409 and halves to 204, then adds
                    // half of a previous 100 for 254. levels must hold binCount entries here.
                    newLevels[i] = (int) Math.min(spectrum[i].magnitude() * scale, maxLevel) / 2 +
                            this.levels[i] / 2;
                }
                this.levels = newLevels;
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
    protected void onDraw(Canvas canvas) {
        // levels may still be null; every drawer returns early on a null or empty array.
        this.drawer.draw(canvas, this.levels);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = h;
        // Only the current drawer is sized here; another drawer is sized when
        // setVisualizerDrawerIndex selects it.
        this.drawer.setSize(getContext(), w, h);
        this.levels = new int[this.drawer.getBinCount()];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so the gesture reaches ACTION_UP. A move of more than 50 px
        // right selects the next drawer, more than 50 px left selects the previous one, and
        // anything shorter counts as a click.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchDownX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (isEnabled() && event.getX() - this.touchDownX > 50.0F) {
                    switchDrawer(2);
                    break;
                }
                if (isEnabled() && this.touchDownX - event.getX() > 50.0F) {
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

    public void setColorTheme(Theme theme) {
        for (int i = 0; i < drawers.size(); i++) {
            drawers.get(i).setColorTheme(theme);
        }
    }

    public void setVisualizerDrawerIndex(int index) {
        this.drawer = drawers.get(index % drawers.size());
        // Width is 0 before layout, and onSizeChanged sizes the drawer at that point instead.
        if (getWidth() > 0) {
            this.drawer.setSize(getContext(), getWidth(), getHeight());
        }
        this.levels = new int[this.drawer.getBinCount()];
        postInvalidate();
    }

    public void setVisualizerEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (!enabled) {
                // Disabling clears the levels so the next draw shows an empty frame, and isActive
                // then drops further captures.
                this.levels = new int[this.drawer.getBinCount()];
            }
            postInvalidate();
        }
    }
}
