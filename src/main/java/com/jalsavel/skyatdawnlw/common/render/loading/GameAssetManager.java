/*
 * Extends the libGDX AssetManager with loaders registered during construction: one for EffectGroup
 * particle effects, built on the same resolver, and one each for SkyLayer and Layer assets. Once
 * the loaders are set, the manager hands itself to the given callback. The one-argument
 * constructor supplies an internal-file resolver.
 */
package com.jalsavel.skyatdawnlw.common.render.loading;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.jalsavel.skyatdawnlw.common.util.particle.EffectGroup;
import com.jalsavel.skyatdawnlw.common.util.particle.loader.EffectLoader;
import com.jalsavel.skyatdawnlw.common.layer.Layer;
import com.jalsavel.skyatdawnlw.common.layer.LayerRegistry;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayerRegistry;

/**
 * Contain some common loading logic
 *
 */
public class GameAssetManager extends AssetManager {

    public GameAssetManager(FileHandleResolver resolver, NoOpCallback onLoadedCallback) {
        super(resolver);

        // registering more advance loaders
        setLoader(EffectGroup.class, new EffectLoader(resolver));
        // From here on, load calls for SkyLayer or Layer are served by these registry objects, and
        // setLoader replaces any loader already set for that type.
        setLoader(SkyLayer.class, new SkyLayerRegistry());
        setLoader(Layer.class, new LayerRegistry());

        // Runs last so the callback sees a manager with every loader in place. A null callback
        // fails here with NullPointerException.
        onLoadedCallback.onLoaded(this);
    }

    public GameAssetManager(NoOpCallback onLoadedCallback) {
        // Delegates with a new internal-file resolver.
        this(new InternalFileHandleResolver(), onLoadedCallback);
    }
}
