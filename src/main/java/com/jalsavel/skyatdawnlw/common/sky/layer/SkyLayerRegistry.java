/*
 * Loader that builds SkyLayer assets. Its registered providers define which classes it accepts.
 * createLayer instantiates a requested class reflectively and initialises it with the owning layer
 * carried by LayerLoadParams.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer;

import com.badlogic.gdx.assets.AssetManager;
import com.jalsavel.skyatdawnlw.common.sky.layer.afternoon.AfternoonLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.aurora.NightAuroraLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.dawn.DawnLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.earlydawn.EarlyDawnLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.evening.EveningLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.night.NightLayer;
import com.jalsavel.skyatdawnlw.common.scene.thunder.style1.ThunderStyle1Theme;
import com.jalsavel.skyatdawnlw.common.scene.thunder.style2.ThunderStyle2Theme;
import com.jalsavel.skyatdawnlw.common.scene.thunder.style3.ThunderStyle3Theme;
import com.jalsavel.skyatdawnlw.common.scene.thunder.style4.ThunderStyle4Theme;
import com.jalsavel.skyatdawnlw.common.render.loading.LayerLoaderParameters;
import com.jalsavel.skyatdawnlw.common.render.loading.LayerResourceLoader;
import com.jalsavel.skyatdawnlw.common.render.loading.ResourceId;

public class SkyLayerRegistry
        extends LayerResourceLoader<SkyLayer> {

    {
        // Instance initializer, so every registry instance registers the six time-of-day providers
        // and the four thunder theme scene sets before its constructor body runs.
        this.registerLayers(EarlyDawnLayer.provider());
        this.registerLayers(DawnLayer.provider());
        this.registerLayers(AfternoonLayer.provider());
        this.registerLayers(EveningLayer.provider());
        this.registerLayers(NightLayer.provider());
        this.registerLayers(NightAuroraLayer.provider());
        this.registerLayers(ThunderStyle1Theme.createScenes());
        this.registerLayers(ThunderStyle2Theme.createScenes());
        this.registerLayers(ThunderStyle3Theme.createScenes());
        this.registerLayers(ThunderStyle4Theme.createScenes());
    }

    @Override
    protected SkyLayer createLayer(AssetManager assetManager,
                                       ResourceId resourceId, LayerLoaderParameters<SkyLayer> parameter) {
        // Other parameter types are rejected before the try, so this IllegalArgumentException
        // reaches the caller unwrapped.
        if (!(parameter instanceof LayerLoadParams)) {
            throw new IllegalArgumentException("Param must be a sky resource param");
        }

        Class resourceClass = resourceId.resourceClass;
        // Registration only gates the request here; the instance comes from the class itself, not
        // from the registered factory.
        if (!layerFactories.containsKey(resourceClass)) {
            throw new IllegalArgumentException("Resource class has not been registered");
        }

        try {
            LayerLoadParams params = (LayerLoadParams) parameter;
            // Needs an accessible no-argument constructor. A failure there, a class that is not a
            // SkyLayer, or an exception from init is wrapped in the RuntimeException below.
            SkyLayer layer = (SkyLayer) resourceClass.newInstance();
            layer.init(assetManager, parameter.context, parameter.config,
                    parameter.screenScale,
                    params.layer);
            return layer;
        } catch (Exception e) {
            throw new RuntimeException("Unable to create layer instance", e);
        }
    }
}
