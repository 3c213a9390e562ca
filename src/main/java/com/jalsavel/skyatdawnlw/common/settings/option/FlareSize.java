package com.jalsavel.skyatdawnlw.common.settings.option;

public enum FlareSize {
    SMALL(2, 3, 8, 5),
    MEDIUM(3, 5, 8, 4),
    LARGE(5, 8, 8, 3),;

    public static final FlareSize DEFAULT = MEDIUM;

    public final int width;
    public final int height;
    public final int gap;
    public final int duration;

    /**
     * minGap is stored as gap. All sizes currently use 8.
     */
    FlareSize(int width, int height, int minGap, int duration) {
        this.width = width;
        this.height = height;
        this.gap = minGap;
        this.duration = duration;
    }
}
