/*
 * Extends libGDX's ParticleEmitter with per-particle wind, a hold in place, a frame countdown to
 * death, a travel angle, and its own tint with an alpha multiplier. Each frame, every particle's
 * update must run before the emitter's draw. draw resets the live list and hands off to the base
 * emitter, which moves the active particles and calls EffectParticle.draw on each one. That draw
 * applies the wind or restores the held state, records the angle, appends the particle to the live
 * list, and draws it in the Tint colour.
 */
package com.jalsavel.skyatdawnlw.common.util.particle;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Arrays;

/**
 * An emitter whose particles can be pushed sideways, held in place for a number of frames and
 * listed after each draw. Its type is the emitter's name.
 */
public class EffectSprite extends ParticleEmitter {
    /**
     * EffectParticle.draw sets each particle's rgb from this Tint just before drawing, so edits
     * made through getTint change what is drawn.
     */
    private final Tint tint = new Tint();
    /**
     * Field initializers run after the super constructor has set up the emitter. Each range wraps
     * one emitter value: size the emission, start the x scale, end the velocity, bounds the spawn
     * width, rate the life.
     */
    private final EffectRange size = new EffectRange(getEmission());
    private final EffectRange start = new EffectRange(getXScale());
    private final EffectRange end = new EffectRange(getVelocity());
    private final EffectRange opacity = new EffectRange(getTransparency());
    private final EffectRange bounds = new EffectRange(getSpawnWidth());
    private final EffectRange rate = new EffectRange(getLife());
    /**
     * Slots [0, liveCount) hold the particles of the current draw. Its length is kept equal to the
     * max particle count, so the append in EffectParticle.draw cannot overrun.
     */
    private EffectParticle[] live = new EffectParticle[0];
    private int liveCount;
    /**
     * The delta of the current draw; EffectParticle.draw uses it to turn wind into a shift. For
     * example, wind 30 with step 0.016 moves a particle 0.48 pixels.
     */
    private float step;

    public EffectSprite(BufferedReader reader) throws IOException {
        super(reader);
        // Copies the colours and timeline just read into this emitter's separate Tint; alpha keeps
        // its default of 1.
        tint.load(super.getTint());
    }

    public EffectSprite(EffectSprite sprite) {
        super(sprite);
        tint.load(sprite.tint);
        // Copied by hand because load takes a GradientColorValue and so knows nothing of alpha.
        tint.alpha = sprite.tint.alpha;
    }

    public String getType() {
        return getName();
    }

    /** Particle count per second. */
    public EffectRange getSizeRange() {
        return size;
    }

    /** Particle size in pixels. */
    public EffectRange getStartRange() {
        return start;
    }

    /** Particle speed in pixels per second. */
    public EffectRange getEndRange() {
        return end;
    }

    public EffectRange getOpacityRange() {
        return opacity;
    }

    /** Width of the line the particles start on. */
    public EffectRange getBounds() {
        return bounds;
    }

    /** Particle life in milliseconds. */
    public EffectRange getRate() {
        return rate;
    }

    @Override
    public Tint getTint() {
        return tint;
    }

    /**
     * The particles drawn by the last draw, in its order; the slots after them are null.
     */
    @Override
    public EffectParticle[] getParticles() {
        return live;
    }

    @Override
    public void draw(Batch batch, float delta) {
        // A changed max count reallocates the array. Otherwise only the slots the last draw filled
        // are nulled; with 5 live out of 200, slots 0 to 4 are cleared.
        if (live.length != getMaxParticleCount()) {
            live = new EffectParticle[getMaxParticleCount()];
        } else {
            Arrays.fill(live, 0, liveCount, null);
        }
        // Reset before super.draw, because the EffectParticle.draw calls it makes append at
        // liveCount and read step.
        liveCount = 0;
        step = delta;
        super.draw(batch, delta);
    }

    @Override
    protected Particle newParticle(Sprite sprite) {
        return new EffectParticle(sprite);
    }

    /**
     * The colours the particles take over their life, loaded from the emitter's tint, and an
     * alpha that scales their opacity.
     */
    public static class Tint extends GradientColorValue {
        private float alpha = 1f;

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }
    }

    /**
     * A view of one of the emitter's ranges. A value is picked from the high range [mid, high]
     * and, where the editor's timeline scales it, moved from the low range [base, low] towards it.
     */
    public static class EffectRange {
        /**
         * The emitter's own object, stored without copying, so every setter edits the emitter
         * directly.
         */
        private final ScaledNumericValue value;

        EffectRange(ScaledNumericValue value) {
            this.value = value;
        }

        public void setHigh(float high) {
            value.setHighMax(high);
        }

        public void setMid(float mid) {
            value.setHighMin(mid);
        }

        public void setLow(float low) {
            value.setLowMax(low);
        }

        public void setBase(float base) {
            value.setLowMin(base);
        }

        /**
         * Sets both ends of the high range at once: mid becomes highMin and high becomes highMax.
         */
        public void setRange(float mid, float high) {
            value.setHigh(mid, high);
        }

        public void setOffset(float base, float low) {
            value.setLow(base, low);
        }

        /**
         * The getters pair with the setters: getMinX reads what setBase writes, getMinY setLow,
         * getMaxX setMid, getMaxY setHigh.
         */
        public float getMinX() {
            return value.getLowMin();
        }

        public float getMinY() {
            return value.getLowMax();
        }

        public float getMaxX() {
            return value.getHighMin();
        }

        public float getMaxY() {
            return value.getHighMax();
        }
    }

    /**
     * A particle that is pushed by a wind in pixels per second. While delayed it stays where it is
     * and does not age; once its delay has counted down to 0 it dies.
     */
    public class EffectParticle extends Particle {
        /**
         * Updates left before the particle is killed; -1, set on reuse, means no countdown.
         */
        private int delay;
        /**
         * Separate from delay: this flag freezes position and age, while the delay counter kills
         * the particle.
         */
        private boolean delayed;
        private float wind;
        private float angle;
        /**
         * rest* snapshot the state at update so a held particle can be put back after the emitter
         * moves it. last* is the previous drawn position for the angle, with NaN meaning there is
         * none yet.
         */
        private float restX, restY, lastX, lastY;
        private int restLife;

        EffectParticle(Sprite sprite) {
            super(sprite);
        }

        /** Called when the emitter (re)uses this particle. */
        @Override
        public void set(Sprite sprite) {
            super.set(sprite);
            // Clears per-use state so a recycled particle neither inherits a countdown nor
            // computes an angle from its previous life's position.
            delay = -1;
            delayed = false;
            angle = 0f;
            lastX = Float.NaN;
        }

        public void setDelay(int frames) {
            delay = frames;
        }

        public boolean isDelayed() {
            return delayed;
        }

        public void setDelayed(boolean delayed) {
            this.delayed = delayed;
        }

        /**
         * Once a frame before the emitter moves the particle: sets the wind and counts the delay
         * down.
         */
        public void update(float windX) {
            wind = windX;
            // Checked before the decrement. After setDelay(3), three updates count 3 to 0 and the
            // fourth sets currentLife to 0. restLife is taken after this, so a held particle is
            // killed as well.
            if (delay == 0) {
                currentLife = 0;
            } else if (delay > 0) {
                delay--;
            }
            // Snapshot taken before the emitter's draw moves and ages the particle; this is why
            // update has to come first each frame.
            restX = getX();
            restY = getY();
            restLife = currentLife;
        }

        /** Travel direction in degrees, counter-clockwise from straight down. */
        public float getAngle() {
            return angle;
        }

        @Override
        public void draw(Batch batch) {
            // A held particle is put back where update found it and its life is restored, undoing
            // this frame's move and ageing; it also gets no wind.
            if (delayed) {
                setPosition(restX, restY);
                currentLife = restLife;
            } else {
                // Wind in pixels per second times the delta stored by the emitter's draw.
                translateX(wind * step);
            }
            float dx = getX() - lastX;
            float dy = getY() - lastY;
            // No angle is computed on the first draw after reuse (lastX is NaN) or when the
            // particle did not move, so the last angle is kept. For example, dx 3 and dy -3 give
            // atan2(3, 3) = 45 degrees.
            if (!Float.isNaN(lastX) && (dx != 0f || dy != 0f)) {
                angle = MathUtils.atan2(dx, -dy) * MathUtils.radiansToDegrees;
            }
            lastX = getX();
            lastY = getY();
            // The index stays in range because live has max-count slots and the emitter has at
            // most that many active particles.
            live[liveCount++] = this;

            float alpha = getColor().a;
            // The gradient position runs from 0 at birth to 1 at death; life 1000 with currentLife
            // 250 gives 0.75.
            float[] rgb = EffectSprite.this.tint.getColor(1f - currentLife / (float) life);
            // The tint alpha scales opacity for this draw only; for example, 0.8 times 0.5 draws
            // at 0.4.
            setColor(rgb[0], rgb[1], rgb[2], alpha * EffectSprite.this.tint.alpha);
            super.draw(batch);
            // Restoring the alpha stops the scaled value from being read back as the base on a
            // later draw, which would compound it.
            setAlpha(alpha);
        }
    }
}
