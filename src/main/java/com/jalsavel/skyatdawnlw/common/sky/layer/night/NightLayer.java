/*
 * Builds the night layer from NightSky at the back and NightEffects at the front, and passes touch
 * points to that front part. The protected constructor lets the aurora layer reuse the same touch
 * handling with its own palette and parts, as long as the first front part is a NightEffects.
 * While front[0] is null, touches are dropped.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer.night;

import android.content.Context;

import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayerProvider;
import com.jalsavel.skyatdawnlw.common.sky.layer.TimeOfDayLayer;

import java.util.Map;

/**
 * The night sky: its sky, then the stars, the moon, shooting stars and clouds. A tap starts a
 * shooting star.
 */
public class NightLayer extends TimeOfDayLayer {
    /**
     * Public because NightEffects and NightSky load from it, and through NightEffects so does
     * AuroraEffects.
     */
    public static final String ATLAS = "sky/night/night.atlas";

    public NightLayer(Context context, SkySettings config, ScreenScale scale, boolean highDetail) {
        this(context, config, scale, highDetail, SkyPalette.NIGHT,
                new Class[]{NightSky.class}, new Class[]{NightEffects.class});
    }

    /**
     * front must start with the NightEffects that taps go to.
     */
    protected NightLayer(Context context, SkySettings config, ScreenScale scale, boolean highDetail,
                         SkyPalette palette, Class[] backClasses, Class[] frontClasses) {
        super(context, config, scale, highDetail, palette, backClasses, frontClasses);
    }

    public static Map<Class<? extends SkyLayer>, SkyLayerProvider> provider() {
        return providers(new NightSky(), new NightEffects());
    }

    // Layers are handed a press as onTouchUp and a release as onTouchDragged (see SkyManager).
    @Override
    public void onTouchUp(float x, float y, int pointer, int button) {
        // The null check lets a touch arriving while front[0] is unset pass without effect. The
        // cast relies on the rule in the protected constructor's comment.
        if (front[0] != null) {
            ((NightEffects) front[0]).press(x, y);
        }
    }

    @Override
    public void onTouchDragged(float x, float y, int pointer, int button) {
        if (front[0] != null) {
            ((NightEffects) front[0]).release(x, y);
        }
    }
}
