/*
 * Ties thunder style three into EffectLayer by naming its palette, its first and second layer
 * classes, and a map from those same two classes to their asset providers. createScenes builds a
 * new HashMap and a new instance of each layer on every call, only to take its provider. The
 * palette is THUNDER_3, and the two class getters return exactly the keys that createScenes puts.
 */
package com.jalsavel.skyatdawnlw.common.scene.thunder.style3;

import android.content.Context;

import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayerProvider;
import com.jalsavel.skyatdawnlw.common.scene.thunder.BackgroundLayer;
import com.jalsavel.skyatdawnlw.common.scene.thunder.EffectLayer;
import com.jalsavel.skyatdawnlw.common.scene.thunder.LightningScene;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;

import java.util.HashMap;
import java.util.Map;

public class ThunderStyle3Theme extends EffectLayer {
  public ThunderStyle3Theme(Context context, SkySettings settings, ScreenScale screenScale, boolean force) {
    super(context, settings, screenScale, force);
  }

  public static Map<Class<? extends SkyLayer>, SkyLayerProvider> createScenes() {
    Map<Class<? extends SkyLayer>, SkyLayerProvider> map = new HashMap<>();
    map.put(Style3Background.class, new Style3Background().createLoader());
    // The provider from LightningScene.createLoader reads its atlas paths back from this
    // Style3Scene instance whenever assets are listed, so that instance stays reachable through
    // the map value.
    map.put(Style3Scene.class, new Style3Scene().createLoader());
    return map;
  }

  @Override protected SkyPalette getPalette() {
    return SkyPalette.THUNDER_3;
  }

  @Override protected Class<? extends BackgroundLayer> getFirstLayerClass() {
    return Style3Background.class;
  }

  @Override protected Class<? extends LightningScene> getSecondLayerClass() {
    return Style3Scene.class;
  }
}
