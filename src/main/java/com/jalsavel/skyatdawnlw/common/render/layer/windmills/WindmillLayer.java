/*
 * Builds a scene made only of windmills for LayeredScene. It holds five WINDMILL_1 entries, two
 * NEAR and three FAR, on landscape sizes 5, 8, 1, 6 and 7.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.windmills;

import com.jalsavel.skyatdawnlw.common.scene.layers.DepthLayer;
import com.jalsavel.skyatdawnlw.common.scene.layers.Landscape;
import com.jalsavel.skyatdawnlw.common.scene.layers.LayeredScene;
import com.jalsavel.skyatdawnlw.common.scene.layers.LayerEntry;
import com.jalsavel.skyatdawnlw.common.scene.layers.WindmillType;

public class WindmillLayer extends LayeredScene {

  @Override
  protected LayerEntry[] createLayerEntries() {
    // Factors run from 1.2 down to 0.65. The NEAR entry at 1.2 is the only factor above 1 among
    // these scenes, and the FAR entries stay between 0.65 and 0.72.
    return new LayerEntry[] {
        new LayerEntry(Landscape.SIZE_5, WindmillType.WINDMILL_1, 1.2f, DepthLayer.NEAR),
        new LayerEntry(Landscape.SIZE_8, WindmillType.WINDMILL_1, 0.7f, DepthLayer.FAR),
        new LayerEntry(Landscape.SIZE_1, WindmillType.WINDMILL_1, 1.0f, DepthLayer.NEAR),
        new LayerEntry(Landscape.SIZE_6, WindmillType.WINDMILL_1, 0.72f, DepthLayer.FAR),
        new LayerEntry(Landscape.SIZE_7, WindmillType.WINDMILL_1, 0.65f, DepthLayer.FAR)
    };
  }

}
