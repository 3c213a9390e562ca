/*
 * Shows a string as one FadingText per character. The characters are placed left to right at their
 * measured widths plus a gap, inside an anchored group position. The number of characters and
 * their offsets are fixed in the constructor. setText only changes the characters in existing
 * slots, so later text never adds slots or moves them.
 */
package com.jalsavel.skyatdawnlw.common.text.layout;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.Logger;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.clock.FadeState;

/** Displays text that changes on a character-by-character basis. */
public class StaticText implements Positionable {
  // The animated layout controls the layout of the entire element
  private final AnimatedPosition layout;

  // The individual characters and super string
  // the component is based on
  private String text;
  private FadingText[] chars;
  private float width;

  public StaticText(
      BitmapFont font, String astring, float gap, float speed, float x, float y, Anchor alignment) {
    // Init layout/offset
    this.layout = new AnimatedPosition(speed, x, y, alignment);

    this.text = astring;
    // Init one element per letter
    int length;
    length = astring.length();
    chars = new FadingText[length];
    float runningOffset = 0;
    // A single GlyphLayout is reused to measure every character, and inside this constructor it
    // shadows the layout field.
    GlyphLayout layout = new GlyphLayout();
    for (int i = 0; i < length; i++) {
      layout.setText(font, String.valueOf(astring.charAt(i)));
      float charWidth = layout.width;

      // Log missing character
      if (charWidth == 0) {
        Logger.log("Missing character: " + astring.charAt(i));
      }

      // A speed of 1 makes each character jump straight to any new target on the next animate
      // call.
      chars[i] = new FadingText(font, this, 1.0f, runningOffset, 0f, Anchor.LEFT);
      chars[i].setText(String.valueOf(astring.charAt(i)), false);

      // Advance to next character
      runningOffset += charWidth + gap;
    }
    // For example, widths 10 and 12 with gap 2 give offsets 0 and 12 and a width of 24.
    width = runningOffset - gap;
    this.layout.setExtent(width, false);
  }

  @Override
  public AnimatedPosition getPosition() {
    return layout;
  }

  public void setLength(float w) {
    layout.setLength(w);
  }

  public void draw(SpriteBatch spriteBatch, FadeState fadeState, RenderState renderState, float deltaTime) {
    // Update position
    layout.animate();

    // Draw each character
    FadingText[] childChars = chars;
    for (FadingText c : childChars) {
      c.draw(spriteBatch, fadeState, renderState, deltaTime);
    }
  }

  public void setText(String text, boolean animated) {
    FadingText[] animatedChars = chars;
    // setText never updates the stored text, so previousLength always equals the slot count. A new
    // text longer than that is cut, and a shorter one blanks the remaining slots.
    int previousLength = this.text.length();
    int newLength = text.length();
    int min = Math.min(newLength, previousLength);
    int index = 0;

    for (; index < min; index++) {
      animatedChars[index].setText(String.valueOf(text.charAt(index)), animated);
    }

    // Blanking still animates when asked, so the old characters fade out.
    for (; index < previousLength; index++) {
      animatedChars[index].setText("", animated);
    }
  }

  public void setTargetY(float y) {
    layout.setTargetY(y);
  }
}
