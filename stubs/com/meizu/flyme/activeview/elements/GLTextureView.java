// Stand-in for the maker's ActiveView texture element (com.meizu.flyme.activeview.elements): an empty view, the shader effect is not drawn.
package com.meizu.flyme.activeview.elements;

import android.content.Context;
import android.view.View;

import com.meizu.flyme.activeview.texture.GLBaseRender;

public class GLTextureView extends View implements ActiveAnimation {

    public GLTextureView(Context context) {
        super(context);
    }

    public void setInnnerSurfaceChangedListener(GLBaseRender render) {
    }

    @Override
    public void startAnimation() {
    }

    @Override
    public void stopAnimation() {
    }

    @Override
    public void pauseAnimation() {
    }

    @Override
    public void resumeAnimation() {
    }
}
