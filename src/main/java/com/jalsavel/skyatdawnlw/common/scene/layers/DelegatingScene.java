/*
 * Wraps one LayeredScene that is itself loaded through the AssetManager, keyed by the class a
 * subclass returns from getLayerClass. loadWithCallback queues it with the shared counter,
 * onBaseLoaded fetches the loaded instance into currentScene, and onDisposeAssets unloads it, so
 * getLayerClass must return the same class at each of these points. Pause, show and touch events
 * are forwarded only once currentScene is set. Rendering goes through drawLayer from both render
 * and renderOverlay, while renderBase and the post-load hooks do nothing.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.Empty;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.loading.AssetCounter;
import com.jalsavel.skyatdawnlw.common.layer.AssetLayer;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

public abstract class DelegatingScene extends AssetLayer
{
  /**
   * Assigned only in onBaseLoaded.
   */
  private LayeredScene currentScene;
  /**
   * Called anew on each load, fetch and unload, and each of them uses the returned class as the
   * asset key.
   */
  protected abstract Class<? extends LayeredScene> getLayerClass();

  public DelegatingScene(Context context, SkySettings settings,
      ScreenScale viewport, Empty prefs, boolean fadeIn)
  {
    super(context, settings, viewport, prefs, fadeIn);
  }

  @Override
  public void onPause()
  {
    // currentScene stays null until onBaseLoaded has run. Events that arrive before then are
    // dropped.
    if (currentScene != null)
    {
      currentScene.onPause();
    }
  }

  @Override
  public void onTouchDown(float x, float y, int count)
  {
    if (currentScene != null)
    {
      currentScene.onTouchDown(x, y, count);
    }
  }

  @Override
  public void onTouchUp(float x, float y, int count, int button)
  {
    if (currentScene != null)
    {
      currentScene.onTouchUp(x, y, count, button);
    }
  }

  @Override
  protected void onBaseLoaded(AssetManager assets)
  {
    currentScene = getAsset(assets, getLayerClass());
  }

  @Override
  protected void loadWithCallback(AssetManager assets, AssetCounter counter)
  {
    loadAsset(assets, getLayerClass(), counter);
  }

  @Override
  protected void onAssetsLoaded(AssetManager assets)
  {
  }

  @Override
  protected void onLoadComplete(AssetManager assets, AssetCounter counter)
  {
  }

  @Override
  protected void onDisposeAssets(AssetManager assets)
  {
    unloadAsset(assets, getLayerClass());
  }

  @Override
  protected void renderBase(SpriteBatch batch, RenderState state, float interpolation)
  {
  }

  @Override
  protected void renderOverlay(SpriteBatch batch, RenderState state,
      float interpolation)
  {
    drawLayer(currentScene, batch, state, interpolation);
  }

  /**
   * Overrides render to draw only the delegate, the same call renderOverlay makes.
   */
  @Override
  public void render(SpriteBatch batch, RenderState state,
      float interpolation)
  {
    drawLayer(currentScene, batch, state, interpolation);
  }

  @Override
  public void onShow()
  {
    if (currentScene != null)
    {
      currentScene.onShow();
    }
  }

  @Override
  public void onTouchDragged(float x, float y, int count, int button)
  {
    if (currentScene != null)
    {
      currentScene.onTouchDragged(x, y, count, button);
    }
  }
}
