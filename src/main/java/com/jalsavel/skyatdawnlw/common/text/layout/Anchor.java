/*
 * Holds the fraction of a text's extent that sits at its position: 0 is the left edge, 0.5 the
 * middle and 1 the right edge. Any other value throws.
 */
package com.jalsavel.skyatdawnlw.common.text.layout;

public class Anchor {
  public static final Anchor LEFT = new Anchor(0);
  public static final Anchor CENTER = new Anchor(.5f);
  public static final Anchor RIGHT = new Anchor(1f);

  public final float fraction;

  public Anchor(float fraction) {
    if (fraction < 0 || fraction > 1) throw new IllegalArgumentException("Anchor value must be between 0 and 1.");

    this.fraction = fraction;
  }
}
