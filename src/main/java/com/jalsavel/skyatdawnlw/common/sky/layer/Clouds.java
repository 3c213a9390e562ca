/*
 * Keeps six clouds with fixed sizes and starting spots. Each draw moves all of them, wraps each
 * one round the canvas edges, and draws only the first share asked for.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;

import java.util.Random;

/**
 * A band of clouds drifting across the sky and wrapping round at the canvas edges.
 */
public class Clouds extends SkyElement {
    private static final int COUNT = 6;
    private final float[] x = new float[COUNT];
    private final float[] y = new float[COUNT];
    private final float[] width = new float[COUNT];

    /**
     * top and bottom bound the band, in design units from the top of the screen.
     */
    public Clouds(TextureAtlas atlas, String name, ScreenScale screen, float top, float bottom) {
        super(atlas, name, screen);
        // The same layout every time, spread over the canvas.
        Random random = new Random(COUNT);
        for (int i = 0; i < COUNT; i++) {
            width[i] = screen.scale(140 + random.nextInt(120));
            // Each cloud starts somewhere in its own sixth of the canvas: cloud 2 with a random
            // 0.5 on a 600 px canvas sits at 250.
            x[i] = (i + random.nextFloat()) * screen.clampedWidth / COUNT;
            y[i] = screen.scale(top + random.nextFloat() * (bottom - top));
        }
    }

    /**
     * Moves every cloud speed × 6 design units a second in direction (1 to the right, -1 to the
     * left) and draws the first amount share of them, tinted.
     */
    public void draw(Batch batch, RenderState state, float delta, float speed, int direction,
                     float amount, float red, float green, float blue) {
        // amount 0.5 shows 3 clouds; hidden clouds still move, so they reappear wherever the drift
        // took them.
        int shown = Math.round(COUNT * amount);
        float span = screen.clampedWidth;
        for (int i = 0; i < COUNT; i++) {
            // the lower clouds are nearer and move faster
            x[i] += screen.scale(speed * 6f) * direction * delta * (1f + (i % 3) * 0.25f);
            // A cloud past the right edge jumps to just off the left edge, and the reverse: width
            // 200 at x 601 on a 600 canvas goes to -199.
            if (x[i] > span) {
                x[i] -= span + width[i];
            } else if (x[i] < -width[i]) {
                x[i] += span + width[i];
            }
            if (i < shown) {
                draw(batch, state.scale + x[i], y[i], width[i], width[i] * 0.4f, red, green, blue, 1f);
            }
        }
    }
}
