package com.jalsavel.skyatdawnlw.common.settings.option;

public enum ScrollSpeed2 {

	SLOW(0.7f),
	MEDIUM(2.5f),
	FAST(5.5f);

	public static final ScrollSpeed2 DEFAULT = MEDIUM;

	public final float speed;

	ScrollSpeed2(float speed) {
		this.speed = speed;
	}

}
