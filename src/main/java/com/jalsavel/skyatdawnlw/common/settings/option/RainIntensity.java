/*
 * Rain presets, each giving a scale, a fall speed and an opacity. From LIGHT up to DOWNPOUR, all
 * three values rise.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum RainIntensity implements RainOption {
    DOWNPOUR(435f, 0.47f, 0.93f),
    HEAVY(360f, 0.38f, 0.80f),
    MEDIUM(250f, 0.36f, 0.75f),
    LIGHT(150f, 0.34f, 0.70f),
    /**
     * FPS matches MEDIUM except for a fall speed of 0.35 instead of 0.36.
     */
    FPS(250f, 0.35f, 0.75f);

    public static final RainIntensity DEFAULT = HEAVY;

    public final float scale;
    public final float fallSpeed;
    public final float opacity;

    RainIntensity(float scale, float fallSpeed, float opacity) {
        this.scale = scale;
        this.fallSpeed = fallSpeed;
        this.opacity = opacity;
    }

    @Override
    public float getScale() {
        return this.scale;
    }

    @Override
    public float getFallSpeed() {
        return this.fallSpeed;
    }

    @Override
    public float getOpacity() {
        return this.opacity;
    }
}
