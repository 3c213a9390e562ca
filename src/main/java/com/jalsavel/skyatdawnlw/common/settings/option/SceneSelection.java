/*
 * Maps each scene choice to a fixed HillScene, with SCENE_1 as the default.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

import com.jalsavel.skyatdawnlw.common.settings.daily.HillScene;

public enum SceneSelection {

	SCENE_1			(HillScene.SCENE_1),
	SCENE_2			(HillScene.SCENE_2),
	SCENE_3			(HillScene.SCENE_3),
	SCENE_4			(HillScene.SCENE_4),
	SCENE_5			(HillScene.SCENE_5),
	/**
	 * DAILY_RANDOM has no fixed scene, so its scene field is null and any reader of scene must
	 * handle that case.
	 */
	DAILY_RANDOM	(null);

	public static final SceneSelection DEFAULT = SCENE_1;

	public final HillScene scene;

	SceneSelection(HillScene scene) {
		this.scene = scene;
	}

}
