/*
 * Horizontal placement as a fraction: 0.2, 0.5 (CENTER, DEFAULT) or 0.8.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum HorizontalPosition {
    LEFTMOST(0.2f),
    CENTER(0.5f),
    RIGHTMOST(0.8f);

    public static final HorizontalPosition DEFAULT = CENTER;
    public final float fraction;

    HorizontalPosition(float fraction) {
        this.fraction = fraction;
    }
}
