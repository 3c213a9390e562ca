/*
 * Draws the front of the sunset layer: the stars, then the sun halo, then the clouds, each reading
 * the evening settings every frame. Stars and halo can each be switched off, but the clouds always
 * draw. The halo is tinted with the evening glow colour, and the clouds take the base colour.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer.evening;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.settings.option.SunColorScheme;
import com.jalsavel.skyatdawnlw.common.sky.layer.Clouds;
import com.jalsavel.skyatdawnlw.common.sky.layer.Halo;
import com.jalsavel.skyatdawnlw.common.sky.layer.LayerLoadParams;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyPart;
import com.jalsavel.skyatdawnlw.common.sky.layer.Stars;

public class EveningEffects extends SkyPart {
    private Stars stars;
    private Halo halo;
    private Clouds clouds;

    public EveningEffects() {
        super(EveningLayer.ATLAS);
    }

    @Override
    protected void create(TextureAtlas atlas, LayerLoadParams params) {
        stars = new Stars(atlas, screen);
        halo = new Halo(atlas, screen, 0.7f, 600);
        clouds = new Clouds(atlas, "cloud", screen, 100, 540);
    }

    @Override
    public void render(SpriteBatch spriteBatch, RenderState renderState, float delta) {
        SunColorScheme colors = config.eveningSkyColor;
        if (config.eveningSkyStars) {
            // Here the stars always sparkle and stay white, while the night layer takes both
            // sparkle and colour from settings.
            stars.draw(spriteBatch, renderState, delta, true, 1f, 1f, 1f);
        }
        if (config.eveningSkyHalo) {
            halo.draw(spriteBatch, renderState, delta, config.eveningSkyHaloSpeed.speed,
                    config.eveningSkyHaloBrightness.brightness,
                    colors.glowRed, colors.glowGreen, colors.glowBlue);
        }
        // The density is fixed at 1; only speed and direction come from settings.
        clouds.draw(spriteBatch, renderState, delta, config.eveningSkyCloudSpeed.speed,
                config.eveningSkyCloudDirection.direction, 1f,
                colors.baseRed, colors.baseGreen, colors.baseBlue);
    }
}
