/*
 * Swaps one clock face for another and fades the new one in as its assets load. switchTo disposes
 * the previous face, starts a two-stage load and tags it with a fresh token; stage callbacks
 * carrying an older token are ignored. render then walks a state machine. ZERO shows black or a
 * stored snapshot, TRANSITIONER_LOADED fades the base in, ALL_LOADED fades the overlay over it,
 * and ALL_LOADED_AND_FADED_IN hands drawing to the face. Until that last state, each frame pumps
 * the AssetManager. Two Faders supply the base and overlay alpha.
 */
package com.jalsavel.skyatdawnlw.common.render.clock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.loading.LoadCallback;

public class ClockFaceTransitioner {
    private AssetClockFace clockFace;
    /**
     * When present, holds an image shown through frameBufferTexture while the new face loads. It
     * fades out as the base fades in.
     */
    private FrameBuffer frameBuffer;

    private final AssetManager assetManager;
    private final SpriteBatch batch;
    private final RenderState appState;
    private final ScreenScale screen;
    private TextureRegion frameBufferTexture;
    private State state = State.ZERO;
    /**
     * Identity token of the newest switch. It is compared with ==, so only that switch's callbacks
     * change state.
     */
    private Object transitionToken;
    /**
     * When true, the faders jump straight to 1 instead of easing.
     */
    private boolean skipFade;
    private final Fader baseFader;
    private final Fader overlayFader;

    public ClockFaceTransitioner(final AssetManager assets, final ScreenScale screen, final SpriteBatch batch, final RenderState appState) {
        this.screen = screen;
        this.assetManager = assets;
        this.batch = batch;
        this.appState = appState;
        this.baseFader = new Fader();
        this.overlayFader = new Fader();
    }

    /**
     * Both faders jump to 0 without easing, so no part of the new face shows before its stage
     * loads.
     */
    private void reset(Object token) {
        this.transitionToken = token;
        this.state = State.ZERO;
        this.baseFader.setTarget(0, false);
        this.overlayFader.setTarget(0, false);
    }

    /**
     * Reached when the first load stage finishes. The base starts easing from 0 to 1, or jumps to
     * 1 when skipFade is set.
     */
    private void onTransitionLoaded(Object token) {
        if (token == transitionToken) {
            state = State.TRANSITIONER_LOADED;
            baseFader.setTarget(1, !skipFade);
        }
    }

    /**
     * Reached when all assets are loaded, and the overlay fade begins. The base fade may still be
     * running, which render handles by falling through.
     */
    private void onAllLoaded(Object token) {
        if (token == transitionToken) {
            state = State.ALL_LOADED;
            overlayFader.setTarget(1, !skipFade);
        }
    }

    /**
     * Fields are cleared before disposal, so a second call finds nothing left to dispose.
     */
    public void dispose() {
        final FrameBuffer oldBuffer = frameBuffer;
        frameBuffer = null;
        if (oldBuffer != null) {
            oldBuffer.dispose();
        }
        final AssetClockFace oldFace = clockFace;
        if (oldFace != null) {
            clockFace = null;
            oldFace.onDisposeAssets(assetManager);
        }
    }

    public void render(final SpriteBatch drawBatch, final RenderState renderState, final float delta) {
        float newAlpha;
        float oldAlpha;
        Color oldColor = null;
        float oldColorAlpha = 1;

        switch (state) {
            // Fully shown: the face draws itself, and the AssetManager is no longer pumped here.
            case ALL_LOADED_AND_FADED_IN:
                clockFace.render(drawBatch, renderState, delta);
                break;
            case ALL_LOADED:
                // The overlay waits until the base fade ends; the overlay fader is only advanced
                // from here.
                if (baseFader.isFinished()) {
                    overlayFader.update();
                    if (overlayFader.isFinished()) {
                        state = State.ALL_LOADED_AND_FADED_IN;
                        oldAlpha = 1;
                    } else {
                        oldAlpha = overlayFader.getValue();
                    }

                    // The base is drawn at full alpha. Only the overlay fades in, with overlayFader.
                    clockFace.renderBase(drawBatch, renderState, delta);

                    if (oldAlpha > 0) {
                        oldColor = null;
                        oldColorAlpha = 1;

                        if (oldAlpha < 1) {
                            // Scales the batch's alpha by the fade and restores the saved alpha
                            // right after, so later draws keep their own alpha.
                            oldColor = drawBatch.getColor();
                            oldColorAlpha = oldColor.a;
                            oldColor.a = oldColorAlpha * oldAlpha;
                            drawBatch.setColor(oldColor);
                        }

                        clockFace.renderOverlay(drawBatch, renderState, delta);

                        if (oldColor != null) {
                            oldColor.a = oldColorAlpha;
                            drawBatch.setColor(oldColor);
                        }
                    }

                    // Pumping the AssetManager each frame advances the queued loads, which in turn
                    // lets the stage callbacks fire.
                    assetManager.update();
                    break;
                }
                // the first fade has not finished yet: keep drawing it
            case TRANSITIONER_LOADED:
                final TextureRegion fba = this.frameBufferTexture;
                // Starting from 0, alpha after n updates is 1 - 0.84^n: 0.16, then 0.294, then
                // 0.407, and so on. The snapshot underneath is drawn at 1 minus that alpha.
                baseFader.update();
                if (baseFader.isFinished()) {
                    // Once the base is fully in, the snapshot no longer shows, so its buffer is
                    // released.
                    if (fba != null) {
                        final FrameBuffer oldFrameBuffer = frameBuffer;
                        frameBuffer = null;
                        frameBufferTexture = null;
                        oldFrameBuffer.dispose();
                    }
                    newAlpha = 1;
                } else {
                    newAlpha = baseFader.getValue();
                    if (fba != null) {
                        oldAlpha = 1 - newAlpha;

                        if (oldAlpha < 1) {
                            oldColor = drawBatch.getColor();
                            oldColorAlpha = oldColor.a;
                            oldColor.a = oldColorAlpha * oldAlpha;
                            drawBatch.setColor(oldColor);
                        } else {
                            oldColor = null;
                            oldColorAlpha = 1;
                        }
                        drawBatch.draw(fba, 0, 0, renderState.width, renderState.height);

                        if (oldAlpha < 1) {
                            oldColor.a = oldColorAlpha;
                            drawBatch.setColor(oldColor);
                        }
                    }
                }

                // At alpha 0 the base is not drawn at all.
                if (newAlpha > 0) {
                    oldColor = null;
                    oldColorAlpha = 1;
                    if (newAlpha < 1) {
                        oldColor = drawBatch.getColor();
                        oldColorAlpha = oldColor.a;
                        oldColor.a = oldColorAlpha * newAlpha;
                        drawBatch.setColor(oldColor);
                    }

                    clockFace.renderBase(drawBatch, renderState, delta);

                    if (newAlpha < 1) {
                        oldColor.a = oldColorAlpha;
                        drawBatch.setColor(oldColor);
                    }
                }

                assetManager.update();
                break;
            case ZERO:
                final TextureRegion ftex = this.frameBufferTexture;
                if (ftex == null) {
                    // With no snapshot, the color and depth buffers are cleared to opaque black
                    // while loading.
                    Gdx.gl.glClearColor(0, 0, 0, 1);
                    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
                } else {
                    drawBatch.draw(ftex, 0, 0, renderState.width, renderState.height);
                }

                assetManager.update();
                break;
        }
    }

    /**
     * Order matters here. clockFace and the new token are set before loadStages, so callbacks
     * fired during it already match. The old face's assets are released first, with a gc hint,
     * before the new face loads. clockFace must not be null, since its class is read.
     */
    protected void switchTo(AssetClockFace currentFace, AssetClockFace clockFace) {
        this.clockFace = clockFace;
        final Object token = new Object();
        reset(token);
        if (currentFace != null) {
            currentFace.onDisposeAssets(assetManager);
            System.gc();
        }
        // The first face, and any swap between faces of the same class, appear without fading.
        skipFade = currentFace == null || currentFace.getClass() == clockFace.getClass();

        clockFace.loadStages(assetManager, new LoadCallback() {
            @Override
            public void onLoaded(AssetManager assets) {
                onTransitionLoaded(token);
            }
        }, new LoadCallback() {
            @Override
            public void onLoaded(AssetManager assets) {
                onAllLoaded(token);
            }
        });
    }

    private enum State {ZERO, TRANSITIONER_LOADED, ALL_LOADED, ALL_LOADED_AND_FADED_IN}

    /**
     * Eases a value toward a target by 16% of the remaining gap on each update.
     */
    class Fader {
        private float target;
        private float value;
        private boolean rising;
        private boolean finished;

        /**
         * Non-smooth targets set the value at once and mark the fade finished. Smooth targets
         * record only the direction and leave the value for update to move.
         */
        void setTarget(float target, boolean smooth) {
            if (!smooth) {
                this.target = target;
                this.value = target;
                this.finished = true;
            } else {
                this.target = target;
                this.rising = target >= this.value;
                this.finished = false;
            }
        }

        public void update() {
            final float tar = this.target;
            final float val = this.value;
            if (val == tar) {
                finished = true;
                return;
            }
            final boolean rises = this.rising;
            final float diff = tar - val;
            final float adiff = diff * 0.16f;
            // Snaps to the target when the gap falls below 0.01, or when the value has passed the
            // target in the recorded direction. Rising from 0 to 1, the gap after n updates is
            // 0.84^n, first below 0.01 at n = 27, so the 28th update snaps to 1.
            if ((Math.abs(diff) < 0.01f) || (rises && (tar < val)) || (!rises && (tar > val))) {
                this.value = tar;
                this.finished = true;
            } else {
                this.value = val + adiff;
                this.finished = false;
            }
        }

        public float getValue() {
            return value;
        }

        public boolean isFinished() {
            return finished;
        }
    }
}
