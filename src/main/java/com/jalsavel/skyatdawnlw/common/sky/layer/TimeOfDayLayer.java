/*
 * Builds a time-of-day sky scene from two lists of part classes. The back list loads in the
 * content phase and the front list in the overlay phase, and each part is fetched into its array,
 * in list order, once its phase is loaded. Rendering sets the scene's palette on the render state,
 * which WeatherLayer reads to decide whether fireflies show, then draws the back parts and the
 * front parts in that order. Disposing unloads every part of both lists.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.loading.AssetCounter;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;

import java.util.HashMap;
import java.util.Map;

/**
 * A sky scene for a time of day: its back parts load in the first phase, the parts drawn over
 * them in the second. Each frame it sets its palette, which tints the hills.
 */
public abstract class TimeOfDayLayer extends AssetSkyLayer {
    private final SkyPalette palette;
    /**
     * Parallel to back and front: slot i of each array is filled from class i.
     */
    private final Class[] backClasses;
    private final Class[] frontClasses;
    protected final SkyLayer[] back;
    protected final SkyLayer[] front;

    protected TimeOfDayLayer(Context context, SkySettings config, ScreenScale scale,
                             boolean highDetail, SkyPalette palette,
                             Class[] backClasses, Class[] frontClasses) {
        super(context, config, scale, highDetail);
        this.palette = palette;
        this.backClasses = backClasses;
        this.frontClasses = frontClasses;
        back = new SkyLayer[backClasses.length];
        front = new SkyLayer[frontClasses.length];
    }

    /**
     * The registry entries of the given parts, each loading its atlas.
     */
    protected static Map<Class<? extends SkyLayer>, SkyLayerProvider> providers(SkyPart... parts) {
        // Keyed by each part's runtime class, so when two parts share a class only the later one's
        // provider remains.
        Map<Class<? extends SkyLayer>, SkyLayerProvider> map = new HashMap<>();
        for (SkyPart part : parts) {
            map.put(part.getClass(), part.provider());
        }
        return map;
    }

    @Override
    protected void loadContentWithCallback(AssetManager assetManager, AssetCounter assetCounter) {
        // Only the back classes are queued here; the front classes wait for the overlay phase.
        for (Class part : backClasses) {
            loadAssetAsync(assetManager, part, assetCounter);
        }
    }

    @Override
    protected void onContentLoaded(AssetManager assetManager) {
        for (int i = 0; i < back.length; i++) {
            back[i] = getAsset(assetManager, backClasses[i]);
        }
    }

    @Override
    protected void loadOverlayWithCallback(AssetManager assetManager, AssetCounter assetCounter) {
        for (Class part : frontClasses) {
            loadAssetAsync(assetManager, part, assetCounter);
        }
    }

    @Override
    protected void onOverlayLoaded(AssetManager assetManager) {
        for (int i = 0; i < front.length; i++) {
            front[i] = getAsset(assetManager, frontClasses[i]);
        }
    }

    @Override
    protected void onDisposeAssets(AssetManager assetManager) {
        // Both lists are unloaded, whichever phase the scene reached.
        for (Class part : backClasses) {
            unloadAsset(assetManager, part);
        }
        for (Class part : frontClasses) {
            unloadAsset(assetManager, part);
        }
    }

    @Override
    public void render(SpriteBatch spriteBatch, RenderState renderState, float delta) {
        // Set every frame before drawing, so whichever scene renders last in a frame decides the
        // palette that the hills and fireflies see.
        renderState.transition.palette = palette;
        renderContent(spriteBatch, renderState, delta);
        renderOverlay(spriteBatch, renderState, delta);
    }

    @Override
    protected void renderContent(SpriteBatch spriteBatch, RenderState renderState, float delta) {
        for (SkyLayer part : back) {
            renderLayer(part, spriteBatch, renderState, delta);
        }
    }

    @Override
    protected void renderOverlay(SpriteBatch spriteBatch, RenderState renderState, float delta) {
        for (SkyLayer part : front) {
            renderLayer(part, spriteBatch, renderState, delta);
        }
    }
}
