/*
 * Maps sun position presets to evenly spaced values 0, 0.25, 0.5, 0.75 and 1, with POSITION_1 as
 * the default.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum SunPosition {

	POSITION_1	(0f),
	POSITION_2	(0.25f),
	POSITION_3	(0.5f),
	POSITION_4	(0.75f),
	POSITION_5	(1f);

	public static final SunPosition DEFAULT = POSITION_1;

	public final float position;

	SunPosition(float position) {
		this.position = position;
	}

}
