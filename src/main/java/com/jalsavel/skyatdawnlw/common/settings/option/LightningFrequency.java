/*
 * Lightning frequency choices; the rarer the choice, the larger its intervalScale, from 1 for
 * FREQUENT to 10 for INFREQUENT; FREQUENT is the default.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum LightningFrequency {

	FREQUENT(1f),
	MEDIUM(4f),
	INFREQUENT(10f);

	public static final LightningFrequency DEFAULT = FREQUENT;

	public final float intervalScale;

	LightningFrequency(float intervalScale) {
		this.intervalScale = intervalScale;
	}

}
