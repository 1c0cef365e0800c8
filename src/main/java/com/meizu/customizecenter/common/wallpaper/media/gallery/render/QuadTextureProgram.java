/*
 * Draws one texture unchanged into a viewport rectangle with a pass-through shader;
 * BlurPageRenderer uses it to copy its source page.
 */
package com.meizu.customizecenter.common.wallpaper.media.gallery.render;

import com.meizu.customizecenter.common.wallpaper.media.gallery.render.gl.GlTexture;
import com.meizu.customizecenter.common.wallpaper.media.gallery.render.gl.ShaderProgram;

public class QuadTextureProgram {

	private ShaderProgram program;
	
	/**
	 * These hold the same values as BlurPageRenderer.TEXCOORDS_FLIPPED and are used when draw
	 * receives null coordinates.
	 */
	public static final float[] DEFAULT_TEXCOORDS = new float[] {
		0.0f, 1.0f,
		1.0f, 1.0f,
		0.0f, 0.0f,
		1.0f, 0.0f
	};
	
	public QuadTextureProgram() {
		program = new ShaderProgram("attribute vec4 a_position;\nattribute vec2 a_texcoord;\nvarying vec2 v_texcoord;\nvoid main() {\n\tgl_Position = a_position;\n  v_texcoord = a_texcoord;\n}\n",
				"precision mediump float;\nuniform sampler2D tex_sampler;\nvarying vec2 v_texcoord;\nvoid main() {\n\tgl_FragColor = texture2D(tex_sampler, v_texcoord);\n}\n");
	}
	
	public void draw(GlTexture texture, int x, int y, int w, int h, float[] texCoords) {
		// Returns without drawing if the texture is null or the program reports itself invalid, so
		// such a case leaves the target unchanged and raises no error.
		if (program != null && texture != null && program.isValid()) {
    		
    		program.setViewport(x, y, w, h);
    		program.setTexCoords(texCoords != null ? texCoords : DEFAULT_TEXCOORDS);
    		program.setTexture("tex_sampler", 0, texture.getId(), texture.getTarget());
    		
    		program.draw();
    	}
	}
}
