/*
 * Draws two textures in one pass. The second texture is laid over the first as premultiplied
 * color, then the result is mixed back toward the first by the alpha uniform and written fully
 * opaque.
 */
package com.meizu.customizecenter.common.wallpaper.media.gallery.render;

import com.meizu.customizecenter.common.wallpaper.media.gallery.render.gl.GlTexture;
import com.meizu.customizecenter.common.wallpaper.media.gallery.render.gl.ShaderProgram;

public class DualTextureBlendProgram {

	private ShaderProgram program;

	public DualTextureBlendProgram() {
		program = new ShaderProgram("attribute vec4 a_position;\nattribute vec2 a_texcoord;\nvarying vec2 v_texcoord;\nvoid main() {\n\tgl_Position = a_position;\n  v_texcoord = a_texcoord;\n}\n",
				"precision mediump float;\nuniform sampler2D tex_sampler1;\nuniform sampler2D tex_sampler2;\nuniform float alpha;\nvarying vec2 v_texcoord;\nvoid main() {\n  vec4 color1 = texture2D(tex_sampler1, v_texcoord);\n  vec4 color2 = texture2D(tex_sampler2, v_texcoord);\n  float r = color1.r * (1.0 - color2.a) + color2.r;\n  float g = color1.g * (1.0 - color2.a) + color2.g;\n  float b = color1.b * (1.0 - color2.a) + color2.b;\n  r = color1.r * (1.0 - alpha) + r * alpha;\n  g = color1.g * (1.0 - alpha) + g * alpha;\n  b = color1.b * (1.0 - alpha) + b * alpha;\n  gl_FragColor = vec4(r, g, b, 1.0);\n}\n");
	}
	
	/**
	 * At alpha 0 only texture1 shows, and at 1 the full composite shows. For example, color1.r 0.8
	 * with color2.r 0.2 and color2.a 0.5 composites to 0.6, and alpha 0.5 then gives 0.7. Nothing
	 * is drawn if either texture is null or the program is invalid.
	 */
	public void drawBlend(GlTexture texture1, GlTexture texture2, int x, int y, int w, int h, float alpha) {
		if (program != null && texture1 != null && texture2 != null && program.isValid()) {
    		
    		program.setViewport(x, y, w, h);
    		program.setTexture("tex_sampler1", 0, texture1.getId(), texture1.getTarget());
    		program.setTexture("tex_sampler2", 1, texture2.getId(), texture2.getTarget());
    		program.setFloat("alpha", alpha);
    		
    		program.draw();
    	}
	}
}
