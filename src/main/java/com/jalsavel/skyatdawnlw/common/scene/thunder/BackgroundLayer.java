/*
 * An abstract sky layer that draws one backdrop sprite from a texture whose path the subclass
 * supplies. createLoader's provider asks for that texture by path. init then fetches it by the
 * same path and wraps a fixed region of it in a HillSprite. render scrolls the backdrop across the
 * spare width by renderState.fraction. When the transition is not blended, it draws the backdrop
 * with blending off.
 */
package com.jalsavel.skyatdawnlw.common.scene.thunder;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.sprite.HillSprite;
import com.jalsavel.skyatdawnlw.common.sky.layer.AssetSkyLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayerProvider;
import com.jalsavel.skyatdawnlw.common.render.loading.LayerLoaderParameters;
import com.jalsavel.skyatdawnlw.common.render.loading.ResourceId;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

public abstract class BackgroundLayer extends SkyLayer {
    /**
     * Null until init runs, so render must not be called before init.
     */
    protected HillSprite backdrop;
    protected SkySettings skyConfig;

    /**
     * Returns the texture path. init and createLoader both use it, so both must get the same value.
     */
    protected abstract String getTexturePath();

    @Override
    protected void init(AssetManager assetManager, Context context, SkySettings skySettings,
                        ScreenScale screenScale, AssetSkyLayer parent) {
        this.skyConfig = skySettings;
        // Cuts a 965 by 974 region from the texture's origin and scales it with
        // screenScale.heightFactor.
        this.backdrop = new HillSprite(context, new TextureRegion(
                assetManager.get(getTexturePath(), Texture.class), 0, 0, 965, 974),
                screenScale, screenScale.heightFactor, 1.0f);
    }

    /**
     * Final, and the path is read when getLayerAssets runs, so the descriptor always matches what
     * init later fetches.
     */
    public final SkyLayerProvider createLoader() {
        return new SkyLayerProvider() {
            @Override
            public com.badlogic.gdx.utils.Array<AssetDescriptor> getLayerAssets(ResourceId resId, LayerLoaderParameters<SkyLayer> params) {
                return createAssetList(new AssetDescriptor(
                        BackgroundLayer.this.getTexturePath(), Texture.class));
            }
        };
    }

    @Override
    public void render(SpriteBatch spriteBatch, RenderState renderState, float deltaTime) {
        // The batch must already be begun on entry. Ending it here flushes earlier draws with
        // their own blend state, so the blend change touches only the backdrop.
        spriteBatch.end();
        HillSprite band = this.backdrop;
        float fraction = renderState.fraction;
        float total = ((float) renderState.width) - band.width;
        // For example, width 1080 and band width 1500 give total -420. Fraction 0.5 then gives x
        // -210, which moves the wider band left.
        float x = fraction * total;
        boolean disableBlend = !renderState.transition.blended;
        if (disableBlend) {
            spriteBatch.disableBlending();
        }
        spriteBatch.begin();
        band.drawScrolled(spriteBatch, x, 0.0f);
        spriteBatch.end();
        if (disableBlend) {
            spriteBatch.enableBlending();
        }
        // Begins the batch again, so the caller gets it back in the begun state it passed in.
        spriteBatch.begin();
    }
}
