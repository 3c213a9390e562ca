/*
 * Draws the front of the dawn layer: the sun halo when it is enabled, then the rainbow, then the
 * clouds, so the clouds cover the other two. create builds all three from the dawn atlas, and
 * render depends on it having run, since the fields stay null until then. Every tint comes from
 * the dawn sky colour scheme, read again each frame, so a settings change shows on the next frame.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer.dawn;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.layer.effect.RainbowEffect;
import com.jalsavel.skyatdawnlw.common.settings.option.HazeColorScheme;
import com.jalsavel.skyatdawnlw.common.settings.option.LightningMode;
import com.jalsavel.skyatdawnlw.common.sky.layer.Clouds;
import com.jalsavel.skyatdawnlw.common.sky.layer.Halo;
import com.jalsavel.skyatdawnlw.common.sky.layer.LayerLoadParams;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyPart;

public class DawnEffects extends SkyPart {
    private Halo halo;
    private RainbowEffect rainbow;
    private Clouds clouds;

    public DawnEffects() {
        super(DawnLayer.ATLAS);
    }

    @Override
    protected void create(TextureAtlas atlas, LayerLoadParams params) {
        halo = new Halo(atlas, screen, 0.3f, 560);
        // The dawn rainbow follows the rainbow setting instead of the noon one.
        rainbow = new RainbowEffect(atlas, params) {
            @Override
            protected LightningMode mode() {
                return config.rainbow;
            }
        };
        clouds = new Clouds(atlas, "cloud", screen, 80, 520);
    }

    @Override
    public void render(SpriteBatch spriteBatch, RenderState renderState, float delta) {
        HazeColorScheme colors = config.dawnSkyColor;
        if (config.halo) {
            // The halo brightness is fixed at 1 here, while the evening halo reads a brightness
            // setting. The halo takes the glow colour of the scheme, and the clouds below take its
            // base colour.
            halo.draw(spriteBatch, renderState, delta, config.haloSpeed.speed, 1f,
                    colors.glowRed, colors.glowGreen, colors.glowBlue);
        }
        rainbow.render(spriteBatch, renderState, delta);
        // Unlike the evening and early-dawn clouds, the density here comes from the cloud amount
        // setting rather than a fixed 1.
        clouds.draw(spriteBatch, renderState, delta, config.cloudSpeed.speed,
                config.cloudDirection.direction, config.cloudAmount.density,
                colors.baseRed, colors.baseGreen, colors.baseBlue);
    }
}
