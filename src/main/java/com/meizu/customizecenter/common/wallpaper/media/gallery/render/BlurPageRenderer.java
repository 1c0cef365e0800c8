/*
 * Composites a wave-masked blur over a page texture on the GPU. The caller supplies the page with
 * setSource, calls addBlurFrames to upload four increasingly blurred copies of a bitmap with one
 * WaveFrame each, and names the framebuffer with setFramebuffer. drawFrame then runs four passes
 * that alternate between two scratch textures. Each pass overlays one blurred copy through its two
 * masks. getResultTexture returns the last texture written.
 */
package com.meizu.customizecenter.common.wallpaper.media.gallery.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.common.wallpaper.media.gallery.render.gl.GlTexture;
import com.meizu.customizecenter.common.wallpaper.media.gallery.render.gl.GlUtil;

import java.util.ArrayList;

public class BlurPageRenderer {

	// Texture coordinates for a quad that renders the texture on-screen
	// without flipping it.
	public static final float[] TEXCOORDS_UPRIGHT = new float[] {
			0.0f, 0.0f,
			1.0f, 0.0f,
			0.0f, 1.0f,
			1.0f, 1.0f
		};
		
		// Texture coordinates for a quad that renders the texture on-screen
		// while flipping it vertically.
		public static final float[] TEXCOORDS_FLIPPED = new float[] {
			0.0f, 1.0f,
			1.0f, 1.0f,
			0.0f, 0.0f,
			1.0f, 0.0f
		};
		
		/**
		 * Per-pass mask targets: waveTextures[i] receives WaveFrame i drawn with the res_blur
		 * image, and blurTextures[i] receives it drawn with the res_wave image.
		 */
		private final ArrayList<GlTexture> waveTextures = new ArrayList<GlTexture>();
		private final ArrayList<GlTexture> blurTextures = new ArrayList<GlTexture>();
		
		/**
		 * Index 0 is the caller's source texture and indices 1 to 4 are the blurred copies, so
		 * pass i overlays entry i+1.
		 */
		private final ArrayList<GlTexture> frameTextures = new ArrayList<GlTexture>();
		/**
		 * These two textures swap front and back roles every pass, so each pass builds on what the
		 * previous pass wrote.
		 */
		private final ArrayList<GlTexture> scratchTextures = new ArrayList<GlTexture>();
		private final ArrayList<WaveFrame> waveFrames = new ArrayList<WaveFrame>();
		
		
		private int viewWidth;
		private int viewHeight;
		
		private NativeGaussBlur gaussBlur;
		
		private GlTexture blurTexture;
		private GlTexture waveTexture;
		private GlTexture sourceTexture;
		private GlTexture resultTexture;
		private QuadTextureProgram quadProgram;
		private OverlayRenderer overlayRenderer;
		private BlurMaskRenderer blurMaskRenderer;
		private int framebuffer;
		
		public BlurPageRenderer(Context context, QuadTextureProgram quadProg, int width, int height) {
			 
			viewWidth = width;
			viewHeight = height;
	
			gaussBlur = new NativeGaussBlur();

			Resources res = context.getResources();
			Bitmap blurSrcBmp = BitmapFactory.decodeResource(res, AppResources.DrawableRes.res_blur);
			if (blurSrcBmp != null) {
				blurTexture = GlTexture.fromBitmap(blurSrcBmp);
				blurSrcBmp.recycle();
			}
			
			Bitmap waveSrcBmp = BitmapFactory.decodeResource(res, AppResources.DrawableRes.res_wave);
			if (waveSrcBmp != null) {
				waveTexture = GlTexture.fromBitmap(waveSrcBmp);
				waveSrcBmp.recycle();
			}
			
			for(int i = 0; i < 4; i++) {
				waveTextures.add(GlTexture.create(viewWidth, viewHeight));
				blurTextures.add(GlTexture.create(viewWidth, viewHeight));
			}
			
			for(int i = 0; i < 2; i++) {
				scratchTextures.add(GlTexture.create(viewWidth, viewHeight));
			}
			
			
			quadProgram = quadProg;
			overlayRenderer = new OverlayRenderer();
			blurMaskRenderer = new BlurMaskRenderer();
		}
		
		public void setSource(GlTexture srcTexture) {
			if (srcTexture != null) {
				// The loop starts at 1 so that the caller's source texture at index 0 is not
				// deleted; only the textures uploaded by addBlurFrames are freed.
				for (int i = 1; i < frameTextures.size(); i++) {
					GLES20.glDeleteTextures(1, new int[] { frameTextures.get(i).getId() }, 0);
				}
				frameTextures.clear();
				waveFrames.clear();
				sourceTexture = srcTexture;
				frameTextures.add(sourceTexture);
			}
		}
		
		public void addBlurFrames(Bitmap bmp, int x, int y) {
			
			if (bmp == null || bmp.isRecycled())
				return;
			
			// The shorter side becomes 100 pixels and the aspect ratio is kept with integer math.
			// For example, a 1080x1920 bitmap becomes 100x177, because 1920*100/1080 truncates
			// 177.7.
			int width = 100;
			int height = 100;
			if (bmp.getWidth() < bmp.getHeight()) {
				height = bmp.getHeight() * width / bmp.getWidth();
			}else {
				width = bmp.getWidth() * height / bmp.getHeight();
			}
			
			
			Bitmap bmp2 = Bitmap.createScaledBitmap(bmp, width, height, false);
			if (null == bmp2)
				return;
			
			if (blurTexture == null || waveTexture == null)
				return;
			
			for(int i = 0; i < 4; i++) {
				Bitmap dest = Bitmap.createBitmap(bmp2);
				// The radius grows by 19 per copy, giving 19, 38, 57 and 76, and each copy then
				// gets a second pass at 10.
				gaussBlur.blur(dest, 19 * (i + 1));
				gaussBlur.blur(dest, 10.0f);
				frameTextures.add(GlTexture.fromBitmap(dest));
				// Only the last argument changes across the four frames, stepping through 0, 20,
				// 40 and 60.
				waveFrames.add(new WaveFrame(quadProgram, x, y, 30, 40, i*20));
				dest.recycle();
			}
			
			bmp2.recycle();
		}
		
		public void setFramebuffer(int fbId) {
			framebuffer = fbId;
		}
		
		public void drawFrame(int targetWidth, int targetHeight) {
			
			// The count must be exactly four. If addBlurFrames has not run, or ran twice without a
			// new setSource (eight frames), nothing is drawn and resultTexture keeps its old
			// value.
			if (waveFrames.size() != 4)
				return;
			
			GlTexture texWave;
			GlTexture texFront = scratchTextures.get(0);
			GlTexture texBack = scratchTextures.get(1);
			GlTexture texTemp;
			
			// copy the source page into the first scratch texture
			{
				GlUtil.attachTexture(framebuffer, texFront.getId());
				quadProgram.draw(sourceTexture, 0, 0, texFront.getWidth(), texFront.getHeight(), TEXCOORDS_UPRIGHT);
			}
			
			for(int i = 0; i < 4; i++) {
				
				WaveFrame waveFrame = waveFrames.get(i);
				
				// render first wave frame
				{
					texWave = waveTextures.get(i);
					GlUtil.attachTexture(framebuffer, texWave.getId());
					GlUtil.clearColor(0, 0, 0, 0);
					// The scale is the view-to-target width ratio, for example 0.5 for a 540-wide
					// view drawn to a 1080-wide target.
					waveFrame.render(blurTexture, (float)viewWidth/targetWidth);
				}
				
				// render second wave frame
				{
					texWave = blurTextures.get(i);
					GlUtil.attachTexture(framebuffer, texWave.getId());
					GlUtil.clearColor(0, 0, 0, 0);
					waveFrame.render(waveTexture, (float)viewWidth/targetWidth);
				}
				
				// render wave texture over front pages
				{	
					GlUtil.attachTexture(framebuffer, texFront.getId());
					
					GLES20.glEnable(GLES20.GL_BLEND);
					// ONE with ONE_MINUS_SRC_ALPHA lays premultiplied output over texFront's
					// contents, so earlier passes stay visible.
					GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
					
					overlayRenderer.drawOverlay(frameTextures.get(i+1), waveTextures.get(i), 
							0, 0, texFront.getWidth(), texFront.getHeight());
				}
				
				// render front page over back pages
				{
					GlUtil.attachTexture(framebuffer, texBack.getId());
					
					GLES20.glEnable(GLES20.GL_BLEND);
					// ONE with ZERO writes the masked result without blending and replaces
					// texBack's old contents.
					GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
					
					blurMaskRenderer.drawMasked(texFront, blurTextures.get(i), 0, 0, 
							texBack.getWidth(), texBack.getHeight(), 20, 20);
				}
				
				waveFrame.layout(targetWidth, targetHeight);
				
				// After the swap, texFront is the texture just written. After four swaps it is
				// scratch texture 0 again, which becomes the result.
				texTemp = texFront;
				texFront = texBack;
				texBack = texTemp;
			}
			
			resultTexture = texFront;
		}
		
		public GlTexture getResultTexture() {
			return resultTexture;
		}

}
