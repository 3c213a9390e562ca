/*
 * One cloud sprite owned by a CloudField. reset picks a large, medium or small region and its tint
 * at random, weighted by the cloud's height within the field. It also randomises alpha, flip and
 * size, which grows with height. draw moves the cloud right by the field's spread each frame and
 * resets it to just left of x 0 once it leaves the band. pull shifts it by a drag step.
 */
package com.jalsavel.skyatdawnlw.common.scene.thunder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;

class FloatingCloud {
    private final ScreenScale screen;
    private final CloudField config;
    private final float scale;
    private final Sprite sprite = new Sprite();
    private final Color color = new Color();
    /**
     * The small region takes LIGHT_TINT, the medium MID_TINT and the large DARK_TINT.
     */
    private static final Color DARK_TINT = new Color(0.1f, 0.15f, 0.2f, 0.5f);
    private static final Color MID_TINT = new Color(0.1f, 0.25f, 0.3f, 0.5f);
    private static final Color LIGHT_TINT = new Color(0.2f, 0.38f, 0.45f, 0.4f);
    private final TextureRegion regionLarge, regionMedium, regionSmall;
    private float x, y;
    private float alpha = 1;
    private float startY;
    private float resetX;

    public FloatingCloud(ScreenScale screen, CloudField config, TextureAtlas atlas, float x, float y, float scale) {
        this.screen = screen;
        this.config = config;
        this.scale = scale;
        this.x = x;
        this.y = y;
        this.resetX = (config.startX + x) - config.endX;
        this.startY = y;
        this.regionLarge = atlas.findRegion("floatcloud1");
        this.regionMedium = atlas.findRegion("floatcloud2");
        this.regionSmall = atlas.findRegion("floatcloud3");
        // With false, the cloud keeps its spawn x plus a small jitter instead of jumping to the
        // left edge.
        reset(false);
    }

    private void reset(boolean resetX) {
        float factor = 1;
        // Relative height of the cloud within the field, 0 at the bottom and 1 at the top
        float fraction = (this.y - this.config.minY) / (this.config.maxY - this.config.minY);
        // For example, at fraction 0.2 the draw from 0 to 0.5 exceeds it 60% of the time, which
        // gives the small cloud. At fraction 0.8 the draw from 0.5 to 1 exceeds it 40% of the
        // time, which gives the medium cloud, and otherwise the large one.
        if (fraction < 0.5f) {
            if (MathUtils.random(0.0f, 0.5f) > fraction) {
                this.sprite.setRegion(this.regionSmall);
                this.color.set(LIGHT_TINT);
            } else {
                this.sprite.setRegion(this.regionMedium);
                this.color.set(MID_TINT);
            }
        } else if (MathUtils.random(0.5f, 1.0f) > fraction) {
            this.sprite.setRegion(this.regionMedium);
            this.color.set(MID_TINT);
        } else {
            this.sprite.setRegion(this.regionLarge);
            this.color.set(DARK_TINT);
        }
        // color is reset from a constant first, so repeated resets never compound. For example,
        // MID_TINT alpha 0.5 times 0.9 times scale 1 gives 0.45.
        this.color.a *= MathUtils.random(0.8f, 1.0f) * this.scale;
        this.sprite.setColor(this.color);
        this.sprite.setFlip(MathUtils.randomBoolean(), false);
        // At fraction 0.5 the base factor is 1.5, which gives 1.35 to 2.55 before the screen and
        // size scales.
        float size = ((0.5f + (fraction * 2.0f)) * MathUtils.random(0.9f, 1.7f)) * this.screen.scale * this.config.sizeScale;
        this.sprite.setSize(((float) this.sprite.getRegionWidth()) * size, ((float) this.sprite.getRegionHeight()) * size);
        if (resetX) {
            // Places the cloud its own new width left of x 0, so it enters from the left.
            this.x = -this.sprite.getWidth();
        } else {
            this.x += MathUtils.random(-this.sprite.getWidth() / 6.0f, this.sprite.getWidth() / 6.0f);
        }
        this.y = this.startY;
        if (this.config.randomAlpha) {
            factor = MathUtils.random(0.8f, 1.0f);
        }
        // Passed to sprite.draw as the parent alpha, which multiplies the sprite colour's alpha.
        this.alpha = factor * this.config.alphaScale;
    }

    /**
     * Drifts right by the field's spread per 60 fps frame and draws at x plus the scroll offset. A
     * cloud past endX, or pulled two widths left of startX, starts again just left of the band.
     */
    void draw(Batch batch, float offset, float deltaTime) {
        // For example, spread 0.5, screen scale 2 and delta 1/60 move the cloud 1 unit per frame.
        this.x += this.config.spread * this.screen.scale * deltaTime * 60.0f;
        if (this.x > this.config.endX || this.x < this.config.startX - getWidth() * 2.0f) {
            reset(true);
        }
        // The offset is added only for drawing, so x stays in unscrolled coordinates.
        this.sprite.setPosition(this.x + offset, this.y);
        this.sprite.draw(batch, this.alpha);
    }

    void pull(float dx) {
        this.x += dx;
    }

    public float getWidth() {
        return this.sprite.getWidth();
    }

    public float getHeight() {
        return this.sprite.getHeight();
    }
}
