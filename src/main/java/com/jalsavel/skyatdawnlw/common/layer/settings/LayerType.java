/*
 * Maps each selectable clock face to the AssetClockFace class that draws it. NONE, drawn by the
 * blank layer, is the default.
 */
package com.jalsavel.skyatdawnlw.common.layer.settings;

import com.jalsavel.skyatdawnlw.common.render.clock.AssetClockFace;
import com.jalsavel.skyatdawnlw.common.scene.blank.BlankLayer;
import com.jalsavel.skyatdawnlw.common.clock.twelvehour.TwelveHourClockLayer;
import com.jalsavel.skyatdawnlw.common.clock.twentyfourhour.TwentyFourHourClockLayer;
import com.jalsavel.skyatdawnlw.common.scene.clock.ClockScene;

/** Various types of clock faces. */
public enum LayerType {
  NONE(BlankLayer.class),
  DIGIT12(TwelveHourClockLayer.class),
  DIGIT24(TwentyFourHourClockLayer.class),
  PEBBLE(ClockScene.class);

  public static final LayerType DEFAULT = NONE;

  /**
   * ClockSettings resolves stored preference strings with valueOf, so renaming a constant stops
   * saved values from matching.
   */
  public final Class<? extends AssetClockFace> layerClass;

  private LayerType(Class<? extends AssetClockFace> theClass) {
    this.layerClass = theClass;
  }
}
