/*
 * Connects the forest entries to the DelegatingScene machinery. The constructor passes context,
 * settings, screen scale, background and the detail flag straight to the base. getLayerClass tells
 * the base that ForestLayer is the scene it delegates to. The static createLayerMap offers that
 * same class, with its LayerType, for registration.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.forest;

import android.content.Context;

import com.jalsavel.skyatdawnlw.common.render.Empty;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.scene.layers.DelegatingScene;
import com.jalsavel.skyatdawnlw.common.scene.layers.LayeredScene;
import com.jalsavel.skyatdawnlw.common.layer.Layer;
import com.jalsavel.skyatdawnlw.common.layer.LayerType;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

import java.util.HashMap;
import java.util.Map;

public class ForestLayerFactory extends DelegatingScene {

  public ForestLayerFactory(Context context, SkySettings config,
          ScreenScale screenScale, Empty background,
          boolean highDetail) {
    super(context, config, screenScale, background, highDetail);
  }

  public static Map<Class<? extends Layer>, LayerType> createLayerMap() {
    Map<Class<? extends Layer>, LayerType> map = new HashMap<>();
    // A fresh ForestLayer is built here only to produce its asset provider, so the returned map
    // has exactly one entry.
    map.put(ForestLayer.class, new ForestLayer().createAssetProvider());
    return map;
  }

  @Override
  protected Class<? extends LayeredScene> getLayerClass() {
    return ForestLayer.class;
  }

}
