/*
 * Maps refresh presets to the integer rates 1, 10 and 30, with MEDIUM as the default.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum RefreshRate {
	SLOW(1),
	MEDIUM(10),
	FAST(30);

	public static final RefreshRate DEFAULT = MEDIUM;

	public final int rate;

	RefreshRate(int rate) {
		this.rate = rate;
	}
}
