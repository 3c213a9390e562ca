/*
 * Binds the asynchronous layer loader factory contract to Layer.
 */
package com.jalsavel.skyatdawnlw.common.layer;

import com.jalsavel.skyatdawnlw.common.render.loading.AsyncLayerLoaderFactory;

public interface LayerType extends AsyncLayerLoaderFactory<Layer> {

}
