/*
 * Ties the asynchronous layer loader factory to the SkyLayer type.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer;

import com.jalsavel.skyatdawnlw.common.render.loading.AsyncLayerLoaderFactory;

public interface SkyLayerProvider extends AsyncLayerLoaderFactory<SkyLayer> {
}
