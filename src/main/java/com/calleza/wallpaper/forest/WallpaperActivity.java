/*
 * Launcher screen that shows a title, a text label and five buttons, all drawn in one custom font
 * loaded from the app's assets. The buttons set the wallpaper, rate the app and open three social
 * pages. Each button gets its own click listener, and every listener holds this activity so it can
 * start intents through it.
 */
package com.calleza.wallpaper.forest;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class WallpaperActivity extends Activity {

	private TextView titleView;
	private Button wallpaperButton;
	private Button rateButton;
	private Button googleButton;
	private Button facebookButton;
	private Button twitterButton;
	private TextView stayInformedView;

	/**
	 * The listeners are built with the activity itself during field initialization. They only
	 * store that reference, so no view needs to exist yet.
	 */
	private View.OnClickListener wallpaperListener = new WallpaperChooserListener(this);

	private View.OnClickListener rateListener = new MarketClickListener(this);

	private View.OnClickListener googleListener = new GooglePlusClickListener(this);

	private View.OnClickListener facebookListener = new FacebookClickListener(this);

	private View.OnClickListener twitterListener = new TwitterClickListener(this);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated first, because every findViewById below searches it and
		// would return null otherwise.
		setContentView(R.layout.act_wallpaper);

		// One Typeface is created and shared by all six views, so the font file is read only once.
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setTypeface(myTypeface);

		wallpaperButton = (Button) findViewById(R.id.btn_set_wallpaper);
		wallpaperButton.setOnClickListener(wallpaperListener);
		wallpaperButton.setTypeface(myTypeface);

		rateButton = (Button) findViewById(R.id.btn_rate_wallpaper);
		rateButton.setOnClickListener(rateListener);
		rateButton.setTypeface(myTypeface);

		googleButton = (Button) findViewById(R.id.btn_google);
		googleButton.setOnClickListener(googleListener);
		googleButton.setTypeface(myTypeface);

		facebookButton = (Button) findViewById(R.id.btn_facebook);
		facebookButton.setOnClickListener(facebookListener);
		facebookButton.setTypeface(myTypeface);

		twitterButton = (Button) findViewById(R.id.btn_twitter);
		twitterButton.setOnClickListener(twitterListener);
		twitterButton.setTypeface(myTypeface);

		stayInformedView = (TextView) findViewById(R.id.tvStayInformed);
		stayInformedView.setTypeface(myTypeface);
	}

}
