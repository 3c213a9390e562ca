/*
 * A ShaderProgram compiled from SpriteShader's own vertex and fragment source, so it draws as
 * SpriteShader does.
 */
package com.jalsavel.skyatdawnlw.common.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Plain sprite shader of the batch the hills and deer draw with.
 */
public class BackgroundShader extends ShaderProgram {

	public BackgroundShader() {
		super(SpriteShader.VERTEX, SpriteShader.FRAGMENT);
	}
}
