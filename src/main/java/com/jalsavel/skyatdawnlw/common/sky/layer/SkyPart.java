/*
 * Gives each scene part its atlas. provider lists that atlas for loading; init, run once it is
 * loaded, stores the settings and screen, smooths the atlas when the scene is high-detail, and
 * then calls create, where a subclass builds its drawing elements.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.loading.LayerLoaderParameters;
import com.jalsavel.skyatdawnlw.common.render.loading.ResourceId;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

/**
 * A part of a time-of-day scene, drawn from its scene's atlas. Settings are read on every render,
 * so a change shows at once.
 */
public abstract class SkyPart extends SkyLayer {
    private final String atlasPath;
    /**
     * Set in init and null until then, so create and render must come after it.
     */
    protected SkySettings config;
    protected ScreenScale screen;

    protected SkyPart(String atlasPath) {
        this.atlasPath = atlasPath;
    }

    @Override
    protected void init(AssetManager assetManager, Context context, SkySettings config,
                        ScreenScale screen, AssetSkyLayer scene) {
        this.config = config;
        this.screen = screen;
        // get expects the atlas to be loaded already; the provider's asset list is what queues it.
        TextureAtlas atlas = assetManager.get(atlasPath, TextureAtlas.class);
        // A scene that loads in high quality draws its atlas smoothed, as the hills do.
        if (scene.highDetail) {
            // The filter is set on the atlas's shared textures, so it applies to anything else
            // that draws from that atlas.
            for (Texture texture : atlas.getTextures()) {
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
        }
        // create comes last, so subclasses can use config and screen inside it.
        create(atlas, new LayerLoadParams(context, config, screen, scene));
    }

    protected abstract void create(TextureAtlas atlas, LayerLoadParams params);

    SkyLayerProvider provider() {
        return new SkyLayerProvider() {
            @Override
            public Array<AssetDescriptor> getLayerAssets(ResourceId resourceId,
                                                         LayerLoaderParameters<SkyLayer> parameter) {
                return createAssetList(new AssetDescriptor<TextureAtlas>(atlasPath, TextureAtlas.class));
            }
        };
    }
}
