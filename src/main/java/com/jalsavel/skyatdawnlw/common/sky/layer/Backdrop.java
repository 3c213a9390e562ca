/*
 * Draws a scene's sky region stretched over the whole canvas. When glow strength is above zero, it
 * then draws the glow region as a band over the sky; each draw is tinted by the colours passed in.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;

/**
 * The sky of a scene ("sky" over the whole canvas) with the glow over the horizon ("glow").
 */
public class Backdrop extends SkyElement {
    private final SkyElement glow;

    public Backdrop(TextureAtlas atlas, ScreenScale screen) {
        super(atlas, "sky", screen);
        glow = new SkyElement(atlas, "glow", screen);
    }

    /**
     * The sky is tinted by the colour scheme's base colour, the glow by its glow colour at its
     * glow strength.
     */
    public void draw(Batch batch, RenderState state, float red, float green, float blue,
                     float glowStrength, float glowRed, float glowGreen, float glowBlue) {
        draw(batch, state.scale, 0, screen.clampedWidth, screen.height, red, green, blue, 1f);
        if (glowStrength > 0) {
            // The glow band is 300 design units tall and starts 480 below the top, so at scale 1
            // it covers 480 to 780 px down, drawn with the glow strength as its alpha.
            glow.draw(batch, state.scale, screen.scale(480), screen.clampedWidth, screen.scale(300),
                    glowRed, glowGreen, glowBlue, glowStrength);
        }
    }
}
