/*
 * Connects TreeLayer to the DelegatingScene base. The constructor forwards context, settings,
 * screen scale, background and the detail flag as given, and getLayerClass selects TreeLayer for
 * delegation. The static createLayerMap pairs TreeLayer.class with the LayerType from a new
 * instance's createAssetProvider, for use when layer types are registered.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.trees;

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

public class TreeLayerFactory extends DelegatingScene {

  public TreeLayerFactory(Context context, SkySettings config,
          ScreenScale screenScale, Empty background,
          boolean highDetail) {
    super(context, config, screenScale, background, highDetail);
  }

  public static Map<Class<? extends Layer>, LayerType> createLayerMap() {
    Map<Class<? extends Layer>, LayerType> map = new HashMap<>();
    // Each call returns a new HashMap holding one key, so callers may combine several such maps
    // without sharing state.
    map.put(TreeLayer.class, new TreeLayer().createAssetProvider());
    return map;
  }

  @Override
  protected Class<? extends LayeredScene> getLayerClass() {
    return TreeLayer.class;
  }
}
