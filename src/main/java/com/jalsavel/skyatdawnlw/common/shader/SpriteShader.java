/*
 * Holds the GLSL source for a textured, vertex-tinted sprite shader. The source uses
 * ShaderProgram's standard attribute names, so a SpriteBatch can feed it, and BackgroundShader
 * reuses the same source.
 */
package com.jalsavel.skyatdawnlw.common.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Plain sprite shader: the texture tinted by the vertex colour, as SpriteBatch draws.
 */
public class SpriteShader extends ShaderProgram {

	/**
	 * The batch packs colour into one float whose alpha tops out at 254/255, so scaling by 255/254
	 * gives fully opaque sprites an alpha of 1 again.
	 */
	static final String VERTEX = "attribute vec4 " + POSITION_ATTRIBUTE + ";\n"
			+ "attribute vec4 " + COLOR_ATTRIBUTE + ";\n"
			+ "attribute vec2 " + TEXCOORD_ATTRIBUTE + "0;\n"
			+ "uniform mat4 u_projTrans;\n"
			+ "varying vec4 v_color;\n"
			+ "varying vec2 v_texCoords;\n"
			+ "void main() {\n"
			+ "  v_color = " + COLOR_ATTRIBUTE + ";\n"
			+ "  v_color.a = v_color.a * (255.0 / 254.0);\n"
			+ "  v_texCoords = " + TEXCOORD_ATTRIBUTE + "0;\n"
			+ "  gl_Position = u_projTrans * " + POSITION_ATTRIBUTE + ";\n"
			+ "}\n";

	static final String FRAGMENT = "#ifdef GL_ES\n"
			+ "precision mediump float;\n"
			+ "#endif\n"
			+ "varying vec4 v_color;\n"
			+ "varying vec2 v_texCoords;\n"
			+ "uniform sampler2D u_texture;\n"
			+ "void main() {\n"
			+ "  gl_FragColor = v_color * texture2D(u_texture, v_texCoords);\n"
			+ "}\n";

	public SpriteShader() {
		super(VERTEX, FRAGMENT);
	}
}
