/*
 * Base for drawable layers. It keeps the context, settings and screen scale it is given, either
 * directly or from LayerLoaderParameters, and requires subclasses to implement render. The touch
 * callbacks and dispose do nothing unless a subclass overrides them.
 */
package com.jalsavel.skyatdawnlw.common.render;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.loading.LayerLoaderParameters;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

public abstract class RenderLayer {

  protected final Context context;
  protected final SkySettings config;
  protected final ScreenScale screen;

  public RenderLayer(Context context, SkySettings config, ScreenScale screen) {
    this.context = context;
    this.config = config;
    this.screen = screen;
  }

  /**
   * Copies the three references out of the parameters, so reassigning p's fields later does not
   * affect the layer.
   */
  public RenderLayer(LayerLoaderParameters p) {
    this(p.context, p.config, p.screenScale);
  }

  public abstract void render(SpriteBatch batch, RenderState state, float interpolation);

  public void onTouchDragged(float x, float y, int pointer, int button) {
  }

  public void dispose() {
  }

  public void onTouchDown(float x, float y, int pointer) {
  }

  public void onTouchUp(float x, float y, int pointer, int button) {
  }
}
