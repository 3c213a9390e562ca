/*
 * Animation speeds, each with a normal value and a battery value. Single-scale constants use one
 * value for both, so only BATTERY differs: 1 versus 0.2.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum AnimationSpeed {
    SLOW(0.3f),
    MEDIUM(0.8f),
    FAST(1.5f),
    BATTERY(1f, 0.2f);

    public static final AnimationSpeed DEFAULT = MEDIUM;
    public final float normalSpeed;
    public final float batterySpeed;

    AnimationSpeed(float scale) {
        this(scale, scale);
    }

    AnimationSpeed(float normalSpeed, float batterySpeed) {
        this.normalSpeed = normalSpeed;
        this.batterySpeed = batterySpeed;
    }
}
