/*
 * Connects WindmillLayer to the DelegatingScene base. The constructor hands every argument to the
 * base unchanged, and getLayerClass selects WindmillLayer as the delegated scene. The static
 * createLayerMap returns a one-entry map from WindmillLayer.class to the LayerType from a fresh
 * instance, ready for registration.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.windmills;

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

public class WindmillLayerFactory extends DelegatingScene {

  public WindmillLayerFactory(Context context, SkySettings config,
          ScreenScale screenScale, Empty background,
          boolean highDetail) {
    super(context, config, screenScale, background, highDetail);
  }

  public static Map<Class<? extends Layer>, LayerType> createLayerMap() {
    Map<Class<? extends Layer>, LayerType> map = new HashMap<>();
    // The LayerType comes from a new WindmillLayer, so building the map does not depend on a
    // constructed factory.
    map.put(WindmillLayer.class, new WindmillLayer().createAssetProvider());
    return map;
  }

  @Override
  protected Class<? extends LayeredScene> getLayerClass() {
    return WindmillLayer.class;
  }
}
