/*
 * Particle densities used as rain options. Fall speed and opacity are always 1.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum ParticleDensity implements RainOption {
    HEAVY(100f),
    MEDIUM(55f),
    LIGHT(20f),
    /**
     * FPS uses the same scale as MEDIUM, 55.
     */
    FPS(55f);

    public static final ParticleDensity DEFAULT = MEDIUM;

    public final float scale;

    ParticleDensity(float scale) {
        this.scale = scale;
    }

    @Override
    public float getScale() {
        return this.scale;
    }

    @Override
    public float getFallSpeed() {
        return 1f;
    }

    @Override
    public float getOpacity() {
        return 1f;
    }
}
