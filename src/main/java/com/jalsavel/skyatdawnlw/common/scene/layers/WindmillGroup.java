/*
 * Builds one Windmill per layer entry and fans input and rendering out to all of them. Touches are
 * forwarded only while windmill pulling is enabled in settings, with y flipped against the screen
 * height. render draws the windmills on the scene's second batch and, while the particle wind is
 * enabled, restarts a spin on every windmill from the wind's amplitude and duration.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.sprite.Position;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

import java.util.List;

public class WindmillGroup {

    private final SkySettings settings;
    private final List<LayerEntry<WindmillType>> windmillSpecs;

    private Windmill[] windmills;
    private ParticleSystem wind;

    private int baseY;
    private final Landscape layout;

    public WindmillGroup(Landscape layout,
                         ParticleSystem wind,
                         ScreenScale config,
                         SkySettings settings,
                         AssetManager assets, List<LayerEntry<WindmillType>> windmillSpecs, boolean highDetail) {

        this.settings = settings;
        // Screen height for flipping touch y into drawing coordinates: on a 1000-pixel screen a
        // touch at y 100 becomes 900.
        baseY = config.height;
        this.layout = layout;
        this.wind = wind;

        this.windmillSpecs = windmillSpecs;

        createWindmills(assets, config, highDetail);
    }

    /**
     * Specs are placed by converting their location to a screen position through the layout.
     */
    private void createWindmills(AssetManager assets, ScreenScale config, boolean highDetail) {
        Landscape layout = this.layout;

        int size = windmillSpecs.size();
        windmills = new Windmill[size];

        for (int i = 0; i < size; i++) {
            LayerEntry<WindmillType> spec = windmillSpecs.get(i);
            Position pos = layout.toScreenPosition(spec.position);
            windmills[i] = new Windmill(assets, layout, spec.info, pos, spec.factor, spec.depth, config, settings, highDetail);
        }
    }

    /**
     * Every windmill gets the same values: touches becomes the horizontal velocity and velocityY
     * the vertical one, so each spin lasts velocityY / 2 seconds.
     */
    private void spinAll(boolean flip, int touches, float velocityY) {
        for (Windmill windmill : windmills) {
            windmill.startSpin(touches, velocityY);
        }
    }

    public void resetAll() {
        Windmill[] windmills = this.windmills;
        if (windmills != null) {
            for (Windmill windmill : windmills) {
                windmill.reset();
            }
        }
    }

    public void touchDragged(float x, float y, int pointer) {
        if (settings.windmillPulling) {
            float y2 = baseY - y;
            for (Windmill windmill : windmills) {
                windmill.touchDragged(x, y2, pointer);
            }
        }
    }

    /**
     * Every windmill sees each press and decides by its own hit test, so overlapping windmills can
     * both take the same pointer.
     */
    public void touchDown(float x, float y, int pointer, int button) {
        if (settings.windmillPulling) {
            float y2 = baseY - y;
            for (Windmill windmill : windmills) {
                windmill.touchDown(x, y2, pointer, button);
            }
        }
    }

    public void render(SpriteBatch batch, RenderState sceneRenderer, float dt) {

        // swapToB supplies the batch the windmills draw with; restoreFromB with the caller's batch
        // follows the last one.
        final SpriteBatch skyBatch = sceneRenderer.swapToB(batch);

        // While a gust is active, the spin restarts every frame, so its timer begins
        // again each frame.
        if (wind.enabled) {
            spinAll(wind.reverse, wind.amplitude, wind.duration);
        }

        for (Windmill windmill : windmills) {
            windmill.render(skyBatch, sceneRenderer, dt);
        }

        sceneRenderer.restoreFromB(batch);
    }

    public void touchUp(float x, float y, int pointer, int button) {
        if (settings.windmillPulling) {
            float y2 = baseY - y;
            for (Windmill windmill : windmills) {
                windmill.touchUp(x, y2, pointer, button);
            }
        }
    }
}
