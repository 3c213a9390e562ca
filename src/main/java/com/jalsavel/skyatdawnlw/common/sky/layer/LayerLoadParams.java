/*
 * Loader parameters for SkyLayer assets that add the owning AssetSkyLayer to the context, settings
 * and screen scale, so a created part can be initialised against its owner.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer;

import android.content.Context;

import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.loading.LayerLoaderParameters;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

public class LayerLoadParams extends LayerLoaderParameters<SkyLayer> {

    public final AssetSkyLayer layer;

    public LayerLoadParams(Context context,
                           SkySettings config,
                           ScreenScale screen,
                           AssetSkyLayer layer) {
        super(context, config, screen);

        this.layer = layer;
    }

}
