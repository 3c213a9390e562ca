package com.jalsavel.skyatdawnlw.common.settings.option;

public enum SwipeDirection2 {

	LR(1),
	RL(-1);

	public static final SwipeDirection2 DEFAULT = LR;

	public final int direction;

	SwipeDirection2(int direction) {
		this.direction = direction;
	}

}
