/*
 * Cloud drift speed choices, each a factor from 0.7 to 5.5; MEDIUM is the default.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum CloudDriftSpeed {

	SLOW(0.7f),
	MEDIUM(2.5f),
	FAST(5.5f);

	public static final CloudDriftSpeed DEFAULT = MEDIUM;

	public final float speed;

	CloudDriftSpeed(float speed) {
		this.speed = speed;
	}

}
