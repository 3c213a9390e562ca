/*
 * Palette-to-time-of-day schedule with a changed flag that SkyManager clears after it re-checks
 * the sky.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer;

import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;

import java.util.HashMap;

public class SkyTimeMap extends HashMap<SkyPalette, SkyTimeManager.TimeOfDay> {

    public boolean changed;

}
