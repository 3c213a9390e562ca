/*
 * Volume levels from 0.05 up to 1. VOLUME_4, at 0.7, is DEFAULT.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum Volume {
    VOLUME_1(0.05f),
    VOLUME_2(0.1f),
    VOLUME_3(0.3f),
    VOLUME_4(0.7f),
    VOLUME_5(1f);

    public static final Volume DEFAULT = VOLUME_4;

    public final float level;

    Volume(float level) {
        this.level = level;
    }
}
