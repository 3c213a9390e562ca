/*
 * Draws five aurora bands across the canvas with the separate aurora batch. Their heights wave
 * over time and are scaled by a strength that follows the battery when that setting is on. Because
 * rendering switches batches, the sprite batch is ended for the aurora draws and begun again
 * afterwards.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer.aurora;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.jalsavel.skyatdawnlw.common.BatteryMonitor;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.settings.option.ColorScheme;
import com.jalsavel.skyatdawnlw.common.sky.layer.LayerLoadParams;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyElement;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyPart;

/**
 * The aurora's curtains, waving in the aurora colour style's colours, drawn with the aurora shader
 * batch (RenderState.auroraBatch) over the night sky.
 */
public class AuroraCurtains extends SkyPart {
    private static final int BANDS = 5;
    private SkyElement curtain;
    private float time;

    public AuroraCurtains() {
        super(NightAuroraLayer.ATLAS);
    }

    @Override
    protected void create(TextureAtlas atlas, LayerLoadParams params) {
        curtain = new SkyElement(atlas, "aurora", screen);
    }

    /**
     * Full, or with the battery setting the battery level; full again on the charger when that is
     * asked too.
     */
    private float strength() {
        BatteryMonitor battery = config.batteryMonitor;
        if (!config.auroraBatteryEnabled
                || (config.auroraBatteryFullPluggedIn && battery.isPluggedIn())) {
            return 1f;
        }
        // The level is used as it is, as a multiplier of both height and alpha.
        return battery.getLevel();
    }

    @Override
    public void render(SpriteBatch spriteBatch, RenderState renderState, float delta) {
        // Time runs on even when nothing draws, so the waves keep their pace across skipped
        // frames.
        time += delta;
        float strength = strength();
        if (strength <= 0) {
            return;
        }
        ColorScheme colors = config.auroraColorStyle;
        // Only one batch may be drawing at once; ending this one flushes the sprites queued so
        // far, so they lie under the aurora.
        spriteBatch.end();
        Batch aurora = renderState.auroraBatch;
        aurora.begin();
        // Additive blending: the curtains brighten whatever is under them.
        aurora.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        // Set after begin, once the aurora shader is bound.
        aurora.getShader().setUniformf("u_time", time);
        float width = screen.clampedWidth / (float) BANDS;
        for (int i = 0; i < BANDS; i++) {
            float wave = 0.75f + 0.25f * MathUtils.sin(time * 0.4f + i * 1.3f);
            float height = screen.scale(320) * strength * wave;
            Color color = i % 2 == 0 ? colors.aurora : colors.glow;
            // yTop is 560 minus the height, so every band's foot sits 560 design units down and
            // the band grows upward; strength 0.5 at a wave peak gives a height of 160 units.
            curtain.draw(aurora, renderState.scale + i * width, screen.scale(560) - height, width, height,
                    color.r, color.g, color.b, color.a * strength);
        }
        aurora.end();
        spriteBatch.begin();
    }
}
