/*
 * Keeps a fixed-size set of Mist instances, sized from the mist density setting, and moves them
 * between an active list and a pool. Half start active and spread across the area, while the rest
 * wait in the pool already reset at the left edge. On each update one pooled mist is released per
 * spawn interval, every active mist moves, and any that no longer overlaps the bounds horizontally
 * is reset and returned to the pool. The active and pooled counts always sum to the total count.
 */
package com.calleza.wallpaper.forest.effects;

import com.calleza.wallpaper.forest.MvpMatrix;
import com.calleza.wallpaper.forest.application.Settings;
import com.calleza.wallpaper.forest.asset.GlobalScale;
import com.calleza.wallpaper.forest.asset.RandomUtil;
import com.calleza.wallpaper.forest.geometry.FloatRect;
import com.calleza.wallpaper.forest.texture.SpriteQuad;
import com.calleza.wallpaper.forest.texture.TextureEntry;
import com.calleza.wallpaper.forest.texture.TextureManager;

public class MistSystem {

    private TextureManager atlas;

    private FloatRect bounds;

    /**
     * Example: density 0.5 gives 0.5 * 20 + 1 = 11; a density of zero or less gives 0, and then no
     * arrays are allocated.
     */
    private int count;
    private Mist[] activeMists;
    private Mist[] pooledMists;
    /**
     * Scratch list for compacting survivors during update; it is empty between calls.
     */
    private Mist[] keptMists;
    private int activeCount;
    private int pooledCount;
    private int keptCount;
    private float spawnTimer;
    private long spawnInterval;

    public MistSystem(TextureManager atlas, FloatRect spawnBoundaries, FloatRect boundaries) {
        // Integer division, so 30 fps gives a spawn every 3 units of accumulated GlobalScale.
        this.spawnInterval = Settings.getDefaultFps() / 10;
        this.atlas = atlas;
        this.bounds = boundaries;
        this.count = Settings.getMistDensityScale() > 0 ? (int) (Settings.getMistDensityScale() * 20) + 1 : 0;
        this.activeCount = 0;
        this.pooledCount = 0;
        this.keptCount = 0;
        if (this.count > 0) {
            this.activeMists = new Mist[this.count];
            this.pooledMists = new Mist[this.count];
            this.keptMists = new Mist[this.count];

            TextureEntry texture = this.atlas.findEntry("mist");
            // Example: 11 mists start 5 active and 6 pooled.
            int activeAmount = this.count / 2;
            int pooledAmount = this.count - activeAmount;
            for (int i = 0; i < activeAmount; i++) {
                Mist instance = new Mist(texture, spawnBoundaries, boundaries);
                instance.start(pickMesh(RandomUtil.randomInt(4) + 1));
                this.activeMists[i] = instance;
            }
            this.activeCount = activeAmount;

            for (int i = 0; i < pooledAmount; i++) {
                this.pooledMists[i] = recycle(new Mist(texture, spawnBoundaries, boundaries));
            }
            this.pooledCount = pooledAmount;
        }
    }

    public void update() {
        if (this.count == 0) {
            return;
        }

        // activeCount below count means at least one mist is pooled, because the two counts always
        // sum to count, so --pooledCount cannot go negative.
        if (spawnTimer >= spawnInterval && this.activeCount < this.count) {
            this.activeMists[this.activeCount++] = this.pooledMists[--this.pooledCount];
            // Subtracting keeps overshoot; the timer advances after the test, so a release happens
            // one update after the interval is reached.
            spawnTimer -= spawnInterval;
        }
        spawnTimer += GlobalScale.getScale();

        for (int i = 0; i < this.activeCount; i++) {
            Mist instance = this.activeMists[i];
            instance.update();
            float halfWidth = instance.getWidth() / 2;
            // Horizontal overlap test with posX treated as the center. Mists only drift right, so
            // in practice failing means passing the right edge.
            boolean isVisible = instance.getX() - halfWidth < this.bounds.right && instance.getX() + halfWidth > this.bounds.left;
            if (isVisible) {
                this.keptMists[this.keptCount++] = instance;
            } else {
                // A mist that left the area is reset to the left edge with a new region before
                // entering the pool, so it is ready to release.
                this.pooledMists[this.pooledCount++] = recycle(instance);
            }
        }
        for (int i = 0; i < this.keptCount; i++) {
            // Copies survivors back in their original order, which is also draw order.
            this.activeMists[i] = this.keptMists[i];
        }
        this.activeCount = this.keptCount;
        this.keptCount = 0;
    }

    public void draw(MvpMatrix matrix) {
        for (int i = 0; i < this.activeCount; i++) {
            this.activeMists[i].draw(matrix);
        }
    }

    private Mist recycle(Mist instance) {
        // Picks a random region so a reused mist usually changes appearance.
        SpriteQuad mesh = pickMesh(RandomUtil.randomInt(4) + 1);
        instance.reset(mesh);
        return instance;
    }

    private SpriteQuad pickMesh(int selection) {
        SpriteQuad mesh;
        switch(selection) {
            case 1:
                mesh = this.atlas.findRegion("mist1");
                break;
            case 2:
                mesh = this.atlas.findRegion("mist2");
                break;
            case 3:
                mesh = this.atlas.findRegion("mist3");
                break;
            case 4:
                mesh = this.atlas.findRegion("mist4");
                break;
            // Any other selection falls back to the first region.
            default:
                mesh = this.atlas.findRegion("mist1");
                break;
        }
        return mesh;
    }

    public void refreshColors() {
        for (int i = 0; i < this.activeCount; i++) {
            this.activeMists[i].refreshColor();
        }
        // Pooled mists are updated as well, so released ones appear in the current color;
        // keptMists is empty here, so every mist is covered.
        for (int i = 0; i < this.pooledCount; i++) {
            this.pooledMists[i].refreshColor();
        }
    }

    public void recalculate() {
        for (int i = 0; i < this.activeCount; i++) {
            this.activeMists[i].recalculate();
        }
        // Covers pooled mists too, so every mist uses the current size setting.
        for (int i = 0; i < this.pooledCount; i++) {
            this.pooledMists[i].recalculate();
        }
    }
}
