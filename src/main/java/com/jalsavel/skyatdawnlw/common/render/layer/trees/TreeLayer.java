/*
 * Defines the basic tree scene for LayeredScene with two NEAR entries, both at factor 1: TREE_1 on
 * SIZE_1 and TREE_2 on SIZE_2. It has no FAR or FARTHER band.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.trees;

import com.jalsavel.skyatdawnlw.common.scene.layers.DepthLayer;
import com.jalsavel.skyatdawnlw.common.scene.layers.Landscape;
import com.jalsavel.skyatdawnlw.common.scene.layers.LayeredScene;
import com.jalsavel.skyatdawnlw.common.scene.layers.LayerEntry;
import com.jalsavel.skyatdawnlw.common.scene.layers.SilhouetteSprite;

public class TreeLayer extends LayeredScene {

  @Override
  protected LayerEntry[] createLayerEntries() {
    return new LayerEntry[] {
        new LayerEntry(Landscape.SIZE_1, SilhouetteSprite.TREE_1, 1, DepthLayer.NEAR),
        new LayerEntry(Landscape.SIZE_2, SilhouetteSprite.TREE_2, 1, DepthLayer.NEAR)
    };
  }

}
