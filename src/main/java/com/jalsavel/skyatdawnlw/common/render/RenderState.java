/*
 * Holds state shared between the renderer and its layers. It keeps the transition state, the
 * wallpaper, the extra batches, and per-frame values such as camera fraction, scale, velocity,
 * size and several flags. The swap methods move drawing from a begun batch to batch B or C and
 * back. Each ends the batch in use and begins the other, so one batch stays open, and every swapTo
 * call must be paired with its matching restoreFrom.
 */
package com.jalsavel.skyatdawnlw.common.render;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.Wallpaper;

public class RenderState {
  public final TransitionState transition;
  public final Wallpaper wallpaper;
  public final PolygonSpriteBatch polygonBatch;
  public final Batch auroraBatch;
  public final SpriteBatch batchB;
  public final SpriteBatch batchC;

  public volatile float scale;
  public volatile float fraction;
  public volatile float velocity;
  public volatile float startScale;
  public volatile float endScale;
  public volatile int width;
  public volatile int height;
  public volatile boolean preview;
  public volatile boolean forceRedraw;
  public volatile boolean firstFrame;
  public volatile boolean lowPower;

  /**
   * Unlike the volatile fields above, frameTime and refreshRequested are plain fields.
   */
  public long frameTime;
  public boolean refreshRequested;

  public RenderState(Wallpaper wallpaper, SpriteBatch batchB, SpriteBatch batchC,
      Batch auroraBatch, PolygonSpriteBatch polygonBatch) {
    // Each RenderState creates its own TransitionState.
    this.transition = new TransitionState();
    this.wallpaper = wallpaper;
    this.batchB = batchB;
    this.batchC = batchC;
    this.auroraBatch = auroraBatch;
    this.polygonBatch = polygonBatch;
  }

  /**
   * source must be begun; the returned batch B is begun, and after drawing with it the original
   * batch goes to restoreFromB.
   */
  public SpriteBatch swapToB(SpriteBatch source) {
    source.end();
    SpriteBatch dest = batchB;
    dest.begin();
    return dest;
  }

  /**
   * current should be the batch that swapToB ended; it is begun again so drawing resumes on it.
   */
  public void restoreFromB(SpriteBatch current) {
    SpriteBatch source = batchB;
    source.end();
    current.begin();
  }

  /**
   * Works like swapToB but uses batch C.
   */
  public SpriteBatch swapToC(SpriteBatch source) {
    source.end();
    SpriteBatch dest = batchC;
    dest.begin();
    return dest;
  }

  public void restoreFromC(SpriteBatch current) {
    SpriteBatch source = batchC;
    source.end();
    current.begin();
  }
}
