/*
 * On each widget update, hands the context, manager and widget ids to a Widget4x2Updater run
 * through WidgetTaskExecutor.
 */
package com.prisario.music.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

public class Widget4x2Provider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		WidgetTaskExecutor.execute(new Widget4x2Updater(context, appWidgetManager, appWidgetIds));
	}
}
