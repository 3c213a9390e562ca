/*
 * Draws one texture region at a size fixed at construction, converting the top-down y that callers
 * pass into the batch's bottom-up y. draw and drawScrolled both end in drawStretched, while
 * drawExtension fills the rest of a row with the region's last pixel column.
 */
package com.jalsavel.skyatdawnlw.common.render.sprite;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;

/**
 * An atlas region scaled to the screen. Every y given to the draw methods is the distance from the
 * top of the screen to the top of the sprite.
 */
public class HillSprite {
  private final TextureRegion region;
  // the rightmost column of the region, stretched by drawExtension
  private final TextureRegion edge;
  private final ScreenScale screen;
  // drawn width and height in pixels: region size times screen scale times sx or sy
  public final float width;
  public final float height;

  public HillSprite(Context context, TextureAtlas atlas, String region, ScreenScale screen,
                    float sx, float sy) {
    // The named region must be in the atlas, since the last constructor reads its size at once.
    this(context, atlas.findRegion(region), screen, sx, sy);
  }

  public HillSprite(Context context, TextureAtlas atlas, String region, int index,
                    ScreenScale screen, float sx, float sy) {
    this(context, atlas.findRegion(region, index), screen, sx, sy);
  }

  public HillSprite(Context context, TextureRegion region, ScreenScale screen, float sx,
                    float sy) {
    this.region = region;
    this.screen = screen;
    this.width = screen.scale(region.getRegionWidth()) * sx;
    this.height = screen.scale(region.getRegionHeight()) * sy;
    // Cut at the last column, one pixel wide and full height.
    this.edge = new TextureRegion(region, region.getRegionWidth() - 1, 0, 1,
        region.getRegionHeight());
  }

  public void draw(Batch batch, float x, float yTop) {
    drawStretched(batch, x, yTop, width, height);
  }

  /**
   * Stretches the last column of the region from x to the right edge of the screen.
   */
  public void drawExtension(Batch batch, float x, float yTop) {
    // Width is whatever is left of the screen: from x = 900 on a 1080-wide screen it stretches 180
    // pixels.
    batch.draw(edge, x, screen.height - yTop - height, screen.width - x, height);
  }

  public void drawStretched(Batch batch, float x, float yTop, float width, float height) {
    // The bottom edge is screen.height - yTop - height: with a 1920-high screen, yTop 1000 and
    // height 300, it lands at 620.
    batch.draw(region, x, screen.height - yTop - height, width, height);
  }

  /**
   * Draws at a scroll offset snapped to whole pixels, so a panning backdrop does not shimmer.
   */
  public void drawScrolled(Batch batch, float x, float yTop) {
    // The cast truncates toward zero, so 12.8 draws at 12 and -3.7 at -3.
    draw(batch, (int) x, yTop);
  }
}
