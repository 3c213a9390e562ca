/*
 * Assembles the sunset layer from EveningSky at the back and EveningEffects at the front, both on
 * the evening atlas. provider() must register the same classes that the constructor lists, so a
 * part added to one needs adding to the other.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer.evening;

import android.content.Context;

import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayerProvider;
import com.jalsavel.skyatdawnlw.common.sky.layer.TimeOfDayLayer;

import java.util.Map;

/**
 * The sunset sky: its sky, then the first stars, the sun's halo and the clouds.
 */
public class EveningLayer extends TimeOfDayLayer {
    /**
     * Both evening parts pass this path to SkyPart, so they share one loaded atlas.
     */
    static final String ATLAS = "sky/evening/evening.atlas";

    public EveningLayer(Context context, SkySettings config, ScreenScale scale, boolean highDetail) {
        super(context, config, scale, highDetail, SkyPalette.EVENING,
                new Class[]{EveningSky.class}, new Class[]{EveningEffects.class});
    }

    public static Map<Class<? extends SkyLayer>, SkyLayerProvider> provider() {
        return providers(new EveningSky(), new EveningEffects());
    }
}
