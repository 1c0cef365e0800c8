/*
 * Lays out a lattice of diamond sprites plus one double-size diamond and animates their opacity
 * into the base texture. layout draws a diamond bitmap, marks a 10-row by 14-column grid and turns
 * the marked cells into SpriteElements. animate needs layout to have run first; it clears the
 * target and draws each sprite with straight-alpha blending. PATTERN_TABLE has one value per cell,
 * and opacity is value*6/255.
 */
package com.meizu.customizecenter.common.wallpaper.media.gallery.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.opengl.GLES20;

import com.meizu.customizecenter.common.wallpaper.media.gallery.render.gl.GlTexture;
import com.meizu.customizecenter.common.wallpaper.media.gallery.render.gl.GlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class HexGridRenderer extends BaseRenderer {

	private GlTexture hexTexture;
	
	private final ArrayList<SpriteElement> sprites = new ArrayList<SpriteElement>();
	
	/**
	 * The grid is row-major, with cell (row i, column j) at i*14+j. Values: 0 is empty, 1 and 2
	 * are small diamonds, 3 marks the big diamond's cleared neighbours and 4 is its centre.
	 */
	private final int[] grid = new int[10 * 14];
	

	private static final int[] PATTERN_TABLE = new int[] {
		0, 0, 0, 0, 8, 0, 0, 0,
		4, 0, 8, 0, 4, 0, 0, 2,

		0, 0, 0, 8, 0, 8, 0, 5,
		0, 4, 0, 2, 4, 0, 7, 0,

		5, 0, 2, 0, 0, 0, 8, 0,
		5, 0, 0, 0, 0, 10, 0, 5,

		0, 0, 0, 5, 0, 10, 0, 8,
		6, 0, 6, 0, 6, 0, 8, 0,

		4, 0, 8, 0, 0, 0, 0, 4,
		0, 8, 0, 5, 0, 12, 0, 5,

		0, 8, 0, 4, 4, 0, 0, 0,
		0, 0, 8, 0, 4, 0, 0, 0,

		8, 0, 0, 6, 0, 0, 0, 5,
		0, 12, 0, 5, 0, 2, 0, 1,

		0, 0, 3, 0, 12, 0, 8, 0,
		3, 0, 8, 0, 1, 0, 0, 0,

		0, 2, 0, 7, 0, 0, 0, 5,
		0, 2, 0, 0
	};
	

    public HexGridRenderer(Context cntext, TextureRenderer renderer, int width, int height) {
    	super(cntext, renderer, width, height);
    }

    
    @Override
    public void layout(int w, int h) {
    	
    	// The list is cleared first so that repeated layout calls replace the sprites instead of
    	// adding to them.
    	sprites.clear();
    	
    	Bitmap bmp = createHexBitmap(w/7, h/5);
    	if (bmp != null) {
    		if (hexTexture != null) {
    			GLES20.glDeleteTextures(1, new int[] { hexTexture.getId() }, 0);
    		}
    		hexTexture = GlTexture.fromBitmap(bmp);
    		if (hexTexture != null) {
    			hexTexture.setWidth(viewWidth/7);
        		hexTexture.setHeight(viewHeight/5);
    		}
    		bmp.recycle();
    	}

    	
    	// create diamond dots
    	Arrays.fill(grid, 0);
    	for(int i = 0; i < 10; i++) {
			for(int j = 0; j < 14; j++) {
				// Cells whose row and column have the same parity are filled, which gives a
				// checkerboard; cells with mixed parity stay 0.
				if (i%2 == 0 && j%2 == 0) {
					grid[i*14+j] = 1;
				} else if (i%2 == 1 && j%2 == 1) {
					grid[i*14+j] = 2;
				}
			}
		}
		
		
    	// create big diamond
		Random random = new Random();
		int x = random.nextInt(13);
		int y = random.nextInt(9);
		// The loop retries until it finds an empty cell with column 7 to 10 and row 5 to 7. An
		// empty cell has mixed parity, so its four neighbours are dot cells and get overwritten.
		// The bounds keep x±1 within 6..11 and y±1 within 4..8, which is inside the grid.
		while (true) {
			if (grid[y*14+x] != 0 || x < 7 || x > 10 || y < 5 || y > 7) {
				x = random.nextInt(13);
				y = random.nextInt(9);
			}else {
				break;
			}
		}
		grid[(y-1)*14+x] = 3;
		grid[y*14+(x-1)] = 3;
		grid[y*14+x] = 4;
		grid[y*14+(x+1)] = 3;
		grid[(y+1)*14+x] = 3;

		
		int index;
		for(int i = 0; i < 10; i++) {
			for(int j = 0; j < 14; j++) {
				index = i*14+j;
				if (grid[i*14+j] == 1) {
					sprites.add(
							new SpriteElement(textureRenderer, hexTexture, index,
									hexTexture.getWidth()*j/2, 
									hexTexture.getHeight()*i/2 - 50, 
									hexTexture.getWidth(), 
									hexTexture.getHeight(), 
									(float)PATTERN_TABLE[index]*6/255));
				} else if(grid[i*14+j] == 2) {
					sprites.add(
							new SpriteElement(textureRenderer, hexTexture, index, 
									hexTexture.getWidth()*j/2, 
									hexTexture.getHeight()*i/2 - 50, 
									hexTexture.getWidth(), 
									hexTexture.getHeight(),
									(float)PATTERN_TABLE[index]*6/255));
				} else if (grid[i*14+j] == 4) {
					// The big diamond starts at the upper-left neighbour and is drawn at twice the
					// size, so it covers the centre and its four cleared neighbours. Its opacity
					// is fixed at 60/255, about 0.235.
					sprites.add(
							new SpriteElement(textureRenderer, hexTexture, index,
									hexTexture.getWidth()*(j-1)/2, 
									hexTexture.getHeight()*(i-1)/2 - 50, 
									hexTexture.getWidth()*2, 
									hexTexture.getHeight()*2, 
									((float)60/255)));
				}
			}
		}
    }
    
    
    @Override
    public void animate(float progress) {
    	GlUtil.attachTexture(textureId, texture.getId());
		GlUtil.clearColor(0, 0, 0, 0);
        
		GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        
        
        // Up to 1.0, each sprite fades in with progress. For example, at 0.5 a cell with value 8
        // draws at 0.5*8*6/255, about 0.094.
        if (progress <= 1.0f) {
			for(SpriteElement element : sprites) {
				if (element != null) {
					element.drawScaled(progress);
				}
			}
        }else {
        	// alpha is 1 at progress 1.0, 0 at 1.5 and back to 1 at 2.0. Cells with value 8, 5, 6
        	// or 12 swing to a second value and back; value 5, for example, goes to 7*6/255 at
        	// 1.5. All other cells stay at their stored opacity.
        	float alpha = Math.abs(progress - 1.5f) / 0.5f;
        	
			for(SpriteElement element : sprites) {
				if (element != null) {
					int pattern = PATTERN_TABLE[element.getIndex()];
					if (pattern == 8) {
						element.drawWithAlpha(((1-alpha)*0 + alpha*8)*6/255);
					} else if (pattern == 5) {
						element.drawWithAlpha(((1-alpha)*7 + alpha*5)*6/255);
					} else if (pattern == 6) {
						element.drawWithAlpha(((1-alpha)*0 + alpha*6)*6/255);
					} else if (pattern == 12) {
						element.drawWithAlpha(((1-alpha)*8 + alpha*12)*6/255);
					} else {
						element.drawScaled(1.0f);
					}
				}
			}
        }
    }

    
	@Override
	public Bitmap getBitmap() {
		if (texture != null) {
			return texture.toBitmap();
		}else {
			return null;
		}
	}
    
    
    protected Bitmap createHexBitmap(int width, int height) {
    	Bitmap dstBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dstBmp);
        Paint paint = new Paint();
        Path path = new Path();
        
        if (dstBmp != null && canvas != null 
        		&& paint != null && path != null) {
			path.reset();
	        // The path joins the midpoints of the four edges. For a 154x384 bitmap the corners are
	        // (77,0), (154,192), (77,384) and (0,192). Bitmap size must be positive, so layout
	        // needs w of at least 7 and h of at least 5.
	        path.moveTo(dstBmp.getWidth()/2, 0);
	        path.lineTo(dstBmp.getWidth(), dstBmp.getHeight()/2);
	        path.lineTo(dstBmp.getWidth()/2, dstBmp.getHeight());
	        path.lineTo(0, dstBmp.getHeight()/2);
	        path.close();
			
			paint.setColor(0xFFFFFFFF);
	        paint.setAntiAlias(true);
			
	        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	        canvas.drawPath(path, paint);
        }
        
    	return dstBmp;
    }
}
