/*
 * Draws the drifting clouds in front of the sky before sunrise, built in create from the
 * early-dawn atlas. Speed and direction come from the early-dawn cloud settings, while the density
 * is held at 1. Unlike the dawn clouds, no amount setting applies here.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer.earlydawn;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.settings.option.StarColorScheme;
import com.jalsavel.skyatdawnlw.common.sky.layer.Clouds;
import com.jalsavel.skyatdawnlw.common.sky.layer.LayerLoadParams;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyPart;

public class EarlyDawnClouds extends SkyPart {
    private Clouds clouds;

    public EarlyDawnClouds() {
        super(EarlyDawnLayer.ATLAS);
    }

    @Override
    protected void create(TextureAtlas atlas, LayerLoadParams params) {
        clouds = new Clouds(atlas, "cloud", screen, 120, 560);
    }

    @Override
    public void render(SpriteBatch spriteBatch, RenderState renderState, float delta) {
        StarColorScheme colors = config.earlyDawnSkyColor;
        // The tint is the base colour of the scheme, the same one EarlyDawnSky passes to its
        // backdrop.
        clouds.draw(spriteBatch, renderState, delta, config.earlyDawnSkyCloudSpeed.speed,
                config.earlyDawnSkyCloudDirection.direction, 1f,
                colors.baseRed, colors.baseGreen, colors.baseBlue);
    }
}
