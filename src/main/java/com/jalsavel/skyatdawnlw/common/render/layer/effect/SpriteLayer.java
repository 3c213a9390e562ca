/*
 * Render layer that draws the noon halo only while the halo setting is on. On every frame, it
 * takes the colour from the halo tint setting and the speed and brightness from their matching
 * settings.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.effect;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.RenderLayer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.settings.option.LightTint;
import com.jalsavel.skyatdawnlw.common.sky.layer.Halo;
import com.jalsavel.skyatdawnlw.common.sky.layer.LayerLoadParams;

/**
 * The noon sun's halo, as the noon halo settings say. SkyEffectLayer tints it by the noon colours.
 */
public class SpriteLayer extends RenderLayer {
    public static final AssetDescriptor<TextureAtlas> ASSET = RainbowEffect.ASSET;
    /**
     * Warm and cool halo tints; every other tint value draws the halo white.
     */
    private static final Color YELLOW = new Color(1f, 0.93f, 0.6f, 1f);
    private static final Color BLUE = new Color(0.7f, 0.84f, 1f, 1f);
    private final Halo halo;

    public SpriteLayer(TextureAtlas atlas, LayerLoadParams params) {
        super(params);
        halo = new Halo(atlas, screen, 0.65f, 180);
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float delta) {
        if (config.noonSkyHalo) {
            LightTint tint = config.noonSkyHaloColor;
            // For example, LightTint.BLUE gives 0.7, 0.84 and 1, passed as red, green and blue.
            // Any other tint, null included, gives white.
            Color color = tint == LightTint.YELLOW ? YELLOW : tint == LightTint.BLUE ? BLUE : Color.WHITE;
            halo.draw(batch, state, delta, config.noonSkyHaloSpeed.speed,
                    config.noonSkyHaloBrightness.brightness, color.r, color.g, color.b);
        }
    }
}
