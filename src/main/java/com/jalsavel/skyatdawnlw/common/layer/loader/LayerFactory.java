/*
 * Declares a factory that lists the extra assets a FontClockFace needs before it loads. DEFAULT is
 * an implementation that lists none.
 */
package com.jalsavel.skyatdawnlw.common.layer.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.clock.FontClockFace;
import com.jalsavel.skyatdawnlw.common.render.loading.AsyncLayerLoaderFactory;
import com.jalsavel.skyatdawnlw.common.render.loading.LayerLoaderParameters;
import com.jalsavel.skyatdawnlw.common.render.loading.ResourceId;

public interface LayerFactory extends AsyncLayerLoaderFactory<FontClockFace> {
  LayerFactory DEFAULT =
      new LayerFactory() {
        @Override
        public Array<AssetDescriptor> getLayerAssets(
            ResourceId id, LayerLoaderParameters<FontClockFace> parameter) {
          // A fresh empty Array is returned per call, so a caller that adds to the result cannot
          // affect later calls.
          return new Array<AssetDescriptor>();
        }
      };
}
