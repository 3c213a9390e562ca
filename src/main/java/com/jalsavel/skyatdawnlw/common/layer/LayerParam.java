/*
 * Loader parameters that add the owning scene to the context, settings and screen scale, so a
 * layer being created can be linked back to the AssetLayer that requested it.
 */
package com.jalsavel.skyatdawnlw.common.layer;

import android.content.Context;

import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.loading.LayerLoaderParameters;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

/**
 * Parameter for creating layer.
 */
public class LayerParam extends LayerLoaderParameters<Layer> {

  public final AssetLayer scene;

  public LayerParam(Context context, SkySettings settings, ScreenScale resolution,
                    AssetLayer scene) {
    super(context, settings, resolution);
    this.scene = scene;
  }
}
