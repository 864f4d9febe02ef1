/*
 * Draws synchronized lyrics: the line for the current playback time is centred in the highlight
 * paint, and neighbouring lines fade out above and below it in the primary paint. When there are
 * no lyrics it falls back to TextView drawing of a loading or failure message. updateProgress maps
 * a time to a line index through LrcEntry and redraws, while setLrc and reset switch between the
 * lyric, failure and loading states. Lines are wrapped to the view width on draw whenever the
 * entry's wrapped flag is false.
 */
package com.prisario.music.model.lrc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.widget.library.DensityUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

@SuppressLint("DrawAllocation")
public class LrcView extends TextView {
    /**
     * Last reported playback time, kept so setLrc can pick the right line for lyrics that arrive
     * mid-song.
     */
    private long currentTime;

    protected LrcEntry lrcLines;

    /**
     * Number of lines the preferred height is sized for; it does not limit how many lines are
     * drawn.
     */
    protected int visibleLines = 3;

    protected int currentLine = 0;

    protected TextPaint primaryPaint;

    protected TextPaint highlightPaint;

    protected float primaryTextSize;

    protected float secondaryTextSize;

    protected float lineSpacing;

    /**
     * Preferred height: visibleLines rows of the larger text size plus spacing above, between and
     * below them.
     */
    protected int lrcHeight;

    protected int viewWidth;

    protected int viewHeight;

    protected CharSequence loadingMessage;

    protected CharSequence failedMessage;

    protected boolean loading = false;

    /**
     * Chooses the plain failure string instead of the one with an inline search icon.
     */
    private boolean failedWithIcon;

    /**
     * When false, nothing is drawn while there are no lyrics.
     */
    private boolean showMessage = true;

    public LrcView(Context context) {
        super(context);
        initAttributes(null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        int defaultPrimaryColor = Color.WHITE;
        int defaultHighlightColor = Color.rgb(249, 239, 124);
        if (attrs != null) {
            // Attributes are read by position in R.styleable.Lrc: 0 primary size, 1 highlight
            // size, 2 and 3 colours, 4 spacing, 5 visible lines, 6 icon flag.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.Lrc);
            primaryTextSize = ta.getDimension(0, 20);
            secondaryTextSize = ta.getDimension(1, 30);
            visibleLines = ta.getInteger(5, 5);
            failedWithIcon = ta.getBoolean(6, false);
            lineSpacing = ta.getDimension(4, 10);
            defaultPrimaryColor = ta.getColor(2, Color.WHITE);
            defaultHighlightColor = ta.getColor(3, Color.rgb(249, 239, 124));
            ta.recycle();
        } else {
            primaryTextSize = DensityUtils.spToPx(getContext(), 18);
            secondaryTextSize = DensityUtils.spToPx(getContext(), 20);
            visibleLines = 4;
            lineSpacing = DensityUtils.dpToPx(getContext(), 6);
        }

        // E.g. highlight size 60 px, 4 lines and spacing 18 px give 60×4 + 18×5 = 330 px.
        lrcHeight = (int) (secondaryTextSize * visibleLines + lineSpacing * (visibleLines + 1));

        primaryPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        primaryPaint.setTextSize(primaryTextSize);
        primaryPaint.setTextAlign(Paint.Align.CENTER);
        primaryPaint.setColor(defaultPrimaryColor);
        primaryPaint.setTypeface(Typeface.DEFAULT);

        highlightPaint.setTextSize(secondaryTextSize);
        highlightPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setColor(defaultHighlightColor);
        highlightPaint.setTypeface(Typeface.DEFAULT);

        setTextSize(TypedValue.COMPLEX_UNIT_PX, primaryTextSize);
        setTextColor(defaultPrimaryColor);
        setGravity(Gravity.CENTER);

        loadingMessage = getResources().getString(R.string.get_lrc_from_net);
        if (failedWithIcon) {
            failedMessage = buildNoLrcText(getContext());
        } else {
            failedMessage = buildNoLrcHint(getContext());
        }
    }

    /**
     * Returns a baseline that puts the text's vertical centre at centerY, using the font's descent
     * and its top-to-bottom height.
     */
    private float centerTextBaseline(Paint paint, float centerY) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float baseline = centerY - fontMetrics.descent;
        float height = fontMetrics.bottom - fontMetrics.top;
        baseline += height / 2;
        return baseline;
    }

    /**
     * Draws a wrapped line block centred in the view and returns its unscaled height. If the block
     * is taller than the view it is scaled about the centre by the height ratio minus 0.2/n; e.g.
     * two 80 px rows with 40 px spacing (200 px) in a 150 px view scale by 0.75 − 0.1 = 0.65.
     */
    public float drawLines(Canvas canvas, String[] lines, Paint paint) {
        float height = 0;
        if (lines != null && lines.length != 0) {
            height = lines.length * paint.getTextSize() + lineSpacing * (lines.length - 1);
            boolean scale = false;
            if (height > getHeight()) {
                scale = true;
                float scaleValue = getHeight() / height - (0.2f / lines.length);
                canvas.save();
                canvas.scale(scaleValue, scaleValue, getWidth() / 2, getHeight() / 2);
            }
            // Centre of the first row, chosen so the block as a whole sits vertically centred.
            float lineY = (getHeight() - height) / 2f + paint.getTextSize() / 2;
            for (String line : lines) {
                canvas.drawText(line, getWidth() / 2, centerTextBaseline(paint, lineY), paint);
                lineY += paint.getTextSize() + lineSpacing;
            }
            if (scale) {
                canvas.restore();
            }
        }
        return height;
    }

    public void reset() {
        // Enters the loading state: lyrics are cleared and the loading message shows through
        // TextView drawing.
        loading = true;
        lrcLines = null;
        setText(loadingMessage);
        postInvalidate();
    }

    public synchronized void updateProgress(long time) {
        currentTime = time;
        if (lrcLines != null) {
            // A result of -1 means no line matched, so no redraw is posted; with no lyrics a
            // redraw is posted anyway.
            currentLine = lrcLines.getLineIndex(time);
            if (currentLine != -1) {
                postInvalidate();
            }
        } else {
            postInvalidate();
        }
    }

    public int getLrcHeight() {
        return lrcHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Null or empty lyrics fall back to TextView drawing of the current message, or to nothing
        // when showMessage is false.
        if (lrcLines == null || lrcLines.isEmpty()) {
            if (showMessage) {
                super.onDraw(canvas);
            }
            return;
        }
        int alpha;
        if (!lrcLines.wrapped) {
            // The wrap width is the view width minus horizontal padding, measured with the
            // highlight paint.
            lrcLines.wrapLines(highlightPaint, viewWidth - getPaddingLeft() - getPaddingRight());
        }
        // The current line may wrap into several rows; their total height decides where the
        // neighbouring lines start.
        float currentLineH = drawLines(canvas, lrcLines.getLineText(currentLine).split("\n"), highlightPaint);

        float textX = viewWidth / 2;
        float unitHeight = primaryTextSize + lineSpacing;
        // draw upper lines

        float upperLineY = (viewHeight - currentLineH) / 2f - lineSpacing - primaryTextSize / 2f;
        alpha = 255;
        // Walks earlier lines upward, last row first. Each drawn row loses 20 alpha from 255 (235,
        // 215, … 15, then 0). A row whose centre would fall within half a text size of the top is
        // skipped, and since upperLineY then stops moving, every remaining row is skipped too.
        for (int i = currentLine - 1; i >= 0; i--) {
            String[] lines = lrcLines.getLineText(i).split("\n");
            for (int k = lines.length - 1; k >= 0; k--) {
                if (upperLineY > primaryTextSize / 2f) {
                    alpha = alpha < 20 ? 0 : alpha - 20;
                    primaryPaint.setAlpha(alpha);
                    canvas.drawText(lines[k], textX, centerTextBaseline(primaryPaint, upperLineY), primaryPaint);
                    upperLineY -= unitHeight;
                }
            }
        }

        // draw lower lines
        alpha = 255;
        // Same walk downward from just below the current block, first row first, stopping near the
        // bottom edge.
        float lowerLineY = (viewHeight + currentLineH) / 2f + lineSpacing + primaryTextSize / 2f;
        for (int i = currentLine + 1; i < lrcLines.getLineCount(); i++) {
            String[] lines = lrcLines.getLineText(i).split("\n");
            for (int k = 0; k < lines.length; k++) {
                if (lowerLineY < viewHeight - primaryTextSize / 2f) {
                    alpha = alpha < 20 ? 0 : alpha - 20;
                    primaryPaint.setAlpha(alpha);
                    canvas.drawText(lines[k], textX, centerTextBaseline(primaryPaint, lowerLineY), primaryPaint);
                    lowerLineY += unitHeight;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap_content height (AT_MOST) becomes exactly lrcHeight; exact sizes from the parent
        // are kept.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(lrcHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached for the wrapping and positioning done in onDraw.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setColor(int color) {
        // Only the current-line colour changes; the other lines keep the primary colour.
        highlightPaint.setColor(color);
        postInvalidate();
    }

    public void setFailedMsg(CharSequence failedMessage) {
        this.failedMessage = failedMessage;
        // While loading, the new message is stored but the loading text stays on screen.
        if (!loading) {
            setText(failedMessage);
            postInvalidate();
        }
    }

    public void setLrc(LrcEntry lines) {
        this.loading = false;
        this.lrcLines = lines;
        if (lrcLines != null) {
            // Picks the line for the last known time so the right line shows at once.
            currentLine = lrcLines.getLineIndex(currentTime);
        }
        // The failure text is set even when lyrics exist; onDraw shows it only when the lyrics are
        // null or empty.
        setText(failedMessage);
        postInvalidate();
    }

    public static final CharSequence buildNoLrcText(Context context) {
        return context.getResources().getString(R.string.no_lrc_1);
    }

    /**
     * The string must contain "%s"; those two characters are replaced on screen by a 30 dp search
     * icon aligned to the text bottom.
     */
    public static final CharSequence buildNoLrcHint(Context context) {
        String defaultText = context.getResources().getString(R.string.no_lrc_2);
        SpannableString buffer = new SpannableString(defaultText);
        Drawable searchIcon = context.getResources().getDrawable(R.drawable.music_play_search);
        int dimen = DensityUtils.dpToPx(context, 30);
        searchIcon.setBounds(0, 0, dimen, dimen);
        ImageSpan span = new ImageSpan(searchIcon, ImageSpan.ALIGN_BOTTOM);
        int index = defaultText.indexOf("%s");
        buffer.setSpan(span, index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return buffer;
    }

    public void setShowMsg(boolean showMsg) {
        this.showMessage = showMsg;
        // Refreshes the text to match the current state, loading or failed.
        setText(loading ? loadingMessage : failedMessage);
    }

}
