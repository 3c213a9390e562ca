/*
 * Depth factors for three layers: blend mixes two values linearly by scale, and tint mixes two RGB
 * colours by the weight scale^2.4 and returns an opaque Color.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import com.badlogic.gdx.graphics.Color;

public enum DepthLayer {
    NEAR(1f),
    FAR(0.84f),
    FARTHER(0.63f);

    public final float scale;

    private DepthLayer(float scale) {
        this.scale = scale;
    }

    float blend(float nearValue, float farValue) {
        return scale * nearValue + (1 - scale) * farValue;
    }

    Color tint(float r0, float g0, float b0, float r1, float g1, float b1) {
        // The curve pulls far layers toward the second colour. NEAR gives shade 1, so only the
        // first colour is used. FARTHER gives 0.63^2.4, about 0.33, so about two thirds comes from
        // the second colour.
        float shade = (float) Math.pow(scale, 2.4f);
        float overlay = 1 - shade;
        return new Color(shade * r0 + overlay * r1, shade * g0 + overlay * g1,
                                        shade * b0 + overlay * b1, 1f);
    }
}
