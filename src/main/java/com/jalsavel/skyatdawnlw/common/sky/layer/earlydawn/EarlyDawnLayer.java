/*
 * Assembles the layer before sunrise from EarlyDawnSky at the back and EarlyDawnClouds at the
 * front, both loading the early-dawn atlas. provider() registers instances of exactly the classes
 * the constructor lists, so the two must be changed together.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer.earlydawn;

import android.content.Context;

import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayerProvider;
import com.jalsavel.skyatdawnlw.common.sky.layer.TimeOfDayLayer;

import java.util.Map;

/**
 * The sky before sunrise: its sky and drifting clouds.
 */
public class EarlyDawnLayer extends TimeOfDayLayer {
    /**
     * Package-private because only the two early-dawn parts need it, as the atlas path they give
     * to SkyPart.
     */
    static final String ATLAS = "sky/earlydawn/earlydawn.atlas";

    public EarlyDawnLayer(Context context, SkySettings config, ScreenScale scale, boolean highDetail) {
        super(context, config, scale, highDetail, SkyPalette.EARLY_DAWN,
                new Class[]{EarlyDawnSky.class}, new Class[]{EarlyDawnClouds.class});
    }

    public static Map<Class<? extends SkyLayer>, SkyLayerProvider> provider() {
        return providers(new EarlyDawnSky(), new EarlyDawnClouds());
    }
}
