/*
 * Base for sky layers whose drawable parts are loaded as SkyLayer assets through a libGDX
 * AssetManager. Each load queued through loadAssetAsync is counted by an AssetCounter.
 * loadAssetsThen chains a content phase before an overlay phase and calls the subclass hooks as
 * each counter completes. Assets are keyed by class and screen size, so assetPath, getAsset and
 * unloadAsset all resolve the same key. renderToFbo draws the layer into a frame buffer and keeps
 * the caller's SpriteBatch open or closed as it found it.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.jalsavel.skyatdawnlw.common.Logger;
import com.jalsavel.skyatdawnlw.common.WallpaperApp;
import com.jalsavel.skyatdawnlw.common.render.RenderLayer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.loading.AssetCounter;
import com.jalsavel.skyatdawnlw.common.render.loading.LoadCallback;
import com.jalsavel.skyatdawnlw.common.render.loading.ResourceId;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

public abstract class AssetSkyLayer
        extends RenderLayer {

    /**
     * Set once at construction; loaded parts can read it through the layer reference that
     * LayerLoadParams carries.
     */
    public final boolean highDetail;

    protected AssetSkyLayer(Context context, SkySettings config, ScreenScale scale,
                            boolean highDetail) {
        super(context, config, scale);

        this.highDetail = highDetail;
    }

    protected AssetLoaderParameters<SkyLayer> createLoader(AssetCounter assetCounter) {
        // The parameters carry this layer so each created part can reach its owner. They also
        // carry the counter as libGDX's loadedCallback, which the AssetManager invokes when that
        // asset finishes loading.
        LayerLoadParams param = new LayerLoadParams(context, config, screen, this);
        param.loadedCallback = assetCounter;
        return param;
    }

    protected abstract void onContentLoaded(AssetManager assetManager);

    protected abstract void onOverlayLoaded(AssetManager assetManager);

    /**
     * Two phases run in order. First, every asset from loadContentWithCallback is loaded, then
     * onContentLoaded and first run. Next, the loads from loadOverlayWithCallback are queued, and
     * when their counter completes, onOverlayLoaded and then run. then never runs before first.
     */
    protected void loadAssetsThen(final AssetManager assetManager,
                                  final LoadCallback first,
                                  final LoadCallback then) {

        // Declared before contentCounter because the content counter's completion callback refers
        // to it.
        AssetCounter overlayCounter = new AssetCounter() {
            @Override
            protected void onAllLoaded(AssetManager assets) {
                onOverlayLoaded(assets);
                then.onLoaded(assets);
            }
        };

        AssetCounter contentCounter = new AssetCounter() {
            @Override
            protected void onAllLoaded(AssetManager assets) {
                onContentLoaded(assets);
                first.onLoaded(assets);
                // The overlay phase is queued only from inside the content counter's completion
                // callback, so it cannot overlap the content phase.
                loadOverlayWithCallback(assets, overlayCounter);
                // finishCounting is called only after every overlay load has been queued through
                // the counter.
                overlayCounter.finishCounting(assets);
            }
        };

        loadContentWithCallback(assetManager, contentCounter);
        // A content load is covered by this count only if it went through loadAssetAsync with this
        // counter.
        contentCounter.finishCounting(assetManager);
    }

    protected abstract void loadContentWithCallback(AssetManager assetManager,
                                                    AssetCounter assetCounter);

    protected abstract void loadOverlayWithCallback(AssetManager assetManager,
                                                    AssetCounter assetCounter);

    protected void loadAssetAsync(AssetManager assetManager,
                                  Class clazz, AssetCounter assetCounter) {
        // The pending count is raised before the load is queued, so the asset is already counted
        // when its loaded callback fires.
        assetCounter.incrementPending();
        assetManager.load(assetPath(clazz), SkyLayer.class, createLoader(assetCounter));
    }

    protected void unloadAsset(AssetManager assetManager, Class clazz) {
        String path = assetPath(clazz);
        try {
            // Failures, such as a path that is not loaded, are logged and swallowed so the
            // caller's remaining cleanup can continue.
            assetManager.unload(path);
        } catch (Throwable e) {
            Logger.log("Unable to unload asset " + path, e);
        }
    }

    protected String assetPath(Class clazz) {
        // The same class built for a 1080 by 1920 screen and for a 720 by 1280 screen yields two
        // distinct keys.
        return ResourceId.buildId(clazz, screen.width, screen.height);
    }

    protected <T extends SkyLayer> T getAsset(AssetManager assetManager, Class<T> clazz) {
        // Uses the same key as loadAssetAsync; libGDX's AssetManager.get throws if that key has
        // not finished loading.
        return assetManager.get(assetPath(clazz));
    }

    protected abstract void onDisposeAssets(AssetManager assetManager);

    public final void disposeLayer(AssetManager assetManager) {
        // Subclass cleanup runs before the layer is reported to WallpaperApp.watchDisposed.
        onDisposeAssets(assetManager);
        WallpaperApp.watchDisposed(this);
    }

    final FrameBuffer renderToFbo(FrameBuffer fbo, SpriteBatch spriteBatch, RenderState renderState, float delta) {
        // A SpriteBatch cannot be begun twice, so the caller's open batch is ended here and
        // reopened afterwards. Ending it also flushes its pending draws to the previous target.
        boolean inSpriteBatch = spriteBatch.isDrawing();

        if (inSpriteBatch) {
            spriteBatch.end();
        }

        fbo.begin();
        spriteBatch.begin();

        // The viewport is set to the buffer's size so drawing fills the buffer rather than the
        // screen area.
        Gdx.gl.glViewport(0, 0, fbo.getWidth(), fbo.getHeight());
        // color buffer bit | depth buffer bit
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        render(spriteBatch, renderState, delta);

        // Ending before fbo.end flushes the layer's draws into the buffer while it is still bound.
        spriteBatch.end();

        fbo.end();

        if (inSpriteBatch) {
            // Restores the caller's batch state so it can keep drawing to its own target.
            spriteBatch.begin();
        }

        return fbo;
    }

    protected void renderLayer(SkyLayer layer,
                               SpriteBatch spriteBatch,
                               RenderState renderState, float delta) {
        // A null part is skipped and draws nothing.
        if (layer != null) {
            layer.render(spriteBatch, renderState, delta);
        }
    }

    protected abstract void renderContent(SpriteBatch spriteBatch,
                                          RenderState renderState, float delta);

    protected abstract void renderOverlay(SpriteBatch spriteBatch,
                                          RenderState renderState, float delta);
}
