/*
 * Draws a string that cross-fades when its text changes and slides to its animated position.
 * setText keeps the previous string as fadingText, resets progress to 0 and measures the new
 * width, which becomes the position's extent. Each draw advances the position and the progress. It
 * then draws the new text moving up into place from one line height below, while the old text
 * moves up and out. Both are scaled by the font's base alpha and the fade state's target, and the
 * font colour is restored afterwards.
 */
package com.jalsavel.skyatdawnlw.common.text.layout;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.clock.FadeState;

public class FadingText {
  private final AnimatedPosition position;
  private final BitmapFont font;
  private final float alpha;
  private final float red;
  private final float blue;
  private final float green;
  private final float lineHeight;

  /**
   * Fade progress runs from 0 to 1; at 1 the fade is complete and the old text is dropped.
   */
  private float progress;

  private String fadingText;
  private String text;

  private float width;
  private final GlyphLayout glyphLayout;
  private final Color color;

  public FadingText(BitmapFont font, float speed, float length, float y, Anchor anchor) {
    this(font, new AnimatedPosition(speed, length, y, anchor));
  }

  private FadingText(BitmapFont font, AnimatedPosition position) {
    // Init fading
    this.progress = 0;
    this.glyphLayout = new GlyphLayout();
    this.color = new Color();

    this.font = font;
    // This is the vertical travel of a fade: one cap height plus 20%.
    this.lineHeight = font.getCapHeight() * 1.2f;
    this.position = position;

    // Extract the font's base color components
    Color bitmapColor = font.getColor();
    alpha = bitmapColor.a;
    red = bitmapColor.r;
    green = bitmapColor.g;
    blue = bitmapColor.b;
  }

  public FadingText(
      BitmapFont font,
      Positionable parent,
      float speed,
      float length,
      float y,
      Anchor anchor) {
    this(font, new AnimatedPosition(parent.getPosition(), speed, length, y, anchor));
  }

  private void updateWidth(boolean animate) {
    // Compute string width for layout
    String currentText = text;
    float w = 0;
    if (currentText != null) {
      glyphLayout.setText(font, currentText);
      w = glyphLayout.width;
    }

    width = w;

    // Propagate new width for layout
    position.setExtent(w, animate);
  }

  public String getText() {
    return text;
  }

  public void setLength(float length) {
    setLength(length, true);
  }

  public void setLength(float length, boolean animate) {
    position.setLength(length, animate);
  }

  public void draw(SpriteBatch batch, FadeState fadeState, RenderState renderState, float deltaTime) {
    position.animate();

    // Handle fading
    if (progress < 1) {
      // Each frame covers 10% of the remaining way, regardless of deltaTime, giving 0.1, 0.19,
      // 0.271 and so on.
      progress += 0.1f * (1 - progress);
    }
    // The easing only approaches 1, so this snap is what ends the fade and releases the old text.
    if (progress > 0.99999f) {
      progress = 1f;
      fadingText = null;
    }

    // Copy font and position to locals
    BitmapFont f = font;
    AnimatedPosition l = position;

    // Copy color components
    float p = progress;
    float r = red;
    float g = green;
    float b = blue;
    float a = alpha;
    float lh = lineHeight;
    float fadeAlpha = fadeState.getTarget();
    Color previousColor = color;
    // The font colour is saved here so the colour set for this text does not carry over into later
    // draws with the same font.
    previousColor.set(f.getColor());

    // Copy text and compute layout
    String s = text;
    String ft = fadingText;
    float x = l.getX();

    // Draw the current text (if any), fading in
    if (s != null) {
      f.setColor(r, g, b, p * a * fadeAlpha);
      float phase = 1 - p;
      float y = l.getY() + phase * lh;
      f.draw(batch, s, x, renderState.height - y);
    }

    // Fade the old text
    if (p < 1 && ft != null) {
      f.setColor(r, g, b, (1 - p) * a * fadeAlpha);
      float y = l.getY() - p * lh;
      f.draw(batch, ft, x, renderState.height - y);
    }

    f.setColor(previousColor);
  }

  public void setText(String text, boolean animate) {
    setText(text, animate, false);
  }

  public void setText(String text, boolean animate, boolean ignoreExisting) {
    // Passing ignoreExisting forces a fade even when the text is unchanged.
    if (!ignoreExisting && this.text != null && this.text.equals(text)) {
      return;
    }

    progress = animate ? 0 : 1;
    // Without animation, progress is already 1, so no old text is kept or drawn.
    fadingText = animate ? this.text : null;
    this.text = text;
    updateWidth(animate);
  }

  void setX(float x) {
    position.setX(x);
  }

  public float getWidth() {
    return width;
  }

  public void setTargetY(float y) {
    position.setTargetY(y);
  }

  public float getTargetX() {
    return position.getTargetX();
  }

  public boolean isComplete() {
    return progress >= 1;
  }
}
