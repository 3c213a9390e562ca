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
    private final ClockFaceManager clockFaces;
    private final SceneListener sceneListener;

    public LiveScene(Context context, ScreenScale screenScale,
                     SkySettings preferences, AssetManager assets, SpriteBatch batch,
                     RenderState renderState, boolean highDetail,
                     SceneListener sceneListener) {
        // The preference hook must be a ClockSettings, or this cast throws ClassCastException.
        this.clockFaces = new ClockFaceManager(screenScale, assets, preferences, (ClockSettings) preferences.getPreferenceHook(), context, batch, renderState, highDetail);
        this.sceneListener = sceneListener;
    }

    @Override
    public void dispose() {
        // The base dispose runs first, then the clock faces release their resources.
        super.dispose();
        clockFaces.dispose();
    }

    @Override
    public void touchDown(float x, float y, int pointer) {
        // do nothing.
    }

    @Override
    public void touchUp(float x, float y, int pointer, int button) {
        // Touch-up coordinates, pointer and button are forwarded unchanged to the clock faces'
        // onTouchUp.
        clockFaces.onTouchUp(x, y, pointer, button);
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float delta) {
        // The listener is optional. A null listener only skips the callback.
        if (sceneListener != null) {
            sceneListener.onBeforeRender();
        }
        clockFaces.draw(batch, state, delta);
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
