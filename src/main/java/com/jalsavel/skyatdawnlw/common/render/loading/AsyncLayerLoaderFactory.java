package com.jalsavel.skyatdawnlw.common.render.loading;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.utils.Array;

/**
 * Supplies the assets that a registered layer class depends on.
 */
public interface AsyncLayerLoaderFactory<R> {

    /**
     * LayerResourceLoader calls this from getDependencies, before load builds the layer.
     */
    public Array<AssetDescriptor> getLayerAssets(ResourceId resourceId,
            LayerLoaderParameters<R> parameter);

}
