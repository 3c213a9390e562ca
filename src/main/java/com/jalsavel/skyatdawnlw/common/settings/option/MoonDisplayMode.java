/*
 * Lists the ways the moon can be displayed, with BATTERY as the default; the constants carry no
 * data.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum MoonDisplayMode {

	BATTERY,
	REAL_LIFE,
	STATIC_FULL,
	STATIC_HALF,
	STATIC_CRESCENT;

	public static final MoonDisplayMode DEFAULT = BATTERY;

}
