package com.jalsavel.skyatdawnlw.common.settings.option;

public enum ShootingStarFrequency2 {

	FREQUENT(1f),
	MEDIUM(4f),
	INFREQUENT(10f);

	public static final ShootingStarFrequency2 DEFAULT = FREQUENT;

	public final float frequency;

	ShootingStarFrequency2(float frequency) {
		this.frequency = frequency;
	}

}
