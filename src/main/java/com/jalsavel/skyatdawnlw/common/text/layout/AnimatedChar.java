/*
 * Wraps FadingText for a single character. setChar and clear both go through setText, so a change
 * fades the old character out while the new one fades in. getChar returns the text's first
 * character, or 0 when the text is empty.
 */
package com.jalsavel.skyatdawnlw.common.text.layout;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public final class AnimatedChar extends FadingText {
  public AnimatedChar(
      BitmapFont font,
      Positionable positionable,
      float speed,
      float length,
      float y,
      Anchor align) {
    super(font, positionable, speed, length, y, align);
  }

  @Override
  public String getText() {
    return super.getText();
  }

  public void setChar(char character, boolean animate) {
    setText(String.valueOf(character), animate);
  }

  @Override
  public void setText(String text, boolean animate) {
    super.setText(text, animate);
  }

  @Override
  public void setText(String text, boolean animate, boolean ignoreExisting) {
    super.setText(text, animate, ignoreExisting);
  }

  public void clear(boolean animate) {
    setText("", animate);
  }

  public char getChar() {
    String val = super.getText();
    return !val.isEmpty() ? val.charAt(0) : 0;
  }
}
