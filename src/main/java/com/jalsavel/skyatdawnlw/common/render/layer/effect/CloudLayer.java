/*
 * Render layer that draws the noon clouds each frame with the speed, direction and amount from the
 * noon cloud settings.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.effect;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.RenderLayer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.sky.layer.Clouds;
import com.jalsavel.skyatdawnlw.common.sky.layer.LayerLoadParams;

/**
 * The noon clouds, drifting as the noon cloud settings say.
 */
public class CloudLayer extends RenderLayer {
    // the afternoon atlas holds the clouds, the halo and the rainbow
    public static final AssetDescriptor<TextureAtlas> ASSET = RainbowEffect.ASSET;
    private final Clouds clouds;

    public CloudLayer(TextureAtlas atlas, WeatherSettings weather, LayerLoadParams params) {
        super(params);
        // Built once, in the constructor, from the atlas's "cloud" regions for this screen.
        clouds = new Clouds(atlas, "cloud", screen, 60, 480);
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float delta) {
        // The settings are read on every call rather than cached, so a changed noon setting shows
        // on the next frame.
        clouds.draw(batch, state, delta, config.noonSkyCloudSpeed.speed,
                config.noonSkyCloudDirection.direction, config.noonSkyCloudAmount.density, 1f, 1f, 1f);
    }
}
