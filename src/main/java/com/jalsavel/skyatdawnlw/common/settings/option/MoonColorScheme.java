/*
 * Defines moon color presets in the same shape as the other schemes: a base RGB, a glow strength
 * and a glow RGB. Entries that give fewer values get glow strength 0 and glow RGB 1, 1, 1 from the
 * chained constructors.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum MoonColorScheme {

	/**
	 * The four-value form: glow 0.18 with glow RGB filled in as 1, 1, 1.
	 */
	COLOR_1		(0.88f, 0.888f, 1f, 0.18f),
	COLOR_2		(0.86f, 0.868f, 0.98f),
	COLOR_3		(0.87f, 1f, 0.93f, 0.15f, 0.87f, 1f, 0.93f),
	COLOR_4		(0.85f, 0.98f, 0.91f,	0f, 0.9f, 1f, 0.92f),
	/**
	 * COLOR_6 is declared before COLOR_5, so ordinal() and values() order do not follow the number
	 * in the name.
	 */
	COLOR_6		(0.9f, 0.815f, 0.78f,	0f, 0.9f, 0.815f, 0.78f),
	COLOR_5		(1f, 1f, 1f),
	COLOR_DIM	(0.88f, 0.88f, 1f);	// Just a dimmer white

	public static final MoonColorScheme DEFAULT = COLOR_1;

	public final float baseRed;
	public final float baseGreen;
	public final float baseBlue;
	public final float glowStrength;
	public final float glowRed;
	public final float glowGreen;
	public final float glowBlue;

	/**
	 * Base color only: no glow strength, and the glow color falls back to 1, 1, 1.
	 */
	MoonColorScheme(float baseRed, float baseGreen, float baseBlue) {
		this(baseRed, baseGreen, baseBlue, 0f);
	}

	MoonColorScheme(float baseRed, float baseGreen, float baseBlue, float glowStrength) {
		this(baseRed, baseGreen, baseBlue, glowStrength, 1f, 1f, 1f);
	}

	MoonColorScheme(float baseRed, float baseGreen, float baseBlue,
					float glowStrength, float glowRed, float glowGreen, float glowBlue) {
		this.baseRed 		= baseRed;
		this.baseGreen 		= baseGreen;
		this.baseBlue 		= baseBlue;
		this.glowStrength 	= glowStrength;
		this.glowRed		= glowRed;
		this.glowGreen		= glowGreen;
		this.glowBlue		= glowBlue;
	}

}
