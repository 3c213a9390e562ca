/*
 * A clock face that loads, draws and disposes nothing: every loading, rendering and disposal
 * override has an empty body. It can be built either from context, settings and screen scale or
 * from loader parameters.
 */
package com.jalsavel.skyatdawnlw.common.scene.blank;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.clock.AssetClockFace;
import com.jalsavel.skyatdawnlw.common.render.clock.FontClockFace;
import com.jalsavel.skyatdawnlw.common.layer.loader.LayerFactory;
import com.jalsavel.skyatdawnlw.common.render.loading.AssetCounter;
import com.jalsavel.skyatdawnlw.common.render.loading.LayerLoaderParameters;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

import java.util.HashMap;
import java.util.Map;

public class BlankLayer extends AssetClockFace {

  public BlankLayer(Context context, SkySettings settings, ScreenScale resolution) {
    super(context, settings, resolution);
  }

  public BlankLayer(LayerLoaderParameters assetParams) {
    super(assetParams);
  }

  /**
   * Returns a new empty mutable map on each call, so registering it adds no layer types.
   */
  public static Map<Class<? extends FontClockFace>, LayerFactory> createLayerMap() {
    return new HashMap<Class<? extends FontClockFace>, LayerFactory>();
  }

  @Override protected void createLoader(AssetManager assetManager) {

  }

  @Override protected void loadAndRun(AssetManager assetManager, AssetCounter callback) {

  }

  @Override public void render(SpriteBatch spriteBatch, RenderState parentState, float dt) {

  }

  @Override protected void onAssetsLoaded(AssetManager assetManager) {

  }

  @Override protected void onLoadComplete(AssetManager assetManager, AssetCounter callback) {

  }

  @Override protected void renderBase(SpriteBatch spriteBatch, RenderState parentState, float dt) {

  }

  @Override protected void onDisposeAssets(AssetManager assetManager) {

  }

  @Override protected void renderOverlay(SpriteBatch spriteBatch, RenderState parentState, float dt) {

  }
}
