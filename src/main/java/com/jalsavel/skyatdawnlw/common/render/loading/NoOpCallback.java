/*
 * Provides one shared callback whose onLoaded ignores the manager, for GameAssetManager callers
 * that need no hook.
 */
package com.jalsavel.skyatdawnlw.common.render.loading;

import com.badlogic.gdx.assets.AssetManager;

/**
 * Do nothing callback
 *
 */
public class NoOpCallback {

    public static final NoOpCallback INSTANCE = new NoOpCallback();

    public void onLoaded(AssetManager assetManager) {
        // Do nothing.
    }
}
