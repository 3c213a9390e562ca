/*
 * Draws a loading percentage centred on the screen, using a bitmap font taken from the preloader
 * atlas. A progress below zero draws nothing; that is the starting value and the value after
 * dispose. A progress from 0 to 1 is shown as a whole percentage. The text size is measured once,
 * for "99%", and every value is centred by that size. draw saves the batch's blend function, sets
 * standard alpha blending, and restores the old function afterwards; the caller must have begun
 * the batch.
 */
package com.jalsavel.skyatdawnlw.common.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class PreloaderView {
  private float progress = -1;

  private TextureAtlas atlas;
  private BitmapFont font;
  private float textWidth;
  private float textHeight;
  private boolean disposed;

  public PreloaderView() {
    atlas = new TextureAtlas(Gdx.files.internal("preloader/preloader.atlas"));
    font = new BitmapFont(Gdx.files.internal("preloader/font.fnt"), atlas.findRegion("font"),
        false);

    GlyphLayout layout = new GlyphLayout();
    layout.setText(font, "99%");
    textWidth = layout.width;
    textHeight = layout.height;
    disposed = false;
  }

  public void dispose() {
    disposed = true;
    progress = -1;
    font.dispose();
    atlas.dispose();
  }

  public void setProgress(float progress) {
    this.progress = progress;
  }

  public void draw(SpriteBatch batch) {
    // The disposed flag also stops drawing with the font and atlas already released.
    if (!disposed && progress >= 0) {
      final int w = Gdx.graphics.getWidth();
      final int h = Gdx.graphics.getHeight();

      final int src = batch.getBlendSrcFunc();
      final int dst = batch.getBlendDstFunc();
      batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
      // The cast truncates, so 0.999 shows 99% and 0.5 shows 50%.
      int p = (int) (progress * 100);
      if (p >= 0) {
        // Uses the width and height measured for "99%", so a "100%" label is centred a little off.
        font.draw(batch, p + "%", (w - textWidth) / 2, (h + textHeight) / 2);
      }
      batch.setBlendFunction(src, dst);
    }
  }

}
