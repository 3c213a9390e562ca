/*
 * Size scales of 0.5, 0.75 and 1.0. MAX, the largest, is DEFAULT.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum SizeOption implements Scalable {
    SMALL(0.5f),
    MEDIUM(0.75f),
    MAX(1.0f);

    public static final SizeOption DEFAULT = MAX;
    public final float scale;

    SizeOption(float scale) {
        this.scale = scale;
    }

    @Override
    public float getScale() {
        return this.scale;
    }
}
