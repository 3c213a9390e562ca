package com.jalsavel.skyatdawnlw.common.settings.option;

public enum CloudSpeed2 {

	SLOW(1.8f),
	MEDIUM(3.75f),
	FAST(7f);

	public static final CloudSpeed2 DEFAULT = MEDIUM;

	public final float speed;

	CloudSpeed2(float speed) {
		this.speed = speed;
	}

}
