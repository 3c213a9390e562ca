/*
 * Fills in LightningScene's hooks for style two: the cloud atlas and cloud skeleton atlas come
 * from the style2 folder, while the lightning skeleton atlas path is the same one styles one,
 * three and four use.
 */
package com.jalsavel.skyatdawnlw.common.scene.thunder.style2;

import com.badlogic.gdx.graphics.Color;
import com.jalsavel.skyatdawnlw.common.scene.thunder.LightningScene;

public class Style2Scene extends LightningScene {
  @Override protected String getAtlasPath() {
    return "thunder/style2/atlas/thunder_clouds.atlas";
  }

  @Override protected String getCloudSpinePath() {
    return "thunder/style2/cloudSpine/skeleton.atlas";
  }

  @Override protected String getLightningSpinePath() {
    return "thunder/lightningSpine/skeleton.atlas";
  }

  /**
   * The top and bottom colours are repeated in mirrored order, giving four entries where only two
   * distinct colours exist.
   */
  @Override protected Color[] getColors() {
    Color topColor = new Color(0x2B394AFF);
    Color bottomColor = new Color(0x39495DFF);
    return new Color[] {topColor, bottomColor, bottomColor, topColor};
  }
}
