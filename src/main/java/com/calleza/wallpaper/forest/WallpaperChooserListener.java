package com.calleza.wallpaper.forest;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Opens the system live wallpaper picker, falling back through older intents. The activity is
 * closed whatever the outcome.
 */
class WallpaperChooserListener implements View.OnClickListener {
	final WallpaperActivity activity;
	
	WallpaperChooserListener(WallpaperActivity activity) {
		this.activity = activity;
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		// first try to open the latest version of the live wallpaper chooser
		try {
			ComponentName comp = new ComponentName(activity, WallpaperService.class);
			Intent intent = new Intent(
					WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			// The component extra preselects this app's wallpaper service in the picker.
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					comp);
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// if that fails fallback to the older version
			try {
				Intent intent = new Intent(
						WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				// The older picker cannot preselect a wallpaper, so a toast tells the user which
				// one to choose.
				Toast.makeText(activity, R.string.toast_select_wallpaper,
						Toast.LENGTH_LONG).show();
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e1) {
				// if that fails fallback to the even older version exclusive to nook
				// e-book readers
				try {
					Intent intent = new Intent();
					intent.setAction("com.bn.nook.CHANGE_WALLPAPER");
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e2) {
				}
			}
		}
		
		// This is reached even when every intent fails, because the last failure is swallowed.
		activity.finish();
	}

}
