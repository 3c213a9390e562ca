/*
 * Draws the sunset background with a Backdrop, built in create from the evening atlas. Each frame
 * it passes the base colour, glow strength and glow colour of the evening scheme. EveningEffects
 * uses the same scheme for its halo and clouds, so all of them stay matched.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer.evening;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.settings.option.SunColorScheme;
import com.jalsavel.skyatdawnlw.common.sky.layer.Backdrop;
import com.jalsavel.skyatdawnlw.common.sky.layer.LayerLoadParams;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyPart;

public class EveningSky extends SkyPart {
    private Backdrop backdrop;

    public EveningSky() {
        super(EveningLayer.ATLAS);
    }

    @Override
    protected void create(TextureAtlas atlas, LayerLoadParams params) {
        backdrop = new Backdrop(atlas, screen);
    }

    @Override
    public void render(SpriteBatch spriteBatch, RenderState renderState, float delta) {
        SunColorScheme colors = config.eveningSkyColor;
        backdrop.draw(spriteBatch, renderState, colors.baseRed, colors.baseGreen, colors.baseBlue,
                colors.glowStrength, colors.glowRed, colors.glowGreen, colors.glowBlue);
    }
}
