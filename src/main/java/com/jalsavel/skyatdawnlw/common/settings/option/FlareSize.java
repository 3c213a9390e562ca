/*
 * Flare size presets with amplitude bounds, a gap and a duration. Larger sizes raise both
 * amplitudes, while all three share gap 8.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum FlareSize {
    SMALL(2, 3, 8, 5),
    MEDIUM(3, 5, 8, 4),
    LARGE(5, 8, 8, 3),;

    public static final FlareSize DEFAULT = MEDIUM;

    public final int minAmplitude;
    public final int maxAmplitude;
    public final int gap;
    public final int duration;

    /**
     * The minGap argument is stored as gap.
     */
    FlareSize(int minAmplitude, int maxAmplitude, int minGap, int duration) {
        this.minAmplitude = minAmplitude;
        this.maxAmplitude = maxAmplitude;
        this.gap = minGap;
        this.duration = duration;
    }
}
