/*
 * Sends a colour to a ColorSink each time the RenderState palette changes. The colour mixes black
 * with the palette by the layer's tint, so NEAR sends black and farther layers take more of the
 * palette.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import com.badlogic.gdx.graphics.Color;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;

class SkyBackground {
    private final ColorSink listener;
    private SkyPalette lastColor;

    public SkyBackground(ColorSink listener) {
        this.listener = listener;
    }

    public void update(DepthLayer layer, RenderState state) {
        SkyPalette skyColor = state.transition.palette;

        // This compares references, not colour values. The first call applies a colour unless the
        // palette is null.
        if (skyColor != lastColor) {
            Color tinted = layer.tint(0f, 0f, 0f, skyColor.red,
                                  skyColor.green, skyColor.blue);
            listener.apply(tinted);

            // The palette is recorded only after the sink has been called.
            lastColor = skyColor;
        }
    }

    protected interface ColorSink {
        void apply(Color color);
    }
}
