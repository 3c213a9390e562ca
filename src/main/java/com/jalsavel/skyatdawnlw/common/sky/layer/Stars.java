/*
 * Places 60 stars once, from a fixed seed, across the canvas and the top 620 design units. Each
 * star is drawn tinted; its alpha waves on its own phase when sparkling and stays full otherwise.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;

import java.util.Random;

/**
 * Stars ("star") over the upper sky, each twinkling at its own pace when sparkling.
 */
public class Stars extends SkyElement {
    private static final int COUNT = 60;
    private final float[] x = new float[COUNT];
    private final float[] y = new float[COUNT];
    private final float[] size = new float[COUNT];
    private final float[] phase = new float[COUNT];
    private float time;

    public Stars(TextureAtlas atlas, ScreenScale screen) {
        super(atlas, "star", screen);
        // Seeding with COUNT gives the same star field on every construction.
        Random random = new Random(COUNT);
        for (int i = 0; i < COUNT; i++) {
            x[i] = random.nextFloat() * screen.clampedWidth;
            y[i] = screen.scale(random.nextFloat() * 620);
            // Sizes run from 3 to 7 design units.
            size[i] = screen.scale(3 + random.nextFloat() * 4);
            phase[i] = random.nextFloat() * MathUtils.PI2;
        }
    }

    public void draw(Batch batch, RenderState state, float delta, boolean sparkling,
                     float red, float green, float blue) {
        time += delta;
        for (int i = 0; i < COUNT; i++) {
            // Sparkling alpha runs from 0.2 to 1 and repeats about every 2.1 seconds; time
            // advances even when the stars are not sparkling.
            float alpha = sparkling ? 0.6f + 0.4f * MathUtils.sin(time * 3f + phase[i]) : 1f;
            draw(batch, state.scale + x[i], y[i], size[i], size[i], red, green, blue, alpha);
        }
    }
}
