/*
 * Collects the far particles drawn each frame, with their screen positions, and answers a tap with
 * the nearest of them within a reach of 100 design units. step must run at the start of a frame,
 * before record is called for that frame's particles; claim then searches what was recorded.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.util.particle.EffectSprite;

import java.util.Arrays;

/**
 * The far particles of the current frame with their positions, so a tap can find the ones it
 * lands near.
 */
class SpawnZone {
    private final float reach;
    /**
     * Three parallel arrays share one index and count; they start at 256 slots and double together
     * when full, so the 257th record grows them to 512.
     */
    private EffectSprite.EffectParticle[] particles = new EffectSprite.EffectParticle[256];
    private float[] xs = new float[256];
    private float[] ys = new float[256];
    private int count;

    SpawnZone(ScreenScale screen) {
        // For example, scale 2 gives 200 px.
        reach = screen.scale(100f);
    }

    /**
     * Starts a new frame: the particles recorded before are dropped.
     */
    void step() {
        // Nulls only the used slots, so dropped particles are not held on to.
        Arrays.fill(particles, 0, count, null);
        count = 0;
    }

    /**
     * scaleY is the particle's drawn scale; particles drawn at no size cannot be hit.
     */
    void record(EffectSprite.EffectParticle particle, float x, float y, float scaleY) {
        if (scaleY <= 0f) {
            return;
        }
        if (count == particles.length) {
            particles = Arrays.copyOf(particles, count * 2);
            xs = Arrays.copyOf(xs, count * 2);
            ys = Arrays.copyOf(ys, count * 2);
        }
        particles[count] = particle;
        xs[count] = x;
        ys[count] = y;
        count++;
    }

    /**
     * Fills out, nearest first, with the recorded particles closest to (x, y) within reach; the
     * slots left over are null. Returns whether any was found.
     */
    boolean claim(float x, float y, EffectSprite.EffectParticle[] out) {
        float[] best = new float[out.length];
        Arrays.fill(out, null);
        for (int i = 0; i < count; i++) {
            float dx = xs[i] - x;
            float dy = ys[i] - y;
            // Squared distances are compared against reach squared, which avoids a square root;
            // with reach 200, a point 120 across and 160 up gives 40000 and still counts.
            float d = dx * dx + dy * dy;
            if (d > reach * reach) {
                continue;
            }
            // Insertion into the sorted slots; the farthest one drops out.
            for (int k = 0; k < out.length; k++) {
                // A tie goes after the earlier particle, since only a strictly smaller distance
                // takes a slot.
                if (out[k] == null || d < best[k]) {
                    for (int m = out.length - 1; m > k; m--) {
                        out[m] = out[m - 1];
                        best[m] = best[m - 1];
                    }
                    out[k] = particles[i];
                    best[k] = d;
                    break;
                }
            }
        }
        return out[0] != null;
    }
}
