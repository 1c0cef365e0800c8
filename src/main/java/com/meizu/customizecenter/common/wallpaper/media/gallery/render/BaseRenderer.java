/*
 * Shared base for the animated layers. The constructor stores the context, the shared
 * TextureRenderer and the view size, and allocates one view-sized GlTexture as the draw target.
 * The methods layout, animate and getBitmap do nothing here, and subclasses override them.
 */
package com.meizu.customizecenter.common.wallpaper.media.gallery.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.meizu.customizecenter.common.wallpaper.media.gallery.render.gl.GlTexture;

public abstract class BaseRenderer {

	protected Context context;
	
	protected TextureRenderer textureRenderer;
	
	/**
	 * Subclasses pass this to GlUtil.attachTexture before drawing into texture, so it is set
	 * through setTextureId.
	 */
	protected int textureId;
	protected int viewWidth;
	protected int viewHeight;
	
	protected GlTexture texture;
	
    public BaseRenderer(Context cntext, TextureRenderer renderer, int width, int height) {
    	context = cntext;
    	this.textureRenderer = renderer;
    	viewWidth = width;
    	viewHeight = height;

        texture = GlTexture.create(viewWidth, viewHeight);
    }
    
    public void layout(int w, int h) {	
    }
    
    public void setTextureId(int id){
    	textureId = id;
    }
    
    public void animate(float progress){
    }
    
    public GlTexture getTexture() {
		return texture;
	}
    
    public Bitmap getBitmap() {
		return null;
	}
    
    protected Context getContext() {
    	return context;
    }


}
