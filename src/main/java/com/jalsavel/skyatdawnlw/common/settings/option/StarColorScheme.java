/*
 * Defines star color presets, each a base RGB plus a glow strength and a glow RGB. Shorter
 * constructors chain into the full one, so a missing glow strength becomes 0 and a missing glow
 * color becomes 1, 1, 1.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum StarColorScheme {

	/**
	 * The default entry gives only a base color, so it has glow strength 0.
	 */
	COLOR_1	(1f, 1f, 1f),
	/**
	 * Both tinted entries pass a glow strength of 0.15 with a glow color a little lighter than the
	 * base.
	 */
	COLOR_2	(1f, 0.9f, 0.92f, 0.15f, 1f, 0.95f, 0.95f),
	COLOR_3	(0.95f, 0.8f, 0.86f, 0.15f, 0.95f, 0.86f, 0.9f);

	public static final StarColorScheme DEFAULT = COLOR_1;

	public final float baseRed;
	public final float baseGreen;
	public final float baseBlue;
	public final float glowStrength;
	public final float glowRed;
	public final float glowGreen;
	public final float glowBlue;

	StarColorScheme(float baseRed, float baseGreen, float baseBlue) {
		this(baseRed, baseGreen, baseBlue, 0f);
	}

	StarColorScheme(float baseRed, float baseGreen, float baseBlue, float glowStrength) {
		this(baseRed, baseGreen, baseBlue, glowStrength, 1f, 1f, 1f);
	}

	StarColorScheme(float baseRed, float baseGreen, float baseBlue,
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
