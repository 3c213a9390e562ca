/*
 * Mutable per-renderer flags plus a palette, with no logic; fields start false and null until a
 * scene sets them.
 */
package com.jalsavel.skyatdawnlw.common.render;

import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;

/**
 * Per-renderer flags that scenes raise and the sound player and the hills read.
 */
public class TransitionState {
  public boolean greeting;
  public boolean singleBird;
  public boolean flock;
  public boolean sparrow;
  public boolean thunder;
  public boolean blended;
  public boolean active;
  public SkyPalette palette;
}
