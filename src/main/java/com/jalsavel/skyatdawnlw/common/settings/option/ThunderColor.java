/*
 * Maps each thunder color one to one onto its THUNDER SkyPalette. THUNDER_1 is DEFAULT.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum ThunderColor {
    THUNDER_1(SkyPalette.THUNDER_1),
    THUNDER_2(SkyPalette.THUNDER_2),
    THUNDER_3(SkyPalette.THUNDER_3),
    THUNDER_4(SkyPalette.THUNDER_4);

    public static final ThunderColor DEFAULT = THUNDER_1;

    public final SkyPalette palette;

    ThunderColor(SkyPalette palette) {
        this.palette = palette;
    }
}
