/*
 * Fills a rectangle with FloatingClouds at construction and drives a particle effect that follows
 * a drag. Each cloud reads the field's package-level settings (range, alpha, size, spread,
 * spacing). The constructor scales the particle start ranges by the screen scale and sets the four
 * drag colours on a four-stop tint timeline. Touch input arrives in order: setPointer records the
 * press, then each onDrag measures its step from the last point, moves every cloud by the
 * horizontal part and aims the particles. draw moves and draws the clouds, then the particles.
 */
package com.jalsavel.skyatdawnlw.common.scene.thunder;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.util.particle.EffectGroup;
import com.jalsavel.skyatdawnlw.common.util.particle.EffectSprite;
import com.jalsavel.skyatdawnlw.common.util.particle.loader.ParticleAssetParams;

import java.util.ArrayList;

public class CloudField {
    private final ScreenScale screen;
    private final SkySettings skySettings;
    /**
     * These fields are read directly by each FloatingCloud when it resets and moves.
     */
    final float startX;
    final float endX;
    final float alphaScale;
    final float sizeScale;
    final float spread;
    final float spacing;
    final boolean randomAlpha;
    final float minY;
    final float maxY;
    private final ArrayList<FloatingCloud> clouds = new ArrayList<>();
    private final EffectGroup particleConfig;
    private final Color[] dragColors;
    /**
     * scratchA is the last touch point, scratchB the current one, and scratchC the step between
     * them.
     */
    private final Vector2 scratchA = new Vector2();
    private final Vector2 scratchB = new Vector2();
    private final Vector2 scratchC = new Vector2();
    private final Vector2 scratchD = new Vector2();
    /**
     * The emission direction in degrees, counted counterclockwise from +x. It starts at 90, which
     * points up, and is kept whenever a step is zero.
     */
    private float angle = 90.0f;

    public CloudField(TextureAtlas atlas, EffectGroup particleConfig, ScreenScale screen, SkySettings skySettings, float startX, float endX, float minY, float maxY, float cloudScale, float alphaScale, float sizeScale, float spread, float spacing, boolean randomAlpha, Color[] dragColors) {
        this.screen = screen;
        this.skySettings = skySettings;
        this.startX = startX;
        this.endX = endX;
        this.alphaScale = alphaScale;
        this.sizeScale = sizeScale;
        this.spread = spread;
        this.spacing = spacing;
        this.randomAlpha = randomAlpha;
        this.minY = minY;
        this.maxY = maxY;
        // Must run after minY, maxY, startX, endX, spacing, sizeScale, alphaScale and randomAlpha
        // are assigned, because each new cloud reads them in its reset.
        spawnClouds(atlas, screen, cloudScale);
        this.particleConfig = particleConfig;
        float scale = screen.scale;
        // Particle sizes are multiplied by screen.scale on what getStartRange returns. For example,
        // scale 2 turns 10..20 into 20..40.
        for (EffectSprite sprite : this.particleConfig.getSprites()) {
            EffectSprite.EffectRange range = sprite.getStartRange();
            range.setOffset(range.getMinX() * scale, range.getMinY() * scale);
            range.setRange(range.getMaxX() * scale, range.getMaxY() * scale);
        }
        // Any other length throws IllegalArgumentException. By then the clouds are spawned and the
        // particle ranges are already scaled.
        if (dragColors.length != 4) {
            throw new IllegalArgumentException("dragColors array must have 4 elements");
        }
        this.dragColors = dragColors;
        // The drag particles fade from the top colour through the bottom one and back.
        float[] tint = new float[12];
        for (int i = 0; i < 4; i++) {
            tint[i * 3] = dragColors[i].r;
            tint[i * 3 + 1] = dragColors[i].g;
            tint[i * 3 + 2] = dragColors[i].b;
        }
        for (EffectSprite sprite : this.particleConfig.getSprites()) {
            sprite.getTint().setColors(tint);
            // The four colours sit at 0, 0.33, 0.66 and 1 of the particle timeline.
            sprite.getTint().setTimeline(new float[] {0.0f, 0.33f, 0.66f, 1.0f});
        }
    }

    /**
     * A press: the next drag step is measured from here.
     */
    void setPointer(float x, float y) {
        this.scratchA.set(x, y);
    }

    /**
     * With thunderCloudDrag on, every cloud moves by the drag's step across, and the drag
     * particles trail from the touch point in the drag's direction.
     */
    void onDrag(float x, float y) {
        if (!this.skySettings.thunderCloudDrag) {
            return;
        }
        this.scratchB.set(x, y);
        // Touch y grows downward, so the step's y is flipped.
        this.scratchC.set(this.scratchB).sub(this.scratchA).scl(1.0f, -1.0f);
        this.scratchA.set(this.scratchB);
        for (FloatingCloud cloud : this.clouds) {
            cloud.pull(this.scratchC.x);
        }
        // A zero vector would give 0 degrees and snap the trail to the right, so the old angle is
        // kept.
        if (!this.scratchC.isZero()) {
            this.angle = this.scratchC.angleDeg();
        }
        for (EffectSprite sprite : this.particleConfig.getSprites()) {
            // The spread is 40 degrees around the step; an angle of 33.7 gives 13.7 to 53.7.
            sprite.getAngle().setHigh(this.angle - 20.0f, this.angle + 20.0f);
        }
        // Flips the touch y so the effect is placed in bottom-up coordinates.
        this.particleConfig.setPosition(x, this.screen.height - y);
        // Starts the effect only when it has finished, so a running emission is not restarted on
        // every drag event.
        if (this.particleConfig.isComplete()) {
            this.particleConfig.start();
        }
    }

    /**
     * Moves and draws the clouds, shifted by the scroll offset, then the drag particles where the
     * finger was.
     */
    void draw(Batch batch, float offset, float deltaTime) {
        for (FloatingCloud cloud : this.clouds) {
            cloud.draw(batch, offset, deltaTime);
        }
        this.particleConfig.draw(batch, deltaTime);
    }

    static AssetDescriptor<EffectGroup> dragEffectAsset(String name) {
        ParticleAssetParams params = new ParticleAssetParams();
        params.atlasFile = name;
        // The descriptor always names cloudDrag.p; only params.atlasFile changes with name.
        return new AssetDescriptor<>("thunder/particles/cloudDrag.p", EffectGroup.class, params);
    }

    /**
     * Fills rows from minY and columns from startX. x advances by each new cloud's width times
     * spacing; for example, width 200 and spacing 0.8 step 160. Each row advances by the last
     * cloud's height times spacing. The loops end only if spacing is positive and the sprites have
     * size. When minY is below maxY, startX must be below endX, because the row step reads the
     * last cloud.
     */
    private void spawnClouds(TextureAtlas atlas, ScreenScale screen, float scale) {
        float x, y = this.minY;
        while (y < this.maxY) {
            x = this.startX;
            while (x < this.endX) {
                FloatingCloud fc = new FloatingCloud(screen, this, atlas, x, y, scale);
                this.clouds.add(fc);
                x += fc.getWidth() * this.spacing;
            }
            y += this.clouds.get(this.clouds.size() - 1).getHeight() * this.spacing;
        }
    }
}
