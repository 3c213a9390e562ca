/*
 * Runs a lightning storm with Spine skeletons. Fourteen cloud skeletons start spread across leftX
 * to rightX, drift right and wrap back to leftX. Each plays one of the cloud animations when
 * lightningCloudFlash is on. When a cloud's animation time passes its duration plus a random
 * delay, it may set off a random strike. A single lightning skeleton plays a randomly chosen
 * animation, timed by strikeTime, while the root flash fades over that animation. update advances
 * every timer and stores the render state. drawSplash draws the clouds and the fading screen
 * splash, and drawFlash draws the root flash and the bolt. A tap strikes through setPointer
 * followed by maybeStrike.
 */
package com.jalsavel.skyatdawnlw.common.scene.thunder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

import java.util.ArrayList;

public class ThunderEffect {
    private final ScreenScale screen;
    private final SkySettings settings;
    /**
     * leftX is one screen width left of 0 and rightX is screen.width plus clampedWidth to the
     * right. Strike heights run between 400 and 50 scaled units below the top, and taps must land
     * above 40% of the height.
     */
    private final float leftX;
    private final float rightX;
    private final float minStrikeY;
    private final float maxStrikeY;
    private final float strikeThresholdY;
    private final SkeletonRenderer skeletonRenderer;
    private final float initialFlash = 0.3f;
    private final ArrayList<Skeleton> cloudSkeletons = new ArrayList<>();
    private final ArrayList<Animation> cloudAnims = new ArrayList<>();
    /**
     * These arrays share indices with cloudSkeletons and cloudAnims, which are all fixed at 14
     * entries.
     */
    private final float[] cloudTimes = new float[14];
    private final float[] cloudDelays = new float[14];
    private final float[] cloudSpeeds = new float[14];
    private final Vector2 pointer = new Vector2();
    private Sprite splashSprite;
    private Sprite rootFlash;
    private SkeletonData lightningData;
    private Skeleton lightningSkeleton;
    private SkeletonData cloudData;
    private Animation lightningAnimation;
    /**
     * Seconds since the last strike. It is the lightning animation's time and drives the root
     * flash fade.
     */
    private float strikeTime;
    private float baseInterval = 3.0f;
    private float strikeDelay;
    /**
     * The splash alpha. Each strike sets it to 0.3, and each drawSplash call lowers it by 0.03.
     */
    private float flashAlpha = 0.3f;
    /**
     * The last renderState.scale, which maybeStrike subtracts to turn a tap x into unscrolled
     * coordinates.
     */
    private float renderScale;
    /**
     * Null until the first update, and vibrate does nothing while it is null.
     */
    private RenderState renderState;

    public ThunderEffect(TextureAtlas effectAtlas, TextureAtlas cloudAtlas, TextureAtlas lightningAtlas, ScreenScale screen, SkySettings settings) {
        this.skeletonRenderer = new SkeletonRenderer();
        this.screen = screen;
        this.settings = settings;
        this.leftX = -screen.width;
        this.rightX = screen.width + screen.clampedWidth;
        this.minStrikeY = screen.height - screen.scale(400.0f);
        this.maxStrikeY = screen.height - screen.scale(50.0f);
        this.strikeThresholdY = screen.height * 0.4f;
        this.splashSprite = new Sprite(effectAtlas.findRegion("thunderSplash"));
        this.rootFlash = new Sprite(effectAtlas.findRegion("lightningRootFlash"));
        this.rootFlash.setAlpha(0.0f);
        this.rootFlash.setScale(screen.scale);
        this.strikeDelay = randomOffset(this.baseInterval);
        loadLightningSpine(lightningAtlas);
        loadCloudSpine(cloudAtlas);
        positionSplash(0.0f);
        // loadCloudSpine must run first because it fills cloudSkeletons. This strike sets
        // lightningAnimation, which update reads before any other strike can happen.
        strikeAt(this.cloudSkeletons.get(0).getX(), this.cloudSkeletons.get(0).getY());
    }

    private void loadLightningSpine(TextureAtlas atlas) {
        SkeletonJson loader = new SkeletonJson(atlas);
        // The bolt data is scaled once by the screen scale. The cloud data gets one randomScale
        // shared by all clouds, and aimLightning then scales each root bone separately.
        loader.setScale(this.screen.scale);
        this.lightningData = loader.readSkeletonData(Gdx.files.internal("thunder/lightningSpine/skeleton.json"));
        this.lightningSkeleton = new Skeleton(this.lightningData);
    }

    private void loadCloudSpine(TextureAtlas atlas) {
        SkeletonJson loader = new SkeletonJson(atlas);
        loader.setScale(randomScale());
        this.cloudData = loader.readSkeletonData(Gdx.files.internal("thunder/cloudSpine/skeleton.json"));
        // For example, width and clampedWidth of 1080 give a span of 3240 and a gap of about 231
        // between starting clouds.
        float interval = (this.rightX - this.leftX) / 14.0f;
        for (int i = 0; i < 14; i++) {
            Skeleton cloudSkeleton = new Skeleton(this.cloudData);
            cloudSkeleton.setPosition((((float) i) * interval) + this.leftX, MathUtils.random(this.minStrikeY, this.maxStrikeY));
            aimLightning(cloudSkeleton, this.screen);
            cloudSkeleton.updateWorldTransform();
            cloudSkeleton.getColor().a = MathUtils.random(0.2f, 0.6f);
            this.cloudSkeletons.add(cloudSkeleton);
            // Cycles through animations 0 to 3, so the cloud data needs at least four animations.
            this.cloudAnims.add(this.cloudData.getAnimations().get(i % 4));
            // Whole seconds from 1 to 3, which staggers the clouds' first cycles.
            this.cloudTimes[i] = MathUtils.random(1, 3);
            this.cloudDelays[i] = randomOffset(3.0f);
            this.cloudSpeeds[i] = randomSpeed();
        }
    }

    private float randomSpeed() {
        return MathUtils.random(0.08f, 0.25f) * this.screen.scale;
    }

    private float randomScale() {
        float s = MathUtils.random(0.8f, 1.5f) * this.screen.scale;
        // For example, screen scale 2 with a draw of 1.5 gives 3.0, which is capped at 2.6.
        if (s > 2.6f) {
            return 2.6f;
        }
        return s;
    }

    private void positionSplash(float x) {
        this.splashSprite.setX(x);
        this.splashSprite.setY(0.0f);
        this.splashSprite.setSize(this.screen.clampedWidth, this.screen.baseHeight);
    }

    /**
     * A random value within half an interval either side of it, times lightningFrequency.intervalScale.
     * Interval 3 gives 1.5–4.5 before that factor.
     */
    private float randomOffset(float interval) {
        return this.settings.lightningFrequency.intervalScale * (MathUtils.random(-interval / 2.0f, interval / 2.0f) + interval);
    }

    private void strikeAt(float x, float y) {
        this.flashAlpha = 0.3f;
        this.lightningSkeleton.setPosition(x, y);
        // Rotates by a whole number of degrees, up to 25 either side of the first bone's setup
        // rotation.
        this.lightningSkeleton.getRootBone().setRotation(this.lightningData.getBones().get(0).getRotation() + MathUtils.random(-25, 25));
        this.lightningSkeleton.setFlipX(MathUtils.randomBoolean());
        // A strike higher up gets a larger bolt. For example, y at 0.75 of maxStrikeY draws 0.55
        // to 0.95, times the screen scale and 0.8. Lower bounds below 0 clamp to 0.
        float ratio = Math.abs(y / this.maxStrikeY);
        float scale = MathUtils.random(Math.max(0.0f, ratio - 0.2f), Math.max(0.0f, ratio + 0.2f)) * this.screen.scale * 0.8f;
        this.rootFlash.setScale(scale);
        this.lightningSkeleton.getRootBone().setScale(scale);
        this.lightningAnimation = this.lightningData.getAnimations().random();
        this.lightningSkeleton.updateWorldTransform();
    }

    public void strikeIfReady(float x, float y) {
        // Strikes only once strikeTime passes lightningAnimation.getDuration(), and only above 40%
        // of screen height, where y counts upward.
        if (this.strikeTime > this.lightningAnimation.getDuration() && y > this.strikeThresholdY) {
            strikeAt(x, y);
            // Zeroing strikeTime replays the bolt from its start and restarts the root flash fade.
            // The root flash is centred on the bolt's position.
            this.strikeTime = 0.0f;
            this.strikeDelay = randomOffset(this.baseInterval);
            this.rootFlash.setPosition(this.lightningSkeleton.getX() - (this.rootFlash.getWidth() / 2.0f), this.lightningSkeleton.getY() - (this.rootFlash.getHeight() / 2.0f));
        }
    }

    /**
     * Does nothing until update has stored a render state, and only acts while that state is not
     * in low power. transition.thunder is set even when vibration is off.
     */
    private void vibrate(boolean touch) {
        if (this.renderState != null && !this.renderState.lowPower) {
            // Other code can read this flag from the transition.
            this.renderState.transition.thunder = true;
            if (touch) {
                if (this.settings.lightningTapVibrate) {
                    // Gdx.input.vibrate takes milliseconds: 40 to 100 for a tap, and 20 to 50 for
                    // a random strike.
                    Gdx.input.vibrate(MathUtils.random(40, 100));
                }
            } else if (this.settings.lightningRandomVibrate) {
                Gdx.input.vibrate(MathUtils.random(20, 50));
            }
        }
    }

    public void drawFlash(PolygonSpriteBatch batch, RenderState renderState) {
        float offset = renderState.scale;
        float x = this.rootFlash.getX();
        // The scroll offset is applied only while drawing and then undone, so the stored x stays
        // unscrolled.
        this.rootFlash.setX(x + offset);
        this.rootFlash.draw(batch);
        this.rootFlash.setX(x);
        batch.end();
        // The current blend functions are saved for restoring. The batch must be begun on entry,
        // and the end and begin flush earlier draws with the old blending.
        int oldSrc = batch.getBlendSrcFunc();
        int oldDst = batch.getBlendDstFunc();
        batch.enableBlending();
        batch.begin();
        // Screen-style blending for the lightning bolt
        batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_COLOR);
        Color color = batch.getColor();
        float alpha = color.a;
        // The bolt gets a new random alpha from 0.6 to 1 on each call, which makes it flicker.
        color.a = MathUtils.random(0.6f, 1.0f);
        batch.setColor(color);
        float x2 = this.lightningSkeleton.getX();
        this.lightningSkeleton.setX(x2 + offset);
        this.lightningSkeleton.updateWorldTransform();
        this.skeletonRenderer.draw(batch, this.lightningSkeleton);
        this.lightningSkeleton.setX(x2);
        // Flushes the bolt with its own blending before the colour and blend functions are
        // restored. The batch is left begun, as it was on entry.
        batch.end();
        batch.begin();
        color.a = alpha;
        batch.setColor(color);
        batch.setBlendFunction(oldSrc, oldDst);
    }

    public void update(RenderState renderState, float deltaTime) {
        this.renderState = renderState;
        this.renderScale = renderState.scale;
        this.strikeTime += deltaTime;
        for (int j = 0; j < 14; j++) {
            Skeleton cloudSkeleton = this.cloudSkeletons.get(j);
            this.cloudTimes[j] = this.cloudTimes[j] + deltaTime;
            if (this.settings.lightningCloudFlash) {
                // The times are applied with loop false, with no event list and at full alpha.
                this.cloudAnims.get(j).apply(cloudSkeleton, this.cloudTimes[j], this.cloudTimes[j], false, null, 1f, false, false);
            }
            // For example, a duration of 1.2 and a delay of 2.5 end the cycle after 3.7 seconds
            // and draw a new delay.
            if (this.cloudTimes[j] > this.cloudAnims.get(j).getDuration() + this.cloudDelays[j]) {
                this.cloudTimes[j] = 0.0f;
                this.cloudDelays[j] = randomOffset(3.0f);
                // Random strikes need strikeTime to exceed lightningAnimation.getDuration() plus the
                // delay, a cloud inside 0..clampedWidth, and lightningRandom on. strikeIfReady then
                // also checks height.
                if (this.strikeTime > this.lightningAnimation.getDuration() + this.strikeDelay && cloudSkeleton.getX() > 0.0f && cloudSkeleton.getX() < this.screen.clampedWidth && this.settings.lightningRandom) {
                    // Moves the splash to the current scroll offset so it covers the visible
                    // screen.
                    positionSplash(renderState.scale);
                    strikeIfReady(this.cloudSkeletons.get(j).getX(), this.cloudSkeletons.get(j).getY());
                    vibrate(false);
                }
            }
            // cloudSpeeds holds units per 60 fps frame, already scaled by the screen.
            cloudSkeleton.setX((this.cloudSpeeds[j] * deltaTime) * 60.0f + cloudSkeleton.getX());
            // A wrapped cloud gets a new height, aim and speed, but its animation time carries on.
            if (cloudSkeleton.getX() > this.rightX) {
                cloudSkeleton.setPosition(this.leftX, MathUtils.random(this.minStrikeY, this.maxStrikeY));
                aimLightning(cloudSkeleton, this.screen);
                this.cloudSpeeds[j] = randomSpeed();
            }
        }
        this.lightningAnimation.apply(this.lightningSkeleton, this.strikeTime, this.strikeTime, false, null, 1f, false, false);
        // The root flash fades linearly from 1 to 0 as strikeTime climbs to
        // lightningAnimation.getDuration(); halfway gives 0.5.
        if (this.strikeTime <= this.lightningAnimation.getDuration()) {
            this.rootFlash.setAlpha(1.0f - MathUtils.clamp(this.strikeTime / this.lightningAnimation.getDuration(), 0.0f, 1.0f));
        } else {
            this.rootFlash.setAlpha(0.0f);
        }
    }

    /**
     * Turns the root bone up to 15 whole degrees either side of the first bone's setup rotation,
     * flips it at random and gives it its own random scale.
     */
    private void aimLightning(Skeleton skeleton, ScreenScale settings) {
        skeleton.getRootBone().setRotation(this.cloudData.getBones().get(0).getRotation() + MathUtils.random(-15, 15));
        skeleton.setFlipX(MathUtils.randomBoolean());
        skeleton.getRootBone().setScale(randomScale());
    }

    /**
     * Records the press point; maybeStrike compares the release point against it.
     */
    public void setPointer(float x, float y) {
        this.pointer.set(x, y);
    }

    public void drawSplash(PolygonSpriteBatch batch, RenderState renderState) {
        float offset = renderState.scale;
        for (Skeleton cloudSkeleton : this.cloudSkeletons) {
            float x = cloudSkeleton.getX();
            cloudSkeleton.setX(offset + x);
            cloudSkeleton.updateWorldTransform();
            this.skeletonRenderer.draw(batch, cloudSkeleton);
            cloudSkeleton.setX(x);
        }
        // Fades only while lightningScreenFlash is on. From 0.3 it takes about ten calls to reach
        // zero, and a value that falls below zero is not drawn.
        if (this.settings.lightningScreenFlash && this.flashAlpha > 0.0f) {
            this.flashAlpha -= 0.03f;
            this.splashSprite.setAlpha(this.flashAlpha);
            if (this.flashAlpha >= 0.0f) {
                this.splashSprite.draw(batch);
            }
        }
    }

    public void maybeStrike(float x, float y) {
        // sub changes pointer in place, so each maybeStrike needs a fresh setPointer first. A
        // release more than 10 units from the press is ignored.
        if (Math.abs(this.pointer.sub(x, y).len()) > 10.0f) {
            return;
        }
        if (this.settings.lightningTap && MathUtils.randomBoolean(0.75f)) {
            // Flips y to bottom-up. For example, height 1920 and a tap at y 300 give 1620, which
            // is above a threshold of 768.
            strikeIfReady(x - this.renderScale, this.screen.height - y);
            vibrate(true);
        }
    }
}
