/*
 * Switches the scene between AssetLayer backgrounds whose assets load in stages, showing a
 * ForegroundLoader until the new layer can take over. start installs the new layer, disposes the
 * old one and starts loading with two callbacks that move state from ZERO to TRANSITIONER_LOADED
 * to ALL_LOADED. render, called each frame, pumps the AssetManager and draws by state: the loader
 * alone, then the layer's base fading in over it, then the overlay fading in while the loader
 * fades out, then the full layer. Two Fader instances carry fade progress between frames.
 */
package com.jalsavel.skyatdawnlw.common.layer;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.loading.LoadCallback;
import com.jalsavel.skyatdawnlw.common.render.loading.LoadingStage;

public class TransitionManager {
    private final ScreenScale screen;
    private final AssetManager assets;
    private final SpriteBatch batch;
    private final RenderState parentState;
    /**
     * Identity of the current transition; each callback compares it by reference, so a load
     * finishing after a newer start changes nothing.
     */
    private Object token;
    private AssetLayer background;
    private LoadingStage state = LoadingStage.ZERO;
    private ForegroundLoader loader;
    private final Fader baseFade;
    private final Fader overlayFade;
    /**
     * Set by start when there is no previous layer or it has the same class; both fades then jump
     * straight to 1.
     */
    private boolean skipFade;

    public TransitionManager(AssetManager assets, ScreenScale screen, SpriteBatch batch, RenderState parentState) {
        this.screen = screen;
        this.assets = assets;
        this.batch = batch;
        this.parentState = parentState;
        baseFade = new Fader();
        overlayFade = new Fader();
    }

    /**
     * Both faders are forced to 0 without animation, so a new transition starts transparent even
     * if the previous one was mid-fade.
     */
    private void reset(Object token) {
        this.token = token;
        state = LoadingStage.ZERO;
        baseFade.setTarget(0, false);
        overlayFade.setTarget(0, false);
    }

    private void onTransitionerLoaded(Object token) {
        if (token == this.token) {
            state = LoadingStage.TRANSITIONER_LOADED;
            baseFade.setTarget(1, !skipFade);
        }
    }

    private void onAllLoaded(Object token) {
        if (token == this.token) {
            state = LoadingStage.ALL_LOADED;
            overlayFade.setTarget(1, !skipFade);
        }
    }

    public LoadingStage getState() {
        return state;
    }

    public void render(SpriteBatch batch, RenderState renderState, float dt) {
        switch (state) {
            case ALL_LOADED_AND_FADED_IN:
                background.render(batch, renderState, dt);
                break;
            case ALL_LOADED:
                // The overlay fade begins only once the base fade has reached 1; until then
                // control falls into the TRANSITIONER_LOADED case below.
                if (baseFade.isDone()) {
                    overlayFade.update();
                    float foregroundAlpha;
                    if (overlayFade.isDone()) {
                        foregroundAlpha = 1;
                        // The loader is released and cleared before the local read below, so it is
                        // not drawn in this last frame and later frames take the plain render
                        // path.
                        ForegroundLoader oldLoader = loader;
                        loader = null;
                        if (oldLoader != null) {
                            oldLoader.dispose();
                        }
                        state = LoadingStage.ALL_LOADED_AND_FADED_IN;
                    } else {
                        foregroundAlpha = overlayFade.getValue();
                    }
                    ForegroundLoader loader = this.loader;
                    if (loader != null) {
                        // The loader fades out as the overlay fades in: at overlay value 0.3 the
                        // loader is drawn at alpha 0.7.
                        loader.setAlpha(1f - foregroundAlpha);
                        loader.draw(batch);
                    }
                    background.renderBase(batch, renderState, dt);
                    if (foregroundAlpha > 0) {
                        Color color = null;
                        float oldAlpha = 1;
                        // Scales the batch alpha for the overlay only and restores it afterwards;
                        // with batch alpha 1 and fade 0.4 the overlay draws at 0.4. At exactly 1
                        // the batch color is left untouched.
                        if (foregroundAlpha < 1) {
                            color = batch.getColor();
                            oldAlpha = color.a;
                            color.a = oldAlpha * foregroundAlpha;
                            batch.setColor(color);
                        }
                        background.renderOverlay(batch, renderState, dt);
                        if (color != null) {
                            color.a = oldAlpha;
                            batch.setColor(color);
                        }
                    }
                    // Loading continues during the fades; only the final state stops calling
                    // update.
                    assets.update();
                    break;
                }
                // until the transitioner has faded in, keep drawing it as in TRANSITIONER_LOADED
            case TRANSITIONER_LOADED:
                baseFade.update();
                float foregroundAlpha;
                if (baseFade.isDone()) {
                    foregroundAlpha = 1;
                } else {
                    foregroundAlpha = baseFade.getValue();
                }
                ForegroundLoader loader = this.loader;
                if (loader != null) {
                    loader.draw(batch);
                }
                if (foregroundAlpha > 0) {

                    Color color = null;
                    float oldAlpha = 1;
                    if (foregroundAlpha < 1) {
                        color = batch.getColor();
                        oldAlpha = color.a;
                        color.a = oldAlpha * foregroundAlpha;
                        batch.setColor(color);
                    }

                    background.renderBase(batch, renderState, dt);

                    if (color != null) {
                        color.a = oldAlpha;
                        batch.setColor(color);
                    }
                }
                assets.update();

                break;
            case ZERO:
                assets.update();
                // Created on the first ZERO frame and kept until an overlay fade completes.
                if (this.loader == null) {
                    this.loader = new ForegroundLoader(screen);
                }
                this.loader.draw(batch);
                break;
        }
    }

    protected void start(AssetLayer oldBackground, AssetLayer newBackground) {

        this.background = newBackground;

        // Captured by both callbacks so each can tell whether it still belongs to the current
        // transition.
        Object token = new Object();

        reset(token);

        if (oldBackground != null) {
            oldBackground.dispose(assets);
        }
        skipFade = (oldBackground == null) || (oldBackground.getClass() == newBackground.getClass());
        newBackground.loadStages(
                assets,
                new LoadCallback() {

                    @Override
                    public void onLoaded(AssetManager assets) {
                        onTransitionerLoaded(token);
                    }
                },
                new LoadCallback() {

                    @Override
                    public void onLoaded(AssetManager assets) {
                        onAllLoaded(token);
                    }
                }
        );
    }

    /**
     * Disposes and clears the current layer; state and the loader are left unchanged.
     */
    public void stop() {
        AssetLayer old = background;
        if (old != null) {
            background = null;
            old.dispose(assets);
        }
    }

    /**
     * Eases a value toward its target, finishing once it is close enough or overshoots.
     */
    class Fader {

        /**
         * Direction recorded by setTarget; a value found past target in this direction is snapped
         * to it.
         */
        private boolean rising;
        private float value;
        private float target;
        private boolean finished;

        public Fader() {
        }

        /**
         * Moves value 16% of the remaining gap per call, independent of frame time, and snaps once
         * the gap is under 0.01. From 0 toward 1 the gap shrinks by 0.84 per call and drops below
         * 0.01 after 27 calls, so the 28th call finishes.
         */
        public void update() {

            float target = Fader.this.target;
            float value = Fader.this.value;

            if (value == target) {
                finished = true;
                return;
            }

            boolean rising = Fader.this.rising;

            final float delta = (target - value) * 0.16f;
            if ((Math.abs(target - value) < 0.01f)
                    || (rising && target < value)
                    || (!rising && target > value)) {
                Fader.this.value = target;
                finished = true;
                return;
            }

            Fader.this.value = value + delta;
            finished = false;
        }

        /**
         * Without animation the value jumps to target and counts as done at once; otherwise update
         * must run until isDone.
         */
        void setTarget(float target, boolean animate) {
            if (!animate) {
                this.target = target;
                value = target;
                finished = true;
                return;
            }

            this.target = target;
            rising = (target >= value);
            finished = false;
        }

        public float getValue() {
            return value;
        }

        public boolean isDone() {
            return finished;
        }
    }
}
