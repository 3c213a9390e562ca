/*
 * Shooting star levels, each holding a probability. NEVER holds 0, and FREQUENT is DEFAULT.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum ShootingStarFrequency {
    FREQUENT(0.007f),
    INFREQUENT(0.001f),
    NEVER(0f);

    public static final ShootingStarFrequency DEFAULT = FREQUENT;

    public final float probability;

    ShootingStarFrequency(float probability) {
        this.probability = probability;
    }
}
