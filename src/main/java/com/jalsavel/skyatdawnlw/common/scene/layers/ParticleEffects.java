/*
 * Keeps a fixed pool of particle effects built from one prototype and moves each one between an
 * idle queue and an active list. The constructor tunes every copy's emitters once. emit first
 * returns completed effects to the idle queue, then starts one idle effect at the given point with
 * a split particle budget and wind drift. shift moves the running effects sideways by the change
 * in a tracked position. draw renders whatever is active.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;

import java.util.LinkedList;
import java.util.Random;

public class ParticleEffects {
    /**
     * This is the whole pool: emit never creates effects, so at most five can run at once.
     */
    private static final int EMITTER_POOL_CAPACITY = 5;
    private Random random = new Random();
    private LinkedList<ParticleEffect> idle =
        new LinkedList<ParticleEffect>();
    private Array<ParticleEffect> active =
        new Array<ParticleEffect>();
    private float lastPosition;

    public ParticleEffects(ScreenScale params, ParticleEffect prototype) {
        initEmitters(prototype, params);
    }

    private Array<ParticleEffect> getActive() {
        return active;
    }

    private void initEmitters(ParticleEffect prototype, ScreenScale params) {
        LinkedList<ParticleEffect> pool = idle;
        Random rand = random;
        float zoom = params.scale;

        for (int i = 0; i < EMITTER_POOL_CAPACITY; i++) {
            ParticleEffect copy;

            // The prototype itself is the first pool entry, so the tuning below also changes the
            // caller's object.
            if (i == 0) {
                copy = prototype;
            } else {
                copy = new ParticleEffect(prototype);
            }

            for (ParticleEmitter emitter : copy.getEmitters()) {
                emitter.getGravity().setHigh(-30.0f, -60.0f);

                emitter.getWind().setHigh(-20.0f, -40.0f);

                emitter.getVelocity().setHigh(100.0f);
                emitter.getXScale().setHigh(6.0f * zoom, 9.0f * zoom);

                // Each wind scaling point gets a random whole number from -3 to 2, so the copies
                // drift differently.
                for (int j = 0, n = emitter.getWind().getScaling().length;
                        j < n; j++) {
                    emitter.getWind().getScaling()[j] = rand.nextInt(6) - 3;
                }
            }

            pool.add(copy);
        }
    }

    /**
     * lastPosition starts at 0, so the first call shifts active effects by the full position.
     * Equal positions skip all work.
     */
    void shift(float position) {
        if (position != lastPosition) {
            float delta = position - lastPosition;

            for (ParticleEffect effect : active) {
                // Completed effects are left in place. emit recycles them later.
                if (!effect.isComplete()) {
                    // The first emitter's x stands for the whole effect. setPosition moves the
                    // effect so that this x gains delta while y stays the same.
                    effect.setPosition(effect.getEmitters().get(0).getX() + delta,
                                       effect.getEmitters().get(0).getY());
                }
            }

            lastPosition = position;
        }
    }

    void emit(float x, float y, int budget, int drift) {
        LinkedList<ParticleEffect> pool = idle;
        Array<ParticleEffect> liveEmitters = active;

        // Survivors are collected into a new array and then copied back, so the active list is
        // never changed while it is being iterated.
        Array<ParticleEffect> remaining = new Array<ParticleEffect>(liveEmitters.size);

        for (ParticleEffect effect : liveEmitters) {
            if (effect.isComplete()) {
                pool.add(effect);
            } else {
                remaining.add(effect);
            }
        }

        liveEmitters.clear();
        liveEmitters.addAll(remaining);

        // When all five effects are still running, the request is dropped.
        if (!pool.isEmpty()) {
            ParticleEffect effect = pool.poll();
            Array<ParticleEmitter> ems = effect.getEmitters();
            int emitters = ems.size;

            for (ParticleEmitter ge : ems) {
                // Each emitter gets an equal share plus one, taken from what remains. For example,
                // budget 10 over 3 emitters gives 4, then 6/3+1 = 3, then 3/3+1 = 2. A budget of
                // zero or less gives every emitter 0.
                int particles = budget <= 0 ? 0 : (budget / emitters) + 1;
                budget -= particles;
                // drift / 2 is integer division, so drift 5 gives a wind range from 2 to 5.
                ge.getWind().setHigh(drift / 2, drift);
                ge.setMaxParticleCount(particles);
                ge.setMinParticleCount(0);
            }

            effect.setPosition(x, y);
            effect.start();
            liveEmitters.add(effect);
        }
    }

    public void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float time) {
        for (ParticleEffect e : getActive()) {
            e.draw(batch, time);
        }
    }
}
