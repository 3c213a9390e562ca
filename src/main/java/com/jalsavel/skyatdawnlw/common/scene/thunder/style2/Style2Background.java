/*
 * Gives BackgroundLayer the path of the JPEG storm image used for thunder style two.
 */
package com.jalsavel.skyatdawnlw.common.scene.thunder.style2;

import com.jalsavel.skyatdawnlw.common.scene.thunder.BackgroundLayer;

public class Style2Background extends BackgroundLayer {
	@Override protected String getTexturePath() {
		return "thunder/style2/background/storm2.jpg";
	}
}
