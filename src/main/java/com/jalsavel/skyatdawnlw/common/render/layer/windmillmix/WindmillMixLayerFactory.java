/*
 * Connects WindmillMixLayer to DelegatingScene, which receives every constructor argument
 * unchanged. getLayerClass reports WindmillMixLayer as the delegated scene. The static
 * createLayerMap gives the one class-to-LayerType pair needed to register this mixed scene, with
 * the LayerType built from a temporary WindmillMixLayer.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.windmillmix;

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

public class WindmillMixLayerFactory extends DelegatingScene {

  public WindmillMixLayerFactory(Context context, SkySettings config,
          ScreenScale screenScale, Empty background,
          boolean highDetail) {
    super(context, config, screenScale, background, highDetail);
  }

  public static Map<Class<? extends Layer>, LayerType> createLayerMap() {
    Map<Class<? extends Layer>, LayerType> map = new HashMap<>();
    // The map key and the instance used for createAssetProvider are the same class, so the
    // registered type matches the class returned by getLayerClass.
    map.put(WindmillMixLayer.class, new WindmillMixLayer().createAssetProvider());
    return map;
  }

  @Override
  protected Class<? extends LayeredScene> getLayerClass() {
    return WindmillMixLayer.class;
  }
}
