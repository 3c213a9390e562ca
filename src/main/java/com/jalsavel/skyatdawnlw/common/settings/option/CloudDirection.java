/*
 * Cloud direction choices as a sign: LR is 1 and RL is -1; LR is the default.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum CloudDirection {

	LR(1),
	RL(-1);

	public static final CloudDirection DEFAULT = LR;

	public final int direction;

	CloudDirection(int direction) {
		this.direction = direction;
	}

}
