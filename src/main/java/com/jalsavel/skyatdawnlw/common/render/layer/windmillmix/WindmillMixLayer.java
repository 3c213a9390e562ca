/*
 * Mixes trees and windmills in one LayeredScene. createLayerEntries returns five entries across
 * three depth bands, and LayerEntry takes both a SilhouetteSprite and a WindmillType as its
 * drawable.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.windmillmix;

import com.jalsavel.skyatdawnlw.common.scene.layers.DepthLayer;
import com.jalsavel.skyatdawnlw.common.scene.layers.Landscape;
import com.jalsavel.skyatdawnlw.common.scene.layers.LayeredScene;
import com.jalsavel.skyatdawnlw.common.scene.layers.LayerEntry;
import com.jalsavel.skyatdawnlw.common.scene.layers.SilhouetteSprite;
import com.jalsavel.skyatdawnlw.common.scene.layers.WindmillType;

public class WindmillMixLayer extends LayeredScene {

  @Override
  protected LayerEntry[] createLayerEntries() {

    // WINDMILL_1 appears three times, with its factor falling as depth grows: 1.0 NEAR, 0.75 FAR,
    // 0.5 FARTHER. This is the only scene in these files that uses FARTHER.
    return new LayerEntry[] {
        new LayerEntry(Landscape.SIZE_1, SilhouetteSprite.TREE_4, 1f, DepthLayer.NEAR),
        new LayerEntry(Landscape.SIZE_4, SilhouetteSprite.TREE_3, 0.75f, DepthLayer.FAR),
        new LayerEntry(Landscape.SIZE_2, WindmillType.WINDMILL_1, 1.0f, DepthLayer.NEAR),
        new LayerEntry(Landscape.SIZE_8, WindmillType.WINDMILL_1, 0.75f, DepthLayer.FAR),
        new LayerEntry(Landscape.SIZE_9, WindmillType.WINDMILL_1, 0.5f, DepthLayer.FARTHER)
    };
  }

}
