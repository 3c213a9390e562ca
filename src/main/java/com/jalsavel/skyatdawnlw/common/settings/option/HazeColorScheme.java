/*
 * Defines haze color presets, each a base RGB plus a glow strength and a glow RGB. The shorter
 * constructors chain into the full one and fill in any values left out.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum HazeColorScheme {

	COLOR_1	(1f, 1f, 1f),
	COLOR_2	(0.98f, 0.98f, 1f, 0.2f, 0.88f, 0.89f, 1f),
	COLOR_3	(1f, 1f, 1f, 0.2f, 1f, 0.9f, 0.88f);

	public static final HazeColorScheme DEFAULT = COLOR_1;

	public final float baseRed;
	public final float baseGreen;
	public final float baseBlue;
	public final float glowStrength;
	public final float glowRed;
	public final float glowGreen;
	public final float glowBlue;

	/**
	 * With only a base color given, glowStrength becomes 0 and the glow RGB becomes 1, 1, 1
	 * through the next constructor.
	 */
	HazeColorScheme(float baseRed, float baseGreen, float baseBlue) {
		this(baseRed, baseGreen, baseBlue, 0f);
	}

	/**
	 * With a glow strength but no glow color given, the glow RGB defaults to 1, 1, 1.
	 */
	HazeColorScheme(float baseRed, float baseGreen, float baseBlue, float glowStrength) {
		this(baseRed, baseGreen, baseBlue, glowStrength, 1f, 1f, 1f);
	}

	HazeColorScheme(float baseRed, float baseGreen, float baseBlue,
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
