package com.jalsavel.skyatdawnlw.common.text.layout;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.clock.FadeState;

/** Displays text that changes on a character-by-character basis. */
public class AnimatedText implements Positionable {
  private final BitmapFont font;
  private final float spacing;
  private final float speed;

  // The animated layout controls the layout of the entire element
  private final AnimatedPosition layout;

  // The individual characters and super string
  // the component is based on
  private AnimatedChar[] glyphs = new AnimatedChar[0];
  /**
   * Chars left over from the previous text, drawn until their fade-out completes. Entries are null
   * where a char was reused.
   */
  private AnimatedChar[] fadingGlyphs;
  private String text = "";
  private float textWidth;
  private boolean settled;

  public AnimatedText(
      BitmapFont font, float spacing, float speed, float targetX, float targetY, Anchor anchor) {
    this.font = font;
    this.spacing = spacing;
    this.speed = speed;
    // The layout and each char move at the same speed.
    this.layout = new AnimatedPosition(speed, targetX, targetY, anchor);
    this.settled = true;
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
    AnimatedChar[] childChars = this.glyphs;
    for (AnimatedChar c : childChars) {
      c.draw(spriteBatch, fadeState, renderState, deltaTime);
    }

    // Draw the fading text if necessary
    AnimatedChar[] fading = this.fadingGlyphs;
    boolean finished = true;
    if (fading != null) {
      for (FadingText fadingChar : fading) {
        if (fadingChar == null || fadingChar.isComplete()) {
          continue;
        }
        fadingChar.draw(spriteBatch, fadeState, renderState, deltaTime);
        finished = false;
      }

      if (finished) {
        // All fading characters are done; drop the array
        fadingGlyphs = null;
      }
    }

    // True only when no leftover char is still fading.
    settled = finished;
  }

  public void setText(String text, boolean animate) {
    if (text == null) {
      text = "";
    }

    // Nothing to do if the text has not changed
    if (text.equals(this.text)) {
      return;
    }

    this.text = text;

    // Create new characters array
    int numChars = text.length();
    AnimatedChar[] newGlyphs = new AnimatedChar[numChars];
    AnimatedChar[] currentGlyphs = glyphs;
    float runningOffset = 0f;
    float spacing = this.spacing;
    BitmapFont f = font;

    // Newly created characters go into this array so they can be shifted later
    AnimatedChar animating;
    Array<AnimatedChar> fading =
        new Array<AnimatedChar>(numChars);

    for (int i = 0; i < numChars; i++) {
      // Grab character
      char c = text.charAt(i);
      animating = null;

      // Search through current characters for a matching one to reuse
      int nc = currentGlyphs.length;
      // The first unclaimed old char with the same character is reused. For "aab" to "ab", old
      // chars 0 and 2 are reused and char 1 fades out.
      for (int i1 = 0; i1 < nc; i1++) {
        AnimatedChar aChar = currentGlyphs[i1];
        // Skip null (already claimed) or characters that don't match
        if (aChar == null || (c != aChar.getChar())) {
          continue;
        }

        // Hit- use character, null it in the old array
        animating = aChar;
        // Nulling claims the slot so a repeated letter cannot reuse it. Whatever stays non-null is
        // faded out below.
        currentGlyphs[i1] = null;
        break;
      }

      // Create a new character if necessary
      if (animating != null) {
        // Move the reused character to the correct position
        animating.setLength(runningOffset, animate);
      } else {
        animating = new AnimatedChar(f, this, speed, runningOffset, 0f, Anchor.LEFT);
        animating.setChar(c, animate);

        // Only newly created chars are collected, so they can be shifted after the extent change.
        fading.add(animating);
      }

      newGlyphs[i] = animating;

      // Update offset for next letter
      runningOffset += animating.getWidth() + spacing;
    }

    // The trailing spacing is dropped. Offsets use current widths, and reused chars keep the width
    // from their earlier text.
    textWidth = runningOffset - spacing;

    // Measure how far the layout shifts from the extent change
    float initialOffset = layout.getTargetX();
    layout.setExtent(textWidth, animate);
    // Example: anchor 0.5 and extent 40 going to 60 move targetX from 80 to 70, so diff is -10.
    float diff = layout.getTargetX() - initialOffset;

    // Shift new characters over to account for offset shift. Without animation the layout has
    // already jumped, so they stay at their targets.
    if (animate) {
      for (AnimatedChar c : fading) {
        // A new char starts offset by diff and settles back while the layout moves by diff at the
        // same speed. Its screen x therefore holds its final value.
        float newX = c.getTargetX() + diff;
        c.setX(newX);
      }
    }

    // Clear leftover characters so they fade out, keeping them in place
    for (AnimatedChar c : currentGlyphs) {
      if (c == null) {
        continue;
      }

      c.clear(animate);
      // The leftover's target moves by -diff to cancel the layout's shift, so it fades out in
      // place. This setLength always animates.
      c.setLength(c.getTargetX() - diff);
    }

    // Swap in new array
    glyphs = newGlyphs;
    // The unclaimed old chars become the fade-out list. Any earlier list still fading is replaced.
    fadingGlyphs = currentGlyphs;
  }

  public void setTargetY(float y) {
    layout.setTargetY(y);
  }
}
