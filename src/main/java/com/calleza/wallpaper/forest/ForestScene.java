/*
 * Assembles a parallax forest scene from a scrolling backdrop, a firefly swarm and mist, each
 * drawn through its own MvpMatrix layer. setTextureManager has to come before setSize, because
 * setSize builds the fireflies and mist with the texture manager and creates the backdrop that
 * applyScroll reads. Scrolling moves the three layers by different amounts, and the synchronized
 * methods keep updates, draws and rebuilds from interleaving.
 */
package com.calleza.wallpaper.forest;

import com.calleza.wallpaper.forest.application.Settings;
import com.calleza.wallpaper.forest.effects.BackgroundImage;
import com.calleza.wallpaper.forest.effects.BackgroundRenderer;
import com.calleza.wallpaper.forest.effects.FireflySwarm;
import com.calleza.wallpaper.forest.effects.MistSystem;
import com.calleza.wallpaper.forest.geometry.FloatRect;
import com.calleza.wallpaper.forest.texture.TextureManager;

public class ForestScene {
	private FireflySwarm fireflies;
	private int width;
	private int height;
	private TextureManager textureManager;
	
	private BackgroundRenderer backdrop;
	private BackgroundImage backdropSource;
	
	private MvpMatrix farLayer = new MvpMatrix(); // background
	private MvpMatrix midLayer = new MvpMatrix(); // fireflies
	private MvpMatrix nearLayer = new MvpMatrix(); // mist
	private MistSystem mist;
	
	// 0.0: fully scrolled to the left
	// 1.0: fully scrolled to the right
	private float scrollProgress; 

	public ForestScene() {
		backdropSource = new BackgroundImage();
	}

	/**
	 * Rebuilds the layers only when the size really changes, but always reapplies the stored
	 * progress so the matrices match the current scroll position.
	 */
	public void setSize(int width, int height) {
		if (this.width != width || this.height != height) {
			this.width = width;
			this.height = height;

			farLayer.resize(width, height);
			midLayer.resize(width, height);
			nearLayer.resize(width, height);
			
			initBackdrop();
			initFireflies();
			initMist();
		}
		
		// Ensure current scrolling offset is applied.
		applyScroll(scrollProgress);
	}

	private void initBackdrop() {
		// The backdrop view is 1.5 times the screen width, e.g. 1620 for a 1080-wide screen;
		// applyScroll uses the overhang beyond the screen as scroll travel.
		backdropSource.setViewSize((int) (width * 1.5f), height);
		backdropSource.setImageName(Settings.getBackground());

		backdrop = new BackgroundRenderer(backdropSource);		
		backdrop.setScale(backdropSource.getViewWidth(), backdropSource.getViewHeight());
	}
	
	private void initFireflies() {
		// Spans x from -width to width, twice the screen, so fireflies still cover the view while
		// the mid layer shifts by up to half a width either way.
		FloatRect area = new FloatRect(-width, height / 2f, width, -height / 2f);
		fireflies = new FireflySwarm(textureManager, area);
	}

	private void initMist() {
		FloatRect dimensions = new FloatRect(-width, height / 2f, width, -height / 2f);
		// Mist particles are placed within one screen width, while the overall dimensions span
		// twice the width like the firefly area.
		FloatRect particleArea = new FloatRect(-width / 2f, height / 2f, width / 2f, -height / 2f);
		mist = new MistSystem(textureManager, particleArea, dimensions);
	}

	public synchronized void update() {
		fireflies.update();
		mist.update();
	}

	public void setTextureManager(TextureManager textureManager) {
		this.textureManager = textureManager;
	}
	
	public synchronized void drawFireflies() {
		fireflies.draw(midLayer);
	}
	
	public synchronized void drawMist() {
		mist.draw(nearLayer);
	}
	
	public synchronized void drawBackdrop() {
		backdrop.draw(farLayer);
	}
	
	public synchronized void reloadBackdrop() {
		backdropSource.setImageName(Settings.getBackground());
	}

	public synchronized void recreateFireflies() {
		initFireflies();		
	}
	
	public synchronized void rescaleFireflies() {
		fireflies.rescale();
	}
	
	public synchronized void recolorMist() {
		mist.refreshColors();
	}
	
	public synchronized void recreateMist() {
		initMist();
	}
	
	public synchronized void resizeMist() {
		mist.recalculate();
	}

	public void scroll(float scrollWidth) {
		// amount of scrolling relative to the screen width
		float interval = scrollWidth / width;

		// there is no point in letting the progress value exceed the
		// range 0..1
		scrollProgress -= 0.5f * interval;
		// Example: width 1000 and scrollWidth 200 give interval 0.2, lowering progress by 0.1;
		// anything past either end is clamped to 0 or 1.
		if (scrollProgress <= 0) {
			scrollProgress = 0;
		} else if (scrollProgress >= 1) {
			scrollProgress = 1;
		}

		applyScroll(scrollProgress);
	}

	/**
	 * Applies an absolute offset without storing it in scrollProgress, so a later scroll()
	 * continues from the previously stored progress.
	 */
	public void setScroll(float offset) {
		applyScroll(offset);
	}
	
	private void applyScroll(float offset) {
		// Maps progress 0..1 to offset 0.5..-0.5, so progress 0.5 centers every layer.
		offset = 0.5f - offset;

		// The backdrop moves only by its overhang: with scale 1500 and width 1000, offset 0.5
		// shifts it by 250, while fireflies and mist shift by 500, which gives the parallax.
		float effect = (backdrop.getScaleX() - width) * offset;
		farLayer.translate(effect, 0);

		effect = width * offset;
		midLayer.translate(effect, 0);	
		
		effect = width * offset;
		nearLayer.translate(effect, 0);	
	}	
}
