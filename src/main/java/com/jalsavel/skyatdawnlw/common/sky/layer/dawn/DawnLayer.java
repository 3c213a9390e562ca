/*
 * Assembles the sunrise layer from two parts that share the dawn atlas: DawnSky at the back and
 * DawnEffects at the front. provider() supplies instances of the same two classes that the
 * constructor names, so the class arrays and the registered parts must be changed together.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer.dawn;

import android.content.Context;

import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayerProvider;
import com.jalsavel.skyatdawnlw.common.sky.layer.TimeOfDayLayer;

import java.util.Map;

/**
 * The sunrise sky: its sky, then the sun's halo, the rainbow and the clouds.
 */
public class DawnLayer extends TimeOfDayLayer {
    /**
     * Both dawn parts pass this path to SkyPart, so they load from one atlas.
     */
    static final String ATLAS = "sky/dawn/dawn.atlas";

    public DawnLayer(Context context, SkySettings config, ScreenScale scale, boolean highDetail) {
        super(context, config, scale, highDetail, SkyPalette.DAWN,
                new Class[]{DawnSky.class}, new Class[]{DawnEffects.class});
    }

    public static Map<Class<? extends SkyLayer>, SkyLayerProvider> provider() {
        return providers(new DawnSky(), new DawnEffects());
    }
}
