/*
 * Draws the halo region centred on a fixed point, with its size and alpha rising and falling on a
 * sine of time, which advances by delta times speed.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;

/**
 * The sun's halo ("halo"), pulsing slowly.
 */
public class Halo extends SkyElement {
    private final float centerX;
    private final float centerY;
    private float time;

    /**
     * The centre is at x, a share of the canvas width, and y, in design units from the top.
     */
    public Halo(TextureAtlas atlas, ScreenScale screen, float x, float y) {
        super(atlas, "halo", screen);
        centerX = screen.clampedWidth * x;
        centerY = screen.scale(y);
    }

    /**
     * speed is in pulses a second; brightness is the alpha at the top of a pulse.
     */
    public void draw(Batch batch, RenderState state, float delta, float speed, float brightness,
                     float red, float green, float blue) {
        time += delta * speed;
        // pulse runs from 0.5 to 1, so alpha goes from half to full brightness and size from 95%
        // to 100% of 320 design units; speed 0.25 gives one pulse every four seconds.
        float pulse = 0.75f + 0.25f * MathUtils.sin(time * MathUtils.PI2);
        float size = screen.scale(320) * (0.9f + 0.1f * pulse);
        // Offsetting by half the size keeps the centre in place while the halo grows.
        draw(batch, state.scale + centerX - size / 2, centerY - size / 2, size, size,
                red, green, blue, brightness * pulse);
    }
}
