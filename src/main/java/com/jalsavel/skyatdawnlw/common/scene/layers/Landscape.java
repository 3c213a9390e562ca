/*
 * Lays out a strip of hill sprites wider than the screen and scrolls it sideways for parallax. The
 * constructor stretches the strip to cover the screen plus a scrollable margin and takes the
 * horizon and bottom heights from the ScreenScale. Each frame updateScroll sets scrollOffset,
 * which drawHills then starts from, so it must run first. toScreenPosition maps the SIZE_ points
 * into screen pixels with the same stretch.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.render.sprite.HillSprite;
import com.jalsavel.skyatdawnlw.common.render.sprite.Position;

public class Landscape
{
  private final SkySettings settings;
  private boolean highDetail;
  // true when the screen is taller than wide; the first and last hills are then skipped
  private final boolean portrait;

  // positions of elements in landscape coordinates
  public static final Position SIZE_1 = new Position(1024, 50);
  public static final Position SIZE_2 = new Position(570, 75);
  public static final Position SIZE_3 = new Position(242, 21);
  public static final Position SIZE_4 = new Position(1226, 23);
  public static final Position SIZE_5 = new Position(625, 80);
  public static final Position SIZE_6 = new Position(821, 55);
  public static final Position SIZE_7 = new Position(1142, 27);
  public static final Position SIZE_8 = new Position(450, 40);
  public static final Position SIZE_9 = new Position(340, 23);

  // constants for hill placement on the screen
  private ScreenScale viewport;
  final float scale;
  final float horizonY;
  final float bottomY;

  private HillSprite dotLayer;
  private HillSprite[] hills;
  private HillSprite firstHill;
  private HillSprite lastHill;

  // variables that need to be updated before being rendered to the screen
  float currentHorizonY;
  float scrollOffset;
  int width;

  public float hillOffset;

  public Landscape(Context context, ScreenScale scale, SkySettings settings,
      TextureAtlas silhouette, boolean highDetail)
  {
    this.viewport = scale;
    this.settings = settings;
    this.highDetail = highDetail;
    this.portrait = scale.width < scale.height;

    float width = portrait ? scale.scale(1500) : scale.scale(1874);
    float sceneWidth = scale.scale(120); // need to have this much scrollable width.
    // The strip is stretched only when it is too short: a scaled width of 1500 on a 1440-wide
    // screen with a 120 margin needs 1560 > 1500, so scale = 1560 / 1500 = 1.04; if the strip
    // already covers 1560 or more, scale stays 1.
    this.scale = width < scale.width + sceneWidth ? (scale.width + sceneWidth) / width : 1;
    this.horizonY = scale.midY;
    this.bottomY = scale.lowY;
    this.currentHorizonY = horizonY;

    // Pixel width of the whole strip after stretching, truncated to int; updateScroll uses this
    // width minus the screen width as the scroll range.
    this.width = (int) (width * this.scale);

    dotLayer = new HillSprite(context, silhouette, "blackdot", scale, 1, 1);
    hills = new HillSprite[4];
    for (int i = 0; i < hills.length; i++)
    {
      // The middle hills use frames 2 to 5; only the horizontal factor includes the stretch scale.
      hills[i] = new HillSprite(context, silhouette, "hill", i + 2, scale,
          1.0526316f * this.scale, 1.0526316f);
    }
    firstHill = new HillSprite(context, silhouette, "hill", 1, scale,
        1.0526316f * this.scale, 1.0526316f);
    lastHill = new HillSprite(context, silhouette, "hill", 6, scale,
        1.0526316f * this.scale, 1.0526316f);
    hillOffset = firstHill.width;
  }

  public Position toScreenPosition(Position sizeInLandscape)
  {
    float width = sizeInLandscape.x;
    float height = sizeInLandscape.y;

    // positions are shifted when the first hill is drawn
    width = portrait ? width : (178 + width);

    // Example in landscape mode with viewport.scale 1 and scale 1: SIZE_3 (242, 21) becomes x =
    // 178 + 242 = 420 and y = 21 + (viewport.height - bottomY).
    width *= viewport.scale * this.scale;
    height = height * viewport.scale + (viewport.height - this.bottomY);

    return new Position(width, height);
  }

  /*
   * Updates the scroll offset for parallax
   */
  public void updateScroll(SpriteBatch batch, RenderState state, float interpolation)
  {
    float scroll = settings.parallaxAmount.scale * (state.fraction - 0.5f) + 0.5f;
    // With parallax scale p the factor runs from 0.5 - p/2 to 0.5 + p/2 as fraction goes from 0 to
    // 1, so with p = 1 the offset spans 0 to width minus screen width, and fraction 0.5 sits at
    // the midpoint for any p.
    scroll *= width - state.width;
    // Without high detail, the offset is truncated to whole pixels.
    scrollOffset = (highDetail) ? scroll
        : (int) scroll;
  }

  public void drawHills(SpriteBatch batch, RenderState state, float interpolation)
  {
    final int w = state.width, h = state.height;
    final HillSprite[] hills = this.hills;
    final float horizonY = this.horizonY;
    // currentX walks right from the scrolled left edge; a hill is drawn only if it overlaps 0 to
    // w, and the next hill starts one pixel before this one ends, so neighbours overlap by a
    // pixel.
    float currentX = -scrollOffset;

    // draw from left edge to right

    if (!portrait)
    {
      if (currentX < w && currentX + firstHill.width >= 0)
        firstHill.draw(batch, currentX, horizonY);
      currentX = currentX + firstHill.width - 1;
    }

    for (HillSprite leftHill : hills)
    {
      if (currentX < w && currentX + leftHill.width >= 0)
        leftHill.draw(batch, currentX, horizonY);
      currentX = currentX + leftHill.width - 1;
    }

    if (!portrait)
    {
      if (currentX < w && currentX + lastHill.width >= 0)
      {
        lastHill.draw(batch, currentX, horizonY);
        if (currentX + lastHill.width < w)
        {
          lastHill.drawExtension(batch, //
              currentX + lastHill.width - 1, horizonY);
        }
      }
    }
    else
    {
      // In portrait the last hill is still drawn, with no check on its right end and no extension.
      if (currentX < w)
        lastHill.draw(batch, currentX, horizonY);
    }

    // fill the area below the hills
    float dotY = bottomY - 2;
    // One dot is stretched from two pixels above bottomY down to the screen height, covering
    // everything below the hills.
    dotLayer.drawStretched(batch, 0f, dotY, w, h - dotY);
  }
}
