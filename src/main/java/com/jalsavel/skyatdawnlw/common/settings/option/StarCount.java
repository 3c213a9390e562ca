/*
 * Maps star count presets to the integer counts 40, 80 and 120, with MEDIUM as the default.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum StarCount {

	LESS	(40),
	MEDIUM	(80),
	MORE	(120);

	public static final StarCount DEFAULT = MEDIUM;

	public final int count;

	StarCount(int count) {
		this.count = count;
	}

}
