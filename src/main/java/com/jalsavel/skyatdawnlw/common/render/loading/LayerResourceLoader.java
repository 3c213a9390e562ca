/*
 * Lets the libGDX AssetManager load layer objects whose asset name is a ResourceId string instead
 * of a file path. Subclasses register one factory per layer class. getDependencies parses the id
 * and asks that factory which assets must load first. load then parses the id again and has the
 * subclass build the layer through createLayer.
 */
package com.jalsavel.skyatdawnlw.common.render.loading;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads layers by resource id, asking the factory registered for the layer class
 * for the assets the layer depends on.
 *
 */
public abstract class LayerResourceLoader<R> extends SynchronousAssetLoader<R, LayerLoaderParameters<R>> {

    /**
     * Keyed by exact class: lookups use resourceId.resourceClass directly, so a subclass of a
     * registered class is not found.
     */
    protected final HashMap<Class<? extends R>, AsyncLayerLoaderFactory<R>> layerFactories = new HashMap<>();

    public LayerResourceLoader() {
        // No file is read: the resolver returns null, and the FileHandle passed to getDependencies
        // and load goes unused.
        super(new NullFileResolver());
    }

    protected abstract R createLayer(AssetManager assetManager, ResourceId resourceId, LayerLoaderParameters<R> parameter);

    protected Array<AssetDescriptor> getLayerAssets(ResourceId resourceId, LayerLoaderParameters<R> parameter) {
        Class resourceClass = resourceId.resourceClass;
        AsyncLayerLoaderFactory layerFactory = this.layerFactories.get(resourceClass);
        // An id whose class was never registered fails here instead of yielding an empty
        // dependency list.
        if (layerFactory == null) throw new IllegalArgumentException("Resource class has not been registered");
        return layerFactory.getLayerAssets(resourceId, parameter);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String id, FileHandle file, LayerLoaderParameters<R> parameter) {
        // The id is the asset name given to the manager. A malformed id, a non-numeric size or an
        // unknown class all throw IllegalArgumentException, or its subclass NumberFormatException,
        // from the ResourceId constructor.
        ResourceId resourceId = new ResourceId(id);
        return getLayerAssets(resourceId, parameter);
    }

    @Override
    public R load(AssetManager assetManager, String id, FileHandle file, LayerLoaderParameters<R> parameter) {
        // The id is parsed again because getDependencies and load share no state in this class.
        ResourceId resourceId = new ResourceId(id);
        return createLayer(assetManager, resourceId, parameter);
    }

    protected void registerLayers(Map<Class<? extends R>, ? extends AsyncLayerLoaderFactory<R>> layerMap) {
        for (Map.Entry<Class<? extends R>, ? extends AsyncLayerLoaderFactory<R>> entry : layerMap.entrySet()) {
            // Registering a class that an earlier call already added throws. Entries already
            // copied from this map stay in place, so a failure leaves registration partly done.
            if (layerFactories.containsKey(entry.getKey())) {
                throw new IllegalArgumentException("Layer class has been added!");
            }
            layerFactories.put(entry.getKey(), entry.getValue());
        }
    }
}
