/*
 * An immutable coordinate pair; both fields are final and set only by the constructor.
 */
package com.jalsavel.skyatdawnlw.common.render.sprite;

/**
 * A point, in landscape units or in screen pixels depending on who made it.
 */
public class Position {
  public final float x;
  public final float y;

  public Position(float x, float y) {
    this.x = x;
    this.y = y;
  }
}
