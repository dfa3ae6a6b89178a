package com.calleza.wallpaper.forest.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.a.a.a.PluralResources;
import com.calleza.wallpaper.forest.asset.RandomUtil;
import com.calleza.wallpaper.forest.texture.TextureSetSelector;

/**
 * This class takes care of creating the settings holding variables for
 * the wallpaper service and wallpaper activity. 
 * Will be initialized before any other android lifecycle calls happen.
 */
public class App extends Application {	
	public static PluralResources pluralResources;
	private static Context appContext;
	private static TextureSetSelector textureSetSelector;

	@Override
	public void onCreate() {
		// Make super's implementation finish creation phase.
		super.onCreate();
	
		// Set first, so anything created below can reach the context through getAppContext().
		App.appContext = this;
		
		RandomUtil.initRandom();
		
		// Loaded once per process. Until this runs, the Settings getters return zero, false or
		// null.
		Settings.load(this);
		
		textureSetSelector = new TextureSetSelector();
		
		// Failures are only logged, and pluralResources then stays null.
		try {
			App.pluralResources = new PluralResources(this.getResources());
		} catch (SecurityException e) {
			Log.e("DotsAndWaves", "Security exception during initialization of PluralResources.", e);
		} catch (NoSuchMethodException e) {
			Log.e("DotsAndWaves", "Exception during initialization of PluralResources.", e);
		}
	}


	/** 
	 * Use this method to get the current application context.
	 * @return the current application context.
	 */
	public static Context getAppContext() {
		return App.appContext;
	}
	
	public static TextureSetSelector getTextureSetSelector() {
		return App.textureSetSelector;
	}
}
