/*
 * Wraps one atlas region and draws it at a top-based y, tinted on top of the batch colour; every
 * part of a sky scene draws through it.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;

/**
 * One atlas region of a sky scene. The sky is drawn on a canvas ScreenScale.clampedWidth wide that
 * pans with RenderState.scale; every y is measured from the top of the screen.
 */
public class SkyElement {
    protected final TextureRegion region;
    protected final ScreenScale screen;

    public SkyElement(TextureAtlas atlas, String name, ScreenScale screen) {
        this.region = atlas.findRegion(name);
        this.screen = screen;
    }

    /**
     * Draws with the batch colour multiplied by r, g, b and a, and puts the batch colour back.
     */
    public void draw(Batch batch, float x, float yTop, float width, float height,
                     float r, float g, float b, float a) {
        float packed = batch.getPackedColor();
        Color color = batch.getColor();
        batch.setColor(color.r * r, color.g * g, color.b * b, color.a * a);
        // Converts a top-based y to the batch's bottom-based y: with screen height 1000, yTop 100
        // and height 200, the region is drawn from y 700.
        batch.draw(region, x, screen.height - yTop - height, width, height);
        // Restoring the packed colour keeps the tint from carrying into later draws.
        batch.setPackedColor(packed);
    }
}
