/*
 * Draws a sound file's samples as a row of vertical bars and lets the user pick a clip range or a
 * seek point over them. clipStart, clipEnd and seekProgress are fractions of the wave width, from
 * 0 to 1. On a size change, layoutWave sizes the wave area, layoutRects splits it into unselected,
 * selected and icon rectangles, and computeWaveLines turns the samples into line endpoints for
 * onDraw. Touch events set dragMode, and dragTo feeds positions to setClipStart, setClipEnd or
 * setSeekPosition, which clamp the values and notify the listener. The seek flag decides whether
 * handle icons or a single seek line is shown and which drag a touch starts.
 */
package com.prisario.music.model.soundclip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.music.activity.ActivityAudioEditor;
import com.widget.library.StateDrawables;

public class SoundWaveView extends View {

    /**
     * Each callback value is a fraction of the wave width, not a pixel position.
     */
    public interface OnClipChangedListener {
        void onClipEndChanged(float clipEnd);

        void onClipStartChanged(float clipStart);

        void onSeekStopped(float value);
    }

    /**
     * Records what the current touch gesture is moving; it returns to NONE when the finger lifts
     * or the gesture is cancelled.
     */
    private enum DragMode {
        NONE,
        CLIP_LEFT,
        CLIP_RIGHT,
        SEEK
    }

    private float clipEnd;
    private Rect clipLeftIconRect;
    private float clipStart;
    private OnClipChangedListener clipListener;
    private Rect clipRightIconRect;
    private Drawable clipLeftIcon;
    private Drawable clipRightIcon;
    private int clipLineWidth;
    private int overlayColor;
    private int lineColor;
    private DragMode dragMode;
    private Rect leftRect;
    private int lineMaxHeight;
    /**
     * Flat array of x0, y0, x1, y1 per bar, in the layout Canvas.drawLines expects; null means no
     * bars could be computed.
     */
    private float[] waveLines;
    /**
     * Smallest allowed gap between clipStart and clipEnd, as a fraction of the width.
     */
    private float minRange;
    private Paint paint;
    private Rect rightRect;
    private Rect selectRect;
    private int unselectColor;
    private SoundFile soundFile;
    private boolean seek;
    /**
     * Seek point as a fraction of the width, kept inside the clip range by setSeekPosition.
     */
    private float seekProgress;
    private int singleLineWidth;
    private int singleSpaceWidth;
    /**
     * Last x seen during a handle drag; handle moves are applied as the difference from it.
     */
    private float touchX;
    private int selectColor;
    private Rect waveRect;

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.clipStart = 0.25f;
        this.clipEnd = 0.75f;
        this.dragMode = DragMode.NONE;
        this.minRange = 0.1f;
        this.singleLineWidth = 2;
        this.singleSpaceWidth = 4;
        this.clipLineWidth = 4;
        this.lineColor = -1;
        this.selectColor = -14443009;
        this.unselectColor = -2960686;
        this.overlayColor = 436207616;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.FILL);
        this.waveRect = new Rect();
        this.leftRect = new Rect();
        this.selectRect = new Rect();
        this.rightRect = new Rect();
        this.clipLeftIconRect = new Rect();
        this.clipRightIconRect = new Rect();
    }

    /**
     * Example: waveRect left 20, width 400, clipStart 0.25, clipEnd 0.75 gives leftRect 20..120,
     * rightRect 320..420 and selectRect 120..320, each spanning the padded height. The left icon
     * sits at the selection's bottom-left corner and the right icon at its top-right. Nothing
     * changes while the wave area has no width.
     */
    private void layoutRects() {
        int waveWidth = this.waveRect.width();
        if (waveWidth > 0) {
            this.leftRect.set(this.waveRect.left, getPaddingTop(), this.waveRect.left + (int) (waveWidth * this.clipStart), getHeight() - getPaddingBottom());
            this.rightRect.set((int) (this.leftRect.left + waveWidth * this.clipEnd), getPaddingTop(), this.waveRect.right, getHeight() - getPaddingBottom());
            this.selectRect.set(this.leftRect.right, getPaddingTop(), this.rightRect.left, getHeight() - getPaddingBottom());
            if (this.clipLeftIcon != null) {
                this.clipLeftIconRect.set(this.selectRect.left, this.selectRect.bottom - this.clipLeftIcon.getIntrinsicHeight(), this.selectRect.left + this.clipLeftIcon.getIntrinsicWidth(), this.selectRect.bottom);
            }
            if (this.clipRightIcon != null) {
                this.clipRightIconRect.set(this.selectRect.right - this.clipRightIcon.getIntrinsicWidth(), this.selectRect.top, this.selectRect.right, this.selectRect.top + this.clipRightIcon.getIntrinsicHeight());
            }
        }
    }


    /**
     * Seeking jumps to the finger's absolute position, while handles move by the finger's change
     * since the last event. Example: width 400 and a 40 px move shift the handle by 0.1.
     */
    private void dragTo(float x) {
        if (this.dragMode == DragMode.SEEK) {
            // Passing true lets the position through even though a seek drag is in progress.
            setSeekPosition((x - this.waveRect.left) / this.waveRect.width(), true);
        } else if (this.touchX != x) {
            float delta = (x - this.touchX) / this.waveRect.width();
            this.touchX = x;
            if (this.dragMode == DragMode.CLIP_LEFT) {
                setClipStart(this.clipStart + delta);
            } else if (this.dragMode == DragMode.CLIP_RIGHT) {
                setClipEnd(this.clipEnd + delta);
            }
        }
    }

    private void updateIconState(DragMode mode, boolean pressed) {
        Drawable icon = null;
        if (mode == DragMode.CLIP_LEFT) {
            icon = this.clipLeftIcon;
        } else if (mode == DragMode.CLIP_RIGHT) {
            icon = this.clipRightIcon;
        }
        if (icon != null) {
            icon.setState(pressed ? StateDrawables.PRESSED_ENABLED : StateDrawables.EMPTY_STATE);
        }
    }

    /**
     * Example: view height 300 with no padding and no lineMaxHeight gives a wave height of 200,
     * capped by the padded height, with its top at 50 so it is centered vertically.
     */
    private void layoutWave() {
        int waveMaxWidth = (getWidth() - getPaddingLeft()) - getPaddingRight();
        if (waveMaxWidth > 0) {
            int waveHeight = this.lineMaxHeight;
            if (waveHeight <= 0) {
                waveHeight = (getHeight() * 2) / 3;
            }
            waveHeight = Math.min((getHeight() - getPaddingTop()) - getPaddingBottom(), waveHeight);
            this.waveRect.set(0, 0, waveMaxWidth, waveHeight);
            this.waveRect.offsetTo(getPaddingLeft(), (getHeight() - waveHeight) / 2);
            layoutRects();
        }
    }



    /**
     * Reads waveRect, so layoutWave must have run first; with no sound file, no width, no samples
     * or fewer than three bars, waveLines stays null.
     */
    private void computeWaveLines() {
        this.waveLines = null;
        if (this.soundFile != null && getWidth() > 0) {
            int waveWidth = waveRect.width();
            int waveHeight = waveRect.height();
            int[] samples = this.soundFile.getSamples();
            if (samples != null && samples.length != 0) {
                // max serves as a flag here: it stays 1 only if no sample is greater than zero.
                int max = 1;
                for (int sample : samples) {
                    max = sample > 0 ? 0 : max;
                }
                // every sample is silent: substitute a synthetic wave
                if (max != 0) {
                    for (int i = 0; i < samples.length; i++) {
                        samples[i] = (int) (255.0d * Math.sin(i / 2));
                    }
                }
                int lineWidth = this.singleLineWidth;
                int spaceWidth = this.singleSpaceWidth;
                int lineCount = ((waveWidth - lineWidth) / (lineWidth + spaceWidth)) + 1;
                if (lineCount >= 3) {
                    max = 1;
                    int min = 0;
                    int[] lines = new int[lineCount];
                    // With more samples than bars, one sample is taken from the middle of each of
                    // lineCount equal steps. Example: 1000 samples and 67 bars give a step of
                    // about 14.91, and the first pick is index 7.
                    if (samples.length > lineCount) {
                        float step = (float) (samples.length - 1) / lineCount;
                        int sampleIndex = (int) (step / 2.0f);
                        min = 255;
                        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
                            max = samples[sampleIndex] > max ? samples[sampleIndex] : max;
                            min = samples[sampleIndex] < min ? samples[sampleIndex] : min;
                            lines[lineIndex] = samples[sampleIndex];
                            sampleIndex = (int) (step / 2.0f + step * (lineIndex + 1));
                        }
                    } else {
                        float step = (float) (lineCount - 1) / samples.length;
                        int lineIndex = 0;
                        int sampleCount = 0;
                        for (int sample : samples) {
                            max = sample > max ? sample : max;
                            lines[lineIndex] = sample;
                            lineIndex = (int) (step * ++sampleCount);
                        }
                    }

                    // Maps the range from min to max onto the wave height; Math.max keeps the
                    // divisor at least 1 when every bar has the same value.
                    float yScale = (float) waveHeight / Math.max(1, max - min);
                    float[] points = new float[lineCount * 4];
                    float centerY = waveRect.centerY();
                    // center the bars horizontally inside the wave rect
                    float xStart = waveRect.left + (waveWidth - (lineWidth + (lineWidth + spaceWidth) * (lineCount - 1))) / 2.0f;
                    // Each line is stroked through its bar's center, so x is offset by half the
                    // line width.
                    float halfLineWidth = lineWidth / 2.0f;
                    for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
                        int value = lines[lineIndex];
                        // Half the scaled height goes above centerY and half below, so the tallest
                        // bar spans the full wave height.
                        float y = ((value - min) * yScale) / 2.0f;
                        points[lineIndex * 4] = xStart + halfLineWidth;
                        points[lineIndex * 4 + 1] = centerY - y;
                        points[lineIndex * 4 + 2] = xStart + halfLineWidth;
                        points[lineIndex * 4 + 3] = y + centerY;
                        xStart += lineWidth + spaceWidth;
                    }
                    this.waveLines = points;
                    postInvalidate();
                }
            }
        }
    }

    /**
     * Values are clamped into the clip range. Calls with checkDrag false are ignored during a seek
     * drag, so outside updates cannot move the line away from the finger.
     */
    public void setSeekPosition(float position, boolean checkDrag) {
        if (checkDrag || DragMode.SEEK != this.dragMode) {
            position = Math.max(this.clipStart, Math.min(position, this.clipEnd));
            if (position != this.seekProgress) {
                this.seekProgress = position;
                invalidate();
            }
        }
    }

    public float getClipEnd() {
        return this.clipEnd;
    }

    public float getClipStart() {
        return this.clipStart;
    }

    public SoundFile getSoundFile() {
        return this.soundFile;
    }


    /**
     * Layers are painted in order: shaded unselected areas, the selected area, the bars, the clip
     * edges, and then the overlay on top of the unselected areas, so bars outside the selection
     * look tinted. Last come the handle icons, or the seek line in seek mode.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        this.paint.setColor(this.unselectColor);
        canvas.drawRect(this.leftRect, this.paint);
        canvas.drawRect(this.rightRect, this.paint);

        this.paint.setColor(this.selectColor);
        canvas.drawRect(this.selectRect, this.paint);

        this.paint.setColor(this.lineColor);
        this.paint.setStrokeWidth(this.singleLineWidth);
        if (this.waveLines == null || this.waveLines.length == 0) {
            // With no computed bars, a flat line across the middle of the view is drawn instead.
            canvas.drawLine(0.0f, getHeight() / 2, getWidth(), getHeight() / 2, this.paint);
        } else {
            canvas.drawLines(this.waveLines, this.paint);
        }
        if (!this.seek) {
            this.paint.setStrokeWidth(this.clipLineWidth);
            canvas.drawLine(this.selectRect.left, this.selectRect.top, this.selectRect.left, this.selectRect.bottom, this.paint);
            canvas.drawLine(this.selectRect.right, this.selectRect.top, this.selectRect.right, this.selectRect.bottom, this.paint);
        }

        this.paint.setColor(this.overlayColor);
        canvas.drawRect(this.leftRect, this.paint);
        canvas.drawRect(this.rightRect, this.paint);

        if (!this.seek) {
            this.paint.setColor(this.lineColor);
            if (this.clipLeftIcon != null) {
                this.clipLeftIcon.setBounds(this.clipLeftIconRect);
                this.clipLeftIcon.draw(canvas);
            }
            if (this.clipRightIcon != null) {
                this.clipRightIcon.setBounds(this.clipRightIconRect);
                this.clipRightIcon.draw(canvas);
            }
        } else {
            this.paint.setStrokeWidth(this.clipLineWidth);
            float x = this.waveRect.left + this.waveRect.width() * this.seekProgress;
            this.paint.setColor(this.lineColor);
            canvas.drawLine(x, this.selectRect.top, x, this.selectRect.bottom, this.paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutWave();
        computeWaveLines();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int x;
        int y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchX = event.getX();
                if (this.seek) {
                    this.dragMode = DragMode.SEEK;
                    dragTo(this.touchX);
                    break;
                } else {
                    x = (int) event.getX();
                    y = (int) event.getY();
                    // A touch outside both icons leaves dragMode at NONE, so later moves and the
                    // release are ignored.
                    if (this.clipLeftIconRect.contains(x, y)) {
                        this.dragMode = DragMode.CLIP_LEFT;
                    } else if (this.clipRightIconRect.contains(x, y)) {
                        this.dragMode = DragMode.CLIP_RIGHT;
                    }
                    updateIconState(this.dragMode, true);
                    invalidate();
                    break;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.dragMode != DragMode.NONE) {
                    updateIconState(this.dragMode, false);
                    // The release position is applied before the seek listener is told the final
                    // value.
                    dragTo(event.getX());
                    if (dragMode == DragMode.SEEK && this.clipListener != null) {
                        this.clipListener.onSeekStopped(this.seekProgress);
                    }
                    this.dragMode = DragMode.NONE;
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.dragMode != DragMode.NONE) {
                    dragTo(event.getX());
                    break;
                }
                break;
        }
        return true;
    }

    /**
     * Clamped to the range from clipStart plus minRange up to 1. Example: clipStart 0.25, minRange
     * 0.1 and a request of 0.3 give 0.35. The listener hears only real changes, but the view
     * redraws every time.
     */
    public void setClipEnd(float clipEnd) {
        clipEnd = Math.max(this.clipStart + this.minRange, Math.min(clipEnd, 1.0f));
        if (this.clipEnd != clipEnd) {
            this.clipEnd = clipEnd;
            layoutRects();
            if (this.clipListener != null) {
                this.clipListener.onClipEndChanged(this.clipEnd);
            }
        }
        invalidate();
    }

    public void setClipLeftIcon(Drawable icon) {
        this.clipLeftIcon = icon;
        postInvalidate();
    }

    public void setClipRightIcon(Drawable icon) {
        this.clipRightIcon = icon;
        postInvalidate();
    }

    public void setClipStart(float clipStart) {
        // Clamped to the range from 0 up to clipEnd minus minRange, mirroring setClipEnd.
        clipStart = Math.max(0.0f, Math.min(clipStart, this.clipEnd - this.minRange));
        if (this.clipStart != clipStart) {
            this.clipStart = clipStart;
            layoutRects();
            if (this.clipListener != null) {
                this.clipListener.onClipStartChanged(this.clipStart);
            }
        }
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        postInvalidate();
    }

    /**
     * Takes effect only on the next layoutWave, which runs on a size change.
     */
    public void setLineMaxHeight(int lineMaxHeight) {
        this.lineMaxHeight = lineMaxHeight;
    }

    /**
     * Applies only to later calls to setClipStart and setClipEnd; the current range is not
     * re-clamped.
     */
    public void setMinRange(float minRange) {
        this.minRange = minRange;
    }

    public void setOnClipChangedListener(ActivityAudioEditor listener) {
        this.clipListener = listener;
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        postInvalidate();
    }

    /**
     * Also decides what the next touch-down starts: a seek drag, or a handle drag.
     */
    public void setSeek(boolean seek) {
        this.seek = seek;
        invalidate();
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
        postInvalidate();
    }

    /**
     * The stroke width changes on the next draw, but bar positions stay as computed until
     * computeWaveLines runs again.
     */
    public void setSingleLineWidth(int singleLineWidth) {
        this.singleLineWidth = singleLineWidth;
        postInvalidate();
    }

    public void setSingleSpaceWidth(int singleSpaceWidth) {
        // Used only by the next computeWaveLines.
        this.singleSpaceWidth = singleSpaceWidth;
    }

    /**
     * If the view has no width yet, no bars are computed here; onSizeChanged computes them later.
     */
    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        computeWaveLines();
    }

    public void setUnselectColor(int unselectColor) {
        this.unselectColor = unselectColor;
        postInvalidate();
    }

}
