/*
 * Runs the life of sky scenes. replace starts the new scene's two-phase load, and render advances
 * it, draws whatever is ready and, once everything is in, cross-fades the new scene over the old
 * before disposing the old one. A token ties load callbacks to the latest replace, and stage
 * records how far that scene got. dispose releases both scenes and the framebuffer.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.loading.LoadCallback;
import com.jalsavel.skyatdawnlw.common.render.loading.LoadingStage;

/**
 * Holds the sky scene on screen, the sky's twin of layer.TransitionManager. A new scene loads in
 * its two phases while the old one keeps drawing; then it fades in over the old one, drawn whole
 * into a framebuffer, and the old one is disposed. The first scene shows as soon as its first
 * phase is in.
 */
class LayerHolder {
    // As in TransitionManager the fade steps once a frame: about a second at 30 frames a second.
    private static final float FADE_STEP = 1f / 30;

    private final AssetManager assetManager;
    private AssetSkyLayer shown;
    private AssetSkyLayer incoming;
    private LoadingStage stage = LoadingStage.ZERO;
    private Object token;
    private float fade;
    private FrameBuffer frameBuffer;

    LayerHolder(AssetManager assetManager, ScreenScale screen, SpriteBatch spriteBatch,
                RenderState renderState) {
        this.assetManager = assetManager;
    }

    /**
     * old is the scene last handed over, null the first time. One that never finished loading is
     * dropped once its loads are in, so none of its assets stay behind.
     */
    void replace(AssetSkyLayer old, AssetSkyLayer newLayer, boolean async) {
        // When old is the shown scene it is kept, and it goes on drawing until the new scene has
        // faded in.
        if (old != null && old != shown) {
            assetManager.finishLoading();
            old.disposeLayer(assetManager);
        }
        incoming = newLayer;
        // Stage and fade restart, so leftover state from an earlier scene cannot mark the new one
        // as loaded or partly faded.
        stage = LoadingStage.ZERO;
        fade = 0;
        // Callbacks of an earlier replace carry another token and change nothing.
        final Object token = new Object();
        this.token = token;
        newLayer.loadAssetsThen(assetManager, new LoadCallback() {
            @Override
            public void onLoaded(AssetManager assetManager) {
                if (token == LayerHolder.this.token) {
                    stage = LoadingStage.TRANSITIONER_LOADED;
                }
            }
        }, new LoadCallback() {
            @Override
            public void onLoaded(AssetManager assetManager) {
                if (token == LayerHolder.this.token) {
                    stage = LoadingStage.ALL_LOADED;
                }
            }
        });
        // A synchronous replace blocks until the asset manager's queue is done.
        if (!async) {
            assetManager.finishLoading();
        }
    }

    void render(SpriteBatch spriteBatch, RenderState renderState, float delta) {
        if (incoming != null) {
            assetManager.update();
            if (stage == LoadingStage.ALL_LOADED) {
                // The first scene has nothing to fade over and is swapped in at once; later scenes
                // gain 1/30 a frame, reaching full in about 30 frames.
                fade = shown == null ? 1f : fade + FADE_STEP;
                if (fade >= 1f) {
                    // The old scene is disposed only after the new one is fully faded in, and the
                    // framebuffer is released with it.
                    if (shown != null) {
                        shown.disposeLayer(assetManager);
                    }
                    shown = incoming;
                    incoming = null;
                    stage = LoadingStage.ALL_LOADED_AND_FADED_IN;
                    disposeFrameBuffer();
                }
            }
        }

        if (shown != null) {
            shown.render(spriteBatch, renderState, delta);
        } else if (incoming != null && stage != LoadingStage.ZERO) {
            incoming.render(spriteBatch, renderState, delta);
        }

        // During the fade, the new scene is rendered whole into a framebuffer and that image is
        // drawn over the old scene with alpha scaled by fade, so it is half faded after 15 frames.
        if (shown != null && incoming != null && stage == LoadingStage.ALL_LOADED) {
            if (frameBuffer == null) {
                // Made once, on the first fade frame, at that frame's render size, and kept until
                // the fade ends.
                frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, renderState.width,
                        renderState.height, false);
            }
            // blended is set only for this offscreen render and is cleared before the image is
            // drawn.
            renderState.transition.blended = true;
            Texture image = incoming.renderToFbo(frameBuffer, spriteBatch, renderState, delta)
                    .getColorBufferTexture();
            renderState.transition.blended = false;
            float packed = spriteBatch.getPackedColor();
            Color color = spriteBatch.getColor();
            spriteBatch.setColor(color.r, color.g, color.b, color.a * fade);
            // A framebuffer image is upside down.
            spriteBatch.draw(image, 0, 0, renderState.width, renderState.height, 0, 0,
                    image.getWidth(), image.getHeight(), false, true);
            spriteBatch.setPackedColor(packed);
        }
    }

    void dispose() {
        // An unfinished incoming scene has its loads completed before it is disposed.
        if (incoming != null) {
            assetManager.finishLoading();
            incoming.disposeLayer(assetManager);
            incoming = null;
        }
        if (shown != null) {
            shown.disposeLayer(assetManager);
            shown = null;
        }
        // Dropping the token makes any late load callback compare unequal and change nothing.
        token = null;
        disposeFrameBuffer();
    }

    private void disposeFrameBuffer() {
        if (frameBuffer != null) {
            frameBuffer.dispose();
            frameBuffer = null;
        }
    }
}
