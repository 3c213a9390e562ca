/*
 * Defines sun color presets, each a base RGB plus a glow strength and a glow RGB. Most entries use
 * the full constructor and repeat the base RGB as the glow RGB. Only COLOR_5 relies on the chained
 * defaults.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum SunColorScheme {

	COLOR_1	(1f, 0.82f, 0.86f, 0.3f, 1f, 0.82f, 0.86f),
	/**
	 * Entries such as this one still pass a glow color while setting the glow strength to 0.
	 */
	COLOR_2	(1f, 0.8f, 0.86f,	0f, 1f, 0.8f, 0.86f),
	COLOR_3	(0.78f, 0.85f, 1f,	0.3f, 0.78f, 0.85f, 1f),
	COLOR_4	(0.85f, 0.78f, 1f,	0f, 0.85f, 0.78f, 1f),
	/**
	 * The default: a base of 1, 1, 1 that takes glow strength 0 and glow RGB 1, 1, 1 from the
	 * chained constructors.
	 */
	COLOR_5	(1f, 1f, 1f),
	COLOR_6	(1f, 0.95f, 0.8f,	0.2f, 1f, 0.95f, 0.8f),
	COLOR_7	(1f, 0.94f, 0.75f, 	0f, 1f, 0.94f, 0.75f);

	public static final SunColorScheme DEFAULT = COLOR_5;

	public final float baseRed;
	public final float baseGreen;
	public final float baseBlue;
	public final float glowStrength;
	public final float glowRed;
	public final float glowGreen;
	public final float glowBlue;

	SunColorScheme(float baseRed, float baseGreen, float baseBlue) {
		this(baseRed, baseGreen, baseBlue, 0f);
	}

	SunColorScheme(float baseRed, float baseGreen, float baseBlue, float glowStrength) {
		this(baseRed, baseGreen, baseBlue, glowStrength, 1f, 1f, 1f);
	}

	SunColorScheme(float baseRed, float baseGreen, float baseBlue,
				   float glowStrength, float glowRed, float glowGreen, float glowBlue) {
		this.baseRed		= baseRed;
		this.baseGreen		= baseGreen;
		this.baseBlue		= baseBlue;
		this.glowStrength	= glowStrength;
		this.glowRed		= glowRed;
		this.glowGreen		= glowGreen;
		this.glowBlue		= glowBlue;
	}

}
