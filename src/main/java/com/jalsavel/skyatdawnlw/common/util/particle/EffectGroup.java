/*
 * A libGDX ParticleEffect whose two newEmitter overrides make every emitter an EffectSprite,
 * whether it was read from an effect file or copied from another group. That guarantee is what
 * lets getSprites return the emitter list under the narrower type.
 */
package com.jalsavel.skyatdawnlw.common.util.particle;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * A particle effect from a Particle Editor file whose emitters are EffectSprites.
 */
public class EffectGroup extends ParticleEffect {
    public EffectGroup() {
    }

    public EffectGroup(EffectGroup group) {
        // The base copy constructor copies each emitter through newEmitter(ParticleEmitter), so
        // the copies are EffectSprites carrying their tint alpha.
        super(group);
    }

    /**
     * Every emitter comes from newEmitter, so each one is an EffectSprite.
     */
    @SuppressWarnings("unchecked")
    public Array<EffectSprite> getSprites() {
        // Not a copy: this is the effect's own emitter list viewed under another element type.
        return (Array<EffectSprite>) (Array<?>) getEmitters();
    }

    /**
     * Restarts the emitters so that changed ranges (count, life, spawn width) take effect; live
     * particles are kept.
     */
    public void refresh() {
        start();
    }

    /**
     * Allocates every particle up front, so starting the group later allocates nothing.
     */
    public void prepare() {
        preAllocateParticles();
    }

    @Override
    protected ParticleEmitter newEmitter(BufferedReader reader) throws IOException {
        return new EffectSprite(reader);
    }

    @Override
    protected ParticleEmitter newEmitter(ParticleEmitter emitter) {
        // The cast assumes the source group's emitters are EffectSprites; copying a group whose
        // emitters are not throws ClassCastException.
        return new EffectSprite((EffectSprite) emitter);
    }
}
