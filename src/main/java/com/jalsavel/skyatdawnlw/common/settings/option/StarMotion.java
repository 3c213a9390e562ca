/*
 * Maps star motion presets to float levels from 0 for STILL up to 0.09 for FAST, with MEDIUM as
 * the default.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum StarMotion {

	STILL	(0f),
	SLOW	(0.015f),
	MEDIUM	(0.045f),
	FAST	(0.09f);

	public static final StarMotion DEFAULT = MEDIUM;

	public final float level;

	StarMotion(float level) {
		this.level = level;
	}

}
