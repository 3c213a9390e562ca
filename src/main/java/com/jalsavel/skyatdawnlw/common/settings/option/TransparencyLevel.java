/*
 * Maps transparency presets to a speed value of 0.2, 0.5 or 0.8, with MEDIUM as the default.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum TransparencyLevel {

	SLOW(0.2f),
	MEDIUM(0.5f),
	FAST(0.8f);

	public static final TransparencyLevel DEFAULT = MEDIUM;

	public final float speed;

	TransparencyLevel(float speed) {
		this.speed = speed;
	}

}
