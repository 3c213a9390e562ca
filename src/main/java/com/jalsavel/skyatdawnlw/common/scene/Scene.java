package com.jalsavel.skyatdawnlw.common.scene;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;

/**
 * Base scene whose handlers all do nothing. Subclasses override only the events they need. It
 * declares no abstract methods, so an empty anonymous subclass is valid.
 */
public abstract class Scene {
    /**
     * delta is the frame time, passed through unchanged to subclasses.
     */
    public void render(SpriteBatch batch, RenderState state,
                       float delta) {
        // empty
    }

    public void touchDown(float x, float y, int pointer) {
        // empty
    }

    public void touchUp(float x, float y, int pointer, int button) {
        // empty
    }

    public void touchDragged(float x, float y, int pointer, int button) {
        // empty
    }

    public void pause() {
        // empty
    }

    public void dispose() {
        // empty
    }

    public void resume() {
        // empty
    }
}
