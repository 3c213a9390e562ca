/*
 * Defines a forest scene as data for the LayeredScene base class. createLayerEntries returns three
 * entries, each pairing a Landscape size, a tree silhouette sprite, a float factor and a depth
 * band: two NEAR entries at 0.9 and one FAR entry at 0.6.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.forest;

import com.jalsavel.skyatdawnlw.common.scene.layers.DepthLayer;
import com.jalsavel.skyatdawnlw.common.scene.layers.Landscape;
import com.jalsavel.skyatdawnlw.common.scene.layers.LayeredScene;
import com.jalsavel.skyatdawnlw.common.scene.layers.LayerEntry;
import com.jalsavel.skyatdawnlw.common.scene.layers.SilhouetteSprite;

public class ForestLayer extends LayeredScene {

  @Override
  protected LayerEntry[] createLayerEntries() {
    return new LayerEntry[] {
        new LayerEntry(Landscape.SIZE_5, SilhouetteSprite.TREE_9, 0.9f, DepthLayer.NEAR),
        new LayerEntry(Landscape.SIZE_6, SilhouetteSprite.TREE_8, 0.6f, DepthLayer.FAR),
        new LayerEntry(Landscape.SIZE_4, SilhouetteSprite.TREE_4, 0.9f, DepthLayer.NEAR),
    };
  }

}
