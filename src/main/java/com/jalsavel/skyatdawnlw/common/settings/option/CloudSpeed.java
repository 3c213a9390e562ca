/*
 * Cloud speeds exposed as a Speedable scale: FAST 7, MEDIUM 4.5 (DEFAULT) and SLOW 2.4.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum CloudSpeed implements Speedable {
    FAST(7f),
    MEDIUM(4.5f),
    SLOW(2.4f);

    public static final CloudSpeed DEFAULT = MEDIUM;
    public final float scale;

    CloudSpeed(float scale) {
        this.scale = scale;
    }

    @Override
    public float getScale() {
        return this.scale;
    }
}
