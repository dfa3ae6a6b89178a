/*
 * Fills in each home-screen widget named in an update with the widget layout, and makes a tap on
 * widget_frame open WallpaperSettingsActivity.
 */
package com.calleza.wallpaper.forest.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calleza.wallpaper.forest.R;
import com.calleza.wallpaper.forest.WallpaperSettingsActivity;

public class WidgetProvider extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int i = 0; i < appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];
			// Every widget uses request code 0 and an identical intent, so they share one
			// equivalent PendingIntent.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, WallpaperSettingsActivity.class), 0);
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
			remoteViews.setOnClickPendingIntent(R.id.widget_frame, pendingIntent);
			// Each widget id receives its own RemoteViews push.
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
	}
}
