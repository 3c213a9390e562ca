/*
 * Preset color schemes, each giving nine RGBA colors built from a flat list of 36 floats. The
 * constructor reads the list four values at a time in a fixed order, sky first and star last, and
 * turns each group into a libGDX Color.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

import com.badlogic.gdx.graphics.Color;

public enum ColorScheme {
    /**
     * Each row is one color, in field order: sky, horizon, glow, cloudTop, cloudBase, mist,
     * aurora, haze, star.
     */
    STATIC_COLOR_1(
        0.4f, 1f, 0.6f, 0.85f,
        1f, 0f, 0.3f, 0.7f,
        1f, 0f, 1f, 0.6f,
        0f, 1f, 1f, 0.9f,
        1f, 0f, 0f, 0.75f,
        1f, 0f, 1f, 1f,
        0f, 1f, 1f, 0.95f,
        1f, 0f, 0f, 0.75f,
        1f, 0f, 1f, 1f
    ),
    STATIC_COLOR_2(
        0.4f, 1f, 0.6f, 0.85f,
        0.5f, 1f, 0.3f, 0.5f,
        0.4f, 1f, 0.5f, 0.6f,
        0.45f, 1f, 0.7f, 0.65f,
        0.3f, 1f, 0.6f, 0.35f,
        0.25f, 1f, 0.5f, 0.7f,
        0.4f, 1f, 0.6f, 0.6f,
        1f, 0.8f, 1f, 0.35f,
        0.25f, 1f, 0.4f, 0.5f
    ),
    STATIC_COLOR_3(
        0.4f, 0.4f, 0.9f, 0.95f,
        1f, 0.3f, 0.1f, 0.8f,
        0.4f, 0.2f, 0.5f, 0.8f,
        0.3f, 0.4f, 0.9f, 0.9f,
        0.9f, 0.3f, 0.1f, 0.75f,
        0.5f, 0.2f, 0.8f, 0.75f,
        0.2f, 0.4f, 0.9f, 0.75f,
        0.9f, 0.3f, 0.1f, 0.4f,
        0.85f, 0.3f, 0.2f, 0.75f
    );

    public static final ColorScheme DEFAULT = STATIC_COLOR_1;

    public final Color sky;
    public final Color horizon;
    public final Color glow;
    public final Color cloudTop;
    public final Color cloudBase;
    public final Color mist;
    public final Color aurora;
    public final Color haze;
    public final Color star;

    ColorScheme(float... colors) {
        // A wrong count throws here while the enum initializes, so every constant must list
        // exactly 36 floats.
        if (colors.length != 9 * 4) {
            throw new RuntimeException("Invalid color array size");
        }
        // Group k starts at index 4k. Sky uses indexes 0 to 3, so STATIC_COLOR_1 gets sky red 0.4,
        // green 1, blue 0.6 and alpha 0.85.
        this.sky = new Color(colors[ 0], colors[ 1], colors[ 2], colors[ 3]);
        this.horizon = new Color(colors[ 4], colors[ 5], colors[ 6], colors[ 7]);
        this.glow = new Color(colors[ 8], colors[ 9], colors[10], colors[11]);
        this.cloudTop = new Color(colors[12], colors[13], colors[14], colors[15]);
        this.cloudBase = new Color(colors[16], colors[17], colors[18], colors[19]);
        this.mist = new Color(colors[20], colors[21], colors[22], colors[23]);
        this.aurora = new Color(colors[24], colors[25], colors[26], colors[27]);
        this.haze = new Color(colors[28], colors[29], colors[30], colors[31]);
        this.star = new Color(colors[32], colors[33], colors[34], colors[35]);
    }
}
