/*
 * Plays one-shot bird and thunder sounds when TransitionState flags request them, then clears each
 * flag so a request plays once. Every sound has its own settings switch; when a switch is off the
 * matching flag is cleared without playing, so a request made while muted never plays later.
 * Playback waits until loadSounds has set loaded and is skipped in low-power frames, during which
 * the flags stay set and play on the next eligible update. The volume comes from the settings and
 * is scaled per sound.
 */
package com.jalsavel.skyatdawnlw.common.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

public class BirdSoundPlayer {
    private Sound flockSound;
    private Sound singleBirdSound;
    private Sound sparrowSound;
    private Sound thunderSound;

    private boolean loaded = false;

    private SkySettings settings;
    private TransitionState state;

    public BirdSoundPlayer(final SkySettings settings, final TransitionState state) {
        this.settings = settings;
        this.state = state;
    }

    /**
     * Clears loaded before disposing so update stops touching the sounds; each sound is
     * null-checked because release may run before loadSounds ever created them.
     */
    public void release() {
        loaded = false;
        if (flockSound != null) {
            flockSound.dispose();
        }
        if (singleBirdSound != null) {
            singleBirdSound.dispose();
        }
        if (sparrowSound != null) {
            sparrowSound.dispose();
        }
        if (thunderSound != null) {
            thunderSound.dispose();
        }
    }

    public void onPreload(AssetManager assets) {
    }

    public void update(RenderState renderState) {
        // Sounds play only once loaded and while renderState.lowPower is false.
        if (loaded && !renderState.lowPower) {
            final TransitionState state = this.state;
            final SkySettings settings = this.settings;
            float volume = settings.soundVolume.level;
            if (settings.playGreetingBirdSounds) {
                if (state.greeting) {
                    // The greeting plays the flock clip at 30% of the volume, so a volume of 0.5
                    // plays at 0.15. It also cancels any pending single-bird and sparrow requests
                    // so they do not play with it.
                    flockSound.play(volume * 0.3f);
                    state.greeting = false;
                    state.singleBird = false;
                    state.sparrow = false;
                }
            } else {
                state.greeting = false;
            }

            if (settings.playBirdSounds) {
                if (state.singleBird) {
                    singleBirdSound.play(volume);
                    state.singleBird = false;
                }
            } else {
                state.singleBird = false;
            }

            if (settings.playFlockBirdSounds) {
                if (state.flock) {
                    // The ambient flock reuses the greeting clip, but at 5% of the volume.
                    flockSound.play(volume * 0.05f);
                    state.flock = false;
                }
            } else {
                state.flock = false;
            }

            if (settings.playSparrowSounds) {
                if (state.sparrow) {
                    sparrowSound.play(volume * 0.1f);
                    state.sparrow = false;
                }
            } else {
                state.sparrow = false;
            }

            if (settings.playThunderSounds) {
                if (state.thunder) {
                    thunderSound.play(volume);
                    state.thunder = false;
                }
            } else {
                state.thunder = false;
            }
        }
    }

    /**
     * Creates the four sounds straight from internal files. Only after all four exist does loaded
     * become true, so update never sees a partly loaded set.
     */
    public void loadSounds(AssetManager assets) {
        flockSound = Gdx.audio.newSound(Gdx.files.internal("sounds/flock_birds.mp3"));
        singleBirdSound = Gdx.audio.newSound(Gdx.files.internal("sounds/single_bird.mp3"));
        sparrowSound = Gdx.audio.newSound(Gdx.files.internal("sounds/sparrow.mp3"));
        thunderSound = Gdx.audio.newSound(Gdx.files.internal("sounds/thunder.mp3"));
        loaded = true;
    }
}
