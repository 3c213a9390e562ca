/*
 * Holds one scene element: its asset provider, position, factor and depth. Info and position must
 * be non-null.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import com.jalsavel.skyatdawnlw.common.render.sprite.Position;

public class LayerEntry<InfoClass extends AssetProvider>
{
  public final float factor;
  public final InfoClass info;
  public final Position position;

  /**
   * Not checked for null here, but LayeredScene sorts entries by depth.scale.
   */
  public final DepthLayer depth;

  public <T extends InfoClass> LayerEntry(Position position, T info,
      float factor, DepthLayer depth)
  {
    if (info == null || position == null)
    {
      throw new IllegalArgumentException("None of the argument can be null");
    }
    this.factor = factor;
    this.info = info;
    this.position = position;
    this.depth = depth;
  }
}
