// Stand-in for the maker's ActiveView shader renderer (com.meizu.flyme.activeview.texture): renders nothing.
package com.meizu.flyme.activeview.texture;

import android.content.Context;

public class GLBaseRender {

    public GLBaseRender(Context context, String vertexShaderPath, String fragmentShaderPath, String texturePath) {
    }
}
