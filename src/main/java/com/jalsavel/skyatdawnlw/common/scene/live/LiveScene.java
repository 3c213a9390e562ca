package com.jalsavel.skyatdawnlw.common.scene.live;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.clock.ClockFaceManager;
import com.jalsavel.skyatdawnlw.common.layer.settings.ClockSettings;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.scene.Scene;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

/**
 * Delegates drawing and touch-up to a ClockFaceManager. It notifies the optional listener before
 * each frame.
 */
public class LiveScene extends Scene {
    private final ClockFaceManager renderer;
    private final SceneListener sceneListener;

    public LiveScene(Context context, ScreenScale screenScale,
                     SkySettings preferences, AssetManager audio, SpriteBatch batch,
                     RenderState renderState, boolean isTablet,
                     SceneListener sceneListener) {
        // The preference hook must be a ClockSettings, or this cast throws ClassCastException.
        this.renderer = new ClockFaceManager(screenScale, audio, preferences, (ClockSettings) preferences.getPreferenceHook(), context, batch, renderState, isTablet);
        this.sceneListener = sceneListener;
    }

    @Override
    public void dispose() {
        // The base dispose runs first, then the renderer releases its resources.
        super.dispose();
        renderer.dispose();
    }

    @Override
    public void touchDown(float x, float y, int pointer) {
        // do nothing.
    }

    @Override
    public void touchUp(float x, float y, int pointer, int button) {
        // Touch-up coordinates, pointer and button are forwarded unchanged to the renderer's
        // resize.
        renderer.resize(x, y, pointer, button);
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float accumulatedIdleTime) {
        // The listener is optional. A null listener only skips the callback.
        if (sceneListener != null) {
            sceneListener.onBeforeRender();
        }
        renderer.draw(batch, state, accumulatedIdleTime);
    }

    @Override
    public void pause() {
        // do nothing.
    }

    @Override
    public void touchDragged(float x, float y, int pointer, int button) {
        // do nothing.
    }
}
