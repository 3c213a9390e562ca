/*
 * Lists cloud density presets as factors from 0 (no cloud) to 1, with MORE_CLOUD as the default.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum CloudDensity {

	NO_CLOUD	(0f),
	LESS_CLOUD	(0.6f),
	MORE_CLOUD	(1f);

	public static final CloudDensity DEFAULT = MORE_CLOUD;

	public final float density;

	CloudDensity(float density) {
		this.density = density;
	}

}
