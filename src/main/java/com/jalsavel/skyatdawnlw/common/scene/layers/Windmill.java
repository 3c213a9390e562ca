/*
 * Draws one windmill as a body sprite and three blade sprites that turn with the wind and react to
 * touch. Each render follows the landscape scroll by depth, eases the base speed toward the wind
 * speed from settings, and rotates the blades by that speed times a Spring multiplier. touchDown
 * claims a pointer on a blade hit, touchDragged turns the blades with it, and touchUp turns the
 * last drag step into a new speed. startSpin raises the Spring target for a set time.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import static com.badlogic.gdx.graphics.Texture.TextureFilter.Linear;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.sprite.Position;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

public class Windmill implements SkyBackground.ColorSink {

    private final Sprite body;
    private final Sprite[] blades;
    private final DepthLayer depth;
    private final SkyBackground tint;
    private final SkySettings settings;

    private final float baseX;
    private float currentX;
    private final float scale;
    private final float bladeY;
    private final float windFactor;

    /**
     * Base rotation in degrees per 60th of a second before the Spring multiplier; its sign sets
     * the turning direction.
     */
    private float speed;
    private final Spring speedSpring;
    private float startAngle;
    private float angleDelta;
    private float lastAngleDelta;
    private boolean dragStarted;
    private boolean touched;
    private int pointer;
    private float touchTime;
    private boolean spinning;
    private float spinTime;
    private float spinDuration;
    private final float spinFactor;
    private final Landscape landscape;
    private Vector2 hitVector;

    public Windmill(AssetManager assets, Landscape landscape, WindmillType type, Position anchor, float scale, DepthLayer depth, ScreenScale screen, SkySettings settings, boolean highDetail) {
        this.tint = new SkyBackground(this);
        speedSpring = new Spring();
        speed = 1f;
        dragVector = new Vector2();
        hitVector = new Vector2();

        this.landscape = landscape;
        this.settings = settings;
        baseX = anchor.x;
        currentX = baseX;
        // Type, screen and instance scales multiply; WINDMILL_1 at screen scale 2 and instance
        // scale 1 gives about 1.18.
        this.scale = type.scale * screen.scale * scale;
        this.depth = depth;
        windFactor = type.windFactor * (-1.f);
        spinFactor = type.spinFactor;


        speedSpring.setTarget(1, false);

        float baseAnchorX = type.originX;
        float baseAnchorY = type.originY;
        float baseY = anchor.y;
        TextureAtlas atlas = assets.get(type.atlasAsset);

        // The filter change applies to the atlas held by the AssetManager, so every user of it
        // sees it.
        if (highDetail) {
            for (Texture texture : atlas.getTextures()) {
                if (texture.getMagFilter() != Linear || texture.getMinFilter() != Linear) {
                    texture.setFilter(Linear, Linear);
                }
            }
        }

        body = new Sprite(atlas.findRegion(type.baseRegionName));
        body.setPosition(currentX, baseY);
        body.setScale(this.scale);
        body.setOrigin(body.getWidth() / 2.f, baseAnchorX);
        bladeY = anchor.y + (body.getHeight() - baseAnchorY) * this.scale;

        this.blades = new Sprite[3];

        TextureAtlas.AtlasRegion baseBlade = atlas.findRegion(type.bladeRegionName);
        final double radius = 360;
        // The three blades start at rotation, rotation + 120 and rotation + 240, using integer 360
        // / 3.
        float rotation = (float) (Math.random() * radius);

        for (int i = 0; i < blades.length; i++) {
            blades[i] = new Sprite(baseBlade);
            blades[i].setPosition(currentX, bladeY);
            blades[i].setOrigin(blades[i].getWidth() / 2.f, baseAnchorX);
            blades[i].setScale(this.scale);
            blades[i].rotate(rotation + i * (360 / 3));
        }
        moveTo(0f);
    }

    private void moveTo(float x) {
        float x2 = baseX + x;
        currentX = x2;

        body.setX(x2);
        for (Sprite blade : blades) {
            blade.setX(x2);
        }
    }

    private void stopSpin() {
        spinning = false;
        spinTime = 0;
        spinDuration = 0f;
        speedSpring.setTarget(1, true);
    }

    /**
     * A hit needs the touch closer to the hub than the scaled blade height and a blade rotation
     * inside the window 120 to 60 degrees behind the touch angle. A touch at 200 degrees gives the
     * window (80, 140), so a blade at 100 is hit.
     */
    private boolean hitTest(float x, float y) {
        Vector2 v = hitVector;
        v.set(x - (currentX + blades[0].getOriginX()), y - (bladeY + blades[0].getOriginY()));

        float len = v.len();
        if (len < blades[0].getHeight() * scale) {
            float angle = v.angle();
            boolean flip = angle > 0 && angle < 90;
            float a2 = angle - 120;
            float a3 = angle - 60;
            if (a2 < 0 && !flip) {
                a2 += 360;
            }
            if (a3 < 0 && !flip) {
                a3 += 360;
            }
            for (int i = 0; i < 3; i++) {
                float rot = blades[i].getRotation() % 360;
                if (rot < 0 && !flip) {
                    rot += 360;
                }
                // For a touch angle from 90 to 120 only a2 wraps, and the range crosses 0.
                if (a2 < a3 ? a2 < rot && a3 > rot : a2 < rot || a3 > rot) {
                    return true;
                }
            }
        }
        return false;
    }

    public void reset() {

    }

    /**
     * The spin lasts velocityY / 2 seconds of dt, and the Spring target becomes 1 + spinFactor *
     * velocityX / 6, so spinFactor 2 and velocityX 3 double the rate.
     */
    void startSpin(float velocityX, float velocityY) {
        spinning = true;
        spinTime = 0;
        spinDuration = velocityY / 2f;
        float spinTarget = spinFactor * velocityX / 6;

        speedSpring.setTarget(1 + spinTarget, true);

    }

    private final Vector2 dragVector;

    public void touchDragged(float x, float y, int pointer) {
        if (touched && this.pointer == pointer) {
            stopSpin();
            Vector2 v = dragVector;
            v.set(x - (currentX + blades[0].getOriginX()), y - (bladeY + blades[0].getOriginY()));

            float len = v.len();
            // ignore drags too close to the hub to give a stable angle
            if (len < 20 * scale) {
                return;
            }
            final float angle = v.angle();
            if (!dragStarted) {
                dragStarted = true;
                startAngle = angle;
                lastAngleDelta = 0f;
            } else {
                // Each drag event overwrites the step; render applies half of it and clears it, so
                // several drags in one frame contribute only the last.
                angleDelta = angle - startAngle;
                this.startAngle = angle;

                // A jump beyond 340 degrees is treated as wrapping past 0/360. For example, 355
                // then 2 gives -353, which is neither applied nor kept for the release.
                if (Math.abs(angleDelta) > 340) {
                    angleDelta = 0;
                }
                lastAngleDelta = (angleDelta);
            }
        }
    }

    public void touchDown(float x, float y, int pointer, int button) {
        // A press counts only while no drag is in progress; on a hit its pointer id is recorded,
        // and only that pointer's drags and release are followed.
        if (!dragStarted) {
            final boolean hit = hitTest(x, y);
            if (hit) {
                touched = true;
                this.pointer = pointer;
                stopSpin();
            }
        }
    }

    @Override
    public void apply(Color color) {
        body.setColor(color);
        for (int i = 0; i < blades.length; i++) {
            blades[i].setColor(color);
        }
    }

    public void render(SpriteBatch batch, RenderState state, float dt) {
        tint.update(depth, state);
        moveTo(depth.blend(-landscape.scrollOffset, state.scale));

        final float maxWindVelocity = windFactor * settings.windmillSpeedCalculator.calculate();

        // Holding for over 0.3 s stops the blades. touchTime restarts after release.
        if (touched) {
            touchTime += dt;
            if (touchTime > 0.3f) {
                speed = 0f;
            }
        } else {
            touchTime = 0;
        }

        // Unheld, speed steps 0.03 per frame toward the wind speed and stops within 0.03 of it:
        // from 1.0 toward 0.5 it takes 16 frames and ends at 0.52.
        if (!touched) {
            if (speed > maxWindVelocity + 0.03f) {
                speed -= 0.03f;
            } else if (speed < maxWindVelocity - 0.03f) {
                speed += 0.03f;
            }
        }

        if (dragStarted) {
            for (int i = 0; i < 3; i++) {
                blades[i].rotate(angleDelta * 0.5f);
            }
            angleDelta = 0f;
        }

        if (spinning) {
            spinTime += dt;
            if (spinTime >= spinDuration) {
                stopSpin();
            }
        }

        Spring spring = speedSpring;
        spring.step();
        float springSpeed = spring.value;

        // Rotation scales with dt: at 60 fps each frame turns the blades speed times the Spring
        // value in degrees.
        if (speed != 0) {
            for (int i = 0; i < 3; i++) {
                blades[i].rotate(speed * (60 * dt) * springSpeed);
            }
        }

        body.draw(batch);
        for (int i = 0; i < 3; i++) {
            blades[i].draw(batch);
        }
    }

    public void touchUp(float x, float y, int pointer, int button) {
        if (touched && this.pointer == pointer) {
            touched = false;
            stopSpin();
            if (dragStarted) {
                dragStarted = false;
                // Speed becomes half the last drag step clamped to 15 degrees either way, so it
                // lies in [-7.5, 7.5]; a final step of 20 gives 7.5.
                if (lastAngleDelta > 15) {
                    lastAngleDelta = 15;
                } else if (lastAngleDelta < (-15)) {
                    lastAngleDelta = -15;
                }

                speed = 0.5f * lastAngleDelta;
                lastAngleDelta = 0f;
            }
        }
    }

    /**
     * Moves its value toward the target by a fixed fraction per step.
     */
    private class Spring {

        private volatile float target;
        private volatile float value;
        private volatile float velocity;
        private volatile boolean rising;
        private volatile boolean settled = true;
        private float damping = 0.02f;

        /**
         * Moves value 2% of the gap per step, snapping within 0.001 or when value is past target
         * for the recorded direction.
         */
        public void step() {

            float target = Spring.this.target;
            float value = Spring.this.value;

            boolean rising = Spring.this.rising;

            final float delta = (target - value) * damping;
            float finalValue;
            if ((Math.abs(target - value) < 0.001f)
                    || (rising && target < value)
                    || (!rising && target > value)) {
                finalValue = target;
                settled = true;

            } else {
                finalValue = value + delta;
            }
            velocity = Spring.this.value - finalValue;
            Spring.this.value = finalValue;
        }

        /**
         * Passing true, or calling mid-move, leaves value for step to ease. Otherwise value jumps
         * to target and settled turns false if the target changed; the next step snaps and settles
         * again.
         */
        public void setTarget(float target, boolean updateImmediate) {
            boolean changed = (target != this.target);
            this.target = target;
            if (updateImmediate || !settled) {
                settled = false;
            } else {
                value = target;
                settled = !changed;
            }

            rising = (target >= value);
        }
    }
}
