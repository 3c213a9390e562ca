/*
 * Reuses the night effects under the aurora and changes only two choices. Stars take the star
 * colour of the aurora colour style, and the moon is drawn only when the aurora moon setting is
 * on.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer.aurora;

import com.badlogic.gdx.graphics.Color;
import com.jalsavel.skyatdawnlw.common.sky.layer.night.NightEffects;

/**
 * The night's stars, shooting stars and clouds under the aurora, with the moon only when asked.
 */
public class AuroraEffects extends NightEffects {

    @Override
    protected Color starColor() {
        return config.auroraColorStyle.star;
    }

    @Override
    protected boolean showMoon() {
        return config.auroraMoonEnabled;
    }
}
