/*
 * Draws the plain night background with a Backdrop built in create from the night atlas. It passes
 * white for both the base and glow colours, with a glow strength of 0, so unlike the other skies
 * it reads no colour setting. The aurora layer reuses it unchanged.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer.night;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.sky.layer.Backdrop;
import com.jalsavel.skyatdawnlw.common.sky.layer.LayerLoadParams;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyPart;

/**
 * The night sky, also under the aurora.
 */
public class NightSky extends SkyPart {
    private Backdrop backdrop;

    public NightSky() {
        super(NightLayer.ATLAS);
    }

    @Override
    protected void create(TextureAtlas atlas, LayerLoadParams params) {
        backdrop = new Backdrop(atlas, screen);
    }

    @Override
    public void render(SpriteBatch spriteBatch, RenderState renderState, float delta) {
        backdrop.draw(spriteBatch, renderState, 1f, 1f, 1f, 0f, 1f, 1f, 1f);
    }
}
