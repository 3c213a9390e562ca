/*
 * Defines the one call that builds a Scene from the shared context, scaling, settings, assets,
 * batch and render state. EMPTY is a ready factory whose scenes override nothing, so each of their
 * callbacks runs the empty base methods.
 */
package com.jalsavel.skyatdawnlw.common.scene;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

public interface SceneFactory {
    SceneFactory EMPTY = new SceneFactory() {
        @Override
        public Scene createScene(Context context, ScreenScale screenScale, SkySettings preferences, AssetManager assets, SpriteBatch batch, RenderState renderState, boolean previewMode, boolean highDetail) {
            // A fresh anonymous Scene is made on each call rather than shared.
            return new Scene() {};
        }
    };

    /**
     * Called once per scene. previewMode and highDetail are left for each implementation to
     * use or ignore.
     */
    Scene createScene(Context context, ScreenScale screenScale, SkySettings preferences, AssetManager assets, SpriteBatch batch, RenderState renderState, boolean previewMode, boolean highDetail);
}
