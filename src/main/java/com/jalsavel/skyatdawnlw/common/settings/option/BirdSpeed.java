/*
 * Bird speed choices, each with a speed factor from 1.8 to 7; MEDIUM is the default.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum BirdSpeed {

	SLOW(1.8f),
	MEDIUM(3.75f),
	FAST(7f);

	public static final BirdSpeed DEFAULT = MEDIUM;

	public final float speed;

	BirdSpeed(float speed) {
		this.speed = speed;
	}

}
