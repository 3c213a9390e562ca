/*
 * Base for drawable sky parts loaded as assets: each is created, then given its resources through
 * init, then drawn by render. Static helpers build descriptor lists and dispose resources without
 * letting a failure escape.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.jalsavel.skyatdawnlw.common.Logger;
import com.jalsavel.skyatdawnlw.common.WallpaperApp;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

public abstract class SkyLayer implements Disposable {

    protected static Array<AssetDescriptor> createAssetList(
            AssetDescriptor... assetDescriptors) {
        // Copies the descriptors in argument order; an empty argument list gives an empty Array.
        Array<AssetDescriptor> descriptors = new Array<AssetDescriptor>();

        for (AssetDescriptor descriptor : assetDescriptors) {
            descriptors.add(descriptor);
        }

        return descriptors;
    }

    public static void disposeSafely(Disposable disposable) {
        // Null is ignored, and any Exception from dispose is logged rather than rethrown, so one
        // failing resource does not stop the caller's cleanup.
        if (disposable != null) {
            try {
                disposable.dispose();
            } catch (Exception e) {
                Logger.error("Cannot dispose resource", e);
            }
        }
    }

    @Override
    public void dispose() {
        // Only reports the part to WallpaperApp.watchDisposed; a subclass releases any resources
        // it holds itself.
        WallpaperApp.watchDisposed(this);
    }

    protected abstract void init(AssetManager assetManager,
                                 Context context,
                                 SkySettings config,
                                 ScreenScale screen,
                                 AssetSkyLayer assetSkyLayer);

    abstract public void render(SpriteBatch spriteBatch,
                                RenderState renderState, float delta);

}
