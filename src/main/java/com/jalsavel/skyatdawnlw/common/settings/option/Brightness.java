/*
 * Lists brightness presets, each holding a scale factor from 1 down to 0.55, with BRIGHT as the
 * default.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum Brightness {

	BRIGHT		(1f),
	NORMAL		(0.85f),
	DIM			(0.7f),
	DIMMER		(0.55f);

	public static final Brightness DEFAULT = BRIGHT;

	public final float brightness;

	Brightness(float brightness) {
		this.brightness = brightness;
	}

}
