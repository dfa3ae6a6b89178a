/*
 * Keeps a fixed pool of fireflies split between an active array, which is updated and drawn, and
 * an idle array of respawned ones. The constructor makes half the pool active and the rest idle.
 * Each update() moves every idle firefly back into active, advances them all, and respawns the
 * dead ones into idle. For a positive pool size, the active and idle counts always sum to the pool
 * size from Settings. A firefly that dies is therefore skipped by the next draw() and rejoins on
 * the following update.
 */
package com.calleza.wallpaper.forest.effects;

import com.calleza.wallpaper.forest.MvpMatrix;
import com.calleza.wallpaper.forest.application.Settings;
import com.calleza.wallpaper.forest.asset.RandomUtil;
import com.calleza.wallpaper.forest.geometry.FloatRect;
import com.calleza.wallpaper.forest.texture.SpriteQuad;
import com.calleza.wallpaper.forest.texture.TextureEntry;
import com.calleza.wallpaper.forest.texture.TextureManager;

public class FireflySwarm {
    private TextureManager atlas;       // the texture atlas
    private int fireflyCount;           // the total number of fireflies

    private Firefly[] active;           // the active fireflies
    private Firefly[] idle;             // the idle fireflies
    /**
     * Scratch array reused by each update to compact the living fireflies; survivorCount is back
     * to zero after every update.
     */
    private Firefly[] survivors;        // the fireflies still alive after the update

    private int activeCount;            // the number of active fireflies
    private int idleCount;              // the number of idle fireflies
    private int survivorCount;          // the number of surviving fireflies

    public FireflySwarm(TextureManager atlas, FloatRect animationArea) {
        this.atlas = atlas;
        fireflyCount = Settings.getFireflyCount();
        activeCount = 0;
        idleCount = 0;
        survivorCount = 0;

        // With a zero or negative count the arrays stay null, but both counts stay zero, so
        // update(), draw() and rescale() never index them.
        if (fireflyCount <= 0)
            return;

        // create fireflies
        active = new Firefly[fireflyCount];
        idle = new Firefly[fireflyCount];
        survivors = new Firefly[fireflyCount];

        TextureEntry fireflyStrip = atlas.findEntry("fireflies");

        // initialize the active fireflies
        int activeAmount = fireflyCount / 2;
        // The odd one goes to idle: 5 fireflies give 2 active and 3 idle.
        int idleAmount = fireflyCount - activeAmount;

        for (int i = 0; i < activeAmount; ++i) {
            Firefly firefly = new Firefly(fireflyStrip, animationArea);
            firefly.start(pickFrame(RandomUtil.randomInt(4) + 1));
            this.active[i] = firefly;
        }

        activeCount = activeAmount;

        for (int i = 0; i < idleAmount; ++i) {
            this.idle[i] = respawn(new Firefly(fireflyStrip, animationArea));
        }

        idleCount = idleAmount;
    }

    // updates the fireflies
    public void update() {
        if (fireflyCount == 0)
            return;

        // Since active plus idle equals the pool size, amount equals idleCount, so this drains the
        // idle stack from its top; for example, 2 active and 3 idle become 5 active and 0 idle.
        if (activeCount < fireflyCount) {
            int amount = fireflyCount - activeCount;

            for (int i = 0; i < amount; ++i) {
                active[activeCount++] = idle[--idleCount];
            }
        }

        for (int i = 0; i < activeCount; ++i) {
            Firefly firefly = active[i];
            firefly.update();

            // Survivors keep their relative order, while dead fireflies are reset with a new
            // random frame and pushed onto idle.
            if (firefly.isAlive())
                survivors[survivorCount++] = firefly;
            else
                idle[idleCount++] = respawn(firefly);
        }

        for (int i = 0; i < survivorCount; ++i) {
            active[i] = survivors[i];
        }

        activeCount = survivorCount;
        survivorCount = 0;
    }

    // draws the fireflies
    public void draw(MvpMatrix mvp) {
        for (int i = 0; i < activeCount; ++i) {
            active[i].draw(mvp);
        }
    }

    // respawn the firefly
    private Firefly respawn(Firefly firefly) {
        firefly.reset(pickFrame(RandomUtil.randomInt(4) + 1));
        return firefly;
    }

    // picks the specified frame
    private SpriteQuad pickFrame(int index) {
        // Indexes 1 to 4 pick the matching frame; any other value falls back to firefly1.
        switch (index) {
            case 1:
                return atlas.findRegion("firefly1");
            case 2:
                return atlas.findRegion("firefly2");
            case 3:
                return atlas.findRegion("firefly3");
            case 4:
                return atlas.findRegion("firefly4");
            default:
                return atlas.findRegion("firefly1");
        }
    }

    /**
     * Idle fireflies are rescaled too, because the next update moves them back into the active
     * array.
     */
    public void rescale() {
        // rescale all active and idle fireflies
        for (int i = 0; i < activeCount; ++i) {
            active[i].rescale();
        }
        for (int i = 0; i < idleCount; ++i) {
            idle[i].rescale();
        }
    }
}
