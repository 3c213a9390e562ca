/*
 * Turns a resource id into a Layer instance for the asset loader. The constructor registers the
 * layer maps of five scene factories. createLayer checks the parameters and class, instantiates
 * the class by reflection and calls its setup with the requesting scene.
 */
package com.jalsavel.skyatdawnlw.common.layer;

import com.badlogic.gdx.assets.AssetManager;
import com.jalsavel.skyatdawnlw.common.render.layer.forest.ForestLayerFactory;
import com.jalsavel.skyatdawnlw.common.render.layer.pines.PineLayerFactory;
import com.jalsavel.skyatdawnlw.common.render.layer.trees.TreeLayerFactory;
import com.jalsavel.skyatdawnlw.common.render.layer.windmills.WindmillLayerFactory;
import com.jalsavel.skyatdawnlw.common.render.layer.windmillmix.WindmillMixLayerFactory;
import com.jalsavel.skyatdawnlw.common.render.loading.LayerLoaderParameters;
import com.jalsavel.skyatdawnlw.common.render.loading.LayerResourceLoader;
import com.jalsavel.skyatdawnlw.common.render.loading.ResourceId;

/**
 * Registry for supported layer types. A layer type has to be registered here before it can be
 * loaded.
 */
public class LayerRegistry extends LayerResourceLoader<Layer> {

  public LayerRegistry() {
    registerLayers(TreeLayerFactory.createLayerMap());
    registerLayers(PineLayerFactory.createLayerMap());
    registerLayers(WindmillMixLayerFactory.createLayerMap());
    registerLayers(WindmillLayerFactory.createLayerMap());
    registerLayers(ForestLayerFactory.createLayerMap());
  }

  protected Layer createLayer(AssetManager assetManager, ResourceId resourceId,
                              LayerLoaderParameters<Layer> loaderParams) {
    // Only LayerParam carries the requesting scene that setup needs, so any other parameter type
    // is rejected before reflection.
    if (!(loaderParams instanceof LayerParam)) {
      throw new IllegalArgumentException("Param must be a sky resource param");
    }

    Class resourceClass = resourceId.resourceClass;
    // layerFactories is filled by registerLayers; an unregistered class is refused here with an
    // IllegalArgumentException, which is thrown unwrapped.
    if (!layerFactories.containsKey(resourceClass)) {
      throw new IllegalArgumentException("Resource class has not been registered");
    }

    Layer layer;
    try {
      final LayerParam param = (LayerParam) loaderParams;
      // newInstance needs an accessible no-argument constructor; its failures and any exception
      // thrown by setup surface as a single RuntimeException with the cause attached.
      layer = (Layer) resourceClass.newInstance();
      layer.setup(assetManager, loaderParams.context, loaderParams.config, loaderParams.screenScale,
          param.scene);
    } catch (Exception e) {
      throw new RuntimeException("Unable to create layer instance", e);
    }
    return layer;
  }
}
