/*
 * Paints four large copies of the res_square image onto a view-sized bitmap at jittered grid
 * positions, uploads the bitmap as a texture and fades it into the base target. layout must run
 * before animate because layout creates blurTexture. Each layout call repaints with new random
 * offsets and replaces the previous texture.
 */
package com.meizu.customizecenter.common.wallpaper.media.gallery.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLES20;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.common.wallpaper.media.gallery.render.gl.GlTexture;
import com.meizu.customizecenter.common.wallpaper.media.gallery.render.gl.GlUtil;

import java.util.Random;

public class SquareBlurRenderer extends BaseRenderer {
	
	private Bitmap blurBitmap;
	private Bitmap squareBitmap;
	private GlTexture blurTexture;
	
    public SquareBlurRenderer(Context context, TextureRenderer renderer, int width, int height) {
    	super(context, renderer, width, height);
    }
    
    
    @Override
    public void layout(int w, int h) {
    	
    	Resources res = getContext().getResources();
    	squareBitmap = BitmapFactory.decodeResource(res, AppResources.DrawableRes.res_square);
    	
    	blurBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(blurBitmap);
        
        
        if (squareBitmap != null && blurBitmap != null && canvas != null) {
	        // create square blur
	        final int gridCol = 8;
	        final int gridRow = 16;
	        
	        // gridWidth is one sixteenth of the view height and gridHeight is one eighth of the
	        // width, so a 1080x1920 view gives 120 and 135. Random.nextInt needs both to be
	        // positive, which requires a width of at least 8 and a height of at least 16.
	        int gridWidth = viewHeight/gridRow;
	        int gridHeight = viewWidth/gridCol;
	        
	        
	        Random random = new Random();
	        int size, dx, dy;
	        {
	        	// Subtracting size/2 centres each square on a grid point plus random jitter. For a
	        	// 1080x1920 view, this square is 810 wide and centred at (540+dx, 360+dy), with dx
	        	// below 135 and dy below 120.
	        	size = gridHeight * 6;
	        	dy = random.nextInt(gridWidth*1);
	        	dx = random.nextInt(gridHeight*1);
	        	
	            Paint paint = new Paint();
	            paint.setAlpha(255);
	            drawRotatedBitmap(canvas, paint, squareBitmap, gridHeight*4+dx-size/2, gridWidth*3+dy-size/2, size, size, 0);
	        }
			
	        {
	        	size = gridHeight * 8;
	        	dy = random.nextInt(gridWidth*2);
	        	dx = random.nextInt(gridHeight*2);
	        	
	            Paint paint2 = new Paint();
	            paint2.setAlpha(255);
	            drawRotatedBitmap(canvas, paint2, squareBitmap, gridHeight*4+dx-size/2, gridWidth*7+dy-size/2, size, size, 0);
	        }
			
	        {
	        	size = gridHeight * 5;
	        	dy = random.nextInt(gridWidth*1);
	        	dx = random.nextInt(gridHeight*1);
	        	
	            Paint paint3 = new Paint();
	            // Only this third square is drawn translucent, at alpha 200 of 255.
	            paint3.setAlpha(200);
	            drawRotatedBitmap(canvas, paint3, squareBitmap, gridHeight*1+dx-size/2, gridWidth*9+dy-size/2, size, size, 0);
	        }
	        
	        {
	        	size = gridHeight * 8;
	        	dy = random.nextInt(gridWidth*2);
	        	dx = random.nextInt(gridHeight*2);
	        	
	            Paint paint4 = new Paint();
	            paint4.setAlpha(255);
	            drawRotatedBitmap(canvas, paint4, squareBitmap, gridHeight*5+dx-size/2, gridWidth*13+dy-size/2, size, size, 0);
	        }
        }
        
        if (blurTexture != null) {
            GLES20.glDeleteTextures(1, new int[] { blurTexture.getId() }, 0);
        }
        blurTexture = GlTexture.fromBitmap(blurBitmap);
    }

    
    @Override
    public void animate(float progress) {
    	GlUtil.attachTexture(textureId, texture.getId());
		GlUtil.clearColor(0, 0, 0, 0);
		
		if (textureRenderer != null) {
			// Premultiplied drawing scales all four channels by progress, so 0 leaves the cleared
			// target empty and 1 shows the bitmap at full strength.
			textureRenderer.drawPremultiplied(blurTexture, 0, 0, viewWidth, viewHeight, progress);
		}
    }


	@Override
	public Bitmap getBitmap() {
		return blurBitmap;
	}
	

	protected void drawRotatedBitmap(Canvas canvas, Paint paint, Bitmap bmp, int dx, int dy, int w, int h, int degree) {  
        if (canvas != null && paint != null && bmp != null) {
        	Matrix matrix = new Matrix();
        	// The matrix scales the bitmap to w by h, rotates it about the centre of the scaled
        	// image, then moves its top-left corner to (dx, dy). All four calls here pass 0
        	// degrees.
        	matrix.setScale((float)w/bmp.getWidth(), (float)h/bmp.getHeight());
        	matrix.postRotate(degree, w/2, h/2);
        	matrix.postTranslate(dx, dy);

        	canvas.drawBitmap(bmp, matrix, paint);
        }
    }
}
