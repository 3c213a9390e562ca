/*
 * Base layer for clock faces that load their drawable FontClockFace parts through the
 * AssetManager, keyed by asset class and screen size. loadStages drives two counted load rounds.
 * Subclasses queue the first assets in loadAndRun, build from them in createLoader and queue the
 * rest in onLoadComplete, and finally onAssetsLoaded runs. Every queued asset gets a
 * LayerParameter carrying this layer, its context, settings, screen and the shared FadeState, so
 * loaded parts can reach their parent. Rendering and disposal hooks are left to subclasses.
 */
package com.jalsavel.skyatdawnlw.common.render.clock;

import android.content.Context;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderLayer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.loading.AssetCounter;
import com.jalsavel.skyatdawnlw.common.render.loading.LayerLoaderParameters;
import com.jalsavel.skyatdawnlw.common.render.loading.LoadCallback;
import com.jalsavel.skyatdawnlw.common.render.loading.ResourceId;
import com.jalsavel.skyatdawnlw.common.layer.loader.LayerParameter;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

public abstract class AssetClockFace extends RenderLayer {
    /**
     * One FadeState instance is handed to every loader parameter, so all parts of this face share
     * it.
     */
    private FadeState fade = new FadeState();

    protected AssetClockFace(Context context, SkySettings config, ScreenScale screen) {
        super(context, config, screen);
    }

    protected AssetClockFace(LayerLoaderParameters parameters) {
        super(parameters);
    }

    protected AssetLoaderParameters<FontClockFace> createLoader(AssetCounter loadedCallback) {
        LayerParameter loaderParameters = new LayerParameter(context, config, screen, this, fade);
        loaderParameters.loadedCallback = loadedCallback;
        return loaderParameters;
    }

    protected <T extends FontClockFace> T getAsset(AssetManager assets, Class<T> assetClass) {
        return assets.get(getAssetPath(assetClass));
    }

    /**
     * The id is built from the class plus the screen width and height.
     */
    protected String getAssetPath(Class assetClass) {
        return ResourceId.buildId(assetClass, screen.width, screen.height);
    }

    protected abstract void createLoader(AssetManager assets);

    /**
     * Stage one: loadAndRun queues on firstCounter. When that completes, createLoader runs,
     * firstStage is notified and onLoadComplete queues the rest on finalCounter. When those
     * complete, onAssetsLoaded runs, then secondStage.
     */
    protected void loadStages(final AssetManager assets, final LoadCallback firstStage, final LoadCallback secondStage) {
        final AssetCounter finalCounter = new AssetCounter() {
            @Override
            protected void onAllLoaded(AssetManager assets) {
                onAssetsLoaded(assets);
                secondStage.onLoaded(assets);
            }
        };
        final AssetCounter firstCounter = new AssetCounter() {
            @Override
            protected void onAllLoaded(AssetManager assets) {
                createLoader(assets);
                firstStage.onLoaded(assets);
                onLoadComplete(assets, finalCounter);
                // The final round's counting is closed only after onLoadComplete has queued and
                // counted its assets.
                finalCounter.finishCounting(assets);
            }
        };

        loadAndRun(assets, firstCounter);
        // Counting is closed only after loadAndRun has queued and counted every first-round asset.
        firstCounter.finishCounting(assets);
    }

    protected abstract void loadAndRun(AssetManager assets, AssetCounter counter);

    /**
     * Loads the asset as a FontClockFace with a fresh loader parameter bound to this counter, then
     * counts it as pending on that counter.
     */
    protected void loadAsset(AssetManager assets, Class assetClass, AssetCounter counter) {
        assets.load(getAssetPath(assetClass), FontClockFace.class, createLoader(counter));
        counter.incrementPending();
    }

    /**
     * Skips null, so subclasses can draw before a given part has loaded, or without it.
     */
    protected void drawAsset(FontClockFace asset, SpriteBatch batch, RenderState renderState, float delta) {
        if (asset != null) {
            asset.draw(batch, renderState, delta);
        }
    }

    protected abstract void onAssetsLoaded(AssetManager assets);

    protected abstract void onLoadComplete(AssetManager assets, AssetCounter finalCounter);

    /**
     * Only loaded paths are unloaded, so calling this for a part that was never loaded, or is
     * already unloaded, does nothing.
     */
    protected void unloadAsset(final AssetManager assets, Class assetClass) {
        final String path = getAssetPath(assetClass);
        if (assets.isLoaded(path)) {
            assets.unload(path);
        }
    }

    protected abstract void renderBase(SpriteBatch batch, RenderState renderState, float delta);

    protected abstract void onDisposeAssets(AssetManager assets);

    protected abstract void renderOverlay(SpriteBatch batch, RenderState renderState, float delta);

}
