/*
 * Scenes built on this base load their layers as named assets through a libGDX AssetManager, in
 * two stages, and draw them. loadStages runs the stages in order. Subclasses queue base assets in
 * loadWithCallback and get onBaseLoaded when those finish. They then queue more in onLoadComplete
 * and get onAssetsLoaded once those finish too. Each asset name comes from the layer class plus
 * the current screen width and height, so loading, fetching and unloading one layer must all use
 * the same screen size.
 */
package com.jalsavel.skyatdawnlw.common.layer;

import android.content.Context;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.Logger;
import com.jalsavel.skyatdawnlw.common.WallpaperApp;
import com.jalsavel.skyatdawnlw.common.render.Empty;
import com.jalsavel.skyatdawnlw.common.render.RenderLayer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.loading.AssetCounter;
import com.jalsavel.skyatdawnlw.common.render.loading.LoadCallback;
import com.jalsavel.skyatdawnlw.common.render.loading.ResourceId;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

/**
 * Base class for scenes made of layers that are loaded through the asset manager.
 */
public abstract class AssetLayer extends RenderLayer {

  public final Empty empty;
  public final boolean highDetail;

  /**
   * empty and highDetail are stored unchanged and exposed as public final fields for subclasses
   * and their layers.
   */
  protected AssetLayer(Context context, SkySettings config, ScreenScale screen, Empty empty,
                       boolean highDetail) {
    super(context, config, screen);
    this.empty = empty;
    this.highDetail = highDetail;
  }

  /**
   * Each loaded layer gets a LayerParam that points back at this scene and carries the counter to
   * notify, so LayerRegistry can hand the scene to Layer.setup.
   */
  protected AssetLoaderParameters<Layer> createLoader(AssetCounter callback) {
    LayerParam param = new LayerParam(context, config, screen, this);
    param.loadedCallback = callback;
    return param;
  }

  protected <T extends Layer> T getAsset(AssetManager assets, Class<T> assetType) {
    return assets.get(getAssetName(assetType));
  }

  /**
   * The name encodes the class together with screen.width and screen.height, so the same class
   * yields a different name after a screen size change.
   */
  protected String getAssetName(Class assetType) {
    return ResourceId.buildId(assetType, screen.width, screen.height);
  }

  protected abstract void onBaseLoaded(AssetManager assets);

  protected void loadStages(final AssetManager assets, final LoadCallback preload,
                            final LoadCallback afterLoad) {
    // Needs to set up listener in reverse
    final AssetCounter finishCounter = new AssetCounter() {
      @Override protected void onAllLoaded(AssetManager assetManager) {
        onAssetsLoaded(assetManager);
        afterLoad.onLoaded(assetManager);
      }
    };
    AssetCounter startCounter = new AssetCounter() {
      @Override protected void onAllLoaded(AssetManager assetManager) {
        onBaseLoaded(assetManager);
        preload.onLoaded(assetManager);
        onLoadComplete(assetManager, finishCounter);
        // finishCounting runs only after onLoadComplete has queued its loads, so every
        // second-stage asset has already been counted.
        finishCounter.finishCounting(assetManager);
      }
    };

    // Run and finish counters
    loadWithCallback(assets, startCounter);
    // Called after loadWithCallback returns, so each base asset queued through loadAsset has
    // already incremented this counter.
    startCounter.finishCounting(assets);
  }

  protected abstract void loadWithCallback(AssetManager assets, AssetCounter callBack);

  protected void loadAsset(AssetManager assets, Class assetType, AssetCounter callBack) {
    // The pending count is raised before the load is queued, pairing each loadAsset call with one
    // expected completion on the counter passed in the loader parameters.
    callBack.incrementPending();
    assets.load(getAssetName(assetType), Layer.class, createLoader(callBack));
  }

  protected void drawLayer(Layer layer, SpriteBatch spriteBatch,
                           RenderState parentState, float dt) {
    if (layer != null) {
      layer.render(spriteBatch, parentState, dt);
    }
  }

  public void onShow() {
  }

  public void onPause() {
  }

  protected abstract void onAssetsLoaded(AssetManager assetManager);

  protected abstract void onLoadComplete(AssetManager assetManager, AssetCounter callback);

  protected void unloadAsset(AssetManager assetManager, Class assetType) {
    final String assetName = getAssetName(assetType);
    // Any Throwable from unload is logged rather than rethrown, so an onDisposeAssets
    // implementation can go on unloading its other assets after one fails.
    try {
      assetManager.unload(assetName);
    } catch (Throwable e) {
      Logger.error("Unable to unload asset " + assetName, new Object[]{e});
    }
  }

  protected abstract void renderBase(SpriteBatch spriteBatch, RenderState parentState, float dt);

  /**
   * Dispose layer assets
   */
  protected abstract void onDisposeAssets(AssetManager assetManager);

  protected abstract void renderOverlay(SpriteBatch spriteBatch, RenderState parentState, float dt);

  /**
   * Dispose layer
   */
  public final void dispose(AssetManager assetManager) {
    // Subclass unloading runs first, then the scene is reported to WallpaperApp.watchDisposed.
    onDisposeAssets(assetManager);
    WallpaperApp.watchDisposed(this);
  }
}
