/*
 * Gives BackgroundLayer the path of the JPEG storm image used for thunder style one.
 */
package com.jalsavel.skyatdawnlw.common.scene.thunder.style1;

import com.jalsavel.skyatdawnlw.common.scene.thunder.BackgroundLayer;

public class Style1Background extends BackgroundLayer {
	@Override protected String getTexturePath() {
		return "thunder/style1/background/storm1.jpg";
	}
}
