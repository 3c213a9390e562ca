/*
 * Connects the pine entries to DelegatingScene. All constructor inputs go unchanged to the base,
 * and getLayerClass names PineLayer as the scene to delegate to. createLayerMap builds a one-entry
 * map from that class to the LayerType its instance provides, so callers can register the layer
 * before any scene exists.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.pines;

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

public class PineLayerFactory extends DelegatingScene {

  public PineLayerFactory(Context context, SkySettings config,
          ScreenScale screenScale, Empty background,
          boolean highDetail) {
    super(context, config, screenScale, background, highDetail);
  }

  public static Map<Class<? extends Layer>, LayerType> createLayerMap() {
    Map<Class<? extends Layer>, LayerType> map = new HashMap<>();
    // A throwaway PineLayer exists only to yield its asset provider, and it is built again on each
    // call.
    map.put(PineLayer.class, new PineLayer().createAssetProvider());
    return map;
  }

  @Override
  protected Class<? extends LayeredScene> getLayerClass() {
    return PineLayer.class;
  }
}
