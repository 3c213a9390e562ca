/*
 * Animates two layers of effect particles over a landscape, near and far, plus pooled splash
 * groups that start on taps. render runs once per frame. It reloads the config, applies any
 * pending reset, may start a wind shake, moves the layer anchors with the scroll fraction,
 * restyles when settings change, moves every particle and draws the far layer. renderFront is then
 * called to draw the near layer and the splash groups on top. Each frame the far layer's particles
 * are recorded into a SpawnZone, and a tap claims from that zone the particles it may splash.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.jalsavel.skyatdawnlw.common.AccelerometerController;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.RainOption;
import com.jalsavel.skyatdawnlw.common.settings.option.Scalable;
import com.jalsavel.skyatdawnlw.common.settings.option.Speedable;
import com.jalsavel.skyatdawnlw.common.util.particle.EffectGroup;
import com.jalsavel.skyatdawnlw.common.util.particle.EffectSprite;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

/**
 * Base for a two-layer scene. Subclasses supply the config and the near, far and splash
 * groups. When effects are enabled, copies of the splash group are pooled for
 * taps.
 */
abstract class SkyScene {
    /**
     * The constructor calls refresh, so the subclass's applyTo runs inside the super constructor.
     * Fields that a subclass declares with initialisers are not yet set at that point.
     */
    protected abstract class SceneConfig {
        private final SkySettings owner;
        public boolean splashOnTap;
        public boolean enabled;
        public boolean windGusts;
        public boolean followTilt;
        public Scalable parallax;
        public Speedable speed;
        public RainOption amount;

        public SceneConfig(SkySettings settings) {
            owner = settings;
            refresh();
        }

        /**
         * render calls this every frame. updateScale and render then compare the amount and speed
         * references with the last ones seen to detect changes.
         */
        public void refresh() {
            applyTo(owner);
        }

        protected abstract void applyTo(SkySettings settings);
    }

    protected abstract SceneConfig createConfig(SkySettings settings);
    protected abstract EffectGroup createSplashGroup(AssetManager assets);
    protected abstract EffectGroup createNearGroup(AssetManager assets);
    protected abstract EffectGroup createFarGroup(AssetManager assets);
    /**
     * getDensity raises both emission rates, and getScale multiplies the speed scale that
     * updateStyle uses as drift.
     */
    protected float getDensity() { return 1.0f; }
    protected float getScale() { return 1.0f; }

    /**
     * blend is 0.5 whenever t is 0.5, whatever the parallax scale. For example, screenWidth 1080,
     * size 400 and pad 160 give 0.5 * 680 - 160 = 180. This needs config, so it must not run
     * before createConfig.
     */
    private int parallaxX(float t, float size, float pad) {
        float blend = (config.parallax.getScale() * (t - 0.5f) + 0.5f);
        return (int) (blend * (screenWidth - size) - pad);
    }

    /**
     * Only the near and far groups are covered. Splash groups are not in groups.
     */
    private void setAlpha(int value) {
        for (EffectGroup group : groups) {
            for (EffectSprite spr : group.getSprites()) {
                spr.getTint().setAlpha(value);
            }
        }
    }

    private final SceneConfig config;
    /**
     * A ground profile sampled across viewport.width. moveGroup compares particle heights against
     * it.
     */
    private final float[] groundHeights;
    private ScreenScale screen;
    private AccelerometerController accelerometer;
    private ParticleSystem wind;
    private Landscape viewport;

    private final EffectGroup nearGroup;
    private final EffectGroup farGroup;
    /**
     * This holds only the two layer groups. Splash groups live in idleGroups and activeGroups.
     */
    private final EffectGroup[] groups;

    private float nearWidth;
    private float farWidth;
    private float spawnY;
    private float nearPad;
    private float farPad;
    /**
     * The current integer anchors. update compares them with the groups' actual positions to
     * decide whether to reposition.
     */
    private int nearX;
    private int farX;
    /**
     * This is the tap hit box half-size. The constructor replaces 40 with 0.165 inch in pixels
     * when the screen size in inches is known.
     */
    private float halfWidth = 40f;
    private float halfHeight = 40f;
    /**
     * updateParticles counts this down by dt. rampLength keeps the starting value for the
     * fast-mode ramp.
     */
    private float shakeTime = 0.0f;
    private float scale = 1f;
    private boolean resetPending = false;
    private SpawnZone zone;
    private float screenWidth;
    private RainOption lastScale;
    private boolean fastMode;
    private final boolean effectsEnabled;
    private final boolean clipToGround;
    private final boolean scaleByDevice;
    /**
     * Splash groups waiting to be used. takeIdleGroup moves them to activeGroups and back again
     * once they complete.
     */
    private LinkedList<EffectGroup> idleGroups = new LinkedList<EffectGroup>();
    private ArrayList<EffectGroup> activeGroups = new ArrayList<EffectGroup>();
    private boolean reverse;
    private int amplitude;
    private float rampLength;
    /**
     * Filled by zone.claim with up to three candidate particles for a tap.
     */
    private final EffectSprite.EffectParticle[] sprites = new EffectSprite.EffectParticle[3];
    private Speedable lastSpeed;
    private Random random = new Random();
    /**
     * Wraps at 50, so updateScale runs on every 50th frame.
     */
    private int frameCounter = 0;

    private static final float DROP_OUTER_LIMIT = 100f;
    private static final int DELAY_TIME_SHORT = 80;
    private static final int EXPLOSION_SIZE = 3;
    private static final int DELAY_TIME_LONG = 500;
    private static final float RAMP_TIME = 2f;
    /**
     * One full cosine period over the ramp, used in updateParticles.
     */
    private static final float RAMP_CURVE = 6.2831855f;
    private static final float MAX_ENERGY = 4f;

    public SkyScene(Context context, Landscape viewport, ParticleSystem wind,
                    ScreenScale screen, SkySettings settings,
                    AssetManager assets, boolean fastMode,
                    boolean effectsEnabled, boolean clipToGround,
                    boolean scaleByDevice) {
        this.screen = screen;

        accelerometer = settings.accelerometerController;

        this.viewport = viewport;

        this.wind = wind;

        screenWidth = screen.width;

        this.fastMode = fastMode;
        this.effectsEnabled = effectsEnabled;
        this.clipToGround = clipToGround;
        this.scaleByDevice = scaleByDevice;

        zone = new SpawnZone(screen);

        // config must exist before layout(), because parallaxX reads config.parallax.
        config = createConfig(settings);

        // For example, width 1080 over widthInches 2.7 gives 400 px per inch, and 0.165 × 400
        // gives a half-width of 66.
        halfWidth = (screen.widthInches == 0f) ? 40f :
                    0.165f * screen.width / screen.widthInches;
        halfHeight = (screen.heightInches == 0f) ? 40f :
                     0.165f * screen.height / screen.heightInches;

        groundHeights = GradientFactory.create(screen, viewport, context);

        nearGroup = createNearGroup(assets);

        farGroup = createFarGroup(assets);

        groups = new EffectGroup[] {
                nearGroup, farGroup
        };

        // This group becomes the first pool entry in layout. The other pool entries are copies of
        // it.
        EffectGroup base = createSplashGroup(assets);

        layout(viewport, screen, base);
    }

    private void layout(Landscape viewport, ScreenScale screen,
                        EffectGroup base) {
        // farWidth is viewport.width plus half the gap between viewport.width and nearWidth. Both
        // offsets are 40% of their layer.
        nearWidth = viewport.width * 0.8f + screen.largeSize * 0.2f;
        // For example, viewport.width 1080 and largeSize 1920 give nearWidth 864 + 384 = 1248 and
        // farWidth 1080 - 84 = 996.
        farWidth = viewport.width + (viewport.width - nearWidth) * 0.5f;
        nearPad = nearWidth * 0.4f;
        farPad = farWidth * 0.4f;
        // This places the anchor 100 scaled units above the screen height.
        spawnY = screen.height + screen.scale(100f);

        nearX = parallaxX(0.5f, nearWidth, nearPad);
        farX = parallaxX(0.5f, farWidth, farPad);

        // In landscape, scale is width over height, for example 1920/1080 ≈ 1.78. applyEffectSizes
        // multiplies its radius by it.
        if (screen.portrait) {
            scale = 1.0f;
        } else {
            scale = (float) screen.width / screen.height;
        }

        // This sets bounds, style and positions before the groups refresh, so the groups pick up
        // those values.
        refresh();
        setAlpha(1);

        nearGroup.refresh();
        farGroup.refresh();

        if (effectsEnabled) {
            LinkedList<EffectGroup> pool = idleGroups;

            // groups.length × EXPLOSION_SIZE = 2 × 3, which gives six splash groups for
            // overlapping taps.
            for (int i = 0; i < groups.length * EXPLOSION_SIZE; i++) {
                EffectGroup copy;

                if (i == 0) {
                    copy = base;
                } else {
                    copy = new EffectGroup(base);
                }

                copy.prepare();
                pool.add(copy);
            }
        }
    }

    /**
     * Handles each non-null particle in the group: it checks the particle against the ground,
     * advances it by the wind, and may record it for taps.
     */
    private void moveGroup(EffectGroup group, float windX, boolean record) {
        boolean clipDrops = clipToGround;
        float[] terrain = groundHeights;
        float originX = viewport.scrollOffset;
        float outerWidth = viewport.width;

        SpawnZone spawner = zone;

        int delayFrames = fastMode ? DELAY_TIME_SHORT : DELAY_TIME_LONG;

        for (EffectSprite spr : group.getSprites()) {
            for (EffectSprite.EffectParticle prt : spr.getParticles()) {
                if (prt != null) {
                    float x = prt.getX();
                    float y = prt.getY();
                    float sceneX = x + originX;

                    // Particles at or below the ground profile get a delay
                    if (clipDrops) {
                        // The scene x is mapped to a profile index. For example, sceneX 540,
                        // outerWidth 1080 and 200 samples give 100. Particles outside the viewport
                        // are clamped to the first or last sample.
                        int lookupIndex = (int) ((sceneX / outerWidth) * terrain.length);

                        if (lookupIndex >= terrain.length) {
                            lookupIndex = terrain.length - 1;
                        } else if (lookupIndex < 0) {
                            lookupIndex = 0;
                        }

                        float limit = terrain[lookupIndex];

                        // The delay is set only when a particle first reaches the ground, so it is
                        // not set again on every frame the particle stays there.
                        if (y > limit) {
                            prt.setDelayed(false);
                        } else if (!prt.isDelayed()) {
                            prt.setDelay(delayFrames);
                            prt.setDelayed(true);
                        }
                    }

                    // In fast mode the wind step is doubled and the rotation follows the
                    // particle's angle.
                    if (fastMode) {
                        prt.update(RAMP_TIME * windX);
                        prt.setRotation(prt.getAngle());
                    } else {
                        prt.update(windX);
                    }

                    // The recorded x and y are the values from before update. Only the far layer
                    // passes record as true.
                    if (effectsEnabled && record) {
                        spawner.record(prt, x, y, prt.getScaleY());
                    }
                }
            }
        }
    }

    /**
     * render calls this on every frame the wind conditions hold, so shakeTime restarts at half the
     * period each time. The amplitude is multiplied by 3.
     */
    private void startShake(boolean negative, int amplitude, float period) {
        shakeTime = period / 2f;
        rampLength = shakeTime;
        this.amplitude = amplitude * EXPLOSION_SIZE;
        reverse = negative;
    }

    private void updateScale(float time) {
        RainOption res = config.amount;

        // This compares references, so changing an option's values in place is not noticed.
        if (res != lastScale) {
            lastScale = res;
            applyEffectSizes(res.getScale());
        }
    }

    /**
     * updateStyle runs first. Then the size range is set by type, from the largest radius share
     * for EffectSmall down to the smallest for Effect3. For example, scaleValue 1 and scale 1.78
     * give EffectSmall a high of 0.71 and a mid of 0.45.
     */
    private void applyEffectSizes(float scaleValue) {
        updateStyle();

        float radius = scaleValue * scale;

        for (EffectGroup grp : groups) {
            for (EffectSprite spr : grp.getSprites()) {

                EffectSprite.EffectRange sz = spr.getSizeRange();

                switch (spr.getType()) {
                    case "EffectSmall":
                        sz.setHigh(radius / 2.5f);
                        sz.setMid(radius / 4f);
                        break;
                    case "Effect1":
                        sz.setHigh(radius / 3.5f);
                        sz.setMid(radius / 6f);
                        break;
                    case "Effect2":
                        sz.setHigh(radius / 4.5f);
                        sz.setMid(radius / 8f);
                        break;
                    case "Effect3":
                    default:
                        sz.setHigh(radius / 5f);
                        sz.setMid(radius / 10f);
                        break;
                }
            }

            // Each group is refreshed after its sprites change.
            grp.refresh();
        }
    }

    /**
     * The order is bounds, then style, then anchors. Each step reads config and the layout fields
     * set in layout.
     */
    private void refresh() {
        updateLayers();
        updateStyle();
        syncPositions();
    }

    private void updateLayers() {
        // The bound is layer + 2 * offset. For example, nearWidth 500 and nearPad 200 give 900.
        float baseDistance = nearPad + nearWidth;
        float bX = nearPad + baseDistance;

        for (EffectSprite spr : nearGroup.getSprites()) {
            spr.getBounds().setRange(bX, bX);
        }

        float boundDistance = farPad + farWidth;
        float bY = farPad + boundDistance;

        for (EffectSprite spr : farGroup.getSprites()) {
            spr.getBounds().setRange(bY, bY);
        }
    }

    /**
     * The sprites are not touched. Only the two group anchors move.
     */
    private void syncPositions() {
        float sx = spawnY;
        float sy = spawnY;

        // Both groups use spawnY as their y.
        nearGroup.setPosition(nearX, sx);
        farGroup.setPosition(farX, sy);
    }

    /**
     * Sets emission rate, start range, end range and opacity for each layer sprite from the
     * current amount, speed and density.
     */
    private void updateStyle() {
        RainOption size = config.amount;

        float drift = config.speed.getScale() * getScale();

        float drops = getDensity();

        // Without scaleByDevice, the sizes use only screen.scale and the opacity stays at the
        // listed values.
        float fringe = screen.scale * (scaleByDevice ? size.getFallSpeed() : 1);
        float brightness = scaleByDevice ? size.getOpacity() : 1;

        // Faster speeds lower the rate. For example, density 1 and drift 0.5 give a rate of 16000
        // to 20000, and drift 2 gives 4000 to 5000.
        float maxEmissions = 10000f * drops / drift;
        float minEmissions = 8000f * drops / drift;

        for (EffectGroup grp : groups) {
            for (EffectSprite spr : grp.getSprites()) {

                EffectSprite.EffectRange sz = spr.getStartRange();
                EffectSprite.EffectRange th = spr.getEndRange();
                spr.getRate().setRange(minEmissions, maxEmissions);

                EffectSprite.EffectRange op = spr.getOpacityRange();

                // The type string selects the values. Any type not listed gets the Effect3 values,
                // which are the largest sizes and the highest opacity.
                switch (spr.getType()) {
                case "EffectSmall":
                    sz.setHigh(6.0f * fringe);
                    sz.setMid(4.0f * fringe);
                    sz.setLow(3.0f * fringe);
                    sz.setBase(2.0f * fringe);

                    // End ranges grow with both size and drift, so faster settings stretch the end
                    // values.
                    th.setHigh(170.0f * fringe * drift);
                    th.setMid(80.0f * fringe * drift);
                    th.setLow(70.0f * fringe * drift);
                    th.setBase(40.0f * fringe * drift);

                    float op1_1 = 0.3f;
                    float op1_2 = 0.7f;

                    op1_1 *= brightness;
                    op1_2 *= brightness;
                    op.setRange(op1_1, op1_2);
                    break;
                case "Effect1":
                    sz.setHigh(6.0f * fringe);
                    sz.setMid(5.0f * fringe);
                    sz.setLow(3.0f * fringe);
                    sz.setBase(2.0f * fringe);

                    th.setHigh(210.0f * fringe * drift);
                    th.setMid(120.0f * fringe * drift);
                    th.setLow(110.0f * fringe * drift);
                    th.setBase(80.0f * fringe * drift);

                    float op2_1 = 0.65f;
                    float op2_2 = 0.82f;

                    op2_1 *= brightness;
                    op2_2 *= brightness;
                    op.setRange(op2_1, op2_2);
                    break;
                case "Effect2":
                    sz.setHigh(8.0f * fringe);
                    sz.setMid(6.0f * fringe);
                    sz.setLow(4.0f * fringe);
                    sz.setBase(3.0f * fringe);

                    th.setHigh(235.0f * fringe * drift);
                    th.setMid(145.0f * fringe * drift);
                    th.setLow(115.0f * fringe * drift);
                    th.setBase(85.0f * fringe * drift);

                    float op3_1 = 0.82f;
                    float op3_2 = 0.92f;

                    op3_1 *= brightness;
                    op3_2 *= brightness;
                    op.setRange(op3_1, op3_2);
                    break;
                case "Effect3":
                default:
                    sz.setHigh(10.0f * fringe);
                    sz.setMid(7.0f * fringe);
                    sz.setLow(5.0f * fringe);
                    sz.setBase(3.0f * fringe);

                    th.setHigh(250.0f * fringe * drift);
                    th.setMid(150.0f * fringe * drift);
                    th.setLow(120.0f * fringe * drift);
                    th.setBase(90.0f * fringe * drift);

                    float op4_1 = 0.92f;
                    float op4_2 = 1.0f;

                    op4_1 *= brightness;
                    op4_2 *= brightness;
                    op.setRange(op4_1, op4_2);
                    break;
                }
            }
        }
    }

    public void onResize() {}

    /**
     * The reset waits until the next render, after the config has been reloaded.
     */
    public void requestReset() {
        resetPending = true;
    }

    /**
     * Moves both anchors for the scroll fraction and refreshes if either anchor moved or if a
     * group no longer sits at its anchor, for example after group.start.
     */
    public void update(float fraction) {
        EffectSprite srcLayer = nearGroup.getSprites().get(0);
        float sx = srcLayer.getX();
        float sy = srcLayer.getY();

        int newNearX = parallaxX(fraction, nearWidth, nearPad);
        // sx is a float, so the comparison with the int anchor catches a group that is off by any
        // fraction.
        boolean reposition = newNearX != nearX || nearX != sx || spawnY != sy;
        nearX = newNearX;

        EffectSprite srcLayer2 = farGroup.getSprites().get(0);
        float sx_1 = srcLayer2.getX();
        float sy_1 = srcLayer2.getY();

        int newFarX = parallaxX(fraction, farWidth, farPad);
        float horizontal = 0.0f;
        reposition = (newFarX != farX || farX != sx_1 || spawnY != sy_1) ? true : reposition;
        // This must be computed before farX is overwritten, since it is the step from the old
        // anchor to the new one.
        horizontal = (newFarX != farX || farX != sx_1 || spawnY != sy_1) ? newFarX - farX : 0.0f;
        farX = newFarX;

        // Active splash groups follow the far layer's horizontal movement
        if (effectsEnabled && horizontal != 0.0f) {
            for (EffectGroup group : activeGroups) {
                EffectSprite target = group.getSprites().get(0);
                float sx_2 = target.getX();
                float sy_2 = target.getY();

                group.setPosition(sx_2 + horizontal, sy_2);
            }
        }

        if (reposition) {
            refresh();
        }
    }

    /**
     * The y is flipped, and then up to three particles are claimed near the tap. Of the non-null
     * ones, only the first limit particles, chosen at random from 1 to 3, are tested against the
     * hit box. Each hit starts one splash group at the particle, sized from its x scale and given
     * its alpha.
     */
    public void spawnOnTap(float x, float y) {
        if (config.enabled && config.splashOnTap) {
            float localX = x;
            // y is flipped against screen.height. For example, height 1920 and y 1800 give 120.
            float localY = screen.height - y;

            if (effectsEnabled && zone.claim(localX, localY, sprites)) {
                int limit = random.nextInt(sprites.length) + 1;

                for (EffectSprite.EffectParticle prt : sprites) {
                    if (prt != null) {
                        if (limit <= 0) {
                            limit--;
                        } else {
                            limit--;
                            float px = prt.getX();
                            float py = prt.getY();

                            // For example, with halfWidth 66 and a particle at x 500, the tap x
                            // must lie strictly between 434 and 566.
                            if (localX > px - halfWidth && localX < px + halfWidth
                                    && localY > py - halfHeight
                                    && localY < py + halfHeight) {
                                float scale = prt.getScaleX();
                                float alpha = prt.getColor().a;

                                // This returns null when all six splash groups are running, and
                                // then that particle gets no splash.
                                EffectGroup ready = takeIdleGroup();

                                if (ready != null) {
                                    // The claimed particle's delay is cleared as its splash
                                    // starts.
                                    prt.setDelay(0);

                                    for (EffectSprite spr : ready.getSprites()) {
                                        EffectSprite.EffectRange sz = spr.getStartRange();
                                        EffectSprite.EffectRange op = spr.getOpacityRange();
                                        // The start size is 5 to 8 times the particle's x scale,
                                        // so larger particles give larger splashes.
                                        sz.setRange(scale * 5.0f, scale * 8.0f);
                                        sz.setOffset(0f, 0f);
                                        op.setRange(alpha, alpha);
                                        op.setOffset(0f, 0f);
                                    }

                                    ready.setPosition(px, py);
                                    ready.start();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void render(SpriteBatch batch, RenderState state, float dt) {
        config.refresh();

        // The reset comes after config.refresh, so it uses the new settings. updateScale changes
        // sizes only if the amount reference changed.
        if (resetPending) {
            refresh();
            updateScale(1f);
            resetPending = false;
        }

        // The shake is skipped in low-power mode.
        if (config.windGusts && wind.enabled && !state.lowPower) {
            startShake(wind.reverse, wind.amplitude, wind.duration);
        }

        // The anchors are updated before styling and movement, so the particles move from the new
        // positions.
        update(state.fraction);

        frameCounter = (++frameCounter) % 50;

        if (frameCounter == 0) {
            updateScale(dt);
        }

        Speedable mode = config.speed;

        // A new speed object restyles the layers at once, without waiting for the 50-frame check.
        if (mode != lastSpeed) {
            lastSpeed = mode;
            updateStyle();
        }

        updateParticles(dt);

        // Far is drawn here, behind the hills; near and the splash groups are drawn over
        // everything by renderFront.
        farGroup.draw(batch, dt);
    }

    /**
     * Call this after render, which has already moved the near and splash groups.
     */
    public void renderFront(SpriteBatch batch, float dt) {
        nearGroup.draw(batch, dt);

        if (effectsEnabled) {
            for (EffectGroup group : activeGroups) {
                if (!group.isComplete()) {
                    group.draw(batch, dt);
                }
            }
        }
    }

    /**
     * First moves completed active groups back to the pool, then moves one idle group into
     * activeGroups.
     */
    private EffectGroup takeIdleGroup() {
        LinkedList<EffectGroup> pool = idleGroups;
        ArrayList<EffectGroup> live = activeGroups;

        ArrayList<EffectGroup> alive = new ArrayList<EffectGroup>();

        for (EffectGroup group : live) {
            if (group.isComplete()) {
                pool.add(group);
            } else {
                alive.add(group);
            }
        }

        // The survivors are copied back after the loop, so the list is not changed while it is
        // being iterated.
        live.clear();
        live.addAll(alive);

        EffectGroup result;

        if (pool.isEmpty()) {
            result = null;
        } else {
            result = pool.poll();
            live.add(result);
        }

        return result;
    }

    /**
     * Restarts any completed layer group and refreshes the anchors, then works out one horizontal
     * drift and applies it to the far layer, the near layer and the running splash groups.
     */
    public void updateParticles(float dt) {
        boolean reposition = false;

        for (EffectGroup group : groups) {
            if (group.isComplete()) {
                group.start();

                reposition = true;
            }
        }

        if (reposition) {
            refresh();
        }

        // Horizontal drift from shaking and tilt, limited to +/-100
        float dx = 0f;

        if (config.windGusts) {
            // In fast mode, with r = shakeTime / rampLength clamped to 0 to 1, the energy is 4(1 -
            // cos 2πr): 0 at the ends and 8 at r 0.5. For example, an amplitude of 2 (stored as 6)
            // at r 0.5 gives a drift of 48.
            float energy = fastMode ? 
                MAX_ENERGY * (1f - MathUtils.cos(RAMP_CURVE *
                             MathUtils.clamp(shakeTime / rampLength, 0f, 1.0f))) :
                shakeTime;
            dx += reverse ? -energy * amplitude : energy * amplitude;
        }

        if (config.followTilt) {
            // Each unit of tilt adds 20 in the opposite direction.
            dx += -20f * accelerometer.tilt;
        }

        if (dx > DROP_OUTER_LIMIT) {
            dx = DROP_OUTER_LIMIT;
        } else if (dx < -DROP_OUTER_LIMIT) {
            dx = -DROP_OUTER_LIMIT;
        }

        // The zone steps before the far layer records into it this frame.
        zone.step();

        // Only the far layer feeds the spawn zone, so taps can splash only far particles.
        moveGroup(farGroup, dx, true);
        moveGroup(nearGroup, dx, false);

        if (effectsEnabled) {
            for (EffectGroup group : activeGroups) {
                if (!group.isComplete()) {
                    moveGroup(group, dx, false);
                }
            }
        }

        // shakeTime stops at or just below zero. In fast mode the clamp turns that into zero
        // energy.
        if (shakeTime > 0f) {
            shakeTime -= dt;
        }
    }
}
