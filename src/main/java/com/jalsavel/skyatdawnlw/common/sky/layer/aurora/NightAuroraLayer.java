/*
 * Builds the aurora night as a night layer with its own palette. The back draws the plain night
 * sky and then the aurora curtains. The front draws AuroraEffects, which the NightLayer touch
 * handling reaches as front[0].
 */
package com.jalsavel.skyatdawnlw.common.sky.layer.aurora;

import android.content.Context;

import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayerProvider;
import com.jalsavel.skyatdawnlw.common.sky.layer.night.NightLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.night.NightSky;

import java.util.Map;

/**
 * The night sky with the aurora over it. The night parts it shares are registered by NightLayer.
 */
public class NightAuroraLayer extends NightLayer {
    static final String ATLAS = "sky/aurora/aurora.atlas";

    public NightAuroraLayer(Context context, SkySettings config, ScreenScale scale, boolean highDetail) {
        // AuroraEffects must stay first in the front array, because NightLayer casts front[0] to
        // NightEffects for touch handling. AuroraEffects extends NightEffects, so the cast holds.
        super(context, config, scale, highDetail, SkyPalette.NIGHT_AURORA,
                new Class[]{NightSky.class, AuroraCurtains.class}, new Class[]{AuroraEffects.class});
    }

    public static Map<Class<? extends SkyLayer>, SkyLayerProvider> provider() {
        return providers(new AuroraCurtains(), new AuroraEffects());
    }
}
