/*
 * Handles a click by sending an ACTION_VIEW intent for this app's market details page, started
 * from the WallpaperActivity passed in at construction.
 */
package com.calleza.wallpaper.forest;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class MarketClickListener implements View.OnClickListener {

	final WallpaperActivity activity;

	MarketClickListener(WallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// open google play store with product site
		Uri marketUri = Uri.parse("market://details?id=com.calleza.wallpaper.forest");
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		activity.startActivity(marketIntent);
	}

}
