/*
 * Builds clock face layers on behalf of the asset manager. The constructor passes the maps of four
 * layer families to registerLayers. The raw createLayer call forwards to createClockFace. That
 * method rejects any parameter that is not a LayerParameter and any class missing from
 * layerFactories. It then instantiates the resource class through its no-argument constructor and
 * runs setup with the parameter's fields before returning the face.
 */
package com.jalsavel.skyatdawnlw.common.layer.loader;

import com.badlogic.gdx.assets.AssetManager;
import com.jalsavel.skyatdawnlw.common.render.clock.FontClockFace;
import com.jalsavel.skyatdawnlw.common.scene.blank.BlankLayer;
import com.jalsavel.skyatdawnlw.common.clock.twelvehour.TwelveHourClockLayer;
import com.jalsavel.skyatdawnlw.common.clock.twentyfourhour.TwentyFourHourClockLayer;
import com.jalsavel.skyatdawnlw.common.scene.clock.ClockScene;
import com.jalsavel.skyatdawnlw.common.render.loading.LayerLoaderParameters;
import com.jalsavel.skyatdawnlw.common.render.loading.LayerResourceLoader;
import com.jalsavel.skyatdawnlw.common.render.loading.ResourceId;

public class LayerLoader extends LayerResourceLoader {
  public LayerLoader() {
    registerLayers(BlankLayer.createLayerMap());
    registerLayers(TwelveHourClockLayer.createRenderers());
    registerLayers(TwentyFourHourClockLayer.createRenderers());
    registerLayers(ClockScene.createLayerMap());
  }

  protected FontClockFace createClockFace(
      AssetManager assets, ResourceId id, LayerLoaderParameters<FontClockFace> parameter) {
    // Only LayerParameter carries the context, settings, layer and fade that setup needs, so any
    // other parameter type is rejected.
    if (!(parameter instanceof LayerParameter)) {
      throw new IllegalArgumentException("Param must be a clock resource param");
    }

    // The cast is unchecked, so the containsKey test below is what limits which classes get
    // instantiated.
    @SuppressWarnings("unchecked")
    Class<? extends FontClockFace> resourceClass = (Class<? extends FontClockFace>) id.resourceClass;
    if (!layerFactories.containsKey(resourceClass)) {
      throw new IllegalArgumentException("Resource class has not been registered");
    }

    // Any failure from instantiation or setup, including a class with no accessible no-argument
    // constructor, is wrapped in a RuntimeException that keeps the cause.
    try {
      LayerParameter clockParameter = (LayerParameter) parameter;
      FontClockFace face = resourceClass.newInstance();
      // Setup runs before the face is returned, so a caller never receives a face that has not
      // been configured.
      face.setup(
          assets,
          clockParameter.context,
          clockParameter.config,
          clockParameter.clockSettings,
          clockParameter.screenScale,
          clockParameter.layer,
          clockParameter.fade);
      return face;
    } catch (Exception e) {
      throw new RuntimeException("Unable to create layer instance", e);
    }
  }

  /**
   * Raw-typed entry point that forwards to the typed createClockFace.
   */
  @SuppressWarnings("unchecked")
  @Override
  protected Object createLayer(
      AssetManager assetManager, ResourceId id, LayerLoaderParameters parameter) {
    return createClockFace(assetManager, id, parameter);
  }
}
