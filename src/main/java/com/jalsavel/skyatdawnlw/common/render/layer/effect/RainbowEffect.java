/*
 * Draws a two-band rainbow whose opacity comes from the configured LightningMode, applied each
 * frame to a FadeTimer. Each instance registers itself in a static weak set when constructed.
 * onMessage, which may run on another thread, sets every registered instance's stateChanged flag
 * under that instance's lock. render reads and clears that flag under the same lock, and passes it
 * to the mode together with whether the mode differs from the last frame. A positive result from 1
 * to 255 scales the batch alpha for the two band draws, and the batch colour is restored
 * afterwards.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.effect;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.FadeTimer;
import com.jalsavel.skyatdawnlw.common.render.RenderLayer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.sprite.HillSprite;
import com.jalsavel.skyatdawnlw.common.render.loading.LayerLoaderParameters;
import com.jalsavel.skyatdawnlw.common.settings.option.LightningMode;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class RainbowEffect extends RenderLayer {
    public static final AssetDescriptor<TextureAtlas> ASSET =
            new AssetDescriptor<TextureAtlas>("sky/afternoon/afternoon.atlas", TextureAtlas.class);
    // every rainbow made, weakly held, for the SMS receiver to trigger
    private static final Set<RainbowEffect> rainbows =
            Collections.newSetFromMap(new WeakHashMap<RainbowEffect, Boolean>());
    private HillSprite topBand;
    private HillSprite bottomBand;
    /**
     * Guards stateChanged, so that setting it in onMessage and reading and clearing it in render
     * cannot interleave.
     */
    private final Object lock = new Object();
    /**
     * Passed to weather.apply on every frame, so it carries the fade's progress from one frame to
     * the next.
     */
    private FadeTimer cache = new FadeTimer();
    private Color tint = new Color();
    private final Color saved = new Color();
    private float topY;
    private float topOffset;
    private float bottomOffset;
    /**
     * Holds the mode seen on the previous frame. It starts null, so the first render always
     * reports a mode change.
     */
    private volatile LightningMode weatherState;
    private volatile boolean stateChanged;

    public RainbowEffect(TextureAtlas atlas, LayerLoaderParameters parameters) {
        super(parameters);
        this.topBand = new HillSprite(this.context, atlas, "rainbow_top", this.screen, 1.0f, 1.0f);
        this.bottomBand = new HillSprite(this.context, atlas, "rainbow_bottom_x870_y750", this.screen, 1.0f, 1.0f);
        // For the x offsets, topOffset plus topBand.width equals bottomY, and bottomOffset plus
        // bottomBand.width is screen.scale(445.44) less than that.
        this.topY = this.screen.scale(0.0f);
        float bottomY = this.screen.scaleWithFactor(670.24f);
        this.topOffset = bottomY - this.topBand.width;
        this.bottomOffset = (bottomY - this.screen.scale(445.44f)) - this.bottomBand.width;
        synchronized (rainbows) {
            rainbows.add(this);
        }
    }

    /**
     * A text message has arrived: each rainbow in mode SMS fades in.
     */
    public static void onMessage() {
        synchronized (rainbows) {
            for (RainbowEffect rainbow : rainbows) {
                synchronized (rainbow.lock) {
                    rainbow.stateChanged = true;
                }
            }
        }
    }

    /**
     * Protected, so a subclass can drive the rainbow from another setting; this one reads
     * config.noonSkyRainbow.
     */
    protected LightningMode mode() {
        return this.config.noonSkyRainbow;
    }

    @Override
    public void render(SpriteBatch spriteBatch, RenderState renderState, float deltaTime) {
        boolean modeChanged = true;
        LightningMode weather = mode();
        if (weather == this.weatherState) {
            modeChanged = false;
        }
        this.weatherState = weather;
        int rain;
        // The flag is read and cleared in one locked block. Without the lock, a message arriving
        // between apply and the reset would be lost.
        synchronized (this.lock) {
            rain = weather.apply(this.cache, renderState, modeChanged, this.stateChanged);
            this.stateChanged = false;
        }
        // A result of zero or less draws nothing and leaves the batch colour untouched.
        if (rain > 0) {
            // The batch colour is copied into saved before tinting so that it can be restored
            // afterwards. For example, rain 255 with batch alpha 1 gives alpha 0.85, and rain 128
            // gives about 0.43.
            Color color = this.saved.set(spriteBatch.getColor());
            this.tint.set(color.r, color.g, color.b, ((float) rain) / 255.0f * (color.a * 0.85f));
            spriteBatch.setColor(this.tint);
            this.topBand.draw(spriteBatch, this.topOffset + renderState.scale, this.topY);
            // The bottom band sits directly below the top band, at topY plus the top band's
            // height.
            this.bottomBand.draw(spriteBatch, this.bottomOffset + renderState.scale, this.topY + this.topBand.height);
            spriteBatch.setColor(color);
        }
    }
}
