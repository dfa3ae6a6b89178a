/*
 * Click handler that opens a fixed follow page by sending an ACTION_VIEW intent through the
 * activity, letting the system choose which app shows it.
 */
package com.calleza.wallpaper.forest;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class TwitterClickListener implements View.OnClickListener {

	final WallpaperActivity activity;

	TwitterClickListener(WallpaperActivity wallpaperActivity) {
		activity = wallpaperActivity;
	}

	@Override
	public void onClick(View v) {

		// Twitter profile
		Uri uri = Uri.parse("https://twitter.com/intent/follow?screen_name=examplestudio");
		// startActivity throws ActivityNotFoundException when no installed app handles this URI.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);

	}
}
