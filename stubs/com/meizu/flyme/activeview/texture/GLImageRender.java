// Stand-in for the maker's ActiveView GL image renderer (com.meizu.flyme.activeview.texture): renders nothing.
package com.meizu.flyme.activeview.texture;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

public class GLImageRender implements TextureView.SurfaceTextureListener {

    public GLImageRender() {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
