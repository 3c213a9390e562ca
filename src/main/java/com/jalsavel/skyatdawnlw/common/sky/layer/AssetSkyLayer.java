package com.jalsavel.skyatdawnlw.common.sky.layer;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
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

/**
 * A sky scene whose SkyLayer parts load through the AssetManager. Asset ids depend on the screen
 * size in settings, so each size loads its own instances.
 */
public abstract class AssetSkyLayer
        extends RenderLayer {

    public final boolean highDetail;

    protected AssetSkyLayer(Context context, SkySettings config, ScreenScale scale,
                            boolean highDetail) {
        super(context, config, scale);

        this.highDetail = highDetail;
    }

    /**
     * Each load carries this layer and the counter, so the created SkyLayer can reach its owning
     * scene and the counter is notified when the load completes.
     */
    protected AssetLoaderParameters<SkyLayer> createLoader(AssetCounter assetCounter) {
        LayerLoadParams param = new LayerLoadParams(context, config, settings, this);
        param.loadedCallback = assetCounter;
        return param;
    }

    protected abstract void loadAssets(AssetManager assetManager);

    protected abstract void unloadAssets(AssetManager assetManager);

    /**
     * Two phases run in order. First, every asset from loadAssetsWithCallback is loaded, then
     * loadAssets and first run. Next, the unloads from unloadAssetsWithCallback are queued, and
     * when their counter completes, unloadAssets and then run. then never runs before first.
     */
    protected void loadAssetsThen(final AssetManager assetManager,
                                  final LoadCallback first,
                                  final LoadCallback then) {

        AssetCounter unloadCounter = new AssetCounter() {
            @Override
            protected void onAllLoaded(AssetManager assetManager1) {
                unloadAssets(assetManager1);
                then.onLoaded(assetManager1);
            }
        };

        AssetCounter loadCounter = new AssetCounter() {
            @Override
            protected void onAllLoaded(AssetManager assetManager1) {
                loadAssets(assetManager1);
                first.onLoaded(assetManager1);
                // The unload phase is queued only from inside the load counter's completion
                // callback, so unloading cannot overlap the load phase.
                unloadAssetsWithCallback(assetManager1, unloadCounter);
                // finishCounting is called only after every unload has been queued through the
                // counter.
                unloadCounter.finishCounting(assetManager1);
            }
        };

        loadAssetsWithCallback(assetManager, loadCounter);
        // Called after every load has been queued, so the counter's completion fires for the whole
        // set.
        loadCounter.finishCounting(assetManager);
    }

    protected abstract void loadAssetsWithCallback(AssetManager assetManager,
                                                   AssetCounter assetCounter);

    protected abstract void unloadAssetsWithCallback(AssetManager assetManager,
                                                     AssetCounter assetCounter);

    protected void loadAssetAsync(AssetManager assetManager,
                                  Class clazz, AssetCounter assetCounter) {
        // The pending count is raised before the asset is queued, so it is counted before its load
        // can report back.
        assetCounter.incrementPending();
        assetManager.load(assetPath(clazz), SkyLayer.class, createLoader(assetCounter));
    }

    protected void unloadAsset(AssetManager assetManager, Class clazz) {
        String path = assetPath(clazz);
        try {
            assetManager.unload(path);
        } catch (Throwable e) {
            Logger.log("Unable to unload asset " + path, e);
        }
    }

    protected String assetPath(Class clazz) {
        // The id combines the class with the screen width and height. The same layer class at
        // another size is a different asset.
        return ResourceId.buildId(clazz, settings.width, settings.height);
    }

    protected <T extends SkyLayer> T getAsset(AssetManager assetManager, Class<T> clazz) {
        // Unchecked: the caller's T must match the type stored under this class's id.
        return assetManager.get(assetPath(clazz));
    }

    protected abstract void onAssetsLoaded(AssetManager assetManager);

    public final void disposeLayer(AssetManager assetManager) {
        onAssetsLoaded(assetManager);
        WallpaperApp.watchDisposed(this);
    }

    final FrameBuffer renderToFbo(FrameBuffer fbo, SpriteBatch spriteBatch, RenderState renderState, float frameTime) {
        // A drawing batch cannot begin again. An open batch is ended here and reopened afterwards,
        // so the caller sees the same drawing state on return.
        boolean inSpriteBatch = spriteBatch.isDrawing();

        if (inSpriteBatch) {
            spriteBatch.end();
        }

        fbo.begin();
        spriteBatch.begin();

        // The viewport is matched to the framebuffer size, not the screen, so the layer fills the
        // whole target.
        Gdx.gl.glViewport(0, 0, fbo.getWidth(), fbo.getHeight());
        // color buffer bit | depth buffer bit
        Gdx.gl.glClear(16640);

        render(spriteBatch, renderState, frameTime);

        spriteBatch.end();

        fbo.end();

        if (inSpriteBatch) {
            spriteBatch.begin();
        }

        // The same framebuffer that was passed in is returned, now holding this layer's image.
        return fbo;
    }

    protected void renderLayer(SkyLayer layer,
                               SpriteBatch spriteBatch,
                               RenderState renderState, float frameTime) {
        // A null layer is skipped, so a scene can render before all of its parts exist.
        if (layer != null) {
            layer.render(spriteBatch, renderState, frameTime);
        }
    }

    protected abstract void renderContent(SpriteBatch spriteBatch,
                                          RenderState renderState, float frameTime);

    protected abstract void renderOverlay(SpriteBatch spriteBatch,
                                          RenderState renderState, float frameTime);
}
