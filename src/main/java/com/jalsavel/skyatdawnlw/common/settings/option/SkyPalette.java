package com.jalsavel.skyatdawnlw.common.settings.option;

import com.badlogic.gdx.graphics.Color;

/**
 * Sky palettes holding a base red, green and blue plus dark and starry flags. Each color comes
 * from a packed int decoded by libGDX Color, and its alpha is dropped. The one-argument
 * constructor leaves both flags false. So only EVENING, NIGHT and NIGHT_AURORA are dark, and only
 * NIGHT and NIGHT_AURORA are starry.
 */
public enum SkyPalette {

    EARLY_DAWN(new Color(1952146431)),
    DAWN(new Color(-1402389505)),
    AFTERNOON(new Color(59485183)),
    EVENING(new Color(1294544383), true, false),
    NIGHT(new Color(796043007), true, true),
    NIGHT_AURORA(new Color(796043007), true, true),

    THUNDER_1(new Color(946372095)),
    THUNDER_2(new Color(961109503)),
    THUNDER_3(new Color(1497586943)),
    THUNDER_4(new Color(1330597887));

    public final float red;
    public final float green;
    public final float blue;
    public final boolean dark;
    public final boolean starry;

    SkyPalette(Color color) {
        this(color, false, false);
    }

    SkyPalette(Color color, boolean dark, boolean starry) {
        this.red = color.r;
        this.green = color.g;
        this.blue = color.b;
        this.dark = dark;
        this.starry = starry;
    }
}
