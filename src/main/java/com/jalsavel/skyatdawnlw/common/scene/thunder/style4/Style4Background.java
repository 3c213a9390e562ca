/*
 * Gives BackgroundLayer the path of the JPEG storm image used for thunder style four.
 */
package com.jalsavel.skyatdawnlw.common.scene.thunder.style4;

import com.jalsavel.skyatdawnlw.common.scene.thunder.BackgroundLayer;

public class Style4Background extends BackgroundLayer {
	@Override protected String getTexturePath() {
		return "thunder/style4/background/storm4.jpg";
	}
}
