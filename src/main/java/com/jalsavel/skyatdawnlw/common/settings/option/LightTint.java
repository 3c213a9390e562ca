/*
 * Lists light tint choices, which carry no values; WHITE is the default.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum LightTint {
	WHITE,
	YELLOW,
	BLUE;

	public static final LightTint DEFAULT = WHITE;
}
