/*
 * Draws the noon sky through a Backdrop, built in create from the afternoon atlas. Each frame it
 * is tinted by the noonSkyColor setting's base and glow colours, so a colour change shows on the
 * next frame.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer.afternoon;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.settings.option.MoonColorScheme;
import com.jalsavel.skyatdawnlw.common.sky.layer.Backdrop;
import com.jalsavel.skyatdawnlw.common.sky.layer.LayerLoadParams;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyPart;

public class AfternoonSky extends SkyPart {
    private Backdrop backdrop;

    public AfternoonSky() {
        super(AfternoonLayer.ATLAS);
    }

    @Override
    protected void create(TextureAtlas atlas, LayerLoadParams params) {
        // screen has already been set by init when create runs.
        backdrop = new Backdrop(atlas, screen);
    }

    @Override
    public void render(SpriteBatch spriteBatch, RenderState renderState, float delta) {
        MoonColorScheme colors = config.noonSkyColor;
        backdrop.draw(spriteBatch, renderState, colors.baseRed, colors.baseGreen, colors.baseBlue,
                colors.glowStrength, colors.glowRed, colors.glowGreen, colors.glowBlue);
    }
}
