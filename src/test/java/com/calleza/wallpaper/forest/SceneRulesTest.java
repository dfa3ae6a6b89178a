/*
 * Pins the numeric rules behind the scene layers: how a background image is sampled, cropped and
 * placed on a power-of-two texture, how atlas lines become regions, how pixels are packed for GL,
 * and how the firefly and mist pools keep a fixed total while members die and return. Private
 * results are read with Robolectric's reflection helpers.
 */
package com.calleza.wallpaper.forest;

import android.graphics.Rect;

import com.calleza.wallpaper.forest.asset.AssetLoader;
import com.calleza.wallpaper.forest.asset.GlobalScale;
import com.calleza.wallpaper.forest.effects.BackgroundImage;
import com.calleza.wallpaper.forest.effects.FireflySwarm;
import com.calleza.wallpaper.forest.effects.MistSystem;
import com.calleza.wallpaper.forest.geometry.FloatRect;
import com.calleza.wallpaper.forest.geometry.IntRect;
import com.calleza.wallpaper.forest.texture.TextureManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;
import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;
import static org.robolectric.util.ReflectionHelpers.getField;

/** The rules that the scene's layers rest on. */
@RunWith(RobolectricTestRunner.class)
public class SceneRulesTest {

	/**
	 * GlobalScale is static, so the 50x scale set in one test has to be reset or it would carry
	 * into the next.
	 */
	@After
	public void resetScale() {
		GlobalScale.setScale(1f);
	}

	@Test
	public void backgroundIsSampledCroppedToTheViewAndPlacedOnAPowerOfTwoCanvas() {
		// wider than the view: full height kept, centred horizontally
		BackgroundImage image = load("forest_night.png", 1620, 1920);
		// View ratio 1620:1920 on a 1024-high image: the crop is 1024 × 1620/1920 = 864 wide, and
		// centring it gives columns 336 to 1200, which puts the image at 1536 wide.
		assertEquals(new Rect(336, 0, 1200, 1024), getField(image, "srcRect"));
		// The 864 × 1024 crop is doubled to 1728 × 2048, filling the height of a 2048 square
		// canvas.
		assertEquals(new Rect(0, 0, 1728, 2048), getField(image, "dstRect"));
		assertEquals(2048, (int) getField(image, "canvasWidth"));
		assertEquals(2048, (int) getField(image, "canvasHeight"));

		// taller than the view: full width kept, centred vertically
		image = load("forest_dusk.png", 1620, 1920);
		// The dusk image is 1200 wide, so the crop is 1200 × 1920/1620 ≈ 1422 high; the top edge
		// at 89 centres it in 1600 rows.
		assertEquals(new Rect(0, 89, 1200, 1511), getField(image, "srcRect"));

		// a view under half the image is decoded at half size, on smaller canvas steps
		image = load("forest_night.png", 540, 480);
		// A 540 × 480 view is less than half of 1536 × 1024, so the image is decoded at half size,
		// 768 × 512.
		assertEquals(2, (int) getField(image, "sampleSize"));
		assertEquals(768, (int) getField(image, "imageWidth"));
		// Crop width 512 × 540/480 = 576, centred at (768 − 576)/2 = 96.
		assertEquals(new Rect(96, 0, 672, 512), getField(image, "srcRect"));
		assertEquals(1024, (int) getField(image, "canvasWidth"));
		// The 576 × 512 crop fits a 1024 × 512 canvas without scaling, as dstRect shows.
		assertEquals(512, (int) getField(image, "canvasHeight"));
		assertEquals(new Rect(0, 0, 576, 512), getField(image, "dstRect"));

		// an image that can't be opened keeps the texture already loaded
		int texture = image.getTextureId();
		image.setImageName("missing.png");
		// The failed load must leave the old texture id in place rather than reset it.
		image.ensureLoaded();
		assertEquals(texture, image.getTextureId());
	}

	@Test
	public void atlasLinesGiveRegionsFromLeftTopWidthAndHeight() {
		Map<?, ?> regions = AssetLoader.loadAtlasRegions("fireflies");
		// The fireflies atlas has four regions; firefly4 at left 32, top 32, size 32 gives right
		// and bottom 64.
		assertEquals(4, regions.size());
		IntRect bounds = (IntRect) regions.get("firefly4");
		assertArrayEquals(new int[] { 32, 32, 64, 64 },
				new int[] { bounds.left, bounds.top, bounds.right, bounds.bottom });
	}

	@Test
	public void texturePixelsReachGlAsRgbaBytes() {
		// toNativeBuffer is private and is reached through reflection.
		IntBuffer pixels = callInstanceMethod(new TextureManager(), "toNativeBuffer",
				from(int[].class, new int[] { 0x80FF4020 }));
		ByteBuffer bytes = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
		bytes.putInt(pixels.get(0));
		// ARGB 0x80FF4020 must come out as the bytes R FF, G 40, B 20, A 80 in memory, the RGBA
		// order GL reads, whatever the platform's byte order.
		assertArrayEquals(new byte[] { (byte) 0xFF, 0x40, 0x20, (byte) 0x80 }, bytes.array());
	}

	@Test
	public void fireflyAndMistPoolsKeepTheirCounts() {
		TextureManager textures = new TextureManager();
		textures.loadEntries();
		FloatRect area = new FloatRect(-1080, 960, 1080, -960);
		FireflySwarm swarm = new FireflySwarm(textures, area);
		MistSystem mist = new MistSystem(textures, new FloatRect(-540, 960, 540, -960), area);
		// At creation only 15 of the 30 fireflies and 5 of the 11 mists are active.
		assertEquals(15, (int) getField(swarm, "activeCount"));
		assertEquals(5, (int) getField(mist, "activeCount"));

		// A 50x frame scale shortens lifetimes enough that deaths and recycling happen within 300
		// frames.
		GlobalScale.setScale(50f);
		boolean fireflyDied = false;
		boolean mistRecycled = false;
		for (int frame = 0; frame < 300; frame++) {
			swarm.update();
			mist.update();
			int idle = getField(swarm, "idleCount");
			int pooled = getField(mist, "pooledCount");
			// Each update may move members between the two lists, but the sums must always stay 30
			// and 11.
			assertEquals(30, (int) getField(swarm, "activeCount") + idle);
			assertEquals(11, (int) getField(mist, "activeCount") + pooled);
			fireflyDied |= idle > 0;
			// Pooled mists in the first frames are not counted, so only a mist that went back to
			// the pool later counts as recycled.
			mistRecycled |= frame > 10 && pooled > 0;
		}
		assertTrue(fireflyDied);
		assertTrue(mistRecycled);
	}

	/**
	 * The view size is set before the name so that ensureLoaded crops for that view.
	 */
	private static BackgroundImage load(String name, int viewWidth, int viewHeight) {
		BackgroundImage image = new BackgroundImage();
		image.setViewSize(viewWidth, viewHeight);
		image.setImageName(name);
		image.ensureLoaded();
		return image;
	}
}
