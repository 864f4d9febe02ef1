/*
 * On each widget update, hands the context, manager and widget ids to a WidgetEqualizerUpdater run
 * through WidgetTaskExecutor.
 */
package com.prisario.music.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

public class WidgetEqualizerProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		WidgetTaskExecutor.execute(new WidgetEqualizerUpdater(context, appWidgetManager, appWidgetIds));
	}
}
