/*
 * Click handler that opens a fixed profile page by sending an ACTION_VIEW intent through the
 * activity, letting the system choose which app shows it.
 */
package com.calleza.wallpaper.forest;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class FacebookClickListener implements View.OnClickListener {

	final WallpaperActivity activity;

	FacebookClickListener(WallpaperActivity wallpaperActivity) {
		activity = wallpaperActivity;
	}

	@Override
	public void onClick(View v) {

		// Facebook profile page
		Uri uri = Uri.parse("https://www.facebook.com/examplestudio");
		// startActivity throws ActivityNotFoundException when no installed app handles this URI.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}

}
