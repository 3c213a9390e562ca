package com.jalsavel.skyatdawnlw.common.render.loading;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

/**
 * Counts pending assets and calls onAllLoaded once the counted assets have finished loading.
 *
 */
public abstract class AssetCounter implements AssetLoaderParameters.LoadedCallback {

    private int pendingCount = 0;
    private boolean locked = false;
    private boolean finished = false;


    /**
     * Marks finished and calls onAllLoaded once counting is finished and the count is zero or
     * below; only called from synchronized methods.
     */
    private void checkCompletion(AssetManager assetManager) {
        if (locked && pendingCount <= 0) {
            finished = true;
            onAllLoaded(assetManager);
        }
    }

    public synchronized void incrementPending() {
        // All counting must happen before finishCounting; any later increment throws.
        if (locked) {
            throw new IllegalStateException("No more asset should be counted now.");
        } else {
            pendingCount++;
        }
    }

    protected abstract void onAllLoaded(AssetManager assetManager);

    @Override
    public final synchronized void finishedLoading(AssetManager assets, String fileName, Class  type) {
        // Once finished, later callbacks are ignored, so the count does not keep dropping.
        if (!finished) {
            pendingCount--;
            checkCompletion(assets);
        }
    }

    // use to mark the fact that no more asset is added
    public synchronized void finishCounting(AssetManager assetManager) {
        locked = true;
        checkCompletion(assetManager);
    }
}
