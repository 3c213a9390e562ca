package com.jalsavel.skyatdawnlw.common.render.loading;

import com.badlogic.gdx.assets.AssetManager;

/**
 * Implementations receive the same AssetManager that performed the load.
 */
public interface LoadCallback {

    /**
     * Called when the assets have been loaded.
     * @param assetManager
     */
    void onLoaded(AssetManager assetManager);
}
