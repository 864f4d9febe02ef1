/*
 * Shows a five-band equalizer: five ColorProgressBar children inflated from a layout, with a grid,
 * a dB scale, a label of each bar's value and a line joining the bar thumbs drawn behind them.
 * onLayout sets the bar positions and fills every cached coordinate array (grid segments and label
 * positions), then calls updateCurve, which rebuilds the curve path and the value labels. Each bar
 * reports changes to this view, which rebuilds the curve and passes the event on to the one
 * optional outside listener. dispatchDraw only reads the cached arrays, so they are valid only
 * after a layout pass.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prisario.music.view.ColorProgressBar;
import com.widget.library.DensityUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class EqualizerEffectView extends ViewGroup implements ColorProgressBar.OnProgressChangedListener {

	/**
	 * Sizes the bar, label and grid arrays; frequencyLabels must keep at least barCount entries
	 * because dispatchDraw walks frequencyLabels but indexes barLabels and labelX with the same
	 * index.
	 */
	private final int barCount = 5;
	private ColorProgressBar[] bars = new ColorProgressBar[barCount];
	/**
	 * Filled by updateCurve with each bar's band value divided by 100; entries stay null until the
	 * first updateCurve that gets past its size check.
	 */
	private final String[] barLabels = new String[barCount];
	private final String[] frequencyLabels = new String[] { "60Hz", "230Hz", "910Hz", "1.4KHz", "3.6KHz" };
	private Paint textPaint;
	private int textColor = 0xff99989b;
	private int curveColor = 0xff4c4b50;
	private int gridColor = 0x1c5b5a5e;
	private Paint gridPaint;
	/**
	 * Line list for Canvas.drawLines, four floats (x0, y0, x1, y1) per segment: 5 * 4 * 3 + 12 =
	 * 72 floats, which is 3 rows of 6 segments, one segment in each gap beside or between the
	 * bars.
	 */
	private float[] gridLines = new float[barCount * 4 * 3 + 12];
	/**
	 * Baselines: 0 to 2 for the 15 / 0 / -15 scale (top, middle, bottom row), 3 for the value
	 * labels above the bars, 4 for the frequency labels below them.
	 */
	private float[] labelY = new float[5];
	/**
	 * One x per bar (the bar's center) plus a last slot for the left-hand scale column.
	 */
	private float[] labelX = new float[frequencyLabels.length + 1];
	private Paint curvePaint;
	private final Path curvePath = new Path();
	private ColorProgressBar.OnProgressChangedListener onProgressChangedListener;

	public EqualizerEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
		createBars(context);
	}

	private void initPaints() {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(textColor);
		textPaint.setTextSize(DensityUtils.spToPx(getContext(), 12));

		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setColor(gridColor);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 1.5F));

		curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		curvePaint.setColor(curveColor);
		curvePaint.setStyle(Paint.Style.STROKE);
		curvePaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 3));
	}

	/**
	 * Starts the path at the left edge at bar 0's thumb height, draws a segment to each bar's
	 * horizontal center at its thumb y, then runs flat to the right edge at the last thumb's
	 * height. It also refreshes barLabels and asks for a redraw, which works from any thread.
	 * Before the first layout the width or height is 0, so nothing is built.
	 */
	private void updateCurve(int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		curvePath.reset();
		curvePath.moveTo(0, bars[0].getThumbCenterY());
		for (int i = 0; i < barCount; i++) {
			// Integer division, so a band value of 1250 is shown as "12".
			barLabels[i] = "" + (EqualizerManager.getInstance().progressToBand((int) bars[i].getProgress()) / 100);
			curvePath.lineTo((bars[i].getLeft() + bars[i].getRight()) / 2, bars[i].getThumbCenterY());
		}
		curvePath.lineTo(width, bars[bars.length - 1].getThumbCenterY());
		postInvalidate();
	}

	/**
	 * Called once from the constructor. Each bar is tagged with its index, so a listener that
	 * receives the bar can find its band with getTag().
	 */
	protected void createBars(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < barCount; i++) {
			// A null parent means the layout's root layout_ attributes are not applied; onLayout
			// places each bar directly.
			bars[i] = (ColorProgressBar) inflater.inflate(R.layout.equalizer_single_bar, null);
			bars[i].setTag(i);
			bars[i].setOnProgressChangedListener(this);
			addView(bars[i]);
		}
	}

	/**
	 * Draws the grid, scale, labels and curve before super.dispatchDraw, so the child bars are
	 * painted on top of them.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawLines(gridLines, gridPaint);
		for (int i = 0; i < frequencyLabels.length; i++) {
			canvas.drawText(barLabels[i], labelX[i], labelY[3], textPaint);
			canvas.drawText(frequencyLabels[i], labelX[i], labelY[4], textPaint);
		}
		canvas.drawText("15", labelX[labelX.length - 1], labelY[0], textPaint);
		canvas.drawText("0", labelX[labelX.length - 1], labelY[1], textPaint);
		canvas.drawText("-15", labelX[labelX.length - 1], labelY[2], textPaint);
		canvas.drawPath(curvePath, curvePaint);
		super.dispatchDraw(canvas);
	}

	/**
	 * Gives each bar 30dp and splits the rest into barCount + 1 equal gaps. For width 1080 and
	 * 90px bars: (1080 - 450) / 6 = 105, so bar 0 spans 105 to 195 and bar 1 spans 300 to 390.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int barWidth = DensityUtils.dpToPx(getContext(), 30);
		int paddingMargin = (width - barWidth * barCount) / (barCount + 1);
		// The band reserved above and below the bars: text height plus 20dp. It holds the value
		// labels on top and the frequency labels below.
		int textHeight = DensityUtils.getTextHeight(textPaint) + DensityUtils.dpToPx(getContext(), 20);
		int top = textHeight;
		int bottom = height - textHeight;
		for (int i = 0; i < barCount; i++) {
			int childLeft = (i + 1) * paddingMargin + i * barWidth;
			int childRight = childLeft + barWidth;
			bars[i].layout(childLeft, top, childRight, bottom);
			labelX[i] = childLeft + barWidth / 2f;
		}

		// Half the bar's inner width. The three grid rows sit this far inside the top and bottom
		// of the bar's vertical span.
		float thumbPadding = (barWidth - bars[0].getPaddingLeft() - bars[0].getPaddingRight()) / 2;
		// Distance between neighbouring grid rows, so the rows fall at top + thumbPadding, half
		// the span, and bottom - thumbPadding.
		float space = (bottom - top) / 2f - thumbPadding;
		// The outer segments are a quarter gap long. Integer division happens before the
		// conversion to float.
		float longOffsetX = paddingMargin / 4;
		float shortOffsetX = paddingMargin;
		// Three horizontal guide lines (top, middle, bottom), each drawn as six segments between the bars
		for (int i = 0; i < barCount + 1; i++) {
			for (int j = 0; j < 3; j++) {
				// Index = segment i * 4 + row j * 24, with 24 = 6 segments * 4 floats; slot 1 is
				// y0 and slot 3 is y1, so every segment is horizontal.
				gridLines[i * 4 + j * 24 + 1] = top + thumbPadding + j * space;
				gridLines[i * 4 + j * 24 + 3] = gridLines[i * 4 + j * 24 + 1];
				if (i == 0) {
					// The left stub ends exactly at bar 0's left edge (paddingMargin).
					gridLines[i * 4 + j * 24 + 0] = paddingMargin - longOffsetX;
					gridLines[i * 4 + j * 24 + 2] = gridLines[i * 4 + j * 24 + 0] + longOffsetX;
				} else if (i == barCount) {
					// The right stub starts at width - paddingMargin, which is about bar 4's right
					// edge, and extends a quarter gap outward.
					gridLines[i * 4 + j * 24 + 2] = width - (paddingMargin - longOffsetX);
					gridLines[i * 4 + j * 24 + 0] = gridLines[i * 4 + j * 24 + 2] - longOffsetX;
				} else {
					// i * (barWidth + paddingMargin) is the right edge of bar i - 1. The segment
					// spans the whole gap up to bar i.
					gridLines[i * 4 + j * 24 + 0] = i * (barWidth + paddingMargin);
					gridLines[i * 4 + j * 24 + 2] = gridLines[i * 4 + j * 24 + 0] + shortOffsetX;
				}
			}
		}
		// Puts the top of the "15" text level with the top grid row.
		labelY[0] = DensityUtils.getTextHeight(textPaint) + top + thumbPadding;
		labelY[1] = labelY[0] + space;
		labelY[2] = labelY[0] + 2 * space;
		// Vertically centers the value labels in the top band and, on the next line, the frequency
		// labels in the bottom band.
		labelY[3] = DensityUtils.getCenteredBaseline(textPaint, textHeight / 2);
		labelY[4] = DensityUtils.getCenteredBaseline(textPaint, height - textHeight / 2);
		labelX[labelX.length - 1] = paddingMargin / 2f;
		// Rebuilds the curve now, because the bar positions it reads have just changed.
		updateCurve(width, height);
	}

	public void setOnProgressChangedListener(ColorProgressBar.OnProgressChangedListener listener) {
		this.onProgressChangedListener = listener;
	}

	/**
	 * Runs on every bar change, from touch or not. The curve and labels are rebuilt before the
	 * outside listener is told, and that listener may be null.
	 */
	@Override
	public void onBarProgressChanged(ColorProgressBar bar, boolean isTouch, float percent) {
		updateCurve(getWidth(), getHeight());
		if (onProgressChangedListener != null) {
			onProgressChangedListener.onBarProgressChanged(bar, isTouch, percent);
		}
	}
}
