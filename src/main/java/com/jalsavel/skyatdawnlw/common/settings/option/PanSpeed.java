/*
 * Pan speeds: SLOW 3.7, MEDIUM 6.8 (DEFAULT) and FAST 14.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum PanSpeed {
    SLOW(3.7f),
    MEDIUM(6.8f),
    FAST(14f);

    public static final PanSpeed DEFAULT = MEDIUM;

    public final float speed;

    PanSpeed(float speed) {
        this.speed = speed;

    }
}
