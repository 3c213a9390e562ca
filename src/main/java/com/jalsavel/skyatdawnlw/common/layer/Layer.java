/*
 * Abstract base for the drawable layers that LayerRegistry creates by reflection and initialises
 * with setup before use. render is the only other required method; the show, pause, touch and
 * dispose hooks do nothing by default.
 */
package com.jalsavel.skyatdawnlw.common.layer;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

/**
 * Base class for the layers of a scene.
 */
public abstract class Layer implements Disposable {

  /**
   * Receives the asset manager, context, settings, screen scale and owning scene; LayerRegistry
   * calls it right after instantiating the layer.
   */
  protected abstract void setup(AssetManager assets, Context context, SkySettings settings,
                                ScreenScale res, AssetLayer parent);

  public void onShow() {
  }

  public abstract void render(SpriteBatch spriteBatch, RenderState state, float dt);

  public void onPause() {
  }

  public void onTouchDown(float screenX, float screenY, int pointer) {
  }

  public void onTouchUp(float screenX, float screenY, int pointer, int button) {
  }

  public void onTouchDragged(float screenX, float screenY, int pointer, int button) {
  }

  @Override public void dispose() {
  }
}
