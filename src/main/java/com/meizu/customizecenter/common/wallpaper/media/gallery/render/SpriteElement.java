/*
 * Holds one textured rectangle with a base opacity and draws it through TextureRenderer.drawAlpha.
 * It draws either at that opacity scaled by a factor, or at an opacity the caller gives.
 */
package com.meizu.customizecenter.common.wallpaper.media.gallery.render;

import com.meizu.customizecenter.common.wallpaper.media.gallery.render.gl.GlTexture;

public class SpriteElement {

	protected TextureRenderer renderer;
	
	protected GlTexture texture;
	
	/**
	 * The sprite's grid cell, which HexGridRenderer.animate uses to look up its PATTERN_TABLE
	 * value.
	 */
	protected int index;
	
	private int x;
	private int y;
	private int width;
	private int height;
	private float alpha;
	

	public SpriteElement(TextureRenderer renderer, GlTexture texture, int index, int x, int y, int width, int height, float alpha) {
		super();
		this.renderer = renderer;
		this.texture = texture;
		this.index = index;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.alpha = alpha;
	}
	
	public int getIndex() {
		return index;
	}

	public void drawScaled(float scale) {
		if (renderer != null) {
			renderer.drawAlpha(texture, x, y, width, height, alpha*scale);
		}
	}
	
	public void drawWithAlpha(float alpha) {
		if (renderer != null) {
			renderer.drawAlpha(texture, x, y, width, height, alpha);
		}
	}
}
