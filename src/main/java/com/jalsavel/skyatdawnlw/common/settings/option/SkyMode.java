/*
 * Sky modes. Static ones carry a fixed SkyPalette, and a null palette marks DYNAMIC_AUTO_TIME,
 * DYNAMIC_MANUAL_TIME and THUNDER as dynamic.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum SkyMode {
    STATIC_EARLY_DAWN(SkyPalette.EARLY_DAWN),
    STATIC_DAWN(SkyPalette.DAWN),
    STATIC_AFTERNOON(SkyPalette.AFTERNOON),
    STATIC_EVENING(SkyPalette.EVENING),
    STATIC_NIGHT(SkyPalette.NIGHT),
    STATIC_NIGHT_AURORA(SkyPalette.NIGHT_AURORA),
    DYNAMIC_AUTO_TIME(null),
    DYNAMIC_MANUAL_TIME(null),
    THUNDER(null);

    public final SkyPalette sky;
    public final boolean isDynamic;

    SkyMode(SkyPalette skyPalette) {
        this.sky = skyPalette;
        // Callers must check isDynamic, since sky is null for dynamic modes.
        this.isDynamic = this.sky == null;
    }
}
