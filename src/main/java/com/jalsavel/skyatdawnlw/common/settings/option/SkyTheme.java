/*
 * Lists sky themes, including a DAILY_RANDOM choice, with DREAM_NIGHT as the default.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum SkyTheme {
	DREAM_NIGHT,
	AURORA_NIGHT,
	DAILY_RANDOM;

	public static final SkyTheme DEFAULT = DREAM_NIGHT;
}
