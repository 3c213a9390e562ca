/*
 * Places a fixed number of fading strings one after another along x, inside a shared anchored
 * position. Each line's position is relative to this layout, so moving the group moves every line.
 * Changing a line lays out all lines again and updates the group's extent, animating if asked.
 */
package com.jalsavel.skyatdawnlw.common.text.layout;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.clock.FadeState;

/** Displays a multiline string */
public class MultiLineText implements Positionable {
  private final AnimatedPosition layout;
  private FadingText[] lines;
  private float spacing = 0;

  private float totalLength;

  public MultiLineText(
      BitmapFont font,
      String[] text,
      float lineVelocity,
      float length,
      float y,
      Anchor alignment) {
    this.layout = new AnimatedPosition(lineVelocity, length, y, alignment);
    this.lines = new FadingText[text.length];
    int n;
    n = lines.length;

    for (int i = 0; i < n; i++) {
      lines[i] = new FadingText(font, this, lineVelocity, 0f, 0f, Anchor.LEFT);
      lines[i].setText(text[i], false);
    }

    layoutLines(false);
  }

  private void layoutLines(boolean animated) {
    // Lay out lines one after another
    float layout = 0.0f;
    float spacing = this.spacing;
    for (FadingText line : lines) {
      // Set position for each line
      line.setLength(layout, animated);
      // Advance by width and spacing
      layout += line.getWidth() + spacing;
    }

    // The trailing spacing after the last line is removed; with no lines the total is minus the
    // spacing.
    this.totalLength = layout - spacing;

    this.layout.setExtent(totalLength, animated);
  }

  @Override
  public AnimatedPosition getPosition() {
    return layout;
  }

  public void setLength(float w) {
    layout.setLength(w);
  }

  public void draw(SpriteBatch spriteBatch, FadeState fadeState, RenderState renderState, float deltaTime) {
    layout.animate();

    for (FadingText line : lines) {
      line.draw(spriteBatch, fadeState, renderState, deltaTime);
    }
  }

  public void setLine(String text, int lineNum, boolean animate) {
    lines[lineNum].setText(text, animate);
    layoutLines(animate);
  }

  public void setTargetY(float y) {
    layout.setTargetY(y);
  }
}
