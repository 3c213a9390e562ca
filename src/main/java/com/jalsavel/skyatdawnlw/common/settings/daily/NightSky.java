/*
 * Night sky choices, each tied to a SkyPalette: DREAM_NIGHT uses NIGHT and AURORA_NIGHT uses
 * NIGHT_AURORA.
 */
package com.jalsavel.skyatdawnlw.common.settings.daily;

import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;

public enum NightSky {
    DREAM_NIGHT(SkyPalette.NIGHT),
    AURORA_NIGHT(SkyPalette.NIGHT_AURORA);

    private final SkyPalette palette;

    NightSky(SkyPalette palette) {
        this.palette = palette;
    }

    public SkyPalette getPalette() {
        return palette;
    }
}
