/*
 * Defines the noon scene: the afternoon palette, AfternoonSky in the back phase and SkyEffectLayer
 * in the front. provider gives the registry entries needed to load them.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer.afternoon;

import android.content.Context;

import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.layer.effect.SkyEffectLayer;
import com.jalsavel.skyatdawnlw.common.render.layer.effect.WeatherLayer;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayerProvider;

import java.util.Map;

/**
 * The noon sky: its sky, then SkyEffectLayer's clouds, halo and rainbow.
 */
public class AfternoonLayer extends WeatherLayer {
    /**
     * Shared with AfternoonSky, which draws from this atlas.
     */
    static final String ATLAS = "sky/afternoon/afternoon.atlas";

    public AfternoonLayer(Context context, SkySettings config, ScreenScale scale, boolean highDetail) {
        super(context, config, scale, highDetail, SkyPalette.AFTERNOON,
                new Class[]{AfternoonSky.class}, new Class[]{SkyEffectLayer.class});
    }

    public static Map<Class<? extends SkyLayer>, SkyLayerProvider> provider() {
        Map<Class<? extends SkyLayer>, SkyLayerProvider> map = providers(new AfternoonSky());
        // SkyEffectLayer's entry comes from SkyEffectLayer.onPause() rather than from a SkyPart's
        // atlas list.
        map.put(SkyEffectLayer.class, SkyEffectLayer.onPause());
        return map;
    }
}
