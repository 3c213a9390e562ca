/*
 * Draws the night front: the stars, the moon when showMoon allows it, a shooting star, then the
 * high clouds and, when enabled, the low clouds. Subclasses change the star colour and the moon
 * choice through the two protected hooks. The shooting star runs on state kept across frames: a
 * countdown to the next automatic launch, and an age that is -1 while none is flying. NightLayer
 * forwards touches to press and release, and a tap can launch a star at the touched point.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer.night;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.settings.option.IntervalOption;
import com.jalsavel.skyatdawnlw.common.sky.layer.Clouds;
import com.jalsavel.skyatdawnlw.common.sky.layer.LayerLoadParams;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyElement;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyPart;
import com.jalsavel.skyatdawnlw.common.sky.layer.Stars;

import java.util.Calendar;
import java.util.Random;

public class NightEffects extends SkyPart {
    /**
     * The number of seconds a shooting star stays visible. Its travel and fade are measured as a
     * share of this.
     */
    private static final float SHOOTING_SECONDS = 1.2f;
    private final Random random = new Random();
    private Stars stars;
    private SkyElement moon;
    private SkyElement moonShade;
    private SkyElement shootingStar;
    private Clouds clouds;
    private Clouds lowClouds;
    /**
     * The interval option seen last. It is compared by reference, so a changed setting restarts
     * the countdown. It is null before the first frame, which forces the first interval to be
     * drawn.
     */
    private IntervalOption frequency;
    private float untilShooting;
    /**
     * -1 means no shooting star is flying; 0 or more is the age of the current one in seconds.
     */
    private float shootingAge = -1;
    private float shootingX;
    private float shootingY;
    /**
     * The press point, kept so that release can tell a tap from a drag.
     */
    private float pressX;
    private float pressY;

    public NightEffects() {
        super(NightLayer.ATLAS);
    }

    @Override
    protected void create(TextureAtlas atlas, LayerLoadParams params) {
        stars = new Stars(atlas, screen);
        moon = new SkyElement(atlas, "moon", screen);
        moonShade = new SkyElement(atlas, "moon_shade", screen);
        shootingStar = new SkyElement(atlas, "shooting_star", screen);
        clouds = new Clouds(atlas, "cloud", screen, 60, 440);
        lowClouds = new Clouds(atlas, "cloud_low", screen, 620, 700);
    }

    protected Color starColor() {
        return Color.WHITE;
    }

    protected boolean showMoon() {
        return true;
    }

    @Override
    public void render(SpriteBatch spriteBatch, RenderState renderState, float delta) {
        Color starColor = starColor();
        stars.draw(spriteBatch, renderState, delta, config.starSparkling,
                starColor.r, starColor.g, starColor.b);
        if (showMoon()) {
            drawMoon(spriteBatch, renderState);
        }
        drawShootingStar(spriteBatch, delta);
        float speed = config.nightSkyCloudSpeed.speed;
        int direction = config.nightSkyCloudDirection.direction;
        clouds.draw(spriteBatch, renderState, delta, speed, direction, 1f, 1f, 1f, 1f);
        if (config.nightSkyBottomClouds) {
            lowClouds.draw(spriteBatch, renderState, delta, speed, direction, 1f, 1f, 1f, 1f);
        }
    }

    private void drawMoon(SpriteBatch spriteBatch, RenderState renderState) {
        // The brightness runs from 0 at new moon to 0.5 at full moon; the lit part grows from
        // the right.
        float lit = Math.min(1f, 2f * config.moonBrightness.getBrightness(Calendar.getInstance()));
        float size = screen.scale(110);
        // x adds renderState.scale, so the moon moves with it, from 0.72 of the clamped width.
        float x = renderState.scale + screen.clampedWidth * 0.72f;
        float y = screen.scale(110);
        moonShade.draw(spriteBatch, x, y, size, size, 1f, 1f, 1f, 1f);
        // With lit at 0.5, the moon is drawn half as wide, starting halfway across the shade, so
        // only the right half shows. With lit at 0 it has zero width and only the shade shows.
        moon.draw(spriteBatch, x + size * (1f - lit), y, size * lit, size, 1f, 1f, 1f, 1f);
    }

    private void drawShootingStar(SpriteBatch spriteBatch, float delta) {
        IntervalOption frequency = config.shootingStarFrequency;
        if (frequency != this.frequency) {
            this.frequency = frequency;
            untilShooting = frequency.nextInterval();
        }
        untilShooting -= delta;
        // Only one shooting star exists at a time, so a launch while one is flying restarts it at
        // the new point.
        if (untilShooting <= 0) {
            untilShooting = frequency.nextInterval();
            // x falls anywhere across the width; y is screen.scale of a value from 0 to 300.
            launch(random.nextFloat() * screen.width, screen.scale(random.nextFloat() * 300));
        }
        if (shootingAge >= 0) {
            shootingAge += delta;
            if (shootingAge > SHOOTING_SECONDS) {
                // Once past its lifetime, the age returns to -1 and nothing is drawn this frame.
                shootingAge = -1;
            } else {
                // It falls to the lower left, fading out.
                float share = shootingAge / SHOOTING_SECONDS;
                // At an age of 0.6 of 1.2 seconds, share is 0.5. The star has then moved half of
                // screen.scale(600) to the left and half that travel vertically, and it is drawn
                // at half opacity.
                float travel = screen.scale(600) * share;
                shootingStar.draw(spriteBatch, shootingX - travel, shootingY + travel * 0.5f,
                        screen.scale(140), screen.scale(4), 1f, 1f, 1f, 1f - share);
            }
        }
    }

    private void launch(float x, float y) {
        shootingX = x;
        shootingY = y;
        shootingAge = 0;
    }

    void press(float x, float y) {
        pressX = x;
        pressY = y;
    }

    /**
     * A release near its press is a tap, which starts a shooting star there.
     */
    void release(float x, float y) {
        float reach = screen.scale(20);
        // Both axes must move less than screen.scale(20) between press and release. A tap launches
        // without touching the countdown, so the automatic schedule goes on as before.
        if (config.shootingStarTap && Math.abs(x - pressX) < reach && Math.abs(y - pressY) < reach) {
            launch(x, y);
        }
    }
}
