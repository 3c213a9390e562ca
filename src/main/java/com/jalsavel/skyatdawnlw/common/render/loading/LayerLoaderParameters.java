/*
 * Carries the Android context, sky settings and screen scale through the libGDX parameter object,
 * so that LayerResourceLoader can pass them to its factories in getDependencies and to createLayer
 * in load.
 */
package com.jalsavel.skyatdawnlw.common.render.loading;

import android.content.Context;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

/**
 * Loading parameters that will be passed to the loader
 *
 */
public class LayerLoaderParameters<R> extends AssetLoaderParameters<R> {

    /**
     * The fields are public and final: the constructor sets them once and loaders read them
     * directly.
     */
    public final Context context;
    public final SkySettings config;
    public final ScreenScale screenScale;

    public LayerLoaderParameters(Context context, SkySettings config, ScreenScale screenScale) {
        this.context = context;
        this.config = config;
        this.screenScale = screenScale;
    }
}
