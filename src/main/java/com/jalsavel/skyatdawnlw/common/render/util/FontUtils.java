/*
 * A static helper, not instantiable from outside, that frees a BitmapFont through its own dispose
 * call.
 */
package com.jalsavel.skyatdawnlw.common.render.util;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public final class FontUtils {
    private FontUtils() {
    }

    /**
     * The font owns its texture, so its own dispose frees both.
     */
    public static void dispose(BitmapFont font) {
        font.dispose();
    }
}
