/*
 * Gives BackgroundLayer the path of the JPEG storm image used for thunder style three.
 */
package com.jalsavel.skyatdawnlw.common.scene.thunder.style3;

import com.jalsavel.skyatdawnlw.common.scene.thunder.BackgroundLayer;

public class Style3Background extends BackgroundLayer {
	@Override protected String getTexturePath() {
		return "thunder/style3/background/storm3.jpg";
	}
}
