/*
 * Builds its three sublayers in init from assets that are already loaded, all sharing one
 * LayerLoadParams. The parent passed to init must be a WeatherLayer, because its settings are
 * handed on to CloudLayer. render skips the clouds when renderState.lowPower is set. It multiplies
 * the batch RGB by noonSkyColor's base factors for the sprite layer only. onPause returns the
 * provider that lists the three assets init reads.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.effect;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.sky.layer.AssetSkyLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.LayerLoadParams;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayerProvider;
import com.jalsavel.skyatdawnlw.common.render.loading.LayerLoaderParameters;
import com.jalsavel.skyatdawnlw.common.render.loading.ResourceId;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.MoonColorScheme;

/**
 * Draws the weather clouds, a tinted sprite layer and the rainbow, in that order, each from
 * an asset that must already be in the AssetManager.
 */
public class SkyEffectLayer extends SkyLayer {
    private SpriteLayer spriteLayer;
    private CloudLayer cloudLayer;
    private RainbowEffect thunderLayer;
    /**
     * Taken from the parent WeatherLayer in init and used only to construct the CloudLayer.
     */
    private WeatherSettings settings3;
    private SkySettings skyState;
    private final Color tintColor = new Color();
    private final Color savedColor = new Color();

    @Override
    protected void init(AssetManager assetManager, Context context, SkySettings settings, ScreenScale settings2, AssetSkyLayer parent) {
        this.skyState = settings;
        // The cast throws ClassCastException if the parent is any other kind of AssetSkyLayer.
        this.settings3 = ((WeatherLayer) parent).settings;
        LayerLoadParams loadSettings = new LayerLoadParams(context, settings, settings2, parent);
        this.thunderLayer = new RainbowEffect(assetManager.get(RainbowEffect.ASSET), loadSettings);
        this.spriteLayer = new SpriteLayer(assetManager.get(SpriteLayer.ASSET), loadSettings);
        this.cloudLayer = new CloudLayer(assetManager.get(CloudLayer.ASSET), this.settings3, loadSettings);
    }

    @Override
    public void render(SpriteBatch spriteBatch, RenderState renderState, float deltaTime) {
        if (!renderState.lowPower) {
            this.cloudLayer.render(spriteBatch, renderState, deltaTime);
        }
        MoonColorScheme colorScheme = this.skyState.noonSkyColor;
        Color baseColor = spriteBatch.getColor();
        // The original colour is copied first, because it is needed again after the tint is set.
        // For example, white with baseRed 0.8 gives red 0.8, and alpha is kept.
        this.savedColor.set(baseColor);
        this.tintColor.set(baseColor.r * colorScheme.baseRed, baseColor.g * colorScheme.baseGreen, baseColor.b * colorScheme.baseBlue, baseColor.a);
        spriteBatch.setColor(this.tintColor);
        this.spriteLayer.render(spriteBatch, renderState, deltaTime);
        spriteBatch.setColor(this.savedColor);
        // Drawn after the restore, so the rainbow is never tinted.
        this.thunderLayer.render(spriteBatch, renderState, deltaTime);
    }

    /**
     * Lists the same three descriptors that init fetches with assetManager.get. get fails for any
     * asset that has not been loaded, so these must be loaded before init runs.
     */
    public static SkyLayerProvider onPause() {
        return new SkyLayerProvider() {
            @Override
            public Array<AssetDescriptor> getLayerAssets(ResourceId resId, LayerLoaderParameters<SkyLayer> params) {
                return SkyEffectLayer.createAssetList(CloudLayer.ASSET, SpriteLayer.ASSET, RainbowEffect.ASSET);
            }
        };
    }
}
