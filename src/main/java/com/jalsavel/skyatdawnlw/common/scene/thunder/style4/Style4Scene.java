/*
 * Fills in LightningScene's hooks for style four: the cloud atlas and cloud skeleton atlas come
 * from the style4 folder, while the lightning skeleton atlas path is the same one styles one to
 * three use.
 */
package com.jalsavel.skyatdawnlw.common.scene.thunder.style4;

import com.badlogic.gdx.graphics.Color;
import com.jalsavel.skyatdawnlw.common.scene.thunder.LightningScene;

public class Style4Scene extends LightningScene {
  @Override protected String getAtlasPath() {
    return "thunder/style4/atlas/thunder_clouds.atlas";
  }

  @Override protected String getCloudSpinePath() {
    return "thunder/style4/cloudSpine/skeleton.atlas";
  }

  @Override protected String getLightningSpinePath() {
    return "thunder/lightningSpine/skeleton.atlas";
  }

  /**
   * The top and bottom colours are repeated in mirrored order, giving four entries where only two
   * distinct colours exist.
   */
  @Override protected Color[] getColors() {
    Color topColor = new Color(0x303030FF);
    Color bottomColor = new Color(0x4F4F4FFF);
    return new Color[] {topColor, bottomColor, bottomColor, topColor};
  }
}
