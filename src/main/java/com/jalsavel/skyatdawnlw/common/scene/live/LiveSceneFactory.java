/*
 * Builds LiveScene instances and hands each one the same listener held by the factory. With the
 * no-argument constructor that listener is null, which LiveScene checks before calling
 * onBeforeRender, so its scenes then only draw the clock faces.
 */
package com.jalsavel.skyatdawnlw.common.scene.live;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.scene.Scene;
import com.jalsavel.skyatdawnlw.common.scene.SceneFactory;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

public class LiveSceneFactory implements SceneFactory {
    private final SceneListener sceneListener;

    public LiveSceneFactory() {
        // Delegates with null, so no hook runs before drawing.
        this(null);
    }

    /**
     * The listener may be null, and every scene created afterwards shares it.
     */
    public LiveSceneFactory(SceneListener sceneListener) {
        this.sceneListener = sceneListener;
    }

    @Override
    public Scene createScene(Context context,
                             ScreenScale screenScale,
                             SkySettings preferences,
                             AssetManager assets,
                             SpriteBatch batch,
                             RenderState renderState,
                             boolean previewMode,
                             boolean highDetail) {
        // previewMode is ignored. highDetail is passed on to the scene.
        return new LiveScene(context, screenScale, preferences, assets, batch, renderState, highDetail, sceneListener);
    }
}
