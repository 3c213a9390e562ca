/*
 * Defines a pine scene for the LayeredScene base as two NEAR entries: a TREE_4 silhouette on
 * SIZE_5 at factor 1 and a TREE_9 silhouette on SIZE_1 at factor 0.85. A new array is returned on
 * each createLayerEntries call.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.pines;

import com.jalsavel.skyatdawnlw.common.scene.layers.DepthLayer;
import com.jalsavel.skyatdawnlw.common.scene.layers.Landscape;
import com.jalsavel.skyatdawnlw.common.scene.layers.LayeredScene;
import com.jalsavel.skyatdawnlw.common.scene.layers.LayerEntry;
import com.jalsavel.skyatdawnlw.common.scene.layers.SilhouetteSprite;

public class PineLayer extends LayeredScene {

  @Override
  protected LayerEntry[] createLayerEntries() {

    return new LayerEntry[] {
        new LayerEntry(Landscape.SIZE_5, SilhouetteSprite.TREE_4, 1f, DepthLayer.NEAR),
        new LayerEntry(Landscape.SIZE_1, SilhouetteSprite.TREE_9, 0.85f, DepthLayer.NEAR)
    };
  }

}
