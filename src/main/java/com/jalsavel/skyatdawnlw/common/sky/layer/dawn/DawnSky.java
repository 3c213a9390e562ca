/*
 * Fills the sunrise background with a Backdrop. It is built from the dawn atlas in create and
 * drawn each frame in render. Its colours come from the same dawn scheme that DawnEffects uses:
 * the base colour, plus the glow with its strength. This keeps the sky, the halo and the clouds
 * matched.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer.dawn;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.settings.option.HazeColorScheme;
import com.jalsavel.skyatdawnlw.common.sky.layer.Backdrop;
import com.jalsavel.skyatdawnlw.common.sky.layer.LayerLoadParams;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyPart;

public class DawnSky extends SkyPart {
    private Backdrop backdrop;

    public DawnSky() {
        super(DawnLayer.ATLAS);
    }

    @Override
    protected void create(TextureAtlas atlas, LayerLoadParams params) {
        backdrop = new Backdrop(atlas, screen);
    }

    @Override
    public void render(SpriteBatch spriteBatch, RenderState renderState, float delta) {
        HazeColorScheme colors = config.dawnSkyColor;
        backdrop.draw(spriteBatch, renderState, colors.baseRed, colors.baseGreen, colors.baseBlue,
                colors.glowStrength, colors.glowRed, colors.glowGreen, colors.glowBlue);
    }
}
