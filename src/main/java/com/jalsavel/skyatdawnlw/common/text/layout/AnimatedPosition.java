/*
 * Animates a point toward a target x and y, moving a fixed fraction of the remaining gap on each
 * animate call. The target x comes from a length and an extent, with targetX = length - anchor *
 * extent, so the anchor fraction decides which part of the extent sits at length. Positions are
 * relative: getX and getY add the parent's values, recursively up the chain.
 */
package com.jalsavel.skyatdawnlw.common.text.layout;

/** An animatable position with an anchored extent. */
public class AnimatedPosition {
  private final float speed;
  private AnimatedPosition parent;

  private float anchor;

  private float currentX;
  private float targetX;
  private float length;

  private float targetY;
  private float currentY;
  /**
   * The direction is recorded when the target is set, and animate uses it to detect overshoot.
   */
  private boolean forwardY;

  private float extent;
  private boolean forwardX;

  public AnimatedPosition(float speed, float length, float y, Anchor anchor) {
    this(null, speed, length, y, anchor);
  }

  public AnimatedPosition(
      AnimatedPosition parent, float speed, float length, float y, Anchor anchor) {
    this.parent = parent;
    this.speed = speed;
    this.anchor = anchor.fraction;
    setLength(length, false);
    setTargetY(y, false);
  }

  private void updateTargetX(boolean animate) {
    // Example: length 100, extent 40 and anchor 0.5 give targetX 80, which centres the extent on
    // 100.
    targetX = length - anchor * extent;
    if (!animate) {
      currentX = targetX;
    }

    updateDirection();
  }

  private void updateDirection() {
    forwardX = targetX >= currentX;
  }

  public void animate() {
    // Horizontal animation
    float s = speed;
    float target = targetX;
    float x = currentX;
    if (x != target) {
      boolean forward = forwardX;

      // Fractional position
      float val = x + (target - x) * s;

      // Close enough, or already past the target: jump to target
      boolean settled =
          Math.abs(target - x) < 1f / 10000
              || (forward && target < x)
              || (!forward && target > x);
      currentX = settled ? target : val;
    }

    // Vertical animation
    float targetV = targetY;
    float yv = currentY;
    if (yv != targetV) {
      boolean forward = forwardY;

      // Fractional position
      float val = yv + s * (targetV - yv);

      // Close enough, or already past the target: jump to target
      boolean settled =
          Math.abs(targetV - yv) < 1f / 10000
              || (forward && targetV < yv)
              || (!forward && targetV > yv);
      currentY = settled ? targetV : val;
    }
  }

  public void setLength(float l) {
    setLength(l, true);
  }

  public void setLength(float l, boolean animate) {
    length = l;
    updateTargetX(animate);
  }

  public float getX() {
    float parentX = parent == null ? 0 : parent.getX();
    return parentX + currentX;
  }

  /** Directly sets the current x, with no animation. */
  public void setX(float x) {
    // Used to start an animation from a chosen point. The direction is recomputed so that
    // overshoot detection still matches the new gap.
    currentX = x;
    updateDirection();
  }

  /** Sets the target y; without animation the current y jumps to it. */
  public void setTargetY(float y, boolean animate) {
    this.targetY = y;

    if (!animate) {
      currentY = y;
    }

    forwardY = y >= currentY;
  }

  public float getY() {
    float parentY = parent == null ? 0 : parent.getY();
    return parentY + currentY;
  }

  public void setTargetY(float y) {
    setTargetY(y, true);
  }

  public void setExtent(float w, boolean animate) {
    extent = w;
    updateTargetX(animate);
  }

  public float getTargetX() {
    return targetX;
  }
}
