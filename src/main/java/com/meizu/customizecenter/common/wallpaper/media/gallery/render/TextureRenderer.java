/*
 * Holds two texture-drawing shaders that differ only in how they apply the alpha uniform, and
 * draws a texture into a viewport rectangle with either one.
 */
package com.meizu.customizecenter.common.wallpaper.media.gallery.render;

import com.meizu.customizecenter.common.wallpaper.media.gallery.render.gl.GlTexture;
import com.meizu.customizecenter.common.wallpaper.media.gallery.render.gl.ShaderProgram;

public class TextureRenderer {
	
	private ShaderProgram premultipliedProgram;
	
	private ShaderProgram alphaProgram;

    public TextureRenderer() {
    	premultipliedProgram = new ShaderProgram("attribute vec4 a_position;\nattribute vec2 a_texcoord;\nvarying vec2 v_texcoord;\nvoid main() {\n\tgl_Position = a_position;\n  v_texcoord = a_texcoord;\n}\n",
    			"precision mediump float;\nuniform sampler2D tex_sampler;\nuniform float alpha;\nvarying vec2 v_texcoord;\nvoid main() {\n\tgl_FragColor = texture2D(tex_sampler, v_texcoord) * alpha;\n}\n");
    	alphaProgram = new ShaderProgram("attribute vec4 a_position;\nattribute vec2 a_texcoord;\nvarying vec2 v_texcoord;\nvoid main() {\n\tgl_Position = a_position;\n  v_texcoord = a_texcoord;\n}\n",
    			"precision mediump float;\nuniform sampler2D tex_sampler;\nuniform float alpha;\nvarying vec2 v_texcoord;\nvoid main() {\n\tgl_FragColor = texture2D(tex_sampler, v_texcoord);\n  gl_FragColor.a *= alpha;\n}\n");
    }

    /**
     * Multiplies all four channels by alpha, which suits premultiplied textures: alpha 0.5 turns
     * opaque white (1,1,1,1) into (0.5,0.5,0.5,0.5). Nothing is drawn for a null texture or an
     * invalid program.
     */
    public void drawPremultiplied(GlTexture texture, int x, int y, int w, int h, float alpha) {
    	if (premultipliedProgram != null && texture != null && premultipliedProgram.isValid()) {
    		
    		premultipliedProgram.setViewport(x, y, w, h);
    		premultipliedProgram.setTexture("tex_sampler", 0, texture.getId(), texture.getTarget());
    		premultipliedProgram.setFloat("alpha", alpha);
    		
    		premultipliedProgram.draw();
    	}
    }
    
    /**
     * Scales only the alpha channel and leaves color unchanged: alpha 0.5 turns (1,1,1,1) into
     * (1,1,1,0.5). This matches the SRC_ALPHA blending that HexGridRenderer.animate sets up.
     */
    public void drawAlpha(GlTexture texture, int x, int y, int w, int h, float alpha) {
    	if (alphaProgram != null && texture != null && alphaProgram.isValid()) {
    		
    		alphaProgram.setViewport(x, y, w, h);
    		alphaProgram.setTexture("tex_sampler", 0, texture.getId(), texture.getTarget());
    		alphaProgram.setFloat("alpha", alpha);
    		
    		alphaProgram.draw();
    	}
    }
}
