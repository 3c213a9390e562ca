/*
 * Thunder levels, each holding a probability. NEVER holds 0, and INFREQUENT is DEFAULT.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum ThunderFrequency {
    FREQUENT(0.01f),
    INFREQUENT(0.001f),
    NEVER(0f);

    public static final ThunderFrequency DEFAULT = INFREQUENT;

    public final float probability;

    ThunderFrequency(float probability) {
        this.probability = probability;
    }
}
