/*
 * Scroll speeds exposed as a Speedable scale: 1.0, 0.75 (DEFAULT) and 0.5.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum ScrollSpeed implements Speedable {
    FAST(1.0f),
    MEDIUM(0.75f),
    SLOW(0.5f);

    public static final ScrollSpeed DEFAULT = MEDIUM;
    public final float scale;

    ScrollSpeed(float scale) {
        this.scale = scale;
    }

    @Override
    public float getScale() {
        return this.scale;
    }
}
