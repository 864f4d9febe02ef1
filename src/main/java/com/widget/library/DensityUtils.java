/*
 * Converts between px, dp and sp using the context's display metrics, and measures text from a
 * Paint's font metrics for vertical placement.
 */
package com.widget.library;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DensityUtils {
	
	public static float pxToDp(Context context,float px) {
		Resources res=context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		float d=dm.density;
		return px/d;
	}
	
	public static int dpToPx(Context context,float dp) {
	    Resources r = context.getResources();
	    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	    // Truncates toward zero: at density 1.5, 3 dp gives 4.5 px and returns 4.
	    return (int) px;
	}
	
	public static int spToPx(Context context,float sp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}
	
	public static int getTextHeight(Paint paint) {
		FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}
	
	public static float getCenteredBaseline(Paint paint, float targetY) {
		FontMetrics fm = paint.getFontMetrics();
		float offset=(fm.bottom-fm.top)/2;
		// Puts the middle of the top-to-bottom text box at targetY: with top -40 and bottom 10,
		// offset is 25 and the baseline is targetY + 15.
		return targetY - fm.bottom + offset;
	}
}
