/*
 * Abstract time-of-day layer that adds one WeatherSettings per instance; the constructor passes
 * every argument unchanged to TimeOfDayLayer.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.effect;

import android.content.Context;

import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;
import com.jalsavel.skyatdawnlw.common.sky.layer.TimeOfDayLayer;

/**
 * A sky scene with weather. The SkyEffectLayer it loads passes its settings on to the clouds.
 */
public abstract class WeatherLayer extends TimeOfDayLayer {
    /**
     * Final and created with the layer, so it is never null; subclasses change its fields rather
     * than replace it.
     */
    public final WeatherSettings settings = new WeatherSettings();

    protected WeatherLayer(Context context, SkySettings config, ScreenScale scale,
                           boolean highDetail, SkyPalette palette,
                           Class[] backClasses, Class[] frontClasses) {
        super(context, config, scale, highDetail, palette, backClasses, frontClasses);
    }
}
