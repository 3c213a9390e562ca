/*
 * A clock face that owns one ClockTextLayer loaded through the asset manager, draws it, and passes
 * touch-up positions to it as taps. loadAndRun queues the text layer, createLoader fetches the
 * loaded instance into clockText, and onDisposeAssets unloads it. Until createLoader has run,
 * clockText is null and taps are ignored.
 */
package com.jalsavel.skyatdawnlw.common.scene.clock;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.clock.AssetClockFace;
import com.jalsavel.skyatdawnlw.common.render.clock.FontClockFace;
import com.jalsavel.skyatdawnlw.common.layer.loader.LayerFactory;
import com.jalsavel.skyatdawnlw.common.render.loading.AssetCounter;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Clock displaying scene with current date and time.
 */
public class ClockScene extends AssetClockFace {

  private ClockTextLayer clockText;

  public ClockScene(Context context, SkySettings settings, ScreenScale resolution) {
    super(context, settings, resolution);
  }

  /**
   * Registers ClockTextLayer with the default LayerFactory, which lets the text layer be loaded by
   * its class.
   */
  public static Map<Class<? extends FontClockFace>, LayerFactory> createLayerMap() {
    Map<Class<? extends FontClockFace>, LayerFactory> layers =
        new HashMap<Class<? extends FontClockFace>, LayerFactory>();
    layers.put(ClockTextLayer.class, ClockTextLayer.getDefaultTheme());
    return layers;
  }

  /**
   * Touch-up positions go to the text layer's onTap, which counts them as taps.
   */
  @Override public void onTouchUp(float screenX, float screenY, int pointer, int button) {
    if (clockText != null) {
      clockText.onTap(screenX, screenY);
    }
  }

  @Override protected void createLoader(AssetManager assetManager) {
    // AssetManager.get needs the asset to be loaded already, so this must run only after the load
    // queued in loadAndRun completes.
    clockText = getAsset(assetManager, ClockTextLayer.class);
  }

  @Override protected void loadAndRun(AssetManager assetManager, AssetCounter callback) {
    loadAsset(assetManager, ClockTextLayer.class, callback);
  }

  @Override protected void onAssetsLoaded(AssetManager assetManager) {
  }

  @Override protected void onLoadComplete(AssetManager assetManager, AssetCounter callback) {
  }

  @Override protected void onDisposeAssets(AssetManager assetManager) {
    // Unloads by the same class-derived name that was used when loading.
    unloadAsset(assetManager, ClockTextLayer.class);
  }

  @Override public void render(SpriteBatch spriteBatch, RenderState parentState, float dt) {
    drawAsset(clockText, spriteBatch, parentState, dt);
  }

  @Override protected void renderBase(SpriteBatch spriteBatch, RenderState parentState, float dt) {
    drawAsset(clockText, spriteBatch, parentState, dt);
  }

  @Override protected void renderOverlay(SpriteBatch spriteBatch, RenderState parentState, float dt) {
  }
}
